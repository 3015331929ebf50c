/*
 * Maps a module key plus an action string to an Intent that opens the matching screen.
 * filterModuleActionIntent first tries the app-level mapping in filterModuleActionIntentExt. When
 * that returns null, it falls back to DistributeCenterMgr's library mapping. Keys that act
 * directly instead of building an Intent (update check, share), and keys with no branch here, also
 * return null and so reach the fallback. The feedback and sign-up pages take their URLs from the
 * cached "system_config" resource list, and feedback falls back to a native screen when no URL is
 * configured.
 */
package com.mivatec.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.wxcs.common.share.ShareManager;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.distribute.IModuleDistribute;
import com.mivatec.main.ui.more.AboutActivity;
import com.mivatec.versionup.VersionUpdate;
import com.mivatec.webview.WebViewManager;
import com.mivatec.wxcs.ui.msg.MsgCenterActivity;
import com.ry.weibo.ui.activity.WeiboDetailsNewActivity;
import com.ry.weibo.ui.activity.WeiboListActivity;
import com.ry.weibo.ui.activity.WeiboMsgListActiivty;
import com.ry.zt.checkin.CheckInActivity;
import com.ry.zt.coupon.CouponActivity;
import com.ry.zt.feedback.UmengFeedBackActivity;
import com.ry.zt.flowfree.FlowFreeActivity;
import com.ry.zt.homepage.ZTMainActivity_New;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.ry.zt.speedtest.ui.FlowSpeedActivity;
import com.ry.zt.weather.WeatherActivity;

import java.util.List;
import java.util.Locale;

public class DistributeCenterImpl implements IModuleDistribute {

	@Override
	public Intent filterModuleActionIntent(Context context, String key, String action, int sourceType) {
		// The local mapping wins; the library mapping is consulted only when it yields null.
		Intent intent = filterModuleActionIntentExt(context, key, action, sourceType);
		if (intent == null) {
			intent = DistributeCenterMgr.getInstance().filterModuleActionIntentLib(context, key, action, sourceType);
		}
		return intent;
	}

