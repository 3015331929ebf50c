/*
 * Builds the app's persistent flow-usage notifications from RemoteViews layouts and returns them
 * for a caller to post; it never posts them itself. A lazily created singleton holds the
 * application context and the promo bitmaps that callers hand in through the setters before a
 * build. The public showFlowInfoNotification(CurrAcuResponse) reads the cached exercise and
 * product data for the current account, then hands off to showNewFlowInfoNotification. That method
 * renders a usage ring with FlowDrawable, picks text colors by probing the system notification
 * template, fills up to two configured promo slots from ResourceMgr and wires a PendingIntent to
 * each tappable area. The bind variants build the signed-out layout the same way, and
 * cancleNotification removes a posted notification by id.
 */
package com.mivatec.common.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Icon;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.DateUtils;
import com.mivatec.common.utils.FcRes;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.exercise.api.ExerciseApi;
import com.ry.zt.exercise.model.ExerciseListResponse;
import com.ry.zt.exercise.model.ExerciseResponse;
import com.ry.zt.product.api.QueryProductParaseHelper;
import com.ry.zt.product.bean.NoticeProductResponse;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息通知栏 负责显示通知栏，及通知栏上各个布局功能
 */
@SuppressLint("ResourceAsColor")
public class NoticeEngine {
	/**
	 * Public id for the flow notification, for callers that post or cancel it; nothing in this
	 * class reads it.
	 */
	public static final int PULL_NOTIFY_ID     = 10189;

	/**
	 * Application context captured once in the constructor; used for resources, layouts and every
	 * PendingIntent built here.
	 */
	private Context         mContext;
	/**
	 * Lazily created singleton instance; see getInstance.
	 */
	private static NoticeEngine engine = null;
	/**
	 * Logo for promo slot 0 of the signed-in layout. It is read at build time, and when null the
	 * slot shows its name without a logo.
	 */
	private Bitmap mConfigBitmap0;
	/**
	 * Same as mConfigBitmap0, but for promo slot 1.
	 */
	private Bitmap mConfigBitmap1;
	/**
	 * Logo for the single promo slot of the signed-out layout built by showNewBindNotification.
	 */
	private Bitmap mLoginOutConfigBitmap;
	
	public void setConfigBitmap0(Bitmap configBitmap0) {
		mConfigBitmap0 = configBitmap0;
	}
	
	public void setConfigBitmap1(Bitmap configBitmap1) {
		mConfigBitmap1 = configBitmap1;
	}
	
