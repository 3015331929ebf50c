/*
 * Collects the int codes and String keys shared by the product flow: order types, product-button
 * statuses, and result codes for orders bought on another's behalf. It also holds keys for
 * carrying order-result and coupon fields, parameter-type keys, and paired keys for cached product
 * data and its cache time. Only constant values live here, so their meaning is set by the code
 * that writes and reads them. Both sides must use the same constant for a lookup to match.
 */
package com.ry.zt.product.config;

public class FcProductConstant {
	
	/**
	 * 订单类型：为自己买、帮别人买、未登录
	 * 主要体现为支付时支付模式
	 */
	public static final int ORDER_TYPE_FOR_MYSELF = 0;
	/**
	 * The three order types are the distinct ints 0, 1 and 2, so one int holds exactly one of
	 * them. As compile-time constants they are copied into calling classes, which must be
	 * recompiled if a value changes.
	 */
	public static final int ORDER_TYPE_FOR_HIMSELF = 1;
	public static final int ORDER_TYPE_FOR_NOLOGIN = 2;
	
	
	/**
	 * Not final, so any code can reassign it and every later reader sees the new text; unlike the
	 * keys below, its text differs from its name.
	 */
	public static String PAY_MODE_TYPE = "choose_pay_mode_type";
	
	/**
	 * 产品包按钮状态
	 */
	
	public static final int BTN_STATUS_PAY = -1;
	/**
	 * The negative codes -1 to -3 and the codes 0, 50 and 100 below never overlap, so a single int
	 * holds any one button status.
	 */
	public static final int BTN_STATUS_ENABLE = -2;
	public static final int BTN_STATUS_FORWORS = -3;
	
	/**
	 * Non-negative button codes, kept apart from the negative ones above, so a sign test alone
	 * separates the two groups.
	 */
	public static final int BTN_STATUS_ORDER = 0;
	public static final int BTN_STATUS_WAIT = 50;
	public static final int BTN_STATUS_HELPBUY = 100;
	
	/**代买的订单 当后台返回的状态码 为此时 ，提醒用户 应该联系微信客服, 当前用户未注册*/
	public static  int ERROR_NO_ACCOUNT = 1;
	/**代买的订单 后台返回成功的状态码*/
	public static  int SUCCESS = 0;
	

	/**
	 * From here on, every String key except SP_KEY_RECOMMEND_JSON_DATA has text equal to its own
	 * constant name, so distinct names give distinct keys.
	 */
	public static final String PRODUCT_BUSINESS_RESULT_STATUS = "PRODUCT_BUSINESS_RESULT_STATUS";
	
	/**
	 * Follows the same name-equals-text rule; a literal "MOBILE_NUMBER" written elsewhere would
	 * still match it, but would not follow a rename.
	 */
	public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
	//订单保存	
	//详情页流量包
	public static final String PRODUCT_BUSINESS_RESULT_PRODUCT_KEY = "PRODUCT_BUSINESS_RESULT_PRODUCT_KEY";
	//充值流量包中的所有流量
	public static final String PRODUCT_BUSINESS_RESULT_BEAN_KEY = "PRODUCT_BUSINESS_RESULT_BEAN_KEY";
	//充值话费 人民币的数量
	public static final String PRODUCT_BUSINESS_RESULT_PRICE_KEY = "PRODUCT_BUSINESS_RESULT_PRICE_KEY";
	//充值的订单编号no
	public static final String PRODUCT_BUSINESS_RESULT_NO_KEY = "PRODUCT_BUSINESS_RESULT_NO_KEY";
	//充值的手机号码
	public static final String PRODUCT_BUSINESS_RESULT_PHONENUM_KEY = "PRODUCT_BUSINESS_RESULT_PHONENUM_KEY";
	//充值的手机号码 归属地
	public static final String PRODUCT_BUSINESS_RESULT_NAME_KEY = "PRODUCT_BUSINESS_RESULT_NAME_KEY";
	//充值的时间
	public static final String PRODUCT_BUSINESS_RESULT_TIME_KEY = "PRODUCT_BUSINESS_RESULT_TIME_KEY";
	//支付方式
	public static final String PRODUCT_BUSINESS_RESULT_PAYTYPE_KEY = "PRODUCT_BUSINESS_RESULT_PAYTYPE_KEY";
	//支付状态
	public static final String PRODUCT_BUSINESS_RESULT_PAY_STATUS_KEY = "PRODUCT_BUSINESS_RESULT_PAY_STATUS_KEY";
	/**
	 * Sits beside the pay-status key but has no _KEY suffix; its text is still its name, so look
	 * it up by the constant rather than by pattern.
	 */
	public static final String PRODUCT_BUSINESS_RESULT_PAY_ORDERTYPE = "PRODUCT_BUSINESS_RESULT_PAY_ORDERTYPE";

