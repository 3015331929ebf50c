/*
 * Holds the string keys for share parameters (platform, title, text, link, image, thumbnail, title
 * image and text, and whether to show a cancel button), plus a default link and a default
 * promotional text.
 */
package com.quanodor.common.share;

public class ShareConstant {

    //分享平台
    public static final String SHARE_TRANSACTION = "shareTransaction";
    //分享标题
    public static final String SHARE_TITLE = "sharetitle";
    //分享文本内容
    public static final String SHARE_CONTENT = "content";
    //分享地址
    public static final String SHARE_LINKURL = "linkurl";
    //是否显示取消按钮
    public static final String SHARE_SHOW_CANCEL_BTN = "shareShowCancleBtn";
    //分享图地址
    public static final String SHARE_IMGURL = "imageurl";
    //分享缩略图
    public static final String SHARE_IMGBSAE64 = "imagebase64";
    //标题图片
    public static final String SHARE_TITLE_IMG = "sharetitleimg";
    //标题文字
    public static final String SHARE_TITLE_TXT = "sharetitletxt";

    public static final String FC_SHARE_DEFAULT_URL = "http://download.example/app";
    public static final String FC_SHARE_DEFAULT_INFO = "掌厅在手，流量不愁，流量查询准、流量订购优惠多、赚取流量更方便。下载:";

    /**
     * Unlike the lowercase keys above, this key's value is simply its own upper-case name.
     */
    public static final String SHARE_URL = "SHARE_URL";
}