	public void setLoginOutConfigBitmap(Bitmap configBitmap){
		mLoginOutConfigBitmap = configBitmap;
	}
	/**
	 * Private so that instances come only from getInstance; it takes the app-wide context from
	 * FlowCenterMgr rather than any caller's context.
	 */
	private NoticeEngine() {
		this.mContext = FlowCenterMgr.getAppContext();
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards, so bitmaps
	 * passed to the setters persist across builds.
	 */
	public static NoticeEngine getInstance() {
		if (engine == null) {
			engine = new NoticeEngine();
		}
		return engine;
	}

	/**
	 * Older layout with a title and subtitle, a colored status label, a rendered ring and up to
	 * four bottom menu buttons. It returns null when curAcu is null or its total is zero or
	 * negative, which also keeps the percent division below from dividing by zero. Example: 300
	 * left of a 1000 total gives per 30, a ring filled to 0.3 and, with no calibration data, the
	 * small icon named "tflow_30".
	 */
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	public Notification showFlowInfoNotification(CurrAcuResponse curAcu, NoticeProductResponse prodResp, boolean isExercise) {
		if (curAcu == null || curAcu.getTotalAll() <= 0d) {
			return null;
		}
		// The query time carried by the response wins; the saved "flow_info_time" is used only
		// when the response has none (0).
		long qTime = curAcu.getQueryTime();
		long saveTime = FSetSpref.getInstance().getSaveLong("flow_info_time");

		long uptime = saveTime;
		if (qTime != 0) {
			uptime = qTime;
		}

		long curTime = System.currentTimeMillis();
		// When the last update falls in a different month from now, the view switches to the
		// uncalibrated prompt instead of showing sizes.
		boolean isTache = !FunctionUtil.isSameMonth(uptime, curTime);

		// 24*60*60*2*1000 is 172,800,000 ms, which is two days. The uptime > 1000 check keeps an
		// unset or near-zero time from counting as stale.
		boolean isOutTime = (curTime - uptime) > (24 * 60 * 60 * 2 * 1000) && uptime > 1000;

		// Default small icon; it is replaced below only when the percent lies in 0..100.
		int res = R.drawable.ico_smalllogo;
		
		Notification.Builder builder = new Notification.Builder(mContext);
		RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.notification_flowinfo_view_new);
		
		FlowDrawable drawable = new FlowDrawable(mContext);
		
		if (isTache) {
			view.setTextViewText(R.id.notification_new_title, "本月未校准");
			view.setTextViewText(R.id.notification_new_text, "");
			drawable.setCirleColor(mContext.getResources().getColor(R.color.color_common_red));

			view.setTextColor(R.id.notification_new_pecent, mContext.getResources().getColor(R.color.color_common_red));
			view.setTextViewText(R.id.notification_new_pecent, "点击校准");
			drawable.setProgress(0f);
		} else {
			// Integer percent of flow left, truncated, so 999 of 1000 gives 99. A value outside
			// 0..100 (left above the total, or negative) skips the icon choice below but still
			// feeds setProgress.
			int per = (int) (curAcu.getLeftAll() * 100.0 / curAcu.getTotalAll());

			FlowCenterMgr.FlowSize sizeLeft = FlowCenterMgr.formatFlowSize(curAcu.getLeftAll());
			String leftText = "剩余:" + sizeLeft.size + sizeLeft.unit;
			view.setTextViewText(R.id.notification_new_title, leftText);

			view.setViewVisibility(R.id.notification_new_text, View.VISIBLE);
			FlowCenterMgr.FlowSize sizeTotal = FlowCenterMgr.formatFlowSize(curAcu.getTotalAll());
			String otext = "共:" + sizeTotal.size + sizeTotal.unit;
			view.setTextViewText(R.id.notification_new_text, otext);

			// The "tflow_" drawable names are looked up only for a percent in 0..100.
			if (per > -1 && per < 101) {
				res = FcRes.getDrawableId("tflow_" + per);
				// A positive saved time leads to the level-based colors; without one, only the
				// local-calibration hint can apply.
				if (saveTime > 0) {
					String newLevel = curAcu.getNewlevel();
					// A newLevel of "E" or "F" (any substring of "EF") gives red and the "tflow3_"
					// icons, and "C" or "D" gives yellow and "tflow2_". Anything else, empty
					// included, stays blue with the plain icon.
					if (!FunctionUtil.isEmpty(newLevel) && "EF".contains(newLevel)) {
						drawable.setCirleColor(mContext.getResources().getColor(R.color.color_common_red));
						view.setTextColor(R.id.notification_new_pecent, mContext.getResources().getColor(R.color.color_common_red));
						view.setTextViewText(R.id.notification_new_pecent, "流量告急");
						res = FcRes.getDrawableId("tflow3_" + per);
					} else if (!FunctionUtil.isEmpty(newLevel) && "CD".contains(newLevel)) {
						drawable.setCirleColor(mContext.getResources().getColor(R.color.color_common_yellow));
						res = FcRes.getDrawableId("tflow2_" + per);

						view.setTextColor(R.id.notification_new_pecent, mContext.getResources().getColor(R.color.color_common_yellow));
						view.setTextViewText(R.id.notification_new_pecent, "流量紧张");
					} else {
						drawable.setCirleColor(mContext.getResources().getColor(R.color.color_common_blue));
						view.setTextColor(R.id.notification_new_pecent, mContext.getResources().getColor(R.color.color_common_blue));
						view.setTextViewText(R.id.notification_new_pecent, "流量充足");
					}

					// When the data is older than two days, a red tip from QueryModuleMgr replaces
					// the status label, but only if that tip is non-empty.
					if (isOutTime) {
						// 过期的消息
						String hbTxt = QueryModuleMgr.getFlowTipTime(true);
						if (!FunctionUtil.isEmpty(hbTxt)) {
							view.setTextColor(R.id.notification_new_pecent,
									mContext.getResources().getColor(R.color.color_common_red));
							view.setTextViewText(R.id.notification_new_pecent, hbTxt);
						}
					}
				} else {
					// Without a saved time, a stored local-calibration flag switches to yellow and
					// the "tflow2_" icons.
					boolean isSet = FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false);
					if (isSet) {
						drawable.setCirleColor(mContext.getResources().getColor(R.color.color_common_yellow));
						res = FcRes.getDrawableId("tflow2_" + per);

						view.setTextColor(R.id.notification_new_pecent,
								mContext.getResources().getColor(R.color.color_common_yellow));
						view.setTextViewText(R.id.notification_new_pecent, "通过本地校准");
					}
				}

				// A zero id from the variant lookups falls back to the plain "tflow_" icon for the
				// same percent.
				if (res == 0) {
					res = FcRes.getDrawableId("tflow_" + per);
				}
			}
			// The ring fill is the fraction per/100, so 30 becomes 0.3.
			drawable.setProgress(((float) (per) / 100));
		}

		// Redraws the drawable with the color and progress set above before it is rasterized.
		drawable.invalidateSelf();

		// The rendered ring is the large icon and, above API 22, also the small icon; the app logo
		// is used if no bitmap comes back.
		Bitmap pbit = drawableToBitamp(drawable);
		if (pbit != null) {
			view.setImageViewBitmap(R.id.notification_new_large_icon, pbit);
		} else {
			view.setImageViewResource(R.id.notification_new_large_icon, R.drawable.ic_logo);
		}

		
		boolean isHasYh = false;
		long proId = 0;
		// The product-offer button appears only for a "0000" response with a nonzero product id;
		// otherwise the first plain menu button takes its place.
		if(prodResp != null && "0000".equals(prodResp.getCode())){
			proId = prodResp.getProductId();
			if(proId != 0){
				if(!FunctionUtil.isEmpty(prodResp.getFee())){
					view.setTextViewText(R.id.notification_large_yh_text_price, "￥"+prodResp.getFee());
				}else{
					view.setTextViewText(R.id.notification_large_yh_text_price, "");
				}
				
				// Sizes are in MB. 2048 shows "2GB"; 1536 shows "1536MB" because it is not a whole
				// number of GB; 512 shows "512MB" because flowsizeGB is 0.
				if(prodResp.getFlowSize() > 0){
					int flowsizeGB = prodResp.getFlowSize()/1024;
					if(prodResp.getFlowSize()%1024 == 0 && flowsizeGB > 0){
						view.setTextViewText(R.id.notification_large_yh_text_count, flowsizeGB + "GB");
					}else{
						view.setTextViewText(R.id.notification_large_yh_text_count, prodResp.getFlowSize() + "MB");
					}
				}else{
					view.setTextViewText(R.id.notification_large_yh_text_count, "");
				}
				
				isHasYh = true;
				
				view.setViewVisibility(R.id.notification_large_icon_yh_layout, View.VISIBLE);
				view.setViewVisibility(R.id.notification_large_icon_first_layout, View.GONE);
			}
		}
		
