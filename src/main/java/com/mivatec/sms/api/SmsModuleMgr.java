/*
 * Process-wide manager for SMS-based traffic queries and SMS orders. One shared instance, created
 * lazily under a lock, holds the current account and the registered send-result receiver; a static
 * field holds the timeout runnable. Queries start FcSmsService with an action prefixed by the app
 * name, either at once for manual queries or through a repeating alarm for automatic ones. Order
 * calls forward the account's getCasId value and access token to SmsMainApiMgr. Mode and
 * cached-command settings pass straight through to QueryModuleMgr.
 */
package com.mivatec.sms.api;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.SmsManager;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.sms.listener.FcSmsService;
import com.mivatec.sms.ui.SendMsgCheckDialog;
import com.mivatec.sms.utils.FcSmsHelper;

public class SmsModuleMgr {
	private static SmsModuleMgr current;
	private static Object mLock = new Object();
	private AccountInfo account;
	private static Runnable timer;
	private SmsReceiver smsReceiver;

	/**
	 * Every call overwrites the shared account, even with null. The order methods therefore use
	 * the account from the most recent caller.
	 */
	public static SmsModuleMgr getInstance(AccountInfo account) {
		synchronized (mLock) {
			if (SmsModuleMgr.current == null) {
				SmsModuleMgr.current = new SmsModuleMgr();
			}
			SmsModuleMgr.current.setAccount(account);
			return SmsModuleMgr.current;
		}
	}

	/**
	 * Returns the shared instance without touching the account, which stays null until the other
	 * overload has run.
	 */
	public static SmsModuleMgr getInstance() {
		synchronized (mLock) {
			if (SmsModuleMgr.current == null) {
				SmsModuleMgr.current = new SmsModuleMgr();
			}
			return SmsModuleMgr.current;
		}
	}

	public AccountInfo getAccount() {
		return account;
	}

