/*
 * Supplies fixed sample data for trying out list screens: two arrays of image and video addresses,
 * and two builders that pair them by index into PaperEntity items. testData takes indexes 0 to 4
 * and testData2 takes 5 to 9, so the two batches never overlap, and each returns five items, such
 * as a first load followed by a second page. Both builders only read the arrays, and each call
 * returns a new list.
 */
package com.quanodor.config;

import com.quanodor.model.PaperEntity;

import java.util.ArrayList;
import java.util.List;

public class DataSetTest {
    /**
     * Thumbnail addresses, 16 entries. Index i is paired with videoSource[i] as the small image of
     * item i.
     */
    public static final String[] sources = {
            "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1796620972,4019147327&fm=26&gp=0.jpg",
            "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1963304009,2816364381&fm=26&gp=0.jpg",
            "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1731472669,4215674773&fm=26&gp=0.jpg",
            "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3225163326,3627210682&fm=26&gp=0.jpg",
            "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3377363124,274278234&fm=26&gp=0.jpg",
            "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=4235944274,1641591653&fm=11&gp=0.jpg",
            "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1000072232,570749068&fm=26&gp=0.jpg",
            "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1415868837,3680277910&fm=26&gp=0.jpg",
            "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2809584982,3176689247&fm=26&gp=0.jpg",
            "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=920932908,1533424480&fm=11&gp=0.jpg",
            "https://up.enterdesk.com/edpic_360_360/ee/f4/1c/eef41c96cdd6533bb5be9ad020618172.jpg",
            "https://img2.woyaogexing.com/2020/03/13/c50f6bc2cef1410c99605115455c46f4!1080x1920.jpeg",
            "https://img2.woyaogexing.com/2020/03/13/6ddc847d5cc14d399135ba1228f7fa73!1080x1920.jpeg",
            "https://img2.woyaogexing.com/2020/03/13/a650253f5dcc47edacc64938c02ba76d!1080x1920.jpeg",
            "https://img2.woyaogexing.com/2020/03/13/6ddc847d5cc14d399135ba1228f7fa73!1080x1920.jpeg",
            "https://img2.woyaogexing.com/2020/03/13/a650253f5dcc47edacc64938c02ba76d!1080x1920.jpeg"
    };

    /**
     * Video addresses, 19 entries. Only the first ten are read by the builders below, so each
     * array must keep at least ten entries or the loops throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] videoSource = {
            "https://v-cdn.zjol.com.cn/276982.mp4",
            "https://v-cdn.zjol.com.cn/276984.mp4",
            "https://v-cdn.zjol.com.cn/276985.mp4",
            "https://v-cdn.zjol.com.cn/276986.mp4",
            "https://v-cdn.zjol.com.cn/276987.mp4",
            "https://v-cdn.zjol.com.cn/276988.mp4",
            "https://v-cdn.zjol.com.cn/276989.mp4",
            "https://v-cdn.zjol.com.cn/276990.mp4",
            "https://v-cdn.zjol.com.cn/276991.mp4",
            "https://v-cdn.zjol.com.cn/276992.mp4",
            "https://v-cdn.zjol.com.cn/276993.mp4",
            "https://v-cdn.zjol.com.cn/276994.mp4",
            "https://v-cdn.zjol.com.cn/276996.mp4",
            "https://v-cdn.zjol.com.cn/276998.mp4",
            "https://v-cdn.zjol.com.cn/277000.mp4",
            "https://v-cdn.zjol.com.cn/277001.mp4",
            "https://v-cdn.zjol.com.cn/277002.mp4",
            "https://v-cdn.zjol.com.cn/277003.mp4",
            "https://v-cdn.zjol.com.cn/277004.mp4"
    };

    public static List<PaperEntity> testData() {
        List<PaperEntity> items = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            // Each item gets thumbnail i, video i and a title made of the index followed by
            // dashes; for example, i = 2 gives "2----". The setters are chained, so each one must
            // return the entity.
            items.add(new PaperEntity().setSmallUrl(sources[i]).setSourceUrl(videoSource[i]).setTitle(i + "----"));
        }
        return items;
    }


    public static List<PaperEntity> testData2() {
        List<PaperEntity> items = new ArrayList<>();
        // Starting at 5 continues where testData stops, so titles run from "5----" to "9----".
        for (int i = 5; i < 10; i++) {
            items.add(new PaperEntity().setSmallUrl(sources[i]).setSourceUrl(videoSource[i]).setTitle(i + "----"));
        }
        return items;
    }
}
