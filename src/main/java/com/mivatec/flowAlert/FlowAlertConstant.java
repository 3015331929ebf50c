/*
 * Shared preference keys, time intervals in milliseconds, notification ids, and the recommendation
 * trigger and show-type strings used by the flow-alert code.
 */
package com.mivatec.flowAlert;

public class FlowAlertConstant {

	public static final String SP_KEY_RECOMMEND_CURRENT_FLOW_TOTALS = "sp_key_recommend_current_flow_totals";
	public static final String SP_KEY_LAST_SID = "sp_key_last_sid";
	public static final String SP_KEY_LAST_PROVINCE = "sp_key_last_province";
	public static final String SP_KEY_RECOMMEND_LAST_SHOW_TIME = "sp_key_recommend_last_show_time";
	public static final String SP_KEY_RECOMMEND_REQUEST_TIME = "zt_sp_key_recommend_request_time";
	public static final String SP_KEY_RECOMMEND_SHOW_TIME = "zt_sp_key_recommend_show_time";
	public static final String SP_KEY_RECOMMEND_JSON_DATA = "sp_key_recommend_json_data";
	public static final String SP_KEY_RECOMMEND_JSON_DATA_TMP = "sp_key_recommend_json_data_TMP";

	public static final String SP_KEY_LOCATION_LAST_TIME = "SP_KEY_LOCATION_LAST_TIME";

	public static final String SP_KEY_LOCATION_LAST_ADDRITEM = "SP_KEY_LOCATION_LAST_ADDRITEM";

	/**
	 * 10 × 60 × 1000 = 600,000 ms.
	 */
	public static final long LOCATION_TIME_INTERVAL = 10 * 60 * 1000;// 十分钟

	/**
	 * 60 × 60 × 12 × 1000 = 43,200,000 ms; this is computed in int arithmetic and stays below
	 * Integer.MAX_VALUE (2,147,483,647).
	 */
	public static final long RECOMMEND_SHOW_INTERVAL = 60 * 60 * 12 * 1000;// 12小时

	/**
	 * 60 × 60 × 2 × 1000 = 7,200,000 ms.
	 */
	public static final long RECOMMEND_REQUEST_INTERVAL = 60 * 60 * 2 * 1000;// 2小时

	/**
	 * The two notification ids are distinct values.
	 */
	public static final int NOTICEID_FRIST_INSTALL = 12222;
	public static final int NOTICEID_ALERT_PRODUCT = 12221;

	public static final String RECOMMEND_TYPE_UNDEFINED = "undefined";// 未定义
	public static final String RECOMMEND_TYPE_UPRUSH = "uprush";// 流量暴涨
	public static final String RECOMMEND_TYPE_HOME = "home";// 城乡出差
	public static final String RECOMMEND_TYPE_ROAM = "roam";// 漫游
	/**
	 * The string value "not_enough" differs from the constant's name; the value is what is sent as
	 * triggerType.
	 */
	public static final String RECOMMEND_TYPE_TIMEOUTSEQUENCE = "not_enough";// 时间告急
	public static final String RECOMMEND_TYPE_IDLE = "idle";// 流量闲置

	public static final String RECOMMEND_SHOWTYPE_NOTICE = "notice";// 通知栏
	public static final String RECOMMEND_SHOWTYPE_POPDLG = "popDlg";// 弹窗
}
