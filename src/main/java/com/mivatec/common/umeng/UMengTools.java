/*
 * Static facade that sends analytics calls to whatever statistics tool
 * FlowCenterMgr.getIStatisticsTool() returns. Most methods fix an event id and pass the caller's
 * string through handleCaculate as the event's tag. The int-coded methods instead map a number to
 * a fixed label under one of a few ids. The config and lifecycle methods are thin pass-throughs to
 * the same tool, so this class keeps no state of its own.
 */
package com.mivatec.common.umeng;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mivatec.main.FlowCenterMgr;

public class UMengTools {
 
	public static final String TAG = "WXCS";

	/**
	 * Both config calls delegate to the current statistics tool; getConfigParam returns whatever
	 * that tool returns for key, with no default or caching here.
	 */
	public static void updataConfig(Context context) {
		FlowCenterMgr.getIStatisticsTool().updataConfig(context);
	}
	public static String getConfigParam(Context context,String key) {
		return FlowCenterMgr.getIStatisticsTool().getConfigParam(context, key);
	}
	
	// 服务大厅
	public static void uResourcesClickAction(Context context, String tag) {
		handleCaculate(context, "EVENT_RESOURCES", tag);
	}

	//分发
	public static void uDistributeClickAction(Context context, String tag) {
		handleCaculate(context, "FC_NEW_DISTRIBUTE", tag);
	}
	public static void uFlowFreeClick(Context context, String action) {
		handleCaculate(context, "FC_CLICK_FLOWFREE", action);
	}
	// 新首页四个模块
	public static void uHomeFourClickAction(Context context, String tag) {
		handleCaculate(context, "HOME_MODULE", tag);
	}

	// 新产品列表页面
	public static void uProductListClickAction(Context context, String tag) {
		handleCaculate(context, "PRODUCT_CLICK", tag);
	}

	// 产品过滤事件
	public static void uProductListFILTERAction(Context context, String tag) {
		handleCaculate(context, "PRODUCT_FILTER", tag);
	}

	// 微博
	public static void uWeiboClickAction(Context context, String tag) {
		handleCaculate(context, "Weibo_Click", tag);
	}
	/**
	 * 广告点击事件
	 */
	public static void uAdClickAction(Context context, String ext) {
		handleCaculate(context, "FC_NEW_ADV", ext);
	}

	/**
	 * 活动点击事件
	 */
	public static void uExerciseClickAction(Context context, String ext) {
		handleCaculate(context, "FC_NEW_EXERCISE", ext);
	}
	
	/**
	 * 常用功能账号点击事件
	 */
	public static void uFunctionClick(Context context, String ext) {
		handleCaculate(context, "FC_CLICK_FUNCTIONS", ext);
	}

	/**
	 * 悬浮窗、通知栏等小部件点击事件
	 */
	public static void uWidgetClickAction(Context context, String ext) {
		handleCaculate(context, "FC_CLICK_WIDGET", ext);
	}
	
	/**
	 * 个人中心-我的功能
	 */
	public static void uActionCounter(Context context, String ext) {
		handleCaculate(context, "FC_ACTION_COUNTER", ext);
	}
	
	
	/**
	 * 测试模块点击事件
	 */
	public static void uTestClickAction(Context context, String ext) {
		handleCaculate(context, "FC_TEST_MODE", ext);
	}
	
	/**
	 * 分享事件
	 */
	public static void uShareAction(Context context, String ext) {
		handleCaculate(context, "SHARE_EVENT", ext);
	}
	
	/**
	 * 订购页面点击事件
	 */
	public static void uOrderPageClickAction(Context context, String ext) {
		handleCaculate(context, "FC_CLICK_ORDER", ext);
	}
	
	/**
	 * 短信模式事件
	 */
	public static void uSMSClickAction(Context context, String ext) {
		// Shares the FC_SMS_MODE_EVENTS id with smsModeClickAction, so free-form tags from here
		// and the fixed labels from there are recorded under one event.
		handleCaculate(context, "FC_SMS_MODE_EVENTS", ext);
	}
	/**
	 * 优惠券信息
	 */
	public static void uCouponAction(Context context, String ext) {
		handleCaculate(context, "COUPON_EVENT", ext);
	}
	
	/**
	 * Lifecycle hooks forward the Activity or page name straight to the statistics tool; nothing
	 * here checks that a resume has a matching pause or a page start a matching end.
	 */
	public static void onResume(Activity context) {
		FlowCenterMgr.getIStatisticsTool().onActivityResume(context);
	}
	
	public static void onPause(Activity context) {
		FlowCenterMgr.getIStatisticsTool().onActivityPause(context);
	}
	