	public void setAccount(AccountInfo account) {
		this.account = account;
	}
	/**
	 * Splits content into parts that each fit one message and sends every part with the same
	 * sent-status intent for the callBack action, so a receiver hears once per part. If anything
	 * throws, an ordered broadcast of that action carries RESULT_ERROR_GENERIC_FAILURE as its
	 * result code, so the receiver sees a failure instead of silence.
	 */
	public void sendSms(Context context,String content, String to, String callBack) {
		try {
			SmsManager manager = SmsManager.getDefault();
			PendingIntent callBackPi = PendingIntent.getBroadcast(context, 0,
					new Intent(callBack),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			for (String text : manager.divideMessage(content)) {
				manager.sendTextMessage(to, null, text, callBackPi,
						null);
			}
		} catch (Exception ex) {
			context.sendOrderedBroadcast(new Intent(callBack), null, null, null,
					SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
		}
	}



	/**
	 * 短信发送--- 自行打开短信应用发送
	 **/
	public void sendSmsWithSmsApp(Context context,String message, String phoneNumber) {
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", message);
		// NEW_TASK lets a non-Activity context start the messaging app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * 从系统短信数据库【删除】短信
	 */
	public void deleteSMS(Context context, int id) {
		Uri uriSms = Uri.parse("content://sms");
		ContentResolver contentResolver = context.getContentResolver();
		// Removes rows whose _id equals id from the system SMS provider.
		contentResolver.delete(uriSms, "_id=" + id, null);
	}
	public static boolean isSmsMode(){
		return QueryModuleMgr.isSmsModeQuery();
	}
	public static void setSmsMode(boolean isOn){
		QueryModuleMgr.setSmsModeQuery(isOn);
	}
	public static String getSmsCacheCmd(){
		return QueryModuleMgr.getSmsCacheCmdJson();
	}

	/**
	 * Reads the same cached command JSON as getSmsCacheCmd.
	 */
	public static String getSmsCacheDetailCmd(){
		return QueryModuleMgr.getSmsCacheCmdJson();
	}

	public static long getSmsTimeCache(){
		return QueryModuleMgr.getSmsTimeCache();
	}

	public void runSmsOrderProduct(Context context, String smsCommand, String smsTo) {
		sendSmsWithSmsApp(context, smsCommand ,smsTo);
	}

	public void manualSmsQueryFlow(Activity activity) {
		//提示两次点击刷新时间
		if(FcSmsHelper.isDoubleRefreshSms(2.0F)){ return; }
		FSetSpref.getInstance().getSaveBoolean("FC_SMS_QUERY_FIRST", false);
		UMengTools.smsModeClickAction(activity,0);
		Intent intent = new Intent(activity, FcSmsService.class);
		// This action string is what separates the manual request from the alarm-driven one set in
		// autoSmsQueryFlow.
		intent.setAction(FlowCenterMgr.GetAppUname()+".fc.manual.sent.sms.action");
		activity.startService(intent);
		SmsQueryTimeOut(activity);

	}

	public void autoSmsQueryFlow(int triggerAtTime, Context context, AlarmManager am) {
		//设置重复警报定时器
		String action = FlowCenterMgr.GetAppUname()+".fc.auto.sent.sms.action";
		Intent sr = new Intent(context,FcSmsService.class);
		sr.setAction(action);
		PendingIntent sender = PendingIntent.getService(context, 1000, sr, PendingIntent.FLAG_IMMUTABLE);
		// First alarm fires 20 minutes from now on elapsed time without waking the device, then
		// repeats every triggerAtTime minutes, e.g. 60 gives 3,600,000 ms. The interval is int
		// arithmetic, so triggerAtTime must stay below 35,792. Request code 1000 without an update flag
		// reuses a matching PendingIntent, so a new call replaces the schedule instead of adding
		// one.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 20 * 60 * 1000L,triggerAtTime*60*1000, sender);
	}

	/**
	 * 短信指令提示
	 * @param activity
	 * @param title
	 * @param message
	 */
	public void showSmsCmdDialog(final Activity activity, String title, String message,
								 String phoneNumber, String smsCommand, String smsListen, String smsRegex, String timeOutStr, String cmdId) {
		SendMsgCheckDialog sendMsgCheckDialog = new SendMsgCheckDialog(getAccount(),activity, title, message, phoneNumber, smsCommand, smsListen, smsRegex, timeOutStr, cmdId);
		sendMsgCheckDialog.show();
	}
	/** 生成短信订单  */
	public void generateSmsOrder(String productId,SmsCommonListener listener){
		// With no account set, the request is dropped silently and the listener is never called.
		if(getAccount() != null){
			String uid = getAccount().getCasId();
			String access_token = getAccount().getAccessToken();
			SmsMainApiMgr.getInstance().generateSMSOrder(access_token,uid,productId,listener);
		}
	}

	/** 更新短信订单  */
	public void updateSmsOrder(String productId,String orderNo,String status,SmsCommonListener listener){
		// Uses the same account guard as generateSmsOrder; without an account, nothing reaches the
		// listener.
		if(getAccount() != null){
			String uid = getAccount().getCasId();
			String access_token = getAccount().getAccessToken();
			SmsMainApiMgr.getInstance().updateSMSOrder(access_token,uid,productId,orderNo,status,listener);
		}
	}

	/** 上报短信订单  */
	public void uploadSmsOrder(String productId,String orderNo,String sms,SmsCommonListener listener){
		// Same account guard again; without an account, the upload is skipped and the listener
		// stays silent.
		if(getAccount() != null){
			String uid = getAccount().getCasId();
			String access_token = getAccount().getAccessToken();
			SmsMainApiMgr.getInstance().uploadSMSOrder(access_token,uid,productId,orderNo,sms,listener);
		}
	}

	//启动短信查余额超时计时
	public void SmsQueryTimeOut(final Activity activity){
		// The runnable is kept in a static field so removeSmsQueryTimeOut can cancel it. Each new
		// call replaces the field, after which only the newest posted runnable can be removed.
		timer = null;
		timer = new Runnable() {
			@Override
			public void run() {
			}
		};
		// The delay, in milliseconds, comes from FcSmsHelper.getSmsQueryTimeOut().
		SmsMainApiMgr.getInstance().mHandler.postDelayed(timer, FcSmsHelper.getSmsQueryTimeOut());
	}

	//取消短信查余额超时计时
	public void removeSmsQueryTimeOut(){
		// Cancels only while SMS mode is on; with the mode off, a pending runnable still runs.
		if(timer!=null && isSmsMode()){
			SmsMainApiMgr.getInstance().mHandler.removeCallbacks(timer);
		}
	}

	/** 注册短信发送Receiver */
	public void registerSmsReceiver(Context context, SmsReceiverListener listener) {
		// Registers at most once. While a receiver is held, later calls are ignored along with
		// their listener.
		if (smsReceiver == null) {
			smsReceiver = new SmsReceiver(listener);
			IntentFilter filter = new IntentFilter();
			filter.addAction("FC_SMS_SEND_FAIL_ACTION");
			filter.addAction("FC_SMS_SEND_SUCCESS_ACTION");
			filter.addAction("FC_SMS_DETAIL_SEND_FAIL_ACTION");
			context.registerReceiver(smsReceiver, filter);
		}
	}

	/** 取消注册短信发送Receiver */
	public void unRegisterSmsReceiver(Context context) {
		if(smsReceiver != null){
			try {
				// Exceptions, such as a receiver not registered on this context, are ignored. The
				// field is cleared either way, so the next register call creates a fresh receiver.
				context.unregisterReceiver(smsReceiver);
			} catch (Exception e) {
			}
			smsReceiver = null;
		}
	}
	public class SmsReceiver extends BroadcastReceiver{
		SmsReceiverListener smsReceiverListener;

		public SmsReceiver(SmsReceiverListener smsReceiverListener) {
			this.smsReceiverListener = smsReceiverListener;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards only the action name. The listener tells send failure, success and detail
			// failure apart by that string and never sees the result code.
			smsReceiverListener.handler(intent.getAction());
		}
	}
	/**
	 * Callback for SmsMainApiMgr order requests; its payload is an untyped Object.
	 */
	public interface SmsCommonListener {
		void onHandler(Object obj);
	}

	public interface SmsReceiverListener {
		void handler(String action);
	}
}