	public Intent filterModuleActionIntentExt(Context context, String key, String action, int sourceType) {
		// A key-less action containing "http" becomes "wap". No branch below handles "wap", so
		// this method returns null for it and the library mapping decides.
		if(FunctionUtil.isEmpty(key) && !FunctionUtil.isEmpty(action) && action.contains("http")){ // 有些是直接跳转url 的 没有key
			key = "wap";
		}
		if (FunctionUtil.isEmpty(key)) {
			return null;
		}
		// Lowercased with the default locale, so "Home" and "HOME" both match "home".
		key = key.toLowerCase(Locale.getDefault());
		Intent intent = null;
		if ("home".equals(key)) { // 首页tab
			intent = new Intent(context, ZTMainActivity_New.class);
			intent.putExtra("tabid", "homepage");
		} else if ("free_flow_native".equals(key)) { // 免流量
			intent = new Intent(context, FlowFreeActivity.class);
		}else if ("message".equals(key) || "my_message".equals(key)) {// 我的消息
			intent = new Intent(context, MsgCenterActivity.class);
		} else if ("speed_test".equals(key)) {// 测速
			intent = new Intent(context, FlowSpeedActivity.class);
		} else if ("weather".equals(key)) {// 天气
			intent = new Intent(context, WeatherActivity.class);
		} else if ("feedback".equals(key)) {// 意见反馈
			
			// A configured feedback URL opens a web page; without one, the native feedback
			// activity is used.
			ResourceBean bean = getFeedbookResourceBean();
			if(bean != null && !FunctionUtil.isEmpty(bean.getUrl())){
				String orderNo = null;
				String productId = null;
				if(!FunctionUtil.isEmpty(action)){
					// The action is read as one key=value pair. "orderNo=123" sets orderNo to
					// "123", and "productId=5" sets productId to "5". "a=b=c" splits into three
					// parts and is ignored, and any other key leaves both values null.
					String[] contentArr = action.split("=");
					if(contentArr !=null && contentArr.length == 2){
						if(contentArr[0].equals("orderNo")){
							orderNo = contentArr[1];
						}else if(contentArr[0].equals("productId")){
							productId = contentArr[1];
						}
					}
				}
				String url = BaseApi.createFeedBookUrl(orderNo,productId);
				intent = WebViewManager.getWebAtyIntent(context, url, sourceType);
				intent.putExtra("module_key", "feedback");
			}else{
				intent = new Intent(context, UmengFeedBackActivity.class);
			}
		} else if ("about".equals(key)) {
			intent = new Intent(context, AboutActivity.class);
		} else if ("check_updata".equals(key) || "update".equals(key)) {// 检查更新
			// The update check needs an Activity and builds no Intent, so the result is null and
			// the fallback still runs.
			if (context instanceof Activity) {
				new VersionUpdate((Activity) context, null).checkForUpdate(true);
			}
		} else if ("coupon".equals(key)) {// 优惠券
			intent = new Intent(context, CouponActivity.class);
		} else if ("signup".equals(key)) {// 签到 手机门户
			
			ResourceBean bean = getSignResourceBean();
			// Without a configured sign-up URL, intent stays null and the library mapping is
			// tried.
			if(bean != null && !FunctionUtil.isEmpty(bean.getUrl())){
				intent = WebViewManager.getWebAtyIntent(context, bean.getUrl(), sourceType);
			}
		} else if ("share".equals(key)) {// 分享
			// Sharing runs immediately using FlowCenterMgr's handler and builds no Intent.
			if (context instanceof Activity) {
				ShareManager.handleShareTask((Activity) context, AccountCenterMgr.getInstance().getMobileNumber(), FlowCenterMgr.instance().mHandler);
			}
		} else if ("checkin".equals(key)) {// 签到 积分年卡
			intent = new Intent(context, CheckInActivity.class);
		}else if ("weibo_list".equals(key)) {
			intent = new Intent(context, WeiboListActivity.class);
		}
		else if ("weibo_msg_list".equals(key)) {
			intent = new Intent(context, WeiboMsgListActiivty.class);
		}
		else if ("weibo_detail".equals(key)) {
			intent = new Intent(context, WeiboDetailsNewActivity.class);

			try {
				// The action must be a whole number; if parsing fails, the detail screen still
				// opens, without a theme id.
				intent.putExtra("weibo_themeId", Long.parseLong(action));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if ("person".equals(key) || "person_info".equals(key)) {
			intent = new Intent(context, ZTMainActivity_New.class);
			intent.putExtra("tabid", "my");
		}  else if ("weibo_detail_notice".equals(key)) {
			// 处理 微博通知
			intent = new Intent(context, WeiboDetailsNewActivity.class);
			
			if(!FunctionUtil.isEmpty(action)){
				// "12#34" gives theme 12 and comment 34, and "12" gives theme 12 only. "12#" also
				// gives theme 12, because split drops trailing empty parts. "1#2#3" adds nothing.
				// If the second number fails to parse, the theme id is already set.
				String[] contentArr = action.split("#");
				try {
					if (contentArr != null) {
						if (contentArr.length == 2) {
							intent.putExtra("weibo_themeId", Long.parseLong(contentArr[0]));
							intent.putExtra("myCommentId", Long.parseLong(contentArr[1]));
						} else if (contentArr.length == 1) {
							intent.putExtra("weibo_themeId", Long.parseLong(contentArr[0]));
						}
					} else {
						if (!action.contains("#")) {
							intent.putExtra("weibo_themeId", Long.parseLong(action));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Every Intent built here carries the source type; null results do not.
		if (intent != null) {
			intent.putExtra("SOURCETYPE",sourceType);
		}
		return intent;
	}
	
	/**
	 * Returns the first "system_config" entry keyed "signup", or null when the cache is missing or
	 * empty or has no such entry.
	 */
	private ResourceBean getSignResourceBean(){
		List<ResourceBean> resourceList = ResourceMgr.getInstance().getCache("system_config");
		if (resourceList != null && !resourceList.isEmpty()) {
			for (ResourceBean resourceBean : resourceList) {
				if ("signup".equals(resourceBean.getKey())) {
					return resourceBean;
				}
			}
		}
		return null;
	}
	/**
	 * Same lookup as getSignResourceBean, but for the "feedback" key.
	 */
	private ResourceBean getFeedbookResourceBean(){
		List<ResourceBean> resourceList = ResourceMgr.getInstance().getCache("system_config");
		if (resourceList != null && !resourceList.isEmpty()) {
			for (ResourceBean resourceBean : resourceList) {
				if ("feedback".equals(resourceBean.getKey())) {
					return resourceBean;
				}
			}
		}
		return null;
	}
}
