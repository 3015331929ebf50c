/*
 * Holds the shared identifiers for module routing and source tracking. String keys name app
 * modules such as login, home, product list, settings and weibo. Integer source-type codes record
 * which screen, advert, notice or recommendation a product request came from. Every member is a
 * public static final field set to a constant expression, so javac copies its value into each
 * class that reads it, and changing a value here means recompiling every caller. The class has no
 * methods or mutable state, so callers need no particular call order.
 */
package com.mivatec.distribute;

/**
 * Only the implicit public no-argument constructor exists, so the class can be instantiated, but
 * every member is static and is read through the class name.
 */
public class ModuleConstant {

    // 登录模块
    public final static String KEY_LOGIN = "login";
    // 首页模块
    public final static String KEY_HOME = "home";
    //活动
    public final static String KEY_ACTIVITY = "activity";
    // 设置首页
    public final static String KEY_SETTING = "settings";
    // 个人信息
    public final static String KEY_PERSON_INFO = "person";
    // 个人信息（旧）
    public final static String KEY_PERSON_INFO_OLD = "person_info";
    // 产品
    public final static String KEY_PRODUCTID = "product";
    // 产品列表
    public final static String KEY_PRODUCT_LIST = "product_list";
    // 产品列表（旧）
    public final static String KEY_PRODUCT_LIST_OLD = "plist";
    // 注册
    public final static String KEY_SIGNUP = "signup";
    // 意见反馈
    public final static String KEY_FEEDBACK = "feedback";
    // 关于
    public final static String KEY_ABOUT = "about";
    // 版本更新
    public final static String KEY_CHECKUPDATA = "update";
    // 版本更新（旧）
    public final static String KEY_CHECKUPDATA_OLD = "check_updata";

    // 金币
    public final static String KEY_FLOWCOIN = "gold_bean";

    // 流量明细
    public final static String KEY_FLOWDETAIL = "flow_detail";
    // 流量明细（旧）
    public final static String KEY_FLOWDETAIL_OLD = "my_flow_detail";

    // 免费流量
    public final static String KEY_FLOWFREE = "flow_free";
    // 免流量活动
    public final static String KEY_FLOWFREE_NATIVE = "free_flow_native";

    //充值优惠
    public final static String KEY_COUPON = "coupon";
    // 流量监控
    public final static String KEY_MONITOR = "flow_usage";

    /**
     * "FROMMODEL" is a key name, not a module name. It sits next to KEY_PRODUCT_SOURCETYPE, and
     * the comment there says "SOURCETYPE" is the key in a key/value pair whose value is one of the
     * int SOURCETYPE_ZT_* codes.
     */
    public final static String KEY_PRODUCT_FROM_MODEL = "FROMMODEL";
    //产品来源类型的kv
    public final static String KEY_PRODUCT_SOURCETYPE = "SOURCETYPE";
    //产品来源类型
    public final static int SOURCETYPE_ZT_HP_MODULE = 3000;
    /**
     * 301 to 308 make up a three-digit run of product-source codes, kept apart from the four-digit
     * run that starts at SOURCETYPE_ZT_HP_MODULE (3000).
     */
    public final static int SOURCETYPE_ZT_PRODUCT_FROMPRICE = 301;
    public final static int SOURCETYPE_ZT_PRODUCT_FROMTYPE = 302;
    public final static int SOURCETYPE_ZT_FLOWVIEW = 303;
    public final static int SOURCETYPE_ZT_ORDER_RESULT_DETAIL = 304;
    public final static int SOURCETYPE_ZT_REDPKT = 305;
    public final static int SOURCETYPE_ZT_COUPON_REC = 306;
    public final static int SOURCETYPE_ZT_QUERY4OTHERS = 307;
    public final static int SOURCETYPE_ZT_HP_RESOURCE = 308;
    /**
     * 3001 to 3004 continue the four-digit run after 3000, here for start and exit adverts, the
     * home pop-up and the home add-flow button.
     */
    public final static int SOURCETYPE_ZT_EXIT_AD = 3001;
    public final static int SOURCETYPE_ZT_START_AD = 3002;
    public final static int SOURCETYPE_ZT_HP_POP_AD = 3003;
    public final static int SOURCETYPE_ZT_HP_ADDFLOW_BTN = 3004;

    /**
     * 3005 continues the same four-digit run in order.
     */
    public final static int SOURCETYPE_ZT_MY_HELPBUY = 3005;
    //个人中心，个人信息
    public final static int SOURCETYPE_ZT_MY_CENGTER_INFO = 3006;

    //获取所有可订购的流量产品列表
    public final static int SOURCETYPE_ZT_PRODUCT_LIST_ALL = 3007;
    //订购产品失败结果页，显示的其它推荐产品
    public final static int SOURCETYPE_ZT_PRODUCT_FAIL_RESULT_OTHER_PRODUCT = 3008;
    /**
     * 3009 to 3014 continue the run in order after 3008, one code for each extra product entry
     * point.
     */
    public final static int SOURCETYPE_ZT_HP_ADDFLOW_BTN_NET = 3009;
    public final static int SOURCETYPE_ZT_APP_PRODUCT = 3010;
    public final static int SOURCETYPE_ZT_UP_SHIFT = 3011;
    public final static int SOURCETYPE_ZT_NOTICE_HINT = 3012;
    public final static int SOURCETYPE_ZT_NOTIFICATION_CONFIG = 3013;
    public final static int SOURCETYPE_ZT_CHCKIN_CONFIG = 3014;
    //优惠券推荐的情况
    public final static int SOURCETYPE_ZT_COUPON_MAP_TO_PRODUCTS = 3001;