	public static void onPageStart(String pageName) {
		FlowCenterMgr.getIStatisticsTool().onPageStart(pageName);
	}
	
	public static void onPageEnd(String pageName) {
		FlowCenterMgr.getIStatisticsTool().onPageEnd(pageName);
	}

	/**
	 * Maps a numeric code to a fixed label: 0 to 4 go under FC_CIRCLE_ORDER_EVENTS, 10 to 15 and
	 * 19 to 22 under FC_ORDER_EVENTS; for example 11 records FC_ORDER_EVENTS with
	 * SERVICE_REC_ORDER_CLICK.
	 */
	public static void recommendOrderAction(Context context, int eventType) {
		switch (eventType) {
		case 0:
			handleCaculate(context, "FC_CIRCLE_ORDER_EVENTS",
					"CIRCLE_REC_ORDER_DISPLAY");
			break;
		case 1:
			handleCaculate(context, "FC_CIRCLE_ORDER_EVENTS",
					"CIRCLE_REC_ORDER_CLICK");
			break;
		case 2:
			handleCaculate(context, "FC_CIRCLE_ORDER_EVENTS",
					"CIRCLE_REC_ORDER_CLOSE");
			break;
		case 3:
			handleCaculate(context, "FC_CIRCLE_ORDER_EVENTS",
					"CIRCLE_REC_DETAIL_CLICK");
			break;
		case 4:
			handleCaculate(context, "FC_CIRCLE_ORDER_EVENTS",
					"CIRCLE_REC_PRODUCT_CLICK");
			break;
		case 10:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"SERVICE_REC_ORDER_DISPLAY");
			break;
		case 11:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"SERVICE_REC_ORDER_CLICK");
			break;
		case 12:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"SERVICE_REC_ORDER_CLOSE");
			break;
		case 13:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"CIRCLE_REC_DETAIL_CLICK");
			break;
		case 14:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"CIRCLE_REC_PRODUCT_CLICK");
			break;
		case 15:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"SERVICE_REC_VERIFY_CODE_CLICK");
			break;
		case 19:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"REC_ORDER_SETTING_GJ_CLICK");
			break;
		case 20:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"REC_ORDER_SETTING_JZ_CLICK");
			break;
		case 21:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"NOTIFICATION_REC_CLICK");
			break;
		case 22:
			handleCaculate(context, "FC_ORDER_EVENTS",
					"SERVICE_REC_DETAIL_CLICK");
			break;
		// Any other code, such as 5, 16 or a negative number, records nothing.
		default:
			break;
		}

	}
	
	public static void recommendOrderActionNew(Context context, String ext) {
		// TextUtils.isEmpty is true for null and for zero-length text, so neither sends an
		// AUTO_RECOMMEND event.
		if (TextUtils.isEmpty(ext) == false) {
			handleCaculate(context, "AUTO_RECOMMEND", ext);
		}
	}

	/**
	 * Codes 0 to 6 each select one fixed label under FC_SMS_MODE_EVENTS, e.g. 3 sends
	 * SMS_MODE_AUTO_EVERY_DAY; other codes fall to default and send nothing.
	 */
	public static void smsModeClickAction(Context context, int eventType) {
		switch (eventType) {
		case 0:
			handleCaculate(context, "FC_SMS_MODE_EVENTS", "SMS_MODE_QUERY");
			break;
		case 1:
			handleCaculate(context, "FC_SMS_MODE_EVENTS", "SMS_MODE_ORDER");
			break;
		case 2:
			handleCaculate(context, "FC_SMS_MODE_EVENTS", "SMS_MODE_BIND");
			break;
		case 3:
			handleCaculate(context, "FC_SMS_MODE_EVENTS",
					"SMS_MODE_AUTO_EVERY_DAY");
			break;
		case 4:
			handleCaculate(context, "FC_SMS_MODE_EVENTS",
					"SMS_MODE_AUTO_THREE_DAY");
			break;
		case 5:
			handleCaculate(context, "FC_SMS_MODE_EVENTS",
					"SMS_MODE_AUTO_ONE_WEEK");
			break;
		case 6:
			handleCaculate(context, "FC_SMS_MODE_EVENTS",
					"SMS_MODE_AUTO_CLOSE");
			break;
		default:
			break;
		}
	}

	/**
	 * Funnel for every event method in this class: id names the event and tag is its value; the
	 * tool is looked up from FlowCenterMgr on each call, so whichever tool is current at call time
	 * receives the event.
	 */
	public static void handleCaculate(Context context, String id, String tag) {
		FlowCenterMgr.getIStatisticsTool().onEvent(context, id, tag);
	}

	
}