		if(!isHasYh){
			view.setViewVisibility(R.id.notification_large_icon_yh_layout, View.GONE);
			view.setViewVisibility(R.id.notification_large_icon_first_layout, View.VISIBLE);
		}
		
		// The second button always shows, and isExercise picks between the third (activity) and
		// fourth (settings) buttons, so exactly one of those two is visible.
		view.setViewVisibility(R.id.notification_large_icon_second_layout, View.VISIBLE);
		if(isExercise){
			view.setViewVisibility(R.id.notification_large_icon_thrid_layout, View.VISIBLE);
			view.setViewVisibility(R.id.notification_large_icon_fourth_layout, View.GONE);
		}else{
			view.setViewVisibility(R.id.notification_large_icon_thrid_layout, View.GONE);
			view.setViewVisibility(R.id.notification_large_icon_fourth_layout, View.VISIBLE);
		}

		//第一个菜单
		PendingIntent mRecommendProductPendingIntent = PendingIntent.getActivity(mContext, 0, 
				getIntentModule("product", proId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Every menu intent comes from getIntentModule with the same action and category, so the
		// request codes 0 through 4 are what keep their PendingIntents apart. FLAG_UPDATE_CURRENT
		// on codes 0 and 3 refreshes the product-id extra when the PendingIntent already exists.
		view.setOnClickPendingIntent(R.id.notification_large_icon_yh_layout, mRecommendProductPendingIntent);
		
		PendingIntent mFlowStorePendingIntent = PendingIntent.getActivity(mContext, 1,
				getIntentModule("product_list", 0L), PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.notification_large_icon_first_layout, mFlowStorePendingIntent);
		
		PendingIntent mFlowMXPendingIntent = PendingIntent.getActivity(mContext, 2,
						getIntentModule("flow_usage", proId), PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.notification_large_icon_second_layout, mFlowMXPendingIntent);

		//第三个菜单(activity)
		PendingIntent mExercisePendingIntent = PendingIntent.getActivity(mContext, 3, 
						getIntentModule("activity", proId), 
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.notification_large_icon_thrid_layout, mExercisePendingIntent);

		//第四个菜单（settings）
		PendingIntent mSettingPendingIntent = PendingIntent.getActivity(mContext, 4, 
						getIntentModule("settings", proId), PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.notification_large_icon_fourth_layout, mSettingPendingIntent);
		
		// The second setAction replaces the first, so the body tap carries ACTION_MAIN with the
		// launcher category and request code 5.
		Intent intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
		intent.setAction("action.notice.flowinfo");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 设置结束时间
		Calendar endCalendar = Calendar.getInstance();
		// Calendar months are zero-based, so this is February 1 of year 3999 at the current time
		// of day. The notification's when is fixed to that far-future instant instead of now.
		endCalendar.set(3999, 1, 1);
		long endTime = endCalendar.getTimeInMillis();

		builder.setContent(view).setContentIntent(pendingintent).setWhen(endTime);

		// Above API 15 the priority is set to max. Above API 22 a non-null rendered ring becomes
		// the small icon through Icon.createWithBitmap; otherwise the resource id chosen above is
		// used.
		if (Build.VERSION.SDK_INT > 15) {
			if (Build.VERSION.SDK_INT > 22 && pbit != null) {
				builder.setSmallIcon(Icon.createWithBitmap(pbit)).setLargeIcon(pbit);
			} else {
				builder.setSmallIcon(res);
			}
			builder.setPriority(Notification.PRIORITY_MAX);
		} else {
			builder.setSmallIcon(res);
		}

		return builder.build();
	}
	
	
	/**
	 * Current signed-in layout, used by showFlowInfoNotification(CurrAcuResponse): a ring, the
	 * left and total amounts, an update time and two promo slots. It returns null for a null
	 * response or a non-positive total. Text colors follow the dark or light test of the system
	 * template, and each promo slot shows its configured content only while its ResourceBean is
	 * valid.
	 */
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	public Notification showNewFlowInfoNotification(CurrAcuResponse curAcu, NoticeProductResponse prodResp, boolean isExercise) {
		LogUtil.e("zyf", "update flow flow flow notification......");
		long curTime = System.currentTimeMillis();
		LogUtil.e("zyf", "curTime: " + curTime);
		if (curAcu == null || curAcu.getTotalAll() <= 0d) {
			return null;
		}
		long qTime = curAcu.getQueryTime();
		long saveTime = FSetSpref.getInstance().getSaveLong("flow_info_time");

		long uptime = saveTime;
		if (qTime != 0) {
			uptime = qTime;
		}

		Notification.Builder builder = new Notification.Builder(mContext);
		RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.notification_flowinfo_new_update);
		
		// Promo configuration for the signed-in state. Index 0 and index 1 map to the two slots,
		// and a null or shorter list leaves the missing slot on its fallback.
		List<ResourceBean> beans = ResourceMgr.getInstance().getNotificationConfigWhenLogined();
		
		FlowDrawable drawable = new FlowDrawable(mContext);
		
		int dayColor = 0;
		// In a dark template the ring uses its dark colors and the texts a light color; the light
		// theme uses #323232 text. The black container ids carry the dark-theme versions and the
		// white ids the light-theme versions, and at most one of each pair is made visible.
		if(isDarkNotificationTheme(mContext, view)){
			//深颜色模式
			drawable.setThemeColor(false);
			dayColor = Color.parseColor("#e0ffffff");
			// A slot's bean is valid when its end time is 0 (no end) or still ahead of curTime;
			// with endTime 1000 and curTime 2000 the slot falls back. && binds tighter than ||, so
			// each half checks the list size before calling get.
			if(beans != null && beans.size() > 0 && beans.get(0).getEndTime() == 0
					|| (beans != null && beans.size() > 0 && beans.get(0).getEndTime() != 0 
					&& curTime < beans.get(0).getEndTime()) ){
				
				view.setViewVisibility(R.id.mBlackThemeConfigContainer0, View.VISIBLE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer0, View.GONE);
				view.setTextViewText(R.id.mBlackThemeConfigNameTv0, beans.get(0).getCname());
				
				if(mConfigBitmap0 != null){
					view.setViewVisibility(R.id.mBlackThemeConfigLogoView0, View.VISIBLE);
					view.setImageViewBitmap(R.id.mBlackThemeConfigLogoView0, mConfigBitmap0);
				}else{
					view.setViewVisibility(R.id.mBlackThemeConfigLogoView0, View.GONE);
				}
			}else{
				// Slot 0 has no fallback: with no valid bean, both of its containers are hidden.
				view.setViewVisibility(R.id.mBlackThemeConfigContainer0, View.GONE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer0, View.GONE);
			}
			
			if((beans != null && beans.size() > 1 && beans.get(1).getEndTime() == 0
					|| (beans != null && beans.size() > 1 && beans.get(1).getEndTime() != 0 
					&& curTime < beans.get(1).getEndTime()) )){
				
				view.setViewVisibility(R.id.mBlackThemeConfigContainer1, View.VISIBLE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer1, View.GONE);
				view.setTextViewText(R.id.mBlackThemeConfigNameTv1, beans.get(1).getCname());
				
				if(mConfigBitmap1 != null){
					view.setViewVisibility(R.id.mBlackThemeConfigLogoView1, View.VISIBLE);
					view.setImageViewBitmap(R.id.mBlackThemeConfigLogoView1, mConfigBitmap1);
				}else{
					view.setViewVisibility(R.id.mBlackThemeConfigLogoView1, View.GONE);
				}
			}else{
				// Slot 1 always shows. Without a valid bean it becomes a plain "购买流量" button
				// without a logo, and the click wiring below sends it to the product list.
				view.setViewVisibility(R.id.mBlackThemeConfigContainer1, View.VISIBLE);
				view.setTextViewText(R.id.mBlackThemeConfigNameTv1, "购买流量");
				view.setViewVisibility(R.id.mBlackThemeConfigLogoView1, View.GONE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer1, View.GONE);
			}
		}else{
			//浅颜色模式
			drawable.setThemeColor(true);
			dayColor = Color.parseColor("#323232");
			if((beans != null && beans.size() > 0 && beans.get(0).getEndTime() == 0
					|| (beans != null && beans.size() > 0 && beans.get(0).getEndTime() != 0 
					&& curTime < beans.get(0).getEndTime()) )){
				view.setViewVisibility(R.id.mBlackThemeConfigContainer0, View.GONE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer0, View.VISIBLE);
				view.setTextViewText(R.id.mWhiteThemeConfigNameTv0, beans.get(0).getCname());
				if(mConfigBitmap0 != null){
					view.setViewVisibility(R.id.mWhiteThemeConfigLogoView0, View.VISIBLE);
					view.setImageViewBitmap(R.id.mWhiteThemeConfigLogoView0, mConfigBitmap0);
				}else{
					view.setViewVisibility(R.id.mWhiteThemeConfigLogoView0, View.GONE);
				}
			}else{
				view.setViewVisibility(R.id.mBlackThemeConfigContainer0, View.GONE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer0, View.GONE);
			}
			
			if((beans != null && beans.size() > 1 && beans.get(1).getEndTime() == 0
					|| (beans != null && beans.size() > 1 && beans.get(1).getEndTime() != 0 
					&& curTime < beans.get(1).getEndTime()) )){
				view.setViewVisibility(R.id.mBlackThemeConfigContainer1, View.GONE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer1, View.VISIBLE);
				view.setTextViewText(R.id.mWhiteThemeConfigNameTv1, beans.get(1).getCname());
				if(mConfigBitmap1 != null){
					view.setViewVisibility(R.id.mWhiteThemeConfigLogoView1, View.VISIBLE);
					view.setImageViewBitmap(R.id.mWhiteThemeConfigLogoView1, mConfigBitmap1);
				}else{
					view.setViewVisibility(R.id.mWhiteThemeConfigLogoView1, View.GONE);
				}
			}else{
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer1, View.VISIBLE);
				view.setTextViewText(R.id.mWhiteThemeConfigNameTv1, "购买流量");
				view.setViewVisibility(R.id.mWhiteThemeConfigLogoView1, View.GONE);
				view.setViewVisibility(R.id.mBlackThemeConfigContainer1, View.GONE);
			}
		}
		
