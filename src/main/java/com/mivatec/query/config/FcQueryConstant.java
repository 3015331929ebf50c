/*
 * Shared result codes and string keys, gathered in one class of static fields with no behaviour.
 */
package com.mivatec.query.config;

public class FcQueryConstant {
	/**
	 * Neither code is final; SUCCESS is never assigned here, so it starts at 0, and any assignment
	 * elsewhere changes it for every reader.
	 */
	public static int SUCCESS;
	public static int ERROR_NO_ACCOUNT = 1;

	/**
	 * 是否合并本地语音提醒
	 */
	public final static String IS_COMBINE_LOCAL_MONITOR = "IS_COMBINE_LOCAL_MONITOR";
	
	/**
	 * 根据推荐产品id查询产品信息
	 */
	public final static String RECOMMAND_PRODUCT_ID ="recommandproductId";

	/**
	 * 套餐内已用流量
	 */
	public final static String PACKAGE_TOTAL_ALREADY_FLOW = "PACKAGE_TOTAL_ALREADY_FLOW";
	/**
	 * 套餐流量总量
	 */
	public final static String PACKAGE_TOTAL_ALL_FLOW = "PACKAGE_TOTAL_ALL_FLOW";

	/**
	 * 缓存查询流量总记录里对 套餐内已用流量或者套餐内剩余流量显示在界面上
	 */
	public static final String FC_SMS_CACHE_CMD = "FC_SMS_CACHE_CMD";

	/**
	 * 缓存解析到的流量短信模板
	 */
	public static final String FC_SMS_MODEL = "FC_SMS_MODEL";

	/**
	 * 缓存最后一次查流量返回的记录里包含的DAYCellular
	 */
	public static final String FLOW_INFO_DAY_CELLULAR = "flow_info_last_DAYCellular";

	/**
	 * Its value differs from FLOW_INFO_TIME, so the two are distinct keys.
	 */
	public static final String FLOW_INFO_LAST_TIME = "flow_info_last_time";

	/**
	 * 缓存最后一次查流量信息的时间
	 */
	public static final String FLOW_INFO_TIME = "flow_info_time";

	/**
	 * 缓存整个流量信息的详情，包括公告等信息
	 */
	public static final String FLOW_INFO_JSON = "flow_info_json";
	/**
	 * 缓存流量查询时的短信查询的界面信息
	 */
	public static final String FLOW_SMS_INFO_TIME = "flow_sms_info_time";

	/**
	 * 主动查询流量按钮的接口名
	 */
	public static final String FC_PASSIVE_QUERY_FLOW_ACTION_KEY = "FC_PASSIVE_QUERY_FLOW_ACTION_KEY";
	/**
	 * 主动查询流量等待时间
	 */
	public static final String FC_PASSIVE_QUERY_FLOW_WAIT_TIME = "FC_PASSIVE_QUERY_FLOW_WAIT_TIME";
	/**
	 * Static final String constants are inlined at compile time, so changing this or any value
	 * here needs callers recompiled.
	 */
	public static final String FC_SMS_CACHE_DETAIL_CMD = "FC_SMS_CACHE_DETAIL_CMD";


	/**
	 * WEIBO开关 true 开启 false 关闭
	 */
	public static final String WEIBO_SWITCHER = "weibo_switcher";
}
