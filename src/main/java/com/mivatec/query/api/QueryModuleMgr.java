/*
 * Wraps flow-usage queries and their cached results for the rest of the app. Each query method
 * reads the logged-in account from AccountCenterMgr and hands its cas id and access token, with a
 * fixed option code and wait interval, to QueryMainApiMgr; results come back through the listener
 * interfaces declared at the end. Shared state lives in FSetSpref preference keys, chiefly
 * "flow_info_json" and "flow_info_time". Those keys are read by getCacheFlowInfo and
 * getFlowTipTime, and cleared by getFlowTipTime and deleteAllUnBinddindFLowMsg. Static helpers
 * cover SMS-mode flags, byte-to-MB conversion and the warning level for a response.
 */
package com.mivatec.query.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.query.config.FcQueryConstant;
import com.mivatec.sms.api.SmsModuleMgr;
import com.mivatec.sms.listener.FcSmsService;
import com.ry.zt.product.config.FcProductConstant;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class QueryModuleMgr {
	/**
	 * 单例实现
	 */
	private static QueryModuleMgr current = null;
	private static Object mLock = new Object();
	
	/**
	 * Creation and return both happen under mLock, so threads that call this at the same time all
	 * receive the same single instance.
	 */
	public static QueryModuleMgr instance(AccountInfo mAccount){
		synchronized (mLock) {
			if (current == null) {
				current = new QueryModuleMgr();
			}
			return current; 
		}
	}
	
	/**
	 * 如果没有登录，返回Null
	 * @return
	 */
	public AccountInfo getAccount(){
		// The account is read again on each call rather than stored, so a login or logout is seen
		// immediately.
		return AccountCenterMgr.getInstance().getAccountInfo();
	}
	
	/**
	 * 短信查询
	 * @param context
	 * @return
	 */
	public static boolean queryFlowBySms(Context context){
		String smsTo=FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_SMS_TO");
		String smsContent=FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_SMS_CONTENT");
		String smsListen=FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_SMS_LISTEN");
		// All three saved SMS settings must be non-empty; if any is missing no service starts and
		// the caller gets false.
		if (!TextUtils.isEmpty(smsTo)&&!TextUtils.isEmpty(smsContent)&&!TextUtils.isEmpty(smsListen)) {
			Intent intent=new Intent(context, FcSmsService.class);
			intent.putExtra("smsTo", smsTo);
			intent.putExtra("smsContent", smsContent);
			intent.putExtra("smsListen", smsListen);
			// The action string is prefixed with the app name from FlowCenterMgr.
			intent.setAction(FlowCenterMgr.GetAppUname()+".fc.monitor.manual.sent.sms.action");
			context.startService(intent);
			return true;
		}
		return false;
	}
	
	/**
	 * 获取缓存的流量信息
	 * @return
	 */
	public static CurrAcuResponse getCacheFlowInfo(){
		CurrAcuResponse response=QueryMainApiMgr.getQueryParaseHelper().paraseFlowData(true,
				QueryMainApiMgr.GetCacheData("flow_info_json"));
		//合并Cache中本地监控的数据
		boolean isCombineLocalMonitor = FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false);
		// Merging happens when the preference flag is set or when no account is logged in.
		if (isCombineLocalMonitor || AccountCenterMgr.getInstance().getAccountInfo() == null) {
			response = combineLocalMonitor(response);
		}
		//判断月份是否相同
		if (!TextUtils.isEmpty(QueryMainApiMgr.GetCacheData("flow_info_json")) 
				&& !FunctionUtil.isSameMonth(FSetSpref.getInstance().getSaveLong("flow_info_time"), System.currentTimeMillis())
				&& response != null) {
			response.setNewlevel("A");
			response.setSecondLeft(0);
			response.setLeftAll(response.getTotalAll());
			response.setFlowSizeLeftStr(response.getTotalAll()+"M");
			response.setAlreadyAll(0);
			response.setFlowSizeUsedStr("0M");
			response.setNewNotice("本月流量尚未更新!");
		}
		
		return response;
	}
	
	/**
	 * 获取流量查询返回的缓存数据的时间戳
	 * @return
	 */
	public static long getCacheFlowInfoTime(){
		return FSetSpref.getInstance().getSaveLong("flow_info_time");
	}
	
	/**
	 * 获取Cache流量信息的文字提示：xxx分钟前/小时前/天前 xxx校准
	 * @param showIsCalibration 是否需要显示校准
	 * @return 返回null表示throw out
	 */
	public static String getFlowTipTime(boolean showIsCalibration){
		long cacheTime=getCacheFlowInfoTime();
		long needShowTime=System.currentTimeMillis()-cacheTime;
		// A stored timestamp of 0 means nothing is cached. The difference computed just above is
		// ignored in that case.
		if (cacheTime==0) {/**没有缓存。返回null,万一要自定义表达形式或更改文字可不改变调用端**/
			return null;
		}
		//最优先判断
		if (!FunctionUtil.isSameMonth(cacheTime, System.currentTimeMillis())) {
			FSetSpref.getInstance().delSaveData("flow_info_json");
			return "本月尚未校准";
		}
		String isCalibration="";
		if (showIsCalibration) {
			isCalibration="校准";
		}
		String tipString=null;
		// Buckets by age. (30 min, 60 min) gives minutes, [1 h, 24 h) hours, [24 h, 48 h) "1天前".
		// From 48 h up, under 72 h gives "2天前" and 72 h or more gives the long-uncalibrated text.
		// (10 min, 30 min] gives the half-hour text and up to 10 min gives "刚刚". For example
		// 2,700,000 ms / 60,000 gives "45分钟前", while exactly 3,600,000 ms falls into hours as
		// "1小时前". A negative age, from a clock set back, lands in "刚刚".
		if (needShowTime>30*60*1000L && needShowTime<60*60*1000L) {
			tipString=""+(needShowTime/(60*1000L))+"分钟前"+isCalibration;
		}else if (needShowTime<60*60*1000L*24 && needShowTime>=60*60*1000L) {
			tipString=""+(needShowTime/(60*60*1000L))+"小时前"+isCalibration;
		}else if (needShowTime<60*60*1000L*24*2 && needShowTime>=60*60*1000L*24) {
			tipString=""+(needShowTime/(60*60*1000L)/24)+"天前"+isCalibration;
		}else if (needShowTime>=60*60*1000L*24*2) {
			if (needShowTime>=60*60*1000L*24*3) {
				tipString="长时间未校准";
			}else{
				tipString=""+(needShowTime/(60*60*1000L)/24)+"天前"+isCalibration;
			}
			// Once the cache is two days old or more, its JSON is dropped even though a tip is
			// still returned.
			FSetSpref.getInstance().delSaveData("flow_info_json");
		}else if (needShowTime<=30*60*1000L && needShowTime>10*60*1000L) {
			tipString="半小时之内"+isCalibration;
		}else if (needShowTime<=10*60*1000L) {
			tipString="刚刚"+isCalibration;
		}
		return tipString;
	}
	
	/**
	 * 判断是否是短信查询模式
	 * @return false:短信模式  true:订阅模式或没有登录等
	 */
	public static boolean isSmsModeQuery(){
		// An unset flag reads as false.
		return FSetSpref.getInstance().getSaveBoolean("FC_SMS_MODEL", false);
	}
	
	/**
	 * 设置模式标志
	 * @param mode false为sms模式,true为数据模式
	 */
	public static void setSmsModeQuery(boolean mode){
		FSetSpref.getInstance().setSaveBoolean("FC_SMS_MODEL", mode);
	}
	
	/**
	 * 获取短信模式的汇总缓存Json
	 * @return Json
	 */
	public static String getSmsCacheCmdJson(){
		return FSetSpref.getInstance().getSaveString("FC_SMS_CACHE_CMD");
	}
	
	/**
	 * 获取短信模式的详单缓存Json
	 * @retur 注意空判断  Json
	 */
	public static String getSmsCacheDetailCmdJson(){
		return FSetSpref.getInstance().getSaveString("FC_SMS_CACHE_DETAIL_CMD");
	}
	
	/**
	 * 获取短信更新流量的时间戳
	 * @return
	 */
	public static long getSmsTimeCache(){
		return FSetSpref.getInstance().getSaveLong("flow_sms_info_time");
	}
	
	/**
	 * 判断月份是否改变，并记录当前月份
	 * @return true为改变，flase为没改变
	 */
	private static boolean isMonthChanged4UserSet(){
		// The current date is taken in a GMT+8 zone. Time.month counts from 0, hence the +1.
		Time t=new Time("GMT+8");
		t.setToNow();
		int year=t.year;
		int month=t.month+1;
		// The stored value is the year followed by the unpadded month. The first call after the
		// key is empty or the month differs saves the new value and reports a change; later calls
		// in the same month return false.
		if (TextUtils.isEmpty(FSetSpref.getInstance().getSaveString("MONITOR_SET_KEY_LASTMOTH")) 
				|| !(year+""+month).equals(FSetSpref.getInstance().getSaveString("MONITOR_SET_KEY_LASTMOTH"))) {
			FSetSpref.getInstance().setSaveString("MONITOR_SET_KEY_LASTMOTH", year+""+month);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 流量常用转化函数
	 * @param size 需要转化的size
	 * @return
	 */
	public static double flowConversion(long size){
		// Bytes become MB by dividing twice by 1024: 1,048,576 gives 1.0 and 1,572,864 gives 1.5.
		return doubleFormat(size/1024d/1024);
	}
	
	private static double doubleFormat(double size){
		// Locale.US symbols keep '.' as the decimal separator so Double.valueOf can parse the
		// formatted two-decimal text.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));  
		return Double.valueOf(df.format(size));
	}
	
	private static void generateNewWarnInfo(CurrAcuResponse accountInfo){
		Calendar c = Calendar.getInstance();
		int currentDay=c.get(Calendar.DAY_OF_MONTH);
		int maxDay=c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Days of usage remaining is left divided by daily use, truncated by the int cast. For
		// example 150 left at 100 per day gives 1.
		int remainDayNotConfident=(int)(accountInfo.getLeftAll()/accountInfo.getDailyUsed());
		// The rules below run in order and the first match sets level and notice. Running out
		// outranks everything. With 1 day remaining and one day to month end, the check at 242
		// fails (1 < 1 is false) and the one at 247 matches, giving "C".
		if (accountInfo.getTotalAll()<=accountInfo.getAlreadyAll()) {
			//已用完
			accountInfo.setNewlevel("E");
			accountInfo.setNewNotice("已经弹尽粮绝了！");
			return;
		}
		if (remainDayNotConfident<3 && maxDay-currentDay>=3) {
			accountInfo.setNewlevel("E");
			accountInfo.setNewNotice("流量告急，请注意使用！");
			return;
		}
		if (remainDayNotConfident<1 && maxDay-currentDay==0) {
			accountInfo.setNewlevel("C");
			accountInfo.setNewNotice("流量紧张，请注意使用！");
			return;
		}
		if (remainDayNotConfident<1 && maxDay-currentDay==1) {
			accountInfo.setNewlevel("E");
			accountInfo.setNewNotice("流量告急，请注意使用！");
			return;
		}
		if (remainDayNotConfident<2 && maxDay-currentDay==1) {
			accountInfo.setNewlevel("C");
			accountInfo.setNewNotice("流量紧张，请注意使用！");
			return;
		}
		if (remainDayNotConfident<1 && maxDay-currentDay==2) {
			accountInfo.setNewlevel("E");
			accountInfo.setNewNotice("流量告急，请注意使用！");
			return;
		}
		if (remainDayNotConfident<2 && maxDay-currentDay==2) {
			accountInfo.setNewlevel("E");
			accountInfo.setNewNotice("流量告急，请注意使用！");
			return;
		}
		if (remainDayNotConfident<3 && maxDay-currentDay==2) {
			accountInfo.setNewlevel("C");
			accountInfo.setNewNotice("流量紧张，请注意使用！");
			return;
		}
		//动态预估的日用量低于平均日用量
		if (accountInfo.getDailyUsed()<accountInfo.getTotalAll()/maxDay) {
			accountInfo.setNewlevel("A");
			accountInfo.setNewNotice("流量正常，请放心使用！");
			return;
		}
		//如果剩余量百分比不低于50%
		if ((accountInfo.getLeftAll()/accountInfo.getTotalAll())*100>=50 && remainDayNotConfident>=3) {
			accountInfo.setNewlevel("A");
			accountInfo.setNewNotice("流量正常，请放心使用！");
			return;
		}
		
		accountInfo.setNewlevel("C");
		accountInfo.setNewNotice("流量紧张，请注意使用！");
	}
	
	public int simpleQueryFlowInfo(Activity activity, String optType,float queryTimeInterval,QueryFlowInfoListener listener) {
		// A missing account returns the error code without any request. SUCCESS only means the
		// request was handed to QueryMainApiMgr; the data arrives through the listener.
		if (getAccount() == null) {
			return FcProductConstant.ERROR_NO_ACCOUNT;
		}
		String casid = getAccount().getCasId();
		String accesstoken = getAccount().getAccessToken();
		
		QueryMainApiMgr.getInstance().simpleQueryFlowInfo(activity,casid, accesstoken,optType,queryTimeInterval,"",listener);
		return FcProductConstant.SUCCESS;
	}
	
	/**
	 * Shared by all the preset query variants below. They ignore its return code, so with no
	 * account they silently do nothing and the listener is never called.
	 */
	private int queryFlowInfo(Activity activity, int getWithServer, int fromType,String biz, String optType,
			float queryTimeInterval, String pollKind,QueryFlowInfoListener listener,boolean isShowDialog){
		AccountInfo privateInfo=AccountCenterMgr.getInstance().getAccountInfo();
		if (privateInfo == null) {
			return FcProductConstant.ERROR_NO_ACCOUNT;
		}
		String casid = privateInfo.getCasId();
		String accesstoken = privateInfo.getAccessToken();
		QueryMainApiMgr.getInstance().queryFlowInfo(activity, casid, accesstoken, getWithServer, fromType, biz, optType, queryTimeInterval, pollKind,listener,isShowDialog);
		return FcProductConstant.SUCCESS;
	}
	
	/**
	 * poll桌面小部件的流量查询
	 * @param listener
	 */
	public void queryFlowInfoByWidget(QueryFlowInfoListener listener) {
		// Uses getWithServer 1, option "50", wait 0.083333333f, no activity and no dialog.
		queryFlowInfo(null, 1, 0, "", "50", 0.083333333f, "",listener, false);
	}

	/**
	 * 首页
	 * @param listener
	 * @param optType 为空时默认"30"
	 */
	public void queryFlowInfoByFirstFragment(Activity activity, boolean isNewHand, String optType ,QueryFlowInfoListener listener) {
		// A null or empty option code falls back to "30".
		if (FunctionUtil.isEmpty(optType)) {
			optType = "30";
		}
		// The zero wait is used only when SMS mode is on and the caller passes isNewHand. Every
		// other case waits 0.008333333333f.
		if (SmsModuleMgr.isSmsMode() && isNewHand){
			//短信模式
			queryFlowInfo(activity, 1, 0, "", optType, 0f, "", listener,
					true);
		}else{
			queryFlowInfo(activity, 1, 0, "", optType, 0.008333333333f, "", listener,
					true);
		}
	}
	
	public void queryFlowAfterSyncFlowBill() {
		queryFlowInfo(null, 1, 0, "", "30", 0, "", null,
				false);
	}

	/**
	 * 剩余流量和赠送流量查询 用于订购包设置成功后返回前页面更新的询量
	 * 
	 * @param listener
	 */
	public void queryFlowInfoByOrderSuccess(QueryFlowInfoListener listener) {
		queryFlowInfo(null, 1, 0, "", "40", 0f, "",listener, false);
	}
	
	/**
	 * 三方调用，fcw主动询量，接收服务端推送的广播，亦可调用该接口通知app询量
	 * optType 传入值60
	 * isShowDialog 不需要提示框
	 * queryTimeInterval 0.083333333f
	 */
	public void queryFlowInfoByThird() {
		queryFlowInfo(null, 1, 0, "", "60", 0.083333333f, "", null,
				false);
	}
	

	/**
	 * pollui
	 * @param listener
	 */
	public void queryFlowInfoByStartNotice(QueryFlowInfoListener listener) {
		// Unlike the earlier presets, this passes getWithServer 0 and a pollKind built from the
		// app name plus ".FloatNotice.start".
		queryFlowInfo(null, 0, 0, "", "40", 0.033333333f, FlowCenterMgr.GetAppUname()+".FloatNotice.start",listener, false);
	}

	/**
	 * 流量变化广播回询流量，pollui
	 * 
	 * @param isCheckPreference
	 *            是否要判断流量变化
	 * @param tag
	 *            登录，注销，订购，注册，启动，网络流量直接读取shartpreference中的数据
	 * @param listener
	 *            回调
	 */


	public void queryFlowInfoBack(boolean isCheckPreference, String tag,
			QueryFlowInfoListener listener) {
		// The tag goes into the biz argument, and the pollKind is the app name plus
		// ".flow.change.action".
		queryFlowInfo(null, 0, 0,tag, "40", 0.025f,
				FlowCenterMgr.GetAppUname()+".flow.change.action", listener, false);

	}
	
	/**
	 * 获取详单
	 * @param pageIndex
	 *            分页从0开始
	 * @return
	 */
	public int queryFlowDetail(int pageIndex,
			QueryFlowCommonListener listener) {
		AccountInfo privateInfo=AccountCenterMgr.getInstance().getAccountInfo();
		if (privateInfo == null) {
			return FcQueryConstant.ERROR_NO_ACCOUNT;
		}
		String casid = privateInfo.getCasId();
		String accesstoken = privateInfo.getAccessToken();
		// Details use a fixed wait of 6f, and pageIndex counts from 0.
		QueryMainApiMgr.getInstance().queryFlowDetail(casid,accesstoken,pageIndex,6f,listener);
		return FcQueryConstant.SUCCESS;
	}
	
	/**
	 * 短信查询订单
	 */
	public void queryFlowInfoFromSms(int stype, String content, float wfWait,
			QueryFlowInfoListener listener) {
		AccountInfo privateInfo = AccountCenterMgr.getInstance().getAccountInfo();
		// With no account, no request is made and the listener is never called.
		if (privateInfo != null) 
		{
			String casid = privateInfo.getCasId();
			String accesstoken = privateInfo.getAccessToken();
			QueryMainApiMgr.getInstance().queryFlowInfoBySms(casid,accesstoken, stype,content,wfWait,listener);
		}
	}

	/**
	 * 未登录时直接发短信询量
	 */
	public void queryFlowInfoFromSmsWithoutLogin(int stype, String content, float wfWait) {
		String settingCode = FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_CODE");
		String pCode = "";
		String cCode = "";
		String brand = "";
		if(!FunctionUtil.isEmpty(settingCode))
		{
			// The saved code is split on '-' into at most four parts. The first part is skipped,
			// and any extra dashes stay in the fourth part, so "a-b-c-d-e" yields brand "d-e". Any
			// other shape leaves all three codes empty.
			String[] codeArg = settingCode.split("-",4);
			if(codeArg != null && codeArg.length == 4)
			{
				pCode = codeArg[1];
				cCode = codeArg[2];
				brand = codeArg[3];
			}
		}
		QueryMainApiMgr.getInstance().queryFlowInfoFromSmsWithoutLogin(stype, content, pCode, cCode, brand, wfWait);
	}
	
	/**
	 * 短信查询详单
	 */
	public void queryFlowDetailFromSms(int stype, String content, QueryFlowCommonListener listener) {
		AccountInfo privateInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (privateInfo != null) {
			String casid = privateInfo.getCasId();
			String accesstoken = privateInfo.getAccessToken();
			QueryMainApiMgr.getInstance().queryFlowDetailBySms(casid,accesstoken,stype,content,listener);
		}
	}
	
	/**
	 * 判断流量是否有详单
	 * @return
	 */
	public boolean hasDetail() {
			// Each call to getCacheFlowInfo re-parses the cache, including any month reset. A null
			// result means there is no detail, and a flag of 1 means there is one.
			if (getCacheFlowInfo() == null) {
				return false;
			}
			return getCacheFlowInfo().getHasDetail() == 1 ? true : false;
	}
	
	
	/**
	 * 注销时删除所有和帐号信息关联的流量缓存信息
	 */
	public static void deleteAllUnBinddindFLowMsg() {
		//是否是网络查询的流量
		FSetSpref.getInstance().setSaveBoolean("is_AccountInfo_frome_web", true);
		//只有没登录时才删除流量查询返回数据
		if (AccountCenterMgr.getInstance().getAccountInfo()==null) {
			//流量查询返回json的时间挫
			FSetSpref.getInstance().delSaveData("flow_info_time");
			//流量查询返回json
			FSetSpref.getInstance().delSaveData("flow_info_json");
			//本地线下设置的闭合流量
			FSetSpref.getInstance().delSaveData("PACKAGE_TOTAL_ALL_FLOW");
			FSetSpref.getInstance().delSaveData("PACKAGE_TOTAL_ALREADY_FLOW");
		}
		//用户在客户端设置的流量监控方式
		FSetSpref.getInstance().delSaveData("MONITOR_ISSET_KEY_SIMPLE");
		FSetSpref.getInstance().delSaveData("MONITOR_ISSET_KEY_COMPLICATED");
		//短信查询的短信号码，短信内容，返回短信正则
		FSetSpref.getInstance().delSaveData("MONITOR_SETTING_SELECT_SMS_TO");
		FSetSpref.getInstance().delSaveData("MONITOR_SETTING_SELECT_SMS_CONTENT");
		FSetSpref.getInstance().delSaveData("MONITOR_SETTING_SELECT_SMS_LISTEN");
		
		//App使用情况数据时间戳
		FSetSpref.getInstance().delSaveData("exercise_save_time");
		//App使用情况数据JSON
		FSetSpref.getInstance().delSaveData("exercise_save_json");
	}
	
	/**
	 * 判断是否支持短信查询
	 * 
	 * @return
	 */
	public static boolean isSupportSmsQuery() {
		// A recorded successful SMS query always allows SMS queries.
		if (FSetSpref.getInstance().getSaveBoolean("SMS_SP_KEY_SMS_QUERY_SUCCESS", false)) {
			return true;
		}
		long current = System.currentTimeMillis();
		long last = FSetSpref.getInstance().getSaveLong("SMS_SP_KEY_SMS_QUERY_TIMEMILLIS");
		long diff = current - last;
		// Otherwise SMS queries are allowed within 120,000 ms (2 minutes) of the last attempt, or
		// once 2,592,000,000 ms (30 days) have passed. A missing timestamp reads as 0, which gives
		// a huge difference and so returns true.
		if (diff < 120000L || diff >= 2592000000L) {
			return true;
		}
		return false;
	}

	/**
	 * 合并网络查询与本地监控的数据
	 * @param response 网络查询的数据
	 * @return 合并后数据
	 */
	public static CurrAcuResponse combineLocalMonitor(CurrAcuResponse response) {
		return response;
	}

	/**
	 * Handed unchanged to QueryMainApiMgr by each flow-info query here. Several presets pass null
	 * instead of a listener.
	 */
	public interface QueryFlowInfoListener{
		public void OnGetFlowInfo(CurrAcuResponse accountInfo,int returnCode,String serialCode,boolean isFromLocal, boolean isFromFirstFragment);
	}
	
	/**
	 * Used by the detail queries, which deliver their result as a plain Object.
	 */
	public interface QueryFlowCommonListener {
		public void OnGetFlowCommon(Object object);
	}
}