    //签到
    public final static String KEY_CHECKIN = "checkin";
    //省钱计划
    public final static String KEY_SAVE_MONEY = "save_money_plan";
    //wap页面
    public final static String KEY_WAP = "wap";


    /**********分享模块START*******/
    public final static String MODULE_TAG_SHARE = "share";
    /**********分享模块END*******/

    public final static int SOURCETYPE_ZT_FIRST_FUNTIONS = 100;
    /**
     * 100 to 103 form a separate run for entries reached from the first-level home functions, with
     * 102 and 103 marked by their own comments.
     */
    public final static int SOURCETYPE_ZT_FIRST_DISTRIBUTTE = 101;
    //从首页流量按钮进入
    public final static int SOURCETYPE_ZT_FIRST_ADDFLOW = 102;
    //更多功能
    public final static int SOURCETYPE_ZT_FIRST_MORE = 103;
    public final static String KEY_GUIDEREDPKG = "guideredpkg";

    //流量设置
    public final static String KEY_FLOW_SETTING = "data_setting";

    //朋友代购
    public final static String KEY_HELPBUY = "helpbuy";

    //订单列表
    public final static String KEY_ORDERLIST = "order_list";

    //天气
    public final static String KEY_WEATHER = "weather";

    //测速
    public final static String KEY_SPEEDTEST = "speed_test";

    //我的消息
    public final static String KEY_MYMSG = "message";
    //我的消息（旧）
    public final static String KEY_MYMSG_OLD = "my_message";

    //微博
    public final static String KEY_WB_DETAIL = "weibo_detail";
    /**
     * The four weibo keys differ only in their suffixes, so each list, message list, detail and
     * notice view has its own exact string.
     */
    public final static String KEY_WB_LIST = "weibo_list";
    public final static String KEY_WB_MSGLIST = "weibo_msg_list";
    public final static String KEY_WEIBO_DETAIL_NOTICE = "weibo_detail_notice";

    /************第一类自动推荐********/
    //直接弹框推荐
    public final static int SOURCETYPE_ZT_AUTO_REC = 200;
    //直接首页推荐，
    public final static int SOURCETYPE_ZT_AUTO_REC_HOME = 201;

    /**
     * 0 and 1 start the single-digit codes. Advert, activity, widget and tip sources use 10 to 14
     * so they stay clear of that run.
     */
    public final static int SOURCETYPE_ZT_ORDER = 0;
    public final static int SOURCETYPE_ZT_PUSH = 1;
    public final static int SOURCETYPE_ZT_AD = 10;
    public final static int SOURCETYPE_ZT_ACTIVITY = 11;
    public final static int SOURCETYPE_ZT_ACTIVITY_HAT = 12;
    public final static int SOURCETYPE_ZT_WIDGET = 13;
    public final static int SOURCETYPE_ZT_TIP = 14;



    /**
     * 20 and 2000 are separate from the 10 to 14 block even though the widget-related names look
     * alike.
     */
    public final static int SOURCETYPE_ZT_DOT_CLICK = 20;
    public final static int SOURCETYPE_ZT_WIDGET_HAT = 2000;

    //首次产品推荐
    public final static int SOURCETYPE_ZT_FIRST_REC = 2;
    /**
     * 2001 to 2004 read as SOURCETYPE_ZT_FIRST_REC (2) followed by three digits, and mark the
     * paths that lead away from the first recommendation.
     */
    public final static int SOURCETYPE_ZT_FIRST_TO_REGISTRE = 2001;
    public final static int SOURCETYPE_ZT_FIRST_TO_HELPBUY = 2002;
    public final static int SOURCETYPE_ZT_FIRST_TO_DEBRIS = 2003;
    public final static int SOURCETYPE_ZT_MONITOR_TO_DEBRIS = 2004;
    public final static int SOURCETYPE_ZT_FROM_HISTORY_ORDER = 2004;
    /**
     * 1021 and 1022 read as SOURCETYPE_ZT_FIRST_ADDFLOW (102) with one digit appended.
     */
    public final static int SOURCETYPE_ZT_FIRST_TO_RECMOND = 1021;
    public final static int SOURCETYPE_ZT_FIRST_TO_PLIST = 1022;



    /**
     * 3 to 5 continue the single-digit run that begins with 0, 1 and 2.
     */
    public final static int SOURCETYPE_ZT_WAP = 3;
    public final static int SOURCETYPE_ZT_SYS_BACK = 4;
    public final static int SOURCETYPE_ZT_NOTICE = 5;

    /**
     * 51 and 52 read as SOURCETYPE_ZT_NOTICE (5) with one digit appended, marking the add-flow and
     * product paths under a notice.
     */
    public final static int SOURCETYPE_ZT_NOTICE_ADDFLOW = 51;
    public final static int SOURCETYPE_ZT_NOTICE_PRODUCT = 52;

    /**
     * 6 is the last single-digit code and pairs with the KEY_SAVE_MONEY module key.
     */
    public final static int SOURCETYPE_ZT_SAVE_MONEY = 6;

    //分享
    public final static String KEY_SHARE = "share";
}
