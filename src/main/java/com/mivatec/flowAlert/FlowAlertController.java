/*
 * Decides when to fetch and display a recommended data product after screen-on, a flow-level
 * change, a caller request or entering the home screen. Each request builds a "|"-separated
 * trigger type from roaming checks and a low flow level, then fetches the product on a background
 * thread. Roaming is judged two ways: the base station sid is looked up in a bundled province
 * table, and the last located province is compared with the account's province. The result is
 * shown as a dialog activity or a notification, after filters for night, cooldown and ads.
 * Persisted preferences throttle requests and displays, remember the last roaming sid and
 * province, and hold a cached recommendation JSON used as a fallback.
 */
package com.mivatec.flowAlert;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.inter.CheckModeListener;
import com.mivatec.fclib.manager.ProductManager;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.loc.AddrItem;
import com.mivatec.common.loc.LocationHelper;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.TimeUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.datacollector.impl.BaseStationCollection;
import com.mivatec.datacollector.model.BaseStationInfo;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fcdot.dlg.FloatAddAty1;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.product.api.QueryProductParaseHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Singleton whose per-request fields are shared between calls, so each request resets them first
 * and copies them into locals before handing work to another thread.
 */
public class FlowAlertController {

	private FlowAlertController() {
		resetData();
	}

	private static FlowAlertController instance;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two
	 * controllers.
	 */
	public synchronized static FlowAlertController getInstance() {
		if (instance == null) {
			instance = new FlowAlertController();
		}
		return instance;
	}

	/**
	 * "Y" once a roaming check has matched, "N" once one has not, and null until either check has
	 * run for the current request.
	 */
	private String isRoam = null;

	private String nativeFlow = null;

	private String nativeTime = null;

	/**
	 * Trigger types gathered for the current request, joined with "|", for example
	 * "roam|not_enough".
	 */
	private String mTriggerType = null;

	private void resetData() {
		isRoam = null;
		nativeFlow = null;
		nativeTime = null;
		mTriggerType = null;
		mTemoProvince = null;
		mTempSid = null;
	}

	public void onScreenon(Context context) {
		disposeData(context,null);
	}

	/**
	 * Only levels that String.contains finds in "EF" start a request, so "E" or "F" pass while "A"
	 * does not; the empty check comes first because "EF".contains("") would be true.
	 */
	public void onFlowChanged(Context context, CurrAcuResponse response) {
		if (response == null) {
			return;
		}

		if (TextUtils.isEmpty(response.getNewlevel())) {
			return;
		}

		if ("EF".contains(response.getNewlevel())) {
			disposeData(context,response);
		}
	}

	public void disposeData(Context context) {
		disposeData(context,null);
	}
	
	/**
	 * Requires an account and a network connection. Inside the request interval it only replays
	 * the cached recommendation. Otherwise it clears the per-request state and waits for the
	 * asynchronous roaming check, because the trigger type is built inside that callback.
	 */
	private void disposeData(final Context context,final CurrAcuResponse currAcuResponseTemp) {
		if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
			return;
		}
		// 判断有没有网络
		if (!FunctionUtil.isNetworkConnected(context)) {
			return;
		}
		// 判断是否在请求的间隔中
 		if (!isOnRequestTime()) {
			// The stored value is the next time a request is allowed, so before then the last
			// cached product is offered instead of a new network call.
			showCacheRecommendProduct(context);
			return;
		}
   

		// 重置数据
		resetData();