	//错误提示信息
	public static final String PRODUCT_BUSINESS_RESULT_FAILDESC_KEY = "PRODUCT_BUSINESS_RESULT_FAILDESC_KEY";
	//是否需要查询
	public static final String PRODUCT_BUSINESS_RESULT_ISNEEDSEARCH_KEY = "PRODUCT_BUSINESS_RESULT_ISNEEDSEARCH_KEY";
	//分享的链接
	public static final String PRODUCT_BUSINESS_RESULT_SHARE_URL = "PRODUCT_BUSINESS_RESULT_SHARE_URL";
	//优惠券名称
	public static final String PRODUCT_BUSINESS_RESULT_COUPON_NAME = "PRODUCT_BUSINESS_RESULT_COUPON_NAME";
	//优惠券ID
	public static final String PRODUCT_BUSINESS_RESULT_COUPON_ID = "PRODUCT_BUSINESS_RESULT_COUPON_ID";
	//优惠券是否需要查询本地到账情况
	public static final String PRODUCT_BUSINESS_RESULT_COUPON = "PRODUCT_BUSINESS_RESULT_COUPON";
	//优惠券抵扣了多少钱
	public static final String PRODUCT_BUSINESS_RESULT_SAVE_FEE = "PRODUCT_BUSINESS_RESULT_SAVE_FEE";
	//优惠券使用规则
	public static final String PRODUCT_BUSINESS_RESULT_COUPON_MEMO = "PRODUCT_BUSINESS_RESULT_COUPON_MEMO";
	//优惠券标题
	public static final String PRODUCT_BUSINESS_RESULT_COUPON_TITLE = "PRODUCT_BUSINESS_RESULT_COUPON_TITLE";
	//优惠券图片
	public static final String PRODUCT_BUSINESS_RESULT_COUPON_IMG = "PRODUCT_BUSINESS_RESULT_COUPON_IMG";
	//优惠券类型描述
	public static final String PRODUCT_BUSINESS_RESULT_COUPON_TYPE_DESC = "PRODUCT_BUSINESS_RESULT_COUPON_TYPE_DESC";
	//优惠券友好提示
	public static final String PRODUCT_BUSINESS_RESULT_COUPON_FRIENDLYHINT = "PRODUCT_BUSINESS_RESULT_COUPON_FRIENDLYHINT";
	
	
	//所有流量包  缓存对象   key
	public static final String FLOW_PRODUCT_BY_ALL_JSON = "FLOW_PRODUCT_BY_ALL_JSON";
	//所有流量包  缓存时间   key
	public static final String FLOW_PRODUCT_BY_ALL_TIME = "FLOW_PRODUCT_BY_ALL_TIME";
	
	
	//根据包的ID获取的流量包  缓存对象   key
	public static final String FLOW_PRODUCT_BY_PRODUCTID_JSON = "FLOW_PRODUCT_BY_PRODUCTID_JSON";
	//根据包的ID获取的流量包  缓存时间   key
	public static final String FLOW_PRODUCT_BY_PRODUCTID_TIME = "FLOW_PRODUCT_BY_PRODUCTID_TIME";
	
	//碎片流量包  缓存对象   key
	public static final String FLOW_PRODUCT_BY_DEBRIS_JSON = "FLOW_PRODUCT_BY_DEBRIS_JSON";
	//碎片流量包  缓存时间  key
	public static final String FLOW_PRODUCT_BY_DEBRIS_TIME = "FLOW_PRODUCT_BY_DEBRIS_TIME";
	