		view.setTextColor(R.id.mLeftFlowLabelTv, dayColor);
		view.setTextColor(R.id.mTotalFlowTv, dayColor);
		view.setTextColor(R.id.mLeftFlowValueTv, dayColor);
		view.setTextColor(R.id.mLeftFlowValueUnitTv, dayColor);
		view.setTextColor(R.id.mUpdateTimeTv, dayColor);
		
		// The time shown is the same uptime chosen above: the query time first, the saved time
		// second.
		view.setTextViewText(R.id.mUpdateTimeTv, "更新于: "+ DateUtils.getFormattedNotificationTime(uptime));
		//计算出剩余百分比
		int lasPecnet = (int) (curAcu.getLeftAll() * 100.0d / curAcu.getTotalAll());
		// Same truncating percent as the older builder, so 300 left of 1000 gives 30. The default
		// small icon stays unless that percent lies in 0..100.
		int res = R.drawable.ico_smalllogo;
		//设置剩余流量和总流量
		if(curAcu.getIsUnlimited() == 1){
			// For an unlimited plan (flag 1), the server message replaces the sizes, and the ring
			// is drawn full below whatever the percent is.
			view.setTextViewText(R.id.mLeftFlowValueTv, curAcu.getUnlimitedMsg());
			view.setTextViewText(R.id.mLeftFlowValueUnitTv, "");
			view.setTextViewText(R.id.mTotalFlowTv, "总共: "+curAcu.getUnlimitedMsg());
		}else{
			
			FlowCenterMgr.FlowSize leftFlowSize = FlowCenterMgr.formatFlowSize(curAcu.getLeftAll());
			view.setTextViewText(R.id.mLeftFlowValueTv, leftFlowSize.size);
			view.setTextViewText(R.id.mLeftFlowValueUnitTv, leftFlowSize.unit);
			
			//计算总流量 get the flow size
			FlowCenterMgr.FlowSize totalFlowSize = FlowCenterMgr.formatFlowSize(curAcu.getTotalAll());
			view.setTextViewText(R.id.mTotalFlowTv, "总共: "+totalFlowSize.size + totalFlowSize.unit);
		}
		
