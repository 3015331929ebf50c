/*
 * Converts lists of server, database and media-picker models into view-object lists, giving each
 * item a display type and, in some converters, a size value. Each list converter returns a new
 * list, empty rather than null when its input is null, and keeps input order. The module methods
 * at the end read the cached module JSON from MoudleApi and group the parsed MoudleInfo entries by
 * page code. They then answer whether a page contains a given module code.
 */
package com.quanodor.repository;

import android.graphics.Color;

import com.quanodor.core.common.pick.data.MediaFile;
import com.quanodor.core.common.pick.data.MediaFolder;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.ArticleEntity;
import com.quanodor.model.ArticleEntityVo;
import com.quanodor.model.GoodsBannerEntity;
import com.quanodor.model.GoodsBannerVo;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.model.MediaFileVo;
import com.quanodor.model.MessageEntityVo;
import com.quanodor.model.MoudleInfo;
import com.quanodor.model.PaperBannerVo;
import com.quanodor.model.PaperCateEntity;
import com.quanodor.model.PaperCateItem;
import com.quanodor.model.PaperCateVo;
import com.quanodor.model.PaperEntity;
import com.quanodor.model.PaperEntityVo;
import com.quanodor.model.PublishEntity;
import com.quanodor.model.SelfArticalEntityVo;
import com.quanodor.model.SimpleFolderVo;
import com.quanodor.model.db.MessageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataChangeHelper {

    /**
     * Every seventh item, starting at index 3, gets TYPE_LARGE. For 11 items, indices 3 and 10 are
     * large and the other nine are normal.
     */
    public static List<GoodsEntityVo> changeGoodsData(List<GoodsEntity> datas) {
        List<GoodsEntityVo> entityVos = new ArrayList<>();
        if (datas != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                GoodsEntity entity = datas.get(i);
                GoodsEntityVo vo = new GoodsEntityVo(entity, i % 7 == 3 ? GoodsEntityVo.TYPE_LARGE : GoodsEntityVo.TYPE_NORMAL);
                entityVos.add(vo);
            }
        }
        return entityVos;
    }

    /**
     * Flattens categories into one list. Each category gives a TYPE_TITLE row built from its name,
     * using the caller's columnSized value, followed by one TYPE_NORMAL row per sub-item with the
     * value fixed at 3. Two categories with 2 and 1 items yield 5 rows: title, item, item, title,
     * item.
     */
    public static List<PaperCateVo> changeCateData(List<PaperCateEntity> datas, int columnSized) {
        List<PaperCateVo> entityVos = new ArrayList<>();
        if (datas != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                PaperCateEntity categoryOutput = datas.get(i);
                String name = categoryOutput.getName();
                PaperCateVo cateVo = new PaperCateVo(new PaperCateItem(name), PaperCateVo.TYPE_TITLE, columnSized);
                entityVos.add(cateVo);
                // getItems() is used without a null check, so each category must carry a non-null
                // item list.
                List<PaperCateItem> subCategories = categoryOutput.getItems();
                int subSize = subCategories.size();
                for (int j = 0; j < subSize; j++) {
                    PaperCateItem item = subCategories.get(j);
                    PaperCateVo vo = new PaperCateVo(item, PaperCateVo.TYPE_NORMAL, 3);
                    entityVos.add(vo);
                }
            }
        }
        return entityVos;
    }

    /**
     * Wraps each entity one-to-one and assigns no per-item type.
     */
    public static List<PaperEntityVo> changePaperData(List<PaperEntity> datas) {
        List<PaperEntityVo> entityVos = new ArrayList<>();
        if (datas != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                PaperEntity entity = datas.get(i);
                PaperEntityVo vo = new PaperEntityVo(entity);
                entityVos.add(vo);
            }
        }
        return entityVos;
    }


    /**
     * Takes the same PaperEntity input as changePaperData but wraps each entity as a banner item.
     */
    public static List<PaperBannerVo> changePaperBannerData(List<PaperEntity> datas) {
        List<PaperBannerVo> entityVos = new ArrayList<>();
        if (datas != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                PaperEntity entity = datas.get(i);
                PaperBannerVo vo = new PaperBannerVo(entity);
                entityVos.add(vo);
            }
        }
        return entityVos;
    }

    public static List<MediaFileVo> changeMediaFile(List<MediaFile> mediaFiles) {
        List<MediaFileVo> entityVos = new ArrayList<>();
        if (mediaFiles != null) {
            int size = mediaFiles.size();
            for (int i = 0; i < size; i++) {
                MediaFile entity = mediaFiles.get(i);
                MediaFileVo vo = new MediaFileVo(entity);
                entityVos.add(vo);
            }
        }
        return entityVos;
    }


    /**
     * Builds the folder picker list. Leading header items are added first, then one item per
     * folder, typed by the folder's isCheck() flag and its input index.
     */
    public static List<SimpleFolderVo> changeMediaFolder(List<MediaFolder> mediaFolders) {
        List<SimpleFolderVo> entityVos = new ArrayList<>();
        if (mediaFolders != null) {

            // This fixed header, with value 6, is always first, but it is added only when the
            // folder list is non-null.
            SimpleFolderVo folderVo0 = new SimpleFolderVo("媒体文件", 6);
            entityVos.add(folderVo0);

            // hasAdd makes the second header appear once, right before the first unchecked folder,
            // and not at all if every folder is checked. For isCheck flags [true, false, false]
            // the output is header, folder0 as HEAD, second header, folder1, folder2.
            boolean hasAdd = false;
            int size = mediaFolders.size();
            for (int i = 0; i < size; i++) {
                MediaFolder mediaFolder = mediaFolders.get(i);
                // getMediaFileList() is called on every folder for this log, so each folder must
                // return a non-null list.
                LogUtils.w("XX", "MediaFolder getFolderId===   " + mediaFolder.getFolderId() + "  ; size=  " + mediaFolder.getMediaFileList().size());
                if (!mediaFolder.isCheck() && !hasAdd) {
                    SimpleFolderVo folderVo = new SimpleFolderVo("文件夹选择", 6);
                    entityVos.add(folderVo);
                    hasAdd = true;
                }
                SimpleFolderVo vo = null;
                if (mediaFolder.isCheck()) {
                    vo = new SimpleFolderVo(mediaFolder, SimpleFolderVo.TYPE_HEAD, 2);
                } else {
                    // The test uses the input index i, not the output position. Input folders 3
                    // and 4 get value 3 even though the headers shift where they land in the
                    // output.
                    if (i != 3 && i != 4) {
                        vo = new SimpleFolderVo(mediaFolder, SimpleFolderVo.TYPE_NORMAL, 2);
                    } else {
                        vo = new SimpleFolderVo(mediaFolder, SimpleFolderVo.TYPE_NORMAL, 3);
                    }
                }

                entityVos.add(vo);
            }
        }
        return entityVos;
    }

    public static List<MessageEntityVo> changeMessageEntity(List<MessageEntity> entities) {
        List<MessageEntityVo> entityVos = new ArrayList<>();
        if (entities != null) {
            int size = entities.size();
            for (int i = 0; i < size; i++) {
                MessageEntity entity = entities.get(i);
                // Every message gets the same fixed opaque ARGB color parsed from this hex
                // literal.
                MessageEntityVo entityVo = new MessageEntityVo(entity, Color.parseColor("#ff1cbafb"));
                entityVos.add(entityVo);
            }
        }
        return entityVos;
    }

    public static List<SelfArticalEntityVo> change2SelfArticleEntity(List<ArticleEntity> entities) {
        List<SelfArticalEntityVo> entityVos = new ArrayList<>();
        if (entities != null) {
            int size = entities.size();
            for (int i = 0; i < size; i++) {
                ArticleEntity entity = entities.get(i);
                SelfArticalEntityVo selfArticalEntityVo = new SelfArticalEntityVo(entity);
                entityVos.add(selfArticalEntityVo);
            }
        }
        return entityVos;
    }

    /**
     * Wraps each path string in a PublishEntity without filtering, so null entries are passed
     * through to the constructor.
     */
    public static List<PublishEntity> changePublish(List<String> paths) {
        List<PublishEntity> entityVos = new ArrayList<>();
        if (paths != null) {
            int size = paths.size();
            for (int i = 0; i < size; i++) {
                String path = paths.get(i);
                PublishEntity entity = new PublishEntity(path);
                entityVos.add(entity);
            }
        }
        return entityVos;
    }

    public static List<ArticleEntityVo> changeArticleEntity(List<ArticleEntity> entities) {
        List<ArticleEntityVo> entityVos = new ArrayList<>();
        if (entities != null) {
            int size = entities.size();
            for (int i = 0; i < size; i++) {
                ArticleEntity entity = entities.get(i);
                ArticleEntityVo entityVo = new ArticleEntityVo(entity);
                entityVos.add(entityVo);
            }
        }
        return entityVos;
    }

    /**
     * Same as changeGoodsData but with a period of 6: indices 3, 9, 15 and so on are TYPE_LARGE.
     * With 10 items, indices 3 and 9 are large.
     */
    public static List<GoodsEntityVo> changeRecommandData(List<GoodsEntity> datas) {
        List<GoodsEntityVo> entityVos = new ArrayList<>();
        if (datas != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                GoodsEntity entity = datas.get(i);
                GoodsEntityVo vo = new GoodsEntityVo(entity, i % 6 == 3 ? GoodsEntityVo.TYPE_LARGE : GoodsEntityVo.TYPE_NORMAL);
                entityVos.add(vo);
            }
        }
        return entityVos;
    }

    public static List<GoodsBannerVo> changeBannerData(List<GoodsBannerEntity> datas) {
        List<GoodsBannerVo> entityVos = new ArrayList<>();
        if (datas != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                GoodsBannerEntity entity = datas.get(i);
                GoodsBannerVo vo = new GoodsBannerVo(entity);
                entityVos.add(vo);
            }
        }


        return entityVos;
    }


    /**
     * Reads the cached module JSON object and turns each key's non-empty array into a list of
     * parsed MoudleInfo stored under that key. Keys whose value is missing, not an array, or empty
     * are left out. A null cache gives an empty map, never null.
     */
    public static Map<String, List<MoudleInfo>> filterMoudles() {
        JSONObject object = MoudleApi.getCacheModuleList();
        Map<String, List<MoudleInfo>> dataMap = new HashMap<>();
        if (object != null) {
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray array = object.optJSONArray(key);
                if (array != null && array.length() > 0) {
                    List<MoudleInfo> list = new ArrayList<>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        // optJSONObject yields null for an entry that is not an object, and that
                        // null goes to MoudleInfo.parase unchanged.
                        JSONObject obj = array.optJSONObject(i);
                        MoudleInfo info = MoudleInfo.parase(obj);
                        list.add(info);
                    }
                    dataMap.put(key, list);
                }
            }
        }
        return dataMap;
    }


    /**
     * Returns true when the list stored under pageCode holds an entry whose code equals moudleCode
     * after trimming, ignoring case. For example, " Banner " matches a code of "banner". A null or
     * empty pageCode or moudleCode always gives false. Passing null for data makes every call
     * re-parse the cache through filterMoudles, so a prebuilt map avoids repeated parsing.
     */
    public static boolean checkHasMoudle(Map<String, List<MoudleInfo>> data, String pageCode, String moudleCode) {
        boolean hasMoudle = false;
        if (data == null) {
            data = filterMoudles();
        }
        if (data != null) {
            if (!StringUtils.isEmpty(pageCode) && !StringUtils.isEmpty(moudleCode)) {
                List<MoudleInfo> list = data.get(pageCode);
                if (list != null && !list.isEmpty()) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        MoudleInfo info = list.get(i);
                        if (moudleCode.trim().equalsIgnoreCase(info.getCode())) {
                            hasMoudle = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasMoudle;
    }


}