	//根据手机号码 获取的流量包列表  缓存对象   key
	public static final String FLOW_PRODUCT_BY_PHONE_JSON = "FLOW_PRODUCT_BY_PHONE_JSON";
	//根据手机号码 获取的流量包列表  缓存时间  key
	public static final String FLOW_PRODUCT_BY_PHONE_TIME = "FLOW_PRODUCT_BY_PHONE_TIME";
	
	//推荐流量包  缓存对象   key
	public static final String FLOW_PRODUCT_BY_RECOMMEND_JSON = "FLOW_PRODUCT_BY_RECOMMEND_JSON";
	//推荐流量包  缓存时间   key
	public static final String FLOW_PRODUCT_BY_RECOMMEND_TIME = "FLOW_PRODUCT_BY_RECOMMEND_TIME";
	
	
	//接口返回的列表数据  数组
	public static final String FLOW_PRODUCT_PARAMETE_LIST_TIELE = "FLOW_PRODUCT_PARAMETE_LIST_TIELE";
	//接口返回的数据  类型
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_All = "FLOW_PRODUCT_PARAMETE_TYPE_BY_All";
	//根据包的ID获取流量包
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_ID = "FLOW_PRODUCT_PARAMETE_TYPE_BY_ID";
	//根据包的ID集合获取流量包
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS = "FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS";
	//根据手机号码获取流量包  
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER = "FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER";
	//根据下标获取流量包
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_INDEX = "FLOW_PRODUCT_PARAMETE_TYPE_BY_INDEX";
	//根据优惠券ID获取流量包
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_ID = "FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_ID";
	//优惠券映射参数
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_MAP = "FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_MAP";

	
	//接口返回的数据  类型
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN = "FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN";
	//根据包的ID获取流量包     返回的产品项存在单个json里面
	public static final String RECPRODUCT_CACHEJSON_SINGLE = "RECPRODUCT_CACHEJSON_SINGLE";
	//根据包的ID获取流量包     返回的产品项的 缓存时间key
	public static final String RECPRODUCT_CACHETIME_SINGLE = "RECPRODUCT_CACHETIME_SINGLE";
	//金刚区 缓存时间key
	public static final String FLOW_PRODUCT_CLASSES_TIME = "FLOW_PRODUCT_CLASSES_TIME";
	//金刚区 缓存对象key
	public static final String FLOW_PRODUCT_CLASSES_JSON = "FLOW_PRODUCT_CLASSES_JSON";
	//根据包的ID cityId 组合key获取流量包
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_LIST = "FLOW_PRODUCT_PARAMETE_TYPE_BY_LIST";
	//根据classld memo 组合key获取流量包
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_CLASSID = "FLOW_PRODUCT_PARAMETE_TYPE_BY_CLASSID";
	//推荐流量包 参数
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_MEMO = "FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_MEMO";
	/**
	 * Keys next to the _RECOMMON_MEMO key for the other recommend parameters; each has its own
	 * text, so one parameter never overwrites another under a shared key.
	 */
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ID = "FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ID";
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ATTACHTRIGGER = "FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ATTACHTRIGGER";
	public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_BEAN = "FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_BEAN";
	//注册默认流量包  缓存时间   key
	public static final String FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME = "FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME";
	//注册默认流量包  缓存对象   key
	public static final String FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON = "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON";
	//首页弹窗推荐流量包  key
	public static final String SP_KEY_RECOMMEND_JSON_DATA = "sp_key_recommend_json_data";
	//流量包 检查内容 使用
	public static final String FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON = "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON";
	/**
	 * Cache keys come in _JSON and _TIME pairs: one names the cached object and the other its
	 * cache time. Rename or remove both together, or a time would be checked against a missing or
	 * different object.
	 */
	public static final String FLOW_PRODUCT_SIMPLE_CHECK_ORDER_TIME = "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_TIME";

	/**
	 * Same pairing for this cache; changing the text of either key leaves data cached under the
	 * old text unreachable.
	 */
	public static final String FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_JSON = "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_JSON";
	public static final String FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_TIME = "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_TIME";
}