		// Only a percent in 0..100 is looked up as a "flow_percent_" small icon; other values keep
		// ico_smalllogo.
		if (lasPecnet > -1 && lasPecnet < 101) {
			res = FcRes.getDrawableId("flow_percent_" + lasPecnet);
			// With no saved calibration time, the stored local flag replaces the update-time text
			// with a local-calibration note.
			if (saveTime <= 0) {
				//本地校准添加提示
				boolean isSet = FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false);
				if (isSet) {
					view.setTextViewText(R.id.mUpdateTimeTv, "来自本地校准");
				}
			} 
		}
		if(curAcu.getIsUnlimited() == 1){
			drawable.setProgress(1f);
		}else{
			drawable.setProgress(((float) (lasPecnet) / 100));
		}
		drawable.invalidateSelf();
		
		Bitmap pbit = drawableToBitamp(drawable);
		if (pbit != null) {
			view.setImageViewBitmap(R.id.mPercentView, pbit);
		} else {
			view.setImageViewResource(R.id.mPercentView, R.drawable.ic_logo);
		}
		// The slot clicks repeat the validity test used for visibility, so a slot showing its
		// fallback gets no config intent. The dark and light container ids get the same
		// PendingIntent, since at most one of them is visible.
		if((beans != null && beans.size() > 0 && beans.get(0).getEndTime() == 0
				|| (beans != null && beans.size() > 0 && beans.get(0).getEndTime() != 0 
				&& curTime < beans.get(0).getEndTime()) )){
			
			Intent config0Intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
			config0Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			config0Intent.setAction("flow_config_first_activity_action");
			config0Intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			// Request code 5 is shared with the other launcher intents in this method. They remain
			// separate PendingIntents because their actions differ, and FLAG_UPDATE_CURRENT keeps
			// each one's contents current.
			PendingIntent config0PendingIntent = PendingIntent.getActivity(mContext, 5, config0Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			view.setOnClickPendingIntent(R.id.mBlackThemeConfigContainer0, config0PendingIntent);
			view.setOnClickPendingIntent(R.id.mWhiteThemeConfigContainer0, config0PendingIntent);
		}
		
		if((beans != null && beans.size() > 1 && beans.get(1).getEndTime() == 0
				|| (beans != null && beans.size() > 1 && beans.get(1).getEndTime() != 0 
				&& curTime < beans.get(1).getEndTime()) )){
			
			Intent config1Intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
			config1Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			config1Intent.setAction("flow_config_second_activity_action");
			config1Intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			PendingIntent config1PendingIntent = PendingIntent.getActivity(mContext, 5, config1Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			view.setOnClickPendingIntent(R.id.mBlackThemeConfigContainer1, config1PendingIntent);
			view.setOnClickPendingIntent(R.id.mWhiteThemeConfigContainer1, config1PendingIntent);
		}else{
			// This fallback matches slot 1's "购买流量" label: it opens the product list with request
			// code 1 and no product id.
			PendingIntent mRightPendingIntent = PendingIntent.getActivity(mContext, 1,getIntentModule("product_list", 0L), PendingIntent.FLAG_IMMUTABLE);
			view.setOnClickPendingIntent(R.id.mWhiteThemeConfigContainer1, mRightPendingIntent);
			view.setOnClickPendingIntent(R.id.mBlackThemeConfigContainer1, mRightPendingIntent);
		}
		
		Intent intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
		intent.setAction("action.notice.flowinfo");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 设置结束时间
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(3999, 1, 1);
		long endTime = endCalendar.getTimeInMillis();
		
		builder.setContent(view).setContentIntent(pendingintent).setWhen(endTime);
		// Both inner branches set the same resource icon, so the small icon is always res and the
		// rendered ring appears only in the content view.
		if (Build.VERSION.SDK_INT > 15) {
			if (Build.VERSION.SDK_INT > 22 && pbit != null) {
				builder.setSmallIcon(res);
			} else {
				builder.setSmallIcon(res);
			}
			builder.setPriority(Notification.PRIORITY_MAX);
		} else {
			builder.setSmallIcon(res);
		}
		
		return builder.build();
	}
	

	/**
	 * Older signed-out layout built on NotificationCompat. It reuses the flow layout with a bind
	 * prompt and a default avatar, and hides the offer, first and third buttons, leaving only the
	 * usage and settings buttons.
	 */
	public Notification showBindNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.notification_flowinfo_view_new);

		view.setTextViewText(R.id.notification_new_title, "关注流量变化");
		view.setViewVisibility(R.id.notification_new_text, View.GONE);
		view.setTextColor(R.id.notification_new_pecent, mContext.getResources().getColor(R.color.color_common_red));
		view.setTextViewText(R.id.notification_new_pecent, "点击绑定号码");
		view.setImageViewResource(R.id.notification_new_large_icon, R.drawable.fc_account_userdefault);

		view.setViewVisibility(R.id.notification_large_icon_yh_layout, View.GONE);
		view.setViewVisibility(R.id.notification_large_icon_first_layout, View.GONE);
		view.setViewVisibility(R.id.notification_large_icon_second_layout, View.VISIBLE);
		view.setViewVisibility(R.id.notification_large_icon_thrid_layout, View.GONE);
		view.setViewVisibility(R.id.notification_large_icon_fourth_layout, View.VISIBLE);

		// These button intents come from DistributeCenterMgr with source 5 and are then given
		// ACTION_MAIN and the launcher category. Request codes 2 and 4 match the same buttons in
		// the signed-in builder.
		Intent secondIntent = DistributeCenterMgr.getInstance().filterModuleActionIntent(mContext, "flow_usage", "", 5);
		secondIntent.setAction(Intent.ACTION_MAIN);
		secondIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent mFlowMXPendingIntent = PendingIntent.getActivity(mContext, 2, secondIntent, PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.notification_large_icon_second_layout, mFlowMXPendingIntent);

		Intent fourthintent = DistributeCenterMgr.getInstance().filterModuleActionIntent(mContext, "settings", "", 5);
		fourthintent.setAction(Intent.ACTION_MAIN);
		fourthintent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent mSettingPendingIntent = PendingIntent.getActivity(mContext, 4, fourthintent, PendingIntent.FLAG_IMMUTABLE);
		view.setOnClickPendingIntent(R.id.notification_large_icon_fourth_layout, mSettingPendingIntent);

		Intent intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// The body intent keeps ACTION_MAIN and the launcher category, with request code 5 and
		// FLAG_UPDATE_CURRENT.
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		int res = R.drawable.ico_unbind;
		// 设置结束时间
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(3999, 1, 1);
		long endTime = endCalendar.getTimeInMillis();
		// The unbound icon is the small icon at every API level; only the priority depends on the
		// API level.
		builder.setContent(view).setContentIntent(pendingintent).setSmallIcon(res).setWhen(endTime);
		if (Build.VERSION.SDK_INT > 15) {
			builder.setPriority(Notification.PRIORITY_MAX);
		}

		endCalendar.setTimeInMillis(System.currentTimeMillis());
		return builder.build();
	}
	
	/**
	 * 未登录（退出登录）状态下的通知栏
	 */
	public Notification showNewBindNotification() {
		// Signed-out layout with one promo slot, filled from the login-out configuration. Unlike
		// slot 0 of the signed-in layout, this slot always shows: a valid bean gives its name and
		// the mLoginOutConfigBitmap logo, and otherwise a plain "先买流量" button appears.
		LogUtil.e("zyf", "update bind bind bind notification......");
		long curTime = System.currentTimeMillis();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.notification_flowinfo_bind);
		List<ResourceBean> beans = ResourceMgr.getInstance().getNotificationConfigWhenLoginOut();
		int dayColor = 0;
		if(isDarkNotificationTheme(mContext, view)){
			//深颜色模式
			dayColor = Color.parseColor("#e0ffffff");
			if((beans != null && beans.size() > 0 && beans.get(0).getEndTime() == 0
					|| (beans != null && beans.size() > 0 && beans.get(0).getEndTime() != 0 
					&& curTime < beans.get(0).getEndTime()) )){
				view.setViewVisibility(R.id.mBlackThemeConfigContainer0, View.VISIBLE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer0, View.GONE);
				view.setTextViewText(R.id.mBlackThemeConfigNameTv0, beans.get(0).getCname());
				
				if(mLoginOutConfigBitmap != null){
					view.setViewVisibility(R.id.mBlackThemeConfigLogoView0, View.VISIBLE);
					view.setImageViewBitmap(R.id.mBlackThemeConfigLogoView0, mLoginOutConfigBitmap);
				}else{
					view.setViewVisibility(R.id.mBlackThemeConfigLogoView0, View.GONE);
				}
				
			}else{
				// In the dark theme the fallback uses the black container, and the light branch
				// below uses the white one, so exactly one container of the pair is visible in
				// every case.
				view.setViewVisibility(R.id.mBlackThemeConfigContainer0, View.VISIBLE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer0, View.GONE);
				view.setTextViewText(R.id.mBlackThemeConfigNameTv0, "先买流量");
				view.setViewVisibility(R.id.mBlackThemeConfigLogoView0, View.GONE);
			}
		}else{
			//浅颜色模式
			dayColor = Color.parseColor("#323232");
			if((beans != null && beans.size() > 0 && beans.get(0).getEndTime() == 0
					|| (beans != null && beans.size() > 0 && beans.get(0).getEndTime() != 0 
					&& curTime < beans.get(0).getEndTime()) )){
				view.setViewVisibility(R.id.mBlackThemeConfigContainer0, View.GONE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer0, View.VISIBLE);
				view.setTextViewText(R.id.mWhiteThemeConfigNameTv0, beans.get(0).getCname());
				if(mLoginOutConfigBitmap != null){
					view.setViewVisibility(R.id.mWhiteThemeConfigLogoView0, View.VISIBLE);
					view.setImageViewBitmap(R.id.mWhiteThemeConfigLogoView0, mLoginOutConfigBitmap);
				}else{
					view.setViewVisibility(R.id.mWhiteThemeConfigLogoView0, View.GONE);
				}
			}else{
				view.setViewVisibility(R.id.mBlackThemeConfigContainer0, View.GONE);
				view.setViewVisibility(R.id.mWhiteThemeConfigContainer0, View.VISIBLE);
				view.setTextViewText(R.id.mWhiteThemeConfigNameTv0, "先买流量");
				view.setViewVisibility(R.id.mWhiteThemeConfigLogoView0, View.GONE);
			}
		}
		
		// Only these three labels get the theme color; the promo slot's text keeps its layout
		// color.
		view.setTextColor(R.id.mAppNameTv, dayColor);
		view.setTextColor(R.id.mFocusFlowChangeTv, dayColor);
		view.setTextColor(R.id.mBindPhoneNumberTv, dayColor);
		
		// A valid bean opens the configured page through "flow_config_loginout_action". Otherwise
		// the button opens the product list with request code 1, which matches its fallback label.
		if((beans != null && beans.size() > 0 && beans.get(0).getEndTime() == 0
				|| (beans != null && beans.size() > 0 && beans.get(0).getEndTime() != 0 
				&& curTime < beans.get(0).getEndTime()) )){
			
			Intent config0Intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
			config0Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			config0Intent.setAction("flow_config_loginout_action");
			config0Intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			PendingIntent config0PendingIntent = PendingIntent.getActivity(mContext, 5, config0Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			view.setOnClickPendingIntent(R.id.mBlackThemeConfigContainer0, config0PendingIntent);
			view.setOnClickPendingIntent(R.id.mWhiteThemeConfigContainer0, config0PendingIntent);
		}else{
			PendingIntent mRightPendingIntent = PendingIntent.getActivity(mContext, 1,
							getIntentModule("product_list", 0L), PendingIntent.FLAG_IMMUTABLE);
			view.setOnClickPendingIntent(R.id.mWhiteThemeConfigContainer0, mRightPendingIntent);
			view.setOnClickPendingIntent(R.id.mBlackThemeConfigContainer0, mRightPendingIntent);
		}
		
		// The body tap here sends "flow_bind_action" to the launcher target, whereas the signed-in
		// body sends ACTION_MAIN.
		Intent intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction("flow_bind_action");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		int res = R.drawable.ico_unbind;
		// 设置结束时间
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(3999, 1, 1);
		long endTime = endCalendar.getTimeInMillis();
		builder.setContent(view).setContentIntent(pendingintent).setSmallIcon(res).setWhen(endTime);
		if (Build.VERSION.SDK_INT > 15) {
			builder.setPriority(Notification.PRIORITY_MAX);
		}
		
		endCalendar.setTimeInMillis(System.currentTimeMillis());
		return builder.build();
	}
	
	/**
	 * A null manager makes this a no-op; otherwise the notification posted under id is cancelled.
	 */
	public void cancleNotification(NotificationManager mPNmanager, int id) {
		if (mPNmanager != null) {
			mPNmanager.cancel(id);
		}
	}

	/**
	 * The bitmap width comes from flow_notice_width and its height from flow_notice_height.
	 * Opaque drawables use RGB_565, and everything else uses ARGB_8888.
	 */
	private Bitmap drawableToBitamp(FlowDrawable drawable) {
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.flow_notice_width);
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.flow_notice_height);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds are set to the full bitmap before drawing, so the ring fills the size taken from
		// the dimension resources.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Builds the intent for a bottom button: the same launcher target and action every time, told
	 * apart by the "flow_key" extra, with SOURCETYPE 5. A product id of 0 adds no "flow_value"
	 * extra; any other id is sent as a decimal string, so 12345 becomes "12345".
	 */
	private Intent getIntentModule(String action, long proId) {
		Intent intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(mContext);
		intent.setAction("FC_FLOWADD_ACTION");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra("SOURCETYPE", 5);
		intent.putExtra("flow_key", action);
		if(proId != 0){
			intent.putExtra("flow_value", proId+"");
		}
		return intent;
	}

	/* ---------------------- 通知栏操作 -------------------- */
	public Notification showFlowInfoNotification(CurrAcuResponse curAcu) {
		// Entry point for the signed-in notification. It gathers the cached exercise flag and the
		// cached product offer for the current account, then delegates to
		// showNewFlowInfoNotification, which returns null for a missing or empty usage response.
		Notification notification = null;
		// A null account skips both caches, which leaves isExercise false and noticeResp null.
		AccountInfo aInfo = AccountCenterMgr.getInstance().getAccountInfo();
		
		boolean isExercise = false;
		//加入活动缓存
		if (aInfo != null 
				&& BaseApi.IsCacheDataAvailable(1f, "exercise_save_time" + aInfo.getBelong() + aInfo.getOperators(), 
				"exercise_save_json" + aInfo.getBelong() + aInfo.getOperators())) {
			// The exercise cache keys append the account's belong and operators values, so each
			// combination keeps its own cached list.
			String cache_json = BaseApi.GetCacheData("exercise_save_json" + aInfo.getBelong() + aInfo.getOperators());
			ExerciseListResponse response = ExerciseApi.getInstance().paraseExerciseList(cache_json);
			// An unparsable cache, a null list or an empty list leaves isExercise false.
			if(response != null && response.getBeans() != null && response.getBeans().size() > 0){
				//检查是否退订
				String exerId = FSetSpref.getInstance().getSaveString("exercise_id");
				
				for (ExerciseResponse eResponse : response.getBeans()) {
					// An exercise counts only if the saved "exercise_id" string lacks its "[id]"
					// entry. A null saved string leaves isExercise false.
					if(exerId != null && !exerId.contains("["+eResponse.getExerciseId()+"]")){
						isExercise = true;
						break;
					}
				}
			}
		}
		
		NoticeProductResponse noticeResp = null;
		//加入优惠缓存
		if(aInfo != null && BaseApi.IsCacheDataAvailable(1f, "RECPRODUCT_CACHETIME_SINGLE", "RECPRODUCT_CACHEJSON_SINGLE")){
			String cache = BaseApi.GetCacheData("RECPRODUCT_CACHEJSON_SINGLE");
			
			NoticeProductResponse responses = new QueryProductParaseHelper().parseNoticeProductResponse(cache);
			if(responses != null){
				if("0000".equals(responses.getCode())){
					noticeResp = responses;
				}
			}
		}
		notification = showNewFlowInfoNotification(curAcu, noticeResp, isExercise);
		
		return notification;
	}
	
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	public void dispatchNewFlowInfoNotification(CurrAcuResponse curAcu, NoticeProductResponse prodResp, boolean isExercise) {
	}
	
	/**
	 * True when the template's text color is far from black, meaning light text, which is taken as
	 * a dark background. Text of 0 or #323232 lies about 0 and 86.6 from black, under the 180
	 * threshold, so it counts as light theme; white lies about 441.7 away, so it counts as dark.
	 */
	public static boolean isDarkNotificationTheme(Context context, RemoteViews view){
		return !isSimilarColor(Color.BLACK, getNotificationColor(context, view));
	}
	
	/**
	 * Probes the platform's default notification template. It builds an empty notification,
	 * inflates its content layout and reads the color of the title TextView, or, without a title,
	 * the result of findColor. A null contentView or a root without a background returns white,
	 * which isDarkNotificationTheme reads as dark.
	 */
	public static int getNotificationColor(Context context, RemoteViews view) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Notification notification = builder.build();
		if (notification.contentView == null) {
			return Color.WHITE;
		}
		int layoutId = notification.contentView.getLayoutId();
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
		if (viewGroup.getBackground() != null) {
			if (viewGroup.findViewById(android.R.id.title) != null) {
				return ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
			} else {
				return findColor(viewGroup);
			}
		} else {
			return Color.WHITE;
		}
	}
	
	/**
	 * Takes the Euclidean distance between the two colors in RGB space, with alpha forced opaque
	 * first. Example: black against #646464 gives sqrt(3*100^2) ≈ 173.2, under 180, so the colors
	 * count as similar.
	 */
	private static boolean isSimilarColor(int baseColor, int color) {
	    int simpleBaseColor = baseColor | 0xff000000;
	    int simpleColor = color | 0xff000000;
	    int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
	    int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
	    int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
	    double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
	    if (value < 180.0) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Breadth-first walk over nested ViewGroups. Each TextView whose color is not pure white
	 * overwrites result, so the last one visited wins, and 0 comes back when none qualifies.
	 */
	private static int findColor(ViewGroup viewGroup) {
        LinkedList<ViewGroup> list = new LinkedList<ViewGroup>();
        list.add(viewGroup);
        int result = 0;
        while (list.size() > 0) {
            ViewGroup groupItem = list.getFirst();
            for (int i = 0; i < groupItem.getChildCount(); i++) {
                if (groupItem.getChildAt(i) instanceof ViewGroup) {
                    list.add((ViewGroup) groupItem.getChildAt(i));
                } else if (groupItem.getChildAt(i) instanceof TextView) {
                    if (((TextView) groupItem.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        result = ((TextView) groupItem.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // The group just scanned is at the head of the list, so removing it moves the walk on
            // to the next queued group.
            list.remove(groupItem);
        }
        return result;
    }
}
