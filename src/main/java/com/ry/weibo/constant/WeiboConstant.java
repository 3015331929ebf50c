/*
 * Holds four string constants naming latest-time values for messages, barrages, read messages and
 * user-info barrage fetches.
 */
package com.ry.weibo.constant;

public class WeiboConstant {
    public static final String WEIBO_LATEST_MSG_TIME = "weibo_latest_msg_time";
    public static final String WEIBO_LATEST_BARRAGE_TIME = "weibo_latest_barrage_time";
    public static final String WEIBO_LATEST_READ_MSG_TIME = "weibo_latest_read_msg_time";
    public static final String WEIBO_LATEST_GET_USERINFO_BARRAGE_TIME = "weibo_latest_get_userinfo_barrage_time";
}