		isPhoneRoamingNow(new SimpleCallback() {
			@Override
			public void onResult(boolean isRoaming) {
				final BaseStationInfo realLocationInfo = BaseStationCollection.getBaseStationInfo(context);
				// 获取上次的位置信息
				final AddrItem addrItem = getLastAddrItem();

				// A response handed in by onFlowChanged takes priority over the cached flow info,
				// so a fresh level change is judged on its own data.
				CurrAcuResponse cacheFlowInfo = null;
				if (currAcuResponseTemp == null) {
					cacheFlowInfo = QueryModuleMgr.getCacheFlowInfo();
				} else {
					cacheFlowInfo = currAcuResponseTemp;
				}
				
				// 判断sid
				disposeStationInfo(realLocationInfo);
				// 判断地理位置
				disposeLocationInfo(getProvince(addrItem));
				// 判断流量是否用完了
				if (cacheFlowInfo != null && !TextUtils.isEmpty(cacheFlowInfo.getNewlevel()) && "EF".contains(cacheFlowInfo.getNewlevel())) {
					disposeTriggerType("not_enough");
				}

				// Guarantees the server always receives a trigger type, falling back to
				// "undefined" when no roam or low-flow condition was found.
				if (TextUtils.isEmpty(mTriggerType)) {
					disposeTriggerType("undefined");
				}
				// Copied into finals before the background thread runs, so a later resetData on
				// this shared instance cannot change what this request sends.
				final String triggerType = mTriggerType;
				final String roam = isRoam;
				final String flow = nativeFlow;
				final String time = nativeTime;

				NetworkUtilities.runBackground(new Runnable() {
					@Override
					public void run() {
						// The next allowed request time is written before the network call. A
						// failed or empty response therefore still blocks retries until now plus
						// RECOMMEND_REQUEST_INTERVAL.
						FSetSpref.getInstance().setSaveLong("zt_sp_key_recommend_request_time", System.currentTimeMillis() + FlowAlertConstant.RECOMMEND_REQUEST_INTERVAL);
						// 获取推荐的产品
						SmartRecommendProduct recommendProduct = FlowAlertApi.getInstance().getRecommendProduct(AccountCenterMgr.getInstance().getAccountInfo(), triggerType, roam, flow, time, realLocationInfo, addrItem);
						// 显示产品
						if (recommendProduct != null) {
							autoShowAlertDialog(context, recommendProduct,false);
						} else {
							showCacheRecommendProduct(context);
						}
					}
				});
			}
		});

	}

	/**
	 * Sends only the "home" trigger, with no base station or address. The display passes
	 * isIgnorFinish as true, so the night filter is skipped. A null product is ignored later by
	 * showAlertDialog.
	 */
	public void onEnterHome(final Context context) {
		if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
			return;
		}
		final String triggerType;
		final String roam;
		final String flow;
		final String time;
		// Resetting and reading the shared fields under the instance lock keeps this snapshot
		// consistent.
		synchronized (this) {
			resetData();
			disposeTriggerType("home");
			triggerType = mTriggerType;
			roam = isRoam;
			flow = nativeFlow;
			time = nativeTime;
		}
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				// 获取推荐的产品
				SmartRecommendProduct recommendProduct = FlowAlertApi.getInstance().getRecommendProduct(AccountCenterMgr.getInstance().getAccountInfo(), triggerType, roam, flow, time, null, null);
				// 显示产品
				autoShowAlertDialog(context, recommendProduct,true);
			}
		});
	}

	// 追加触发类型，多个类型以"|"分隔
	private void disposeTriggerType(String type) {
		// Matching uses contains, so a type already present anywhere in the string is not added
		// again; appending "roam" to "roam|not_enough" leaves it unchanged.
		if (!TextUtils.isEmpty(mTriggerType) && mTriggerType.contains(type)) {
			return;
		}

		if (!TextUtils.isEmpty(mTriggerType)) {
			mTriggerType += "|" + type;
		} else {
			mTriggerType = type;
		}
	}

	/**
	 * Returns true and records "roam" only when the current sid maps to a province other than the
	 * account's. A sid judged to be in the same province as the last saved roaming sid returns
	 * false without adding a trigger, which stops the same roam prompt repeating while the phone
	 * stays there.
	 */
	private boolean disposeStationInfo(BaseStationInfo realLocationInfo) {
		if (realLocationInfo == null || TextUtils.isEmpty(realLocationInfo.sid)) {
			return false;
		}
		
		//判断是否还在同一个省份
		String lastSidG = FSetSpref.getInstance().getSaveString("sp_key_last_sid");
		
		if(!TextUtils.isEmpty(lastSidG) && isInSameProvince(lastSidG, realLocationInfo.sid)){
			return false;
		}
		
		// The saved sid is dropped as soon as the phone is seen elsewhere, so returning to that
		// province later can trigger again.
		FSetSpref.getInstance().delSaveData("sp_key_last_sid");
		
		if (isPhoneRoaming(realLocationInfo)) {
			disposeTriggerType("roam");
			// Kept only in memory; showAlertDialog persists it only when an automatic "roam"
			// product actually passes its checks.
			mTempSid = realLocationInfo.sid;
			isRoam = "Y";
			return true;
		}else{
			// An earlier "Y" is never overwritten by a later non-roaming result within the same
			// request.
			if(TextUtils.isEmpty(isRoam)){
				isRoam = "N";
			}
			return false;
		}
	}
	
	/**
	 * Pending province to save as the last roaming province. Like mTempSid, it is written to
	 * preferences only when a roam dialog is allowed through.
	 */
	private String mTemoProvince = null;
	
	private String mTempSid = null;

	/**
	 * Same scheme as disposeStationInfo, applied to province names. The saved province must match
	 * exactly to suppress the roam trigger.
	 */
	private boolean disposeLocationInfo(String province) {
		if(TextUtils.isEmpty(province)){
			return false;
		}
		
		String lastProvince = FSetSpref.getInstance().getSaveString("sp_key_last_province");
		
		if(!TextUtils.isEmpty(lastProvince) && lastProvince.equals(province)){
			return false;
		}else{
			FSetSpref.getInstance().delSaveData("sp_key_last_province");
		}

		if (isPhoneRoaming(province)) {
			disposeTriggerType("roam");
			 isRoam = "Y";
			 mTemoProvince = province;
			 return true;
		}else{
			if(TextUtils.isEmpty(isRoam)){
				isRoam = "N";
			}
			return false;
		}
	}

	/**
	 * Missing or past timestamps allow a request; the timestamp is set in disposeData to now plus
	 * the request interval.
	 */
	private boolean isOnRequestTime() {
		if (System.currentTimeMillis() >= FSetSpref.getInstance().getSaveLong("zt_sp_key_recommend_request_time")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when the stored JSON is absent or cannot be parsed, since every exception is
	 * swallowed.
	 */
	private AddrItem getLastAddrItem() {
		AddrItem addrItem = null;
		try {
			addrItem = new Gson().fromJson(FSetSpref.getInstance().getSaveString("SP_KEY_LOCATION_LAST_ADDRITEM"), AddrItem.class);
		} catch (Exception e) {
		}
		return addrItem;
	}

	/**
	 * Takes the first comma field, so "P,C,D" yields "P"; a null item or null address falls into
	 * the catch and yields "".
	 */
	private String getProvince(AddrItem addrItem) {
		try {
			return addrItem.getAddress().split(",")[0];
		} catch (Exception e) {
			return "";
		}
	}

	// ------------------以下为自动弹窗的时机---------------------------

	private void autoShowAlertDialog(final Context context, final SmartRecommendProduct product, final boolean isIgnorFinish) {

		showAlertDialog(context, product, true,isIgnorFinish);
	}

	public void showAlertDialog(Activity atyContext, SmartRecommendProduct product) {
		showAlertDialog(atyContext, product, false,false);
	}

	/**
	 * Products without a product body or trigger type are dropped. Automatic displays then pass
	 * through night, cooldown and ad-of-the-day filters, while manual ones skip them and are
	 * marked isHomeClick.
	 */
	private void showAlertDialog(final Context context, final SmartRecommendProduct product, final boolean isAutoShow, boolean isIgnorFinish) {
		if (product == null || product.getProduct() == null || TextUtils.isEmpty(product.getTriggerType())) {
			return;
		}
		
		// A "notice" show type posts a notification on the main handler instead of a dialog. It
		// returns before every automatic filter, so those filters do not apply to notifications.
		if(!FunctionUtil.isEmpty(product.getShowType()) && product.getShowType().equals("notice")){
			FlowCenterMgr.instance().mHandler.post(new Runnable() {  
                @Override  
                public void run() {
                	showProductNotification(product);
                }  
            });
			return;
		}

		final Intent intent = new Intent(context, FloatAddAty1.class);
		final Bundle bundle = new Bundle();
		if (isAutoShow) {
			
			// At night automatic dialogs are suppressed unless the caller asked to ignore that
			// rule or the trigger is "idle".
			if(isNigntNow() && !isIgnorFinish && !product.getTriggerType().equals("idle")){
				return;
			}
			
			if(isInOhterApp()){
				return;
			}
			
			// Each trigger type has its own cooldown key, the trigger name appended to the base
			// key. A recommendation level of 9 or more bypasses the cooldown.
			if(product.getRecLevel() < 9 && System.currentTimeMillis() < FSetSpref.getInstance().getSaveLong("zt_sp_key_recommend_show_time" + product.getTriggerType())){
				return;
			}
			
			// The pending sid and province are saved here, before the ad check below. A roam
			// prompt that is then held back by that check still marks the location as handled.
			if(product.getTriggerType().equals("roam")){
				if(!TextUtils.isEmpty(mTempSid)){
					FSetSpref.getInstance().setSaveString("sp_key_last_sid", mTempSid);
					mTempSid = "";
				}
				if(!TextUtils.isEmpty(mTemoProvince)){
					FSetSpref.getInstance().setSaveString("sp_key_last_province", mTemoProvince);
					mTemoProvince = "";
				}
			}
			
			String lastAdShowTime = FSetSpref.getInstance().getSaveString("main_ad_last_showtime");
			
			// When the main ad was recorded as shown today, lower-level automatic recommendations
			// are held back; level 9 and above still show.
			if(product.getRecLevel() < 9 && !FunctionUtil.isEmpty(lastAdShowTime) && lastAdShowTime.equals(TimeUtil.getTodayKey())){
				return;
			}
		} else {
			bundle.putBoolean("isHomeClick", true);
		}

		bundle.putSerializable("product", product);

		// Everything that touches the UI runs on the main handler, because callers reach this
		// method from background threads.
		FlowCenterMgr.instance().mHandler.post(new Runnable() {  
            @Override  
            public void run() {
            	if (product.getIsCheck()) {
        			if(!isAutoShow){
        				// The Activity cast is only reached on the manual path, whose public entry
        				// point takes an Activity.
        				UIUtil.showWaitDialog((Activity) context, "正在准备，请稍等...");
        			}
        			// Products flagged for checking need the order-mode response before the dialog
        			// activity can open. It is attached to the bundle as
        			// "V3CheckOrderModeResponse".
        			ProductManager.getInstance().checkOrderMode(product.getProduct().getProductId() + "", 200, null, 0, new CheckModeListener() {

        				@Override
        				public void onCheckModeReady(V3CheckOrderModeResponse checkOrderModeRes) {
        					if (checkOrderModeRes == null) {
        						if(!isAutoShow){
        							Toast.makeText(FlowCenterMgr.getAppContext(), "初始化失败，请稍候再次尝试", Toast.LENGTH_LONG).show();
        						}
        						return;
        					}
        					FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data_TMP");
        					if(isAutoShow){
        						// The show cooldown for this trigger and the last-show time are
        						// recorded only for automatic displays, and only after the check
        						// succeeded.
        						FSetSpref.getInstance().setSaveLong("zt_sp_key_recommend_show_time" + product.getTriggerType(),System.currentTimeMillis() + FlowAlertConstant.RECOMMEND_SHOW_INTERVAL);
        						//记录最近一次弹
        						FSetSpref.getInstance().setSaveLong("sp_key_recommend_last_show_time", System.currentTimeMillis());
        					}else{
        						UIUtil.dismissDlg();
        					}

        					bundle.putSerializable("V3CheckOrderModeResponse", checkOrderModeRes);
        					intent.putExtras(bundle);
        					// NEW_TASK is required because automatic displays start from a
        					// non-Activity context.
        					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        					context.startActivity(intent);
        				}

        				@Override
        				public void onCheckModeFail(String message) {
        					if(!isAutoShow){
        						Toast.makeText(FlowCenterMgr.getAppContext(), "初始化失败，请稍候再次尝试", Toast.LENGTH_LONG).show();
        					}
        				}
        			});
        		} else {
        			FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data_TMP");
        			
        			if(isAutoShow){
        				FSetSpref.getInstance().setSaveLong("zt_sp_key_recommend_show_time" + product.getTriggerType(),System.currentTimeMillis() + FlowAlertConstant.RECOMMEND_SHOW_INTERVAL);
        				//记录最近一次弹
        				FSetSpref.getInstance().setSaveLong("sp_key_recommend_last_show_time", System.currentTimeMillis());
        			}
        			intent.putExtras(bundle);
        			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			context.startActivity(intent);
        		}
            }  
        });
		
	}

	/**
	 * Night runs from 23:00 to 07:59, widened by the minute of the hour. At 22:55 the start drops
	 * to 22, so it counts as night; at 08:05 the end rises to 8, so it counts as night; at 08:15
	 * it does not. A time of 0 is never night.
	 */
	private boolean isNight(long time) {
		if (time == 0) {
			return false;
		}

		Time t = new Time();
		t.set(time);
		
		int startTime = 23;
		int endTime = 7;
		
		if(t.minute > 50){
			startTime = 22;
		}
		
		if(t.minute < 10){
			endTime = 8;
		}

		if (t.hour >= startTime || t.hour <= endTime) {
			return true;
		}

		return false;
	}

	//在该时间段是夜晚
	public boolean isNigntNow(){
		return  isNight(System.currentTimeMillis());
	}
	
	// --------------------结束自动弹窗------------------------------

	private Set<SimpleCallback> simpleCallbacks = new HashSet<SimpleCallback>(); // 漫游判断回调集合
	/**
	 * True while a location fix started by isPhoneRoamingNow(callback) is running, so further
	 * callers only queue their callbacks.
	 */
	private boolean isLocationing = false;

	/**
	 * Each callback is removed right after it runs. Whichever of the location result and the 5000
	 * ms timeout arrives first answers the waiting callers, and the other finds only callbacks
	 * added since. An exception thrown by a callback ends the loop, and the remaining callbacks
	 * are left waiting.
	 */
	private synchronized void noticeLocationCallBacks(boolean isRoaming) {
		if (simpleCallbacks == null || simpleCallbacks.isEmpty()) {
			return;
		}
		try {
			Iterator<SimpleCallback> ite = simpleCallbacks.iterator();
			while (ite.hasNext()) {
				ite.next().onResult(isRoaming);
				ite.remove();
			}
		} catch (Exception e) {
		}
	}

	public static interface SimpleCallback {
		public abstract void onResult(boolean isRoaming);
	}

	/**
	 * 判断用户是否处于漫出状态(通过定位数据及基站判断)
	 */
	public boolean isPhoneRoamingNow() {
		// Synchronous variant that uses only the current base station and the cached last address,
		// with no new location fix.
		BaseStationInfo baseStationInfo = BaseStationCollection.getBaseStationInfo(FlowCenterMgr.getAppContext());

		if (isPhoneRoaming(baseStationInfo)) {
			return true;
		}

		AddrItem addrItem = getLastAddrItem();
		if (addrItem != null) {
			return isPhoneRoaming(getProvince(addrItem));
		}

		return false;
	}

	/**
	 * Resolves roaming in order: the base station table, a running fix, a cached address newer
	 * than LOCATION_TIME_INTERVAL, and finally a new fix. The callback always receives its answer
	 * through noticeLocationCallBacks.
	 */
	public void isPhoneRoamingNow(final SimpleCallback callback) {
		simpleCallbacks.add(callback);

		BaseStationInfo baseStationInfo = BaseStationCollection.getBaseStationInfo(FlowCenterMgr.getAppContext());

		if (isPhoneRoaming(baseStationInfo)) {
			noticeLocationCallBacks(true);
			return;
		}

		if (isLocationing) {
			return;
		}
		
		//判断时间
		if(System.currentTimeMillis() - FSetSpref.getInstance().getSaveLong("SP_KEY_LOCATION_LAST_TIME") < FlowAlertConstant.LOCATION_TIME_INTERVAL && getLastAddrItem() != null){
			//判断最后地址是不是漫游
			if(isPhoneRoaming(getProvince(getLastAddrItem()))){
				noticeLocationCallBacks(true);
			}else{
				noticeLocationCallBacks(false);
			}
			
			return;
		}

		final LocationHelper locationHelper = new LocationHelper();
		locationHelper.addLocationCallback(new LocationHelper.LocationCallback() {

			@Override
			public void onGetAddress(AddrItem addrItem) {
				isLocationing = false;
				if (addrItem == null) {
					noticeLocationCallBacks(false);
					return;
				}

				// 省,市,区县
				String addr = addrItem.getAddress();

				if (FunctionUtil.isEmpty(addr)) {
					noticeLocationCallBacks(false);
					return;
				}

				String[] addrs = addr.split(",");

				String province = addrs[0];

				if (FunctionUtil.isEmpty(addr)) {
					noticeLocationCallBacks(false);
					return;
				}
				
				// The address and time are stored so later calls within the interval can reuse
				// this fix instead of locating again.
				FSetSpref.getInstance().setSaveString("SP_KEY_LOCATION_LAST_ADDRITEM", new Gson().toJson(addrItem));
				FSetSpref.getInstance().setSaveLong("SP_KEY_LOCATION_LAST_TIME", System.currentTimeMillis());

				if (isPhoneRoaming(province)) {
					noticeLocationCallBacks(true);
				} else {
					noticeLocationCallBacks(false);
				}
			}

		});
		
		FlowCenterMgr.instance().mHandler.post(new Runnable() {  
            @Override  
            public void run() {
            	isLocationing = true;
        		locationHelper.startLocationWithAutoStop(FlowCenterMgr.getAppContext());
            }  
        });
		// Timeout guard: if no address arrives within 5000 ms, waiting callers are answered with
		// false and a new fix may start.
		FlowCenterMgr.instance().mHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
                isLocationing = false;
        		noticeLocationCallBacks(false);
            }  
        }, 5000);
	}

	/**
	 * Not roaming when the location equals the account's province short name, contains it or is
	 * contained in it. With short name "AB", "AB", "ABC" and "A" are all home, while "XY" is
	 * roaming. Empty input or a missing account yields false.
	 */
	private boolean isPhoneRoaming(String location) {
		if (!TextUtils.isEmpty(location) && AccountCenterMgr.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(AccountCenterMgr.getInstance().getAccountInfo().getProvinceShortName())) {
			// 相等
			if (location.equals(AccountCenterMgr.getInstance().getAccountInfo().getProvinceShortName())) {
				return false;
			}

			// 包含
			if (location.contains(AccountCenterMgr.getInstance().getAccountInfo().getProvinceShortName())) {
				return false;
			}

			// 被包含
			if (AccountCenterMgr.getInstance().getAccountInfo().getProvinceShortName().contains(location)) {
				return false;
			}

			// 其他的不同情况
			return true;
		}

		return false;

	}

	private List<BaseStations4Province> mBaseStations4Provinces;

	private Gson mGson = new Gson();

	/**
	 * Maps the sid to a province through the table parsed from the "ctcc_sid.txt" asset, cached in
	 * mBaseStations4Provinces. That province name is then passed to the string check. An unknown
	 * sid leaves the location empty, which counts as not roaming.
	 */
	public boolean isPhoneRoaming(BaseStationInfo baseStationInfo) {
		String location = "";

		// 判断有没有基站ID
		if (baseStationInfo == null || TextUtils.isEmpty(baseStationInfo.sid)) {
			return false;
		}

		// 获取基站表
		try {
			if (mBaseStations4Provinces == null || mBaseStations4Provinces.isEmpty()) {
				String result = getFromAssets(FlowCenterMgr.getAppContext(), "ctcc_sid.txt");
				BaseStations4ProvinceJson stations4ProvinceJson = mGson.fromJson(result, BaseStations4ProvinceJson.class);
				mBaseStations4Provinces = stations4ProvinceJson.getData();
			}
		} catch (Exception e) {

		}

		if (mBaseStations4Provinces == null || mBaseStations4Provinces.isEmpty()) {
			return false;
		}

		// The labelled break stops at the first province whose cities list the sid.
		loop: for (BaseStations4Province province : mBaseStations4Provinces) {
			if (province == null || province.getCitys() == null || province.getCitys().isEmpty()) {
				continue;
			}

			for (BaseStations baseStations : province.getCitys()) {
				if (baseStations != null && !TextUtils.isEmpty(baseStations.getSid()) && baseStationInfo.sid.equals(baseStations.getSid())) {
					location = province.getProvinceName();
					break loop;
				}
			}

		}

		return isPhoneRoaming(location);
	}

	/**
	 * Returns false only when a sid appears in the first province that lists either sid and the
	 * other sid does not appear there. Empty or equal sids, a missing table, or neither sid found
	 * all count as the same province.
	 */
	private boolean isInSameProvince(String sid1,String sid2) {
		if (TextUtils.isEmpty(sid1) || TextUtils.isEmpty(sid2)) {
			return true;
		}
		
		if(sid1.equals(sid2)){
			return true;
		}

		// 获取基站表
		try {
			if (mBaseStations4Provinces == null) {
				String result = getFromAssets(FlowCenterMgr.getAppContext(), "ctcc_sid.txt");
				BaseStations4ProvinceJson stations4ProvinceJson = mGson.fromJson(result, BaseStations4ProvinceJson.class);
				mBaseStations4Provinces = stations4ProvinceJson.getData();
			}
		} catch (Exception e) {

		}

		if (mBaseStations4Provinces == null) {
			return true;
		}

		boolean isInSid1 = false;
		boolean isInSid2 = false;
		for (BaseStations4Province province : mBaseStations4Provinces) {
			for (BaseStations baseStations : province.getCitys()) {
				if (baseStations == null) {
					continue;
				}
				
				if(sid1.equals(baseStations.getSid())){
					isInSid1 = true;
				}
				
				if(sid2.equals(baseStations.getSid())){
					isInSid2 = true;
				}
			}
			
			if(isInSid1 || isInSid2){
				break;
			}
		}
		
		if(!isInSid1 && !isInSid2){
			return true;
		}
		
		if(isInSid1 && isInSid2){
			return true;
		}

		return false;
	}

	/**
	 * Lines are joined without separators, which suits the single JSON document read here. A read
	 * error returns whatever was read before it, or "".
	 */
	public String getFromAssets(Context context, String fileName) {
		if (TextUtils.isEmpty(fileName) || context == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				sb.append(line);
		} catch (Exception e) {

		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Replays the last cached recommendation JSON as an automatic display. Parse failures are
	 * swallowed. The cache is deleted whenever a dialog opens or a notification is posted, so a
	 * shown product is not replayed.
	 */
	private void showCacheRecommendProduct(Context context) {
		try {
			QueryProductParaseHelper queryProductParaseHelper = new QueryProductParaseHelper();
			SmartRecommendProduct product = queryProductParaseHelper.parseSmartRecommendProduct(FSetSpref.getInstance().getSaveString("sp_key_recommend_json_data_TMP")).getData();
			if (product != null) {
				autoShowAlertDialog(context, product,false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the notification title and text from fallbacks: a "not_enough" trigger with code
	 * "0000" uses the flow notice as title, and otherwise the product's display name,
	 * recommendation title or "推荐" is used.
	 */
	private void showProductNotification(final SmartRecommendProduct product) {
		if (product == null || product.getProduct() == null || FunctionUtil.isEmpty(product.getTriggerType())) {
			return;
		}
		
		//空闲、漫游、突增类型不发通知
		if (product.getTriggerType().equals("idle") || product.getTriggerType().equals("roam") || product.getTriggerType().equals("uprush")) {
			return;
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(FlowCenterMgr.getAppContext());
		
		int icon = R.drawable.zt_rec_icon_default;
		
		if(product.getTriggerType().equals("idle")){
			icon = R.drawable.zt_rec_icon_idle;
		}else if(product.getTriggerType().equals("roam")){
			icon = R.drawable.zt_rec_icon_roam;
		}else if(product.getTriggerType().equals("uprush")){
			icon = R.drawable.zt_rec_icon_uprush;
		}else if(product.getTriggerType().equals("not_enough")){
			icon = R.drawable.zt_rec_icon_not_enough;
		}
		
		builder.setSmallIcon(icon);
		builder.setAutoCancel(true);
		
		//如果是不足发通知
		CurrAcuResponse cacheCurrAcuResponse = QueryModuleMgr.getCacheFlowInfo();
		if(product.getTriggerType().equals("not_enough") && cacheCurrAcuResponse != null && !FunctionUtil.isEmpty(cacheCurrAcuResponse.getCode()) && cacheCurrAcuResponse.getCode().equals("0000") && !FunctionUtil.isEmpty(cacheCurrAcuResponse.getNewNotice())){
				builder.setContentTitle(cacheCurrAcuResponse.getNewNotice());
				builder.setTicker(cacheCurrAcuResponse.getNewNotice());
				if(!FunctionUtil.isEmpty(product.getProduct().getDisplayName())){
					builder.setContentText(product.getProduct().getDisplayName());
				}else if(!FunctionUtil.isEmpty(product.getRecTitle())){
					builder.setContentText(product.getRecTitle());
				}else{
					builder.setContentText("推荐");
				}
		}else{
				if(!FunctionUtil.isEmpty(product.getProduct().getDisplayName())){
					builder.setContentTitle(product.getProduct().getDisplayName());
					builder.setTicker(product.getProduct().getDisplayName());
				}else if(!FunctionUtil.isEmpty(product.getRecTitle())){
					builder.setContentTitle(product.getRecTitle());
					builder.setTicker(product.getRecTitle());
				}else{
					builder.setContentTitle("推荐");
					builder.setTicker("推荐");
				}
				
				if(!FunctionUtil.isEmpty(product.getMemo())){
					builder.setContentText(product.getMemo());
				}else if(!FunctionUtil.isEmpty(product.getProduct().getMemo())){
					builder.setContentText(product.getProduct().getMemo());
				}else{
					builder.setContentText("");
				}
		}
		
		builder.setWhen(System.currentTimeMillis());
		
		Intent intent = null;
		// A button key other than "product" routes through the distribute center. If that returns
		// null, the notification is posted without a tap action.
		if(!FunctionUtil.isEmpty(product.getButtonKey()) && !product.getButtonKey().equals("product")){
			intent = DistributeCenterMgr.getInstance().filterModuleActionIntent(FlowCenterMgr.getAppContext(), product.getButtonKey(), product.getButtonParams(),200);
		}else{
			intent = new Intent(FlowCenterMgr.getAppContext(), ProductListDetailActivity.class);
			Bundle bundle = new Bundle();
	    	bundle.putInt("SOURCETYPE", 200);
	    	bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", product.getProduct());
	    	intent.putExtras(bundle);
		}
		
		if(intent != null){
			// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier pending
			// intent for the same target.
			PendingIntent pi = PendingIntent.getActivity(FlowCenterMgr.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pi);
		}
		
		NotificationManager notificationManager = (NotificationManager) FlowCenterMgr.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed notification id means each new recommendation replaces the previous one, and
		// cancelRecNotification removes it.
		notificationManager.notify(FlowAlertConstant.NOTICEID_ALERT_PRODUCT, builder.build());
		FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data_TMP");
	}
	
	/**
	 * Deletes the stored request time, show times, last sid and province, and cached
	 * recommendation data.
	 */
	public void clearAllRecMsg(){
		FSetSpref.getInstance().delSaveData("zt_sp_key_recommend_request_time");
		FSetSpref.getInstance().delSaveData("zt_sp_key_recommend_show_time");
		FSetSpref.getInstance().delSaveData("sp_key_recommend_last_show_time");
		FSetSpref.getInstance().delSaveData("sp_key_last_sid");
		FSetSpref.getInstance().delSaveData("sp_key_last_province");
		FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
		FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
		FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
		FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data_TMP");
	}
	
	public void cancelRecNotification(){
		try {
			NotificationManager notificationManager = (NotificationManager) FlowCenterMgr.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(FlowAlertConstant.NOTICEID_ALERT_PRODUCT);
		} catch (Exception e) {

		}
	}

	private boolean isInOhterApp() {
		//暂时不做
		return false;
	}
}
