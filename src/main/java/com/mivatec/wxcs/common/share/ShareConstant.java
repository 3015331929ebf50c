/*
 * Holds the Bundle keys that ShareManager writes for the share dialogs. It also holds the
 * preference key for the cached share URL, and the default text and link used when a caller
 * supplies none.
 */
package com.mivatec.wxcs.common.share;

public class ShareConstant {
    public static final String SHARE_TITLE = "sharetitle";
    public static final String SHARE_CONTENT = "content";
    public static final String SHARE_LINKURL = "linkurl";
    public static final String SHARE_IMGURL = "imageurl";
    public static final String SHARE_TITLE_IMG = "sharetitleimg";
    public static final String SHARE_TITLE_TXT = "sharetitletxt";
    public static final String SHARE_IMGBSAE64 = "imagebase64";
    public static final String SHARE_SHOW_CANCEL_BTN = "shareShowCancleBtn";
    public static final String SHARE_TRANSACTION = "shareTransaction";

    //系统配置项
    public static final String SHARE_URL = "SHARE_URL";

    //默认的分享信息
    public static final String FC_SHARE_DEFAULT_INFO = "掌厅在手，流量不愁，流量查询准、流量订购优惠多、赚取流量更方便。下载:";
    /**
     * handleShareTask shares this link when no mobile is given or when the fetched URL comes back
     * empty.
     */
    public static final String FC_SHARE_DEFAULT_URL = "http://short.example/share";

}
