/*
 * Gathers the shared constants of the SMS module: integer codes, storage and extra keys, message
 * type numbers and action strings. Holding every value as a public static final field lets senders
 * and receivers use the same literal without repeating it. Keys and actions are compared by their
 * string values, so renaming a field is harmless, but changing its value breaks any match against
 * the old string.
 */
package com.mivatec.sms.config;

/**
 * 短信模块通用静态变量
 */
public class FcSmsConstant {

    /**
     * Its value of 1 is also used by FC_SMS_ORDER, but the two belong to different sets of codes
     * and are not compared with each other.
     */
    public static final int FC_SMS_QUERY_REQUEST_CODE = 1; // 查询短信上下文

    /**
     * With a value of 1, at most one automatic query is allowed.
     */
    public static final int FC_SMS_AUTO_QUERY_MAX = 1; // 自动查询的短信最大值

    // 短信通用
    public static final String FC_SMS_TO_KEY = "FC_SMS_TO_KEY";
    public static final String FC_SMS_CONTENT_KEY = "FC_SMS_CONTENT_KEY";
    public static final String FC_SMS_ORDER_TIMEOUT_KEY = "FC_SMS_ORDER_TIMEOUT_KEY";

    public static final String FC_SMS_ORDER_REGEX = "FC_SMS_ORDER_REGEX";
    public static final String FC_SMS_ORDER_LISTEN_NUM = "FC_SMS_ORDER_LISTEN_NUM";
    public static final String FC_SMS_ORDER_PRODUCT_ID = "FC_SMS_ORDER_PRODUCT_ID";
    public static final String FC_SMS_ORDER_PRODUCT_NAME = "FC_SMS_ORDER_PRODUCT_NAME";
    public static final String FC_SMS_ORDER_PRODUCT_NUM = "FC_SMS_ORDER_PRODUCT_NUM";


    /**
     * Unlike most keys here, this one has no comment describing its stored value.
     */
    public static final String FC_SMS_QUERY_FIRST = "FC_SMS_QUERY_FIRST";

    /**
     * The stored string is "FC_SMS_QUERY_NUM", not the constant's own name, so anything that reads
     * this value by its literal key must use that shorter string.
     */
    public static final String FC_SMS_AUTO_QUERY_NUM = "FC_SMS_QUERY_NUM"; // 自动查询的短信次数

    // 短信查询信息通用
    public static final String SMS_SP_KEY_SMS_QUERY_SUCCESS = "SMS_SP_KEY_SMS_QUERY_SUCCESS"; // 短信采集模式是否成功
    public static final String SMS_SP_KEY_SMS_QUERY_TIMEMILLIS = "SMS_SP_KEY_SMS_QUERY_TIMEMILLIS"; // 短信采集缓存时间

    public static final String FLOW_SMS_KUA_MONTH = "FLOW_SMS_KUA_MONTH";
    /**
     * This is the only phone number held among the constants.
     */
    public static final String FC_YIDONG_NUMBER = "10086";

    // 短信提示信息的类型
    public static final int FC_SMS_QUERY = 0;
    public static final int FC_SMS_ORDER = 1;
    public static final int FC_SMS_DETAIL = 2;
    public static final int FC_SMS_OTHER = 3;
    public static final int FC_SMS_DIANXIN = 4;
    public static final int FC_SMS_MONITOR = 5;


    public static final String SMS_SEND_PADDING_INTENT = "SMS_SEND_PADDING_INTENT";

    public static final String SMS_ALARM_MANAGER_TIME = "SMS_ALARM_MANAGER_TIME";

    /**
     * action
     */
    public static final String FC_MANUAL_SENT_SMS_ACTION = "fc.manual.sent.sms.action";

    public static final String FC_AUTO_SENT_SMS_ACTION = "fc.auto.sent.sms.action";

    public static final String FC_SENT_CODE_SMS_ACTION = "fc.sent.code.sms.action";
    // 订单情况的action
    public static final String FC_SENT_ORDER_SMS_ACTION = "fc.sent.order.sms.action";
    // 套餐流量明细的
    public static final String FC_SENT_DETAIL_SMS_ACTION = "fc.sent.detail.sms.action";

    public static final String FC_MONITOR_MANUAL_SENT_SMS_ACTION = "fc.monitor.manual.sent.sms.action";


    public static final String FC_SMS_SEND_FAIL_ACTION = "FC_SMS_SEND_FAIL_ACTION";

    public static final String FC_SMS_DETAIL_SEND_FAIL_ACTION = "FC_SMS_DETAIL_SEND_FAIL_ACTION";

    public static final String FC_SMS_SEND_SUCCESS_ACTION = "FC_SMS_SEND_SUCCESS_ACTION";

    public static final String FC_SMS_DETAIL_SEND_SUCCESS_ACTION = "FC_SMS_DETAIL_SEND_SUCCESS_ACTION";

    public static final String FC_SMS_SEND_CODE_ACTION = "FC_SMS_SEND_CODE_ACTION";

    public static final String FC_SMS_ORDER_FLAG_ACTION = "FC_SMS_ORDER_FLAG_ACTION";

    /**
     * This string ends with an underscore and, unlike the other keys, is written in mixed case.
     */
    public static final String FC_ADVERTISEMENT_ID = "fc_Advertisement_";
    /**
     * This is the last action string, and like the other upper-case actions its value is the same
     * as its name.
     */
    public static final String FC_SENT_SMS_QUERY_UPDATE_UI_ACTION = "FC_SENT_SMS_QUERY_UPDATE_UI_ACTION";

}
