/*
 * Runs one payment for a calling app: it reads payment parameters from the launching Intent, picks
 * a channel, and reports one JSON-style result. onCreate either starts a channel directly or shows
 * a list screen that GetPayTypeTask fills from the server. App channels first fetch an order
 * through GetPayOrderTask, while the WAP variants use values passed in the Intent. Outcomes come
 * back through mHandler messages, the QQ broadcast receiver, or onActivityResult after
 * WapPayActivity, and are reported through errorMessageAction, which posts the result on EventBus,
 * sets the activity result and finishes. The receivers registered in onCreate are unregistered in
 * onDestroy.
 */
package com.mivatec.paylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mivatec.paylib.bean.GetPrepayIdResult;
import com.mivatec.paylib.bean.PayMethodList;
import com.mivatec.paylib.bean.PayType;
import com.mivatec.paylib.util.Config;
import com.mivatec.paylib.util.Util;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fields hold request parameters copied from Intent extras; the AsyncTask doInBackground methods
 * later read them on background threads.
 */
public class PayActivity extends Activity {

	/**
	 * Message.what codes handled by mHandler: RQF_PAY carries the Alipay result string and WAP_PAY
	 * carries the Integer status from Util.getPayStatus.
	 */
	private static final int RQF_PAY = 1;
	private static final int WAP_PAY = 10;
	/**
	 * Result codes written into the "code" field of the JSON built by errorMessageAction;
	 * PaySuccess is 1, PayFail is 0 and the error codes are negative.
	 */
	public static final int PayUnknownError = -100;			//未知错误
	public static final int PayNoLogin = -101;				//未登录
	public static final int PayParamError = -102;			//参数错误
	public static final int PayNoFound = -104;				//无效的订单
	public static final int PayServerException = -105;		//服务器异常
	public static final int PayNoAuthor = -107;				//未授权
	public static final int PaySignError = -109;		//签名校验失败
	public static final int PaySuccess = 1;				//支付成功
	public static final int PayFail = 0;					//支付失败
	public static final int PayCancel = -1001;				//取消支付	
	public static final int PayYet = -900;		//支付中

	public static final int PayMethodFail = -2001;			//支付方式获取失败
	public static final int PayMethodUnSelect = -2002;		//未选择支付方式
	public static final int PayMethodNotFound = -2003;		//未找到指定的支付方式
	public static final int PayNotInstallAlipay = -3001;			//未安装支付宝
	public static final int PayNotInstallWechat = -3002;			//未安装微信
	
	/**
	 * Channel keys compared case-insensitively against payType in onCreate, against
	 * PayType.getPayKey() in GetPayTypeTask, and against the order's pay type in GetPayOrderTask.
	 */
	public static final String payType_Wx = "wxpay";		//微信
	public static final String payType_Wxzx = "wxzxpay";//中信微信
	public static final String payType_Ali = "alipay";		//支付宝
	public static final String payType_Qpay = "qpay";		//手Q
	public static final String payType_Cyber = "cyber";		//中信异度
	public static final String payType_Icbc = "icbcWAP";//工行WAP
	public static final String payType_Wx_JSAPI = "wxpay_jsapi";//JSAPI微信
	public static final String payType_Wx_Code = "wxpayCode";//微信二维码
	
	/**
	 * WAP keys select flows that use the order or WeChat fields passed directly in the Intent
	 * instead of fetching an order from the server.
	 */
	public static final String payType_WAP_Ali = "payType_Ali";		//支付宝WAP
	public static final String payType_WAP_Wx = "payType_Wx";		//微信WAP
	public static final String payType_WAP_Cyber = "payType_cyber";		//中信异度WAP
	public static final String payType_WAP_Qpay = "payType_qpay";		//手Q
	public static final String payType_WAP_Wap = "payType_Icbc";//工行WAP
	
	public static final String APP_ID = "QQ_APP_ID";// 手Q的appid
	/**
	 * Action the QQ receiver registered in initQPay listens for.
	 */
	public static String QPAY_RESPONSE = "com.mivatec.paylib.qapi.RESPONSE";
	
	private AlipayPkgInstallReceiver aliApkReceiver;
	
	private ListView mListView;
	private PayListAdapter mAdapter;
	private ProgressDialog mProgress = null;
	
	/**
	 * Default when no payType extra arrives: "all" matches no branch in onCreate, so initMain runs
	 * and GetPayTypeTask fills the list instead of auto-selecting a channel.
	 */
	private String payType = "ALL";
	private String appEnv;
	private String partner;
	private String order = null;
	/**
	 * Order number of the web payment, set when WapPayActivity is started and read by the status
	 * query in onActivityResult.
	 */
	private String wap_order = null;
	private String body;
	private String showUrl;
	private String subject;
	private String appOrderNo;
	private String totalFee;
	private String notifyUrl;
	private String appcode;
	private String sign;
	private String sign_type;
	private String casId;
	private String marketVersion;
	//WAP 微信支付的参数
	private String partnerid = null;
	private String prepayId = null;	//prepayId
	private String nonceStr = null;
	private String timeStamp = null;
	private String packageValue = null;	//package
	/**
	 * CODE is the result code passed to setResult for every reported outcome; CODE_WAP is the
	 * request code for WapPayActivity and the result code onActivityResult reacts to.
	 */
	private static final int CODE = 224;
	private static final int CODE_WAP = 325;
	// 手Q
	IOpenApi openApi;
	private BroadcastReceiver qpayReceiver;
	/**
	 * Copied into each PayApi before it is executed, so the QQ app can return to this scheme.
	 */
	String callbackScheme = "qpay_QQ_APP_ID";
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras must be read first because the branch below is chosen by the payType they set.
		getIntentParam(getIntent());
		
		addAlipayInstallReceiver();
		
		// Example: an extra "ALIPAY" is lowercased to "alipay" and matches payType_Ali; an extra
		// that is blank or the text "null" ends at once with PayFail. An unknown value such as
		// "xyz" falls to initMain, whose GetPayTypeTask then looks that key up on the server list.
		if (payType != null
				&& !"".equals(payType.trim())
				&& !"null".equalsIgnoreCase(payType)) { // 初始化具体支付方式
			
			// The QQ receiver is registered for every accepted payType, so a QQ result broadcast
			// can finish the activity whatever path started it.
			initQPay();
			
			if (payType.equalsIgnoreCase(payType_Wxzx)) {
				initAppPay(new PayType(payType_Wxzx));
			}else if (payType.equalsIgnoreCase(payType_Ali)) { // 支付宝
				initAppPay(new PayType(payType_Ali));
			} else if (payType.equalsIgnoreCase(payType_Wx)) { // 微信
				initAppPay(new PayType(payType_Wx));
			} else if (payType.equalsIgnoreCase(payType_Icbc)) { // 工行WAP
				initAppPay(new PayType(payType_Icbc));
			}else if (payType.equalsIgnoreCase(payType_Cyber)) { // 中信异度
				initAppPay(new PayType(payType_Cyber));
			}else if (payType.equalsIgnoreCase(payType_Qpay)) { // 手Q
				initAppPay(new PayType(payType_Qpay));
			}else if(payType.equalsIgnoreCase(payType_WAP_Ali)){
				initWAP_Ali(order);
			}else if(payType != null && payType.equalsIgnoreCase(payType_WAP_Wx)){
				initWAP_Wx(partnerid, prepayId, nonceStr, timeStamp, packageValue, sign);
			}else if(payType != null && payType.equalsIgnoreCase(payType_WAP_Wap)){
				initWAP_Web(order);
			}else if(payType.equalsIgnoreCase(payType_WAP_Cyber)){
				initWAP_Cyber(order);
			}else{
				initMain();
			}
			
		} else {
			errorMessageAction(PayFail, "支付类型错误");
		}
	}
  
	@SuppressWarnings("deprecation")
	private void initQPay() {
		// openApi is later used by startQpay to check the QQ install and run the pay request.
		openApi = OpenApiFactory.getInstance(this, APP_ID);
		qpayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing intent, or a "code" extra other than 1, is reported as PayFail.
                if(intent != null && intent.getIntExtra("code", -1) == 1) {
                	errorMessageAction(PaySuccess, "支付成功");
                } else {
                	errorMessageAction(PayFail, "支付失败");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(QPAY_RESPONSE);
        registerReceiver(qpayReceiver, intentFilter);
	}
	
	@SuppressWarnings("deprecation")
	private void initPayUI() {
		// Replaces the content with an empty transparent view, so direct channel flows show only
		// progress dialogs and the external payment app rather than the list layout.
		View v = new View(this);
		v.setBackgroundColor(Color.TRANSPARENT);
		setContentView(v);
		setTheme(R.style.Transparent);		
	}

	private void initAppPay(PayType item){
		initPayUI();
		// The order request runs on an AsyncTask; its onPostExecute picks the channel call from
		// the returned pay type.
		GetPayOrderTask task = new GetPayOrderTask(item);
		task.execute();
	}
	
	private void initWAP_Ali(String order){
		
		initPayUI();
		// An order string of five characters or fewer is rejected before Alipay is called.
		if(order != null && order.length() > 5){
			startAlipay(order);
		}else{
			errorMessageAction(PayFail, "无效的订单");
		}
		
	}
	
	private void initWAP_Wx(String partnerid,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign){
		
		initPayUI();
		// Checks run in a fixed order and the first blank value is reported, so only one missing
		// field is named per attempt.
		if(isNull(partnerid)){
			errorMessageAction(PayFail, "partnerid不能为空");
		}else if(isNull(prepayId)){
			errorMessageAction(PayFail, "prepayId不能为空");
		}else if(isNull(nonceStr)){
			errorMessageAction(PayFail, "nonceStr不能为空");
		}else if(isNull(timeStamp)){
			errorMessageAction(PayFail, "timeStamp不能为空");
		}else if(isNull(packageValue)){
			errorMessageAction(PayFail, "packageValue不能为空");
		}else if(isNull(sign)){
			errorMessageAction(PayFail, "sign不能为空");
		}else{
			startWXpay(partnerid,prepayId,nonceStr,timeStamp,packageValue,sign);
		}
		
	}
	
	private void initWAP_Cyber(String order){
		
		initPayUI();
		// This path never starts a payment; both branches finish with PayFail and only the message
		// depends on the order length.
		if(order != null && order.length() > 4){
			errorMessageAction(PayFail, "暂不支持中信异度支付");
		}else{
			errorMessageAction(PayFail, "无效的订单");
		}
		
	}
	
	private void initWAP_Web(String order){
		
		initPayUI();
		// Here order holds the page URL handed to WapPayActivity.
		if(order != null && order.length() > 4){
			sartWapPay(order);
		}else{
			errorMessageAction(PayFail, "无效的链接地址");
		}
		
	}
	
	private void initMain(){
		// List mode: the back button cancels with PayCancel, tapping a row fetches an order for
		// that PayType, and the adapter is filled once GetPayTypeTask returns.
		setContentView(R.layout.pay_main);
		Button back = (Button) findViewById(R.id.back);
		back.setText("< 返回");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorMessageAction(PayCancel, "退出支付");
			}
		});

		mAdapter = new PayListAdapter();
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int index,
					long arg) {
				PayType item = (PayType) adapter.getItemAtPosition(index);
				if (item != null) { // 获取指定支付方式订单数据
					GetPayOrderTask task = new GetPayOrderTask(item);
					task.execute();
				} else {
					Toast.makeText(PayActivity.this, "无效的支付方式",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		new GetPayTypeTask().execute();// 获取支持的支付方式
	}
	
	
	private boolean isNull(String value){
		// Treats null, blank text and the text "null" in any case as missing; for example " NULL "
		// gives true.
		return value == null || "".equals(value.trim()) || "null".equalsIgnoreCase(value.trim());
	}
	

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			getIntentParam(intent);
		}
	}
	
	private void getIntentParam(Intent intent){
		// Each field is overwritten only when its extra is present, so a later intent without a
		// key keeps the earlier value.
		if (intent == null) {
			return;
		}
		// 获取参数值
		if (intent.hasExtra("partner")){ 
			partner = intent.getExtras().getString("partner");
		}
		if (intent.hasExtra("payType")) {
			payType = intent.getExtras().getString("payType");
			payType = payType.toLowerCase();
		}
		if (intent.hasExtra("order")) {
			order = intent.getExtras().getString("order");
		}
		if (intent.hasExtra("appOrderNo")) {
			appOrderNo = intent.getExtras().getString("appOrderNo");
		}
		if (intent.hasExtra("totalFee")) {
			totalFee = intent.getExtras().getString("totalFee");
		}
		if (intent.hasExtra("subject")) {
			subject = intent.getExtras().getString("subject");
		}
		if (intent.hasExtra("body")) {
			body = intent.getExtras().getString("body");
		}
		if (intent.hasExtra("showUrl")) {
			showUrl = intent.getExtras().getString("showUrl");
		}
		if (intent.hasExtra("notifyUrl")) {
			notifyUrl = intent.getExtras().getString("notifyUrl");
		}
		if (intent.hasExtra("appEnv")) {
			appEnv = intent.getExtras().getString("appEnv");
		}
		if (intent.hasExtra("sign")) {
			sign = intent.getExtras().getString("sign");
		}
		if (intent.hasExtra("sign_type")) {
			sign_type = intent.getExtras().getString("sign_type");
		}
		if (intent.hasExtra("appCode")) {
			appcode = intent.getExtras().getString("appCode");
		}
		if (intent.hasExtra("casId")) {
			casId = intent.getExtras().getString("casId");
		}
		if (intent.hasExtra("version")) {
			marketVersion = intent.getExtras().getString("version");
		}
		//WAP 微信支付的参数
		if (intent.hasExtra("partnerid")) {
			partnerid = intent.getExtras().getString("partnerid");
		}
		if (intent.hasExtra("prepayId")) {
			prepayId = intent.getExtras().getString("prepayId");
		}
		if (intent.hasExtra("nonceStr")) {
			nonceStr = intent.getExtras().getString("nonceStr");
		}
		if (intent.hasExtra("timeStamp")) {
			timeStamp = intent.getExtras().getString("timeStamp");
		}
		if (intent.hasExtra("packageValue")) {
			packageValue = intent.getExtras().getString(
					"packageValue");
		}
	}
	

	private void addAlipayInstallReceiver() {
		// 注册支付宝安装广播接收器
		aliApkReceiver = new AlipayPkgInstallReceiver();
		IntentFilter itFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		itFilter.addDataScheme("package");
		registerReceiver(aliApkReceiver, itFilter);
	}
	
	private void sartWapPay(String url){
		// The outcome returns through onActivityResult, which then queries the status of
		// wap_order.
		Intent intent = new Intent(this,WapPayActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, CODE_WAP);
	}
	
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it runs
	 * on the main thread and can finish the activity after background threads post to it.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// ------------------------------------------------------------------------------------------
				switch (msg.what) {
				case RQF_PAY: { // 支付宝支付返回结果
					closeProgress();
					String result = (String) msg.obj;
					String status = null;
					try {
						if (result != null) {
							String strMemo = "memo=";
							String strResult = "result=";
							String strStatus = "resultStatus=";
							String memo = "";
							String resultContent = "";
							// The result is split on ';' into status, memo and result parts, and
							// braces and key prefixes are stripped. Example:
							// "resultStatus={9000};memo={};result={...}" gives status "9000" and
							// PaySuccess; "6001" gives PayCancel; any other status, a null result
							// or an exception gives PayFail.
							String[] strRet = result.split(";");
							if (strRet != null && strRet.length > 0) {

								if (strRet.length > 0) {
									status = strRet[0].replaceAll("[{]", "")
											.replaceAll("[}]", "")
											.replaceAll(strStatus, "");
									memo = strRet[1].replaceAll("[{]", "")
											.replaceAll("[}]", "")
											.replaceAll(strMemo, "");
								}
								if (strRet.length > 1) {
									resultContent = strRet[2].replaceAll("[{]",
											"").replaceAll("[}]", "")
											.replaceAll(strResult, "");
								}
							} else {
								status = "0";
							}
							
						} else {
							status = "0";
						}
						String codeType = PayFail+"";
						String messageType = "支付失败";
						if ("9000".equals(status)) {
							codeType = PaySuccess+"";
							messageType = "支付成功";
						}else if("6001".equals(status)){
							codeType = PayCancel+"";
							messageType = "取消支付";
						}else {
							codeType = PayFail+"";
							messageType = "支付失败";
						}
						errorMessageAction(codeType, messageType);
					} catch (Exception e) {
						errorMessageAction(PayFail, "操作失败");
					}
				}
					break;
				case WAP_PAY:{
					closeProgress();
					Integer result = (Integer) msg.obj;
					String strResult = null;
					// Maps the status from Util.getPayStatus: 2 gives PaySuccess, 0 and PayNoFound
					// give PayCancel, 1 gives PayYet, and -1, -2, -500, -501 or any unlisted value
					// give PayFail. For 8, 9 and 10 the raw number stays as the code, with refund
					// text.
					if(result == 0){
						strResult = "取消";
						result = PayCancel;
					}else if(result == 1){
						strResult = "支付中";
						result = PayYet;
					}else if(result == 2){
						strResult = "支付成功";
						result = PaySuccess;
					}else if(result == -1){
						strResult = "支付中异常";
						result = PayFail;
					}else if(result == -2){
						strResult = "支付失败";
						result = PayFail;
					}else if(result == -500){
						strResult = "订单为空";
						result = PayFail;
					}else if(result == -501){
						strResult = "数据异常";
						result = PayFail;
					}else if(result == 8){
						strResult = "退款申请";
					}else if(result == 9){
						strResult = "退款失败";
					}else if(result == 10){
						strResult = "退款完成 ";
					}else if (result == PayNoFound){
						strResult = "取消支付";
						result = PayCancel;
					}else{
						strResult = "支付异常";
						result = PayFail;
					}
					errorMessageAction(result, strResult);
				}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
			 
	private void startAlipay(final String order) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and posts
		// the result string to mHandler as RQF_PAY; if it throws, the error is printed and nothing
		// is posted.
		Thread payThread = new Thread() {
			@Override
			public void run() {
				try {
					PayTask aliPay = new PayTask(PayActivity.this);
					String result = aliPay.pay(order, true);
					Message m = Message.obtain();
					m.what = RQF_PAY;
					m.obj = result;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			};
		};
		payThread.start();
	}

	private void startWXpay(GetPrepayIdResult item) {
		// Copies the server order fields into a PayReq, with timeStamp turned into text through
		// String.valueOf; if checkPay fails, the activity finishes with PayNotInstallWechat.
		IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, item.appid);
		api.registerApp(item.appid);
		if(checkPay(api)){
			PayReq req = new PayReq();
			req.appId = item.appid;
			req.partnerId = item.partnerid;
			req.prepayId = item.prepayId;
			req.nonceStr = item.nonceStr;
			req.timeStamp = String.valueOf(item.timeStamp);
			req.packageValue = item.packageValue;
			req.sign = item.sign;
			
			api.sendReq(req);
		}else{
			errorMessageAction(PayNotInstallWechat, "未安装微信");
		}
	}
	/**
	 * 中信微信支付
	 * @param item
	 */
	private void startWXZXpay(GetPrepayIdResult item) {
		IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, item.appid);
		api.registerApp(item.appid);
		if(checkPay(api)){
			// The order's status must be 1 before its token_id is handed to
			// PayPlugin.unifiedAppPay; any other status ends as PayFail.
			if(item.status == 1){
				RequestMsg msg = new RequestMsg();
				msg.setTokenId(item.token_id);
				msg.setTradeType(MainApplication.WX_APP_TYPE);//微信app支付类型
				msg.setAppId(item.appid);
				PayPlugin.unifiedAppPay(PayActivity.this, msg);
			}else{
				errorMessageAction(PayFail, "支付失败");
			}
		}else{
			errorMessageAction(PayNotInstallWechat, "未安装微信");
		}
	}
	
	private void startWXpay(String partnerId,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign) {
		
		// WAP variant: the request fields come from the Intent and are sent without the checkPay
		// test used by the order-based path.
		IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, "WX_APP_ID");
		api.registerApp("WX_APP_ID");
		
		PayReq req = new PayReq();
		api.registerApp("WX_APP_ID");
		req.appId = "WX_APP_ID";
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.packageValue = packageValue;
		req.sign = sign;
		api.sendReq(req);
		
	}

	// 手Q支付
		private void startQpay(PayApi api) {
			// Checks run in order: QQ installed, then "pay" API support, then PayApi.checkParams;
			// each failure reports code 0, the value of PayFail.
			if (!openApi.isMobileQQInstalled()) {
				errorMessageAction(0, "手QQ未安装");
			} else if (!openApi.isMobileQQSupportApi("pay")) {
				errorMessageAction(0, "手QQ版本不支持钱包支付");
			} else if (api.checkParams()) {
				openApi.execApi(api);
			} else {
				errorMessageAction(0, "支付参数校验失败");
			}
		}
	
	public final void errorMessageAction(int errorCode, String err) {
		errorMessageAction(String.valueOf(errorCode), err);
	}
	
	public final void errorMessageAction(String errorCode, String err) {
		// Builds {"code":"<code>","message":"<err>"} by concatenation; for example
		// PayNotInstallWechat gives {"code":"-3002","message":"未安装微信"}. The same Intent is posted
		// on EventBus and set as the result with CODE, and finish() then ends the activity.
		StringBuffer buf = new StringBuffer();
		buf.append("{")
			.append("\"code\":\"" + errorCode + "\",")
			.append("\"message\":\"" + err + "\"")
			.append("}");
		Intent intent = new Intent();
		intent.putExtra("result", buf.toString());
		EventBus.getDefault().post(intent);
		
		setResult(CODE, intent);
		finish();
	}
	
	/**
	 * Passes only when the installed WeChat API level reported by the SDK is at least the fixed
	 * minimum below.
	 */
	private boolean checkPay(IWXAPI api){
		 // 验证是否支持微信支付
        return api.getWXAppSupportAPI() >= 0x22000001;
	}
	// ------------------------------------------------------------------------------
	private void closeProgress() {
		try {
			// Setting mProgress to null makes later calls, and onDestroy, skip the dismiss.
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch

		(Exception e) {
			e.printStackTrace();
		}
	}
	
	private class AlipayPkgInstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getDataString has the form "package:<name>", and substring(8) drops the
			// eight-character "package:" prefix before comparing with the Alipay package name.
			String packageName = intent.getDataString().substring(8);
			if (packageName != null
					&& "com.alipay.android.app".equals(packageName)) {
				GetPayTypeTask task = new GetPayTypeTask();
				task.execute();
			}
		}
	}
	
	//--------------------------------------------------------------------------
	
	private class GetPayOrderTask extends AsyncTask<Void, Void, GetPrepayIdResult> {
		/**
		 * Requests an order for one PayType in the background, then starts the matching channel on
		 * the main thread, keeping a progress dialog open in between.
		 */
		private ProgressDialog dialog;
		private PayType item;
		
		public GetPayOrderTask(PayType item){
			this.item = item;
		}
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(PayActivity.this, "支付交易中", "请稍等...");
		}

		@Override
		protected void onPostExecute(GetPrepayIdResult order) {
			if (dialog != null) {
				dialog.dismiss();
			}

			if (order != null) {
				// The branch is chosen by order.getPayType(), which doInBackground set from the
				// selected item's key rather than from the server reply.
				if (payType_Wx.equalsIgnoreCase(order.getPayType())) {
					startWXpay(order);
					// The WeChat paths call finish() right after sending the request; the outcome
					// is not reported through errorMessageAction here.
					finish();
				} else if (payType_Ali.equalsIgnoreCase(order
						.getPayType())) {
					if (order.alipayInf != null
							&& !"".equals(order.alipayInf.trim())
							&& !"null".equalsIgnoreCase(order.alipayInf.trim())) {
						
						startAlipay(order.alipayInf);
					} else {
						
						errorMessageAction(PayFail, "下单失败");
					}
				} else if(payType_Icbc.equalsIgnoreCase(order.getPayType())){
					if(order.url != null && order.url.trim().length() > 2){
						// wap_order must be set before WapPayActivity starts, because
						// onActivityResult queries the status of this order number.
						wap_order = order.orderNo;
						sartWapPay(order.url);
					}else{
						errorMessageAction(PayFail, "不支当前支付方式");
					}
				} else if (payType_Cyber.equalsIgnoreCase(order.getPayType())) {
					if (order.cyberpayinfo != null
							&& !"".equals(order.cyberpayinfo.trim())
							&& !"null".equalsIgnoreCase(order.cyberpayinfo.trim())) {
						// With Cyber pay info present, only a toast is shown and the activity
						// stays open.
						Toast.makeText(getApplicationContext(), "暂不支持中信异度支付", Toast.LENGTH_SHORT).show();
					} else {
						errorMessageAction(PayFail, "下单失败");
					}
				} else if (payType_Qpay.equalsIgnoreCase(order.getPayType())) {
					if (order.payApi == null) {
						errorMessageAction(PayFail, "手Q初始化失败");
					} else {
						order.payApi.callbackScheme = callbackScheme;
						startQpay(order.payApi);
					}
				} else if (payType_Wxzx.equalsIgnoreCase(order.getPayType())) {
					startWXZXpay(order);
					finish();
				} else {
					errorMessageAction(PayFail, "不支当前支付方式");
				}
			} else {
				errorMessageAction(PayFail, "支付失败");
			}
		}

		@Override
		protected GetPrepayIdResult doInBackground(Void... arg0) {

			// Only non-empty fields are sent; appOrderNo goes out as partnerOrderNo and
			// marketVersion as version, while osType is always "1". Util.addMd5TkkParma runs after
			// every parameter is added and before encoding, so the extra value it adds covers the
			// full list.
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			if (appEnv != null && !"".equals(appEnv)) {
				params.add(new BasicNameValuePair("appEnv", appEnv));
			}

			if (body != null && !"".equals(body)) {
				params.add(new BasicNameValuePair("body", body));
			}

			if (notifyUrl != null && !"".equals(notifyUrl)) {
				params.add(new BasicNameValuePair("notifyUrl", notifyUrl));
			}

			if (appOrderNo != null && !"".equals(appOrderNo)) {
				params.add(new BasicNameValuePair("partnerOrderNo", appOrderNo));
			}

			if (partner != null && !"".equals(partner)) {
				params.add(new BasicNameValuePair("partner", partner));
			}

			if (item.getPayKey() != null && !"".equals(item.getPayKey())) {
				params.add(new BasicNameValuePair("payKey", item.getPayKey()));
			}
			if (showUrl != null && !"".equals(showUrl)) {
				params.add(new BasicNameValuePair("showUrl", showUrl));
			}
			if (sign != null && !"".equals(sign)) {
				params.add(new BasicNameValuePair("sign", sign));
			}
			if (sign_type != null && !"".equals(sign_type)) {
				params.add(new BasicNameValuePair("sign_type", sign_type));
			}
			if (subject != null && !"".equals(subject)) {
				params.add(new BasicNameValuePair("subject", subject));
			}
			if (totalFee != null && !"".equals(totalFee)) {
				params.add(new BasicNameValuePair("totalFee", totalFee));
			}
			if (appcode != null && !"".equals(appcode)) {
				params.add(new BasicNameValuePair("appCode", appcode));
			}
			if (casId != null && !"".equals(casId)) {
				params.add(new BasicNameValuePair("casId", casId));
			}
			if (marketVersion != null && !"".equals(marketVersion)) {
				params.add(new BasicNameValuePair("version", marketVersion));
			}
			
			params.add(new BasicNameValuePair("osType","1"));
			
			Util.addMd5TkkParma(params);
			String paramsStr = URLEncodedUtils.format(params, "UTF-8");
			String url = Config.BASEURLOrder + "?" + paramsStr; //orderUrl
			String json = Util.httpGet(url);
			if(Config.DEBUG){
				Log.e("url", url);
				Log.e("content", json + "");
			}
			
			// A reply of 20 characters or fewer counts as failure and returns null, which
			// onPostExecute reports as PayFail; otherwise the raw JSON is handed to setContent.
			if (json != null && json.length() > 20) {
				GetPrepayIdResult ret = new GetPrepayIdResult();
				ret.setPayName(item.getPayName());
				ret.setPayType(item.getPayKey());
				ret.setContent(json);
				return ret;
			}
			return null;
		}
	}
	

	// --------------------------------------------------------------------------------------------
	private class GetPayTypeTask extends AsyncTask<Void, Void, PayMethodList> {
		/**
		 * Fetches the channels the server offers; the result either fills the list or selects the
		 * channel named by payType.
		 */
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(PayActivity.this, "正在获取支付方式", "请稍等...");
		}

		@Override
		protected void onPostExecute(PayMethodList list) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A payType other than "ALL" asks for one channel: a matching key starts an order and
			// no match ends with PayFail. If the list is null or empty, no branch runs and the
			// screen stays open.
			if (payType != null && !"".equals(payType.trim())
					&& !payType.equalsIgnoreCase("ALL")) {
				if (list != null) { // 判断指定的支付方式是否存在
					List<PayType> paytypes = list.getPayTypes();
					if (paytypes != null && paytypes.size() > 0) {
						PayType item = getSelectedPayType(paytypes);
						if (item != null) {
							GetPayOrderTask task = new GetPayOrderTask(item);
							task.execute();
						} else {
							errorMessageAction(PayFail, "该支付类型暂时不支持");
						}
					}
				}
			} else {
				if (list != null && mAdapter != null) {
					mAdapter.replaceAll(list.getPayTypes());
				}
			}
		}

		private PayType getSelectedPayType(List<PayType> paytypes) {
			// Linear search that returns the first entry whose key equals payType, ignoring case,
			// or null if none does.
			for (int i = 0; i < paytypes.size(); i++) {
				PayType item = paytypes.get(i);
				if (item != null && item.getPayKey() != null
						&& payType.equalsIgnoreCase(item.getPayKey())) {
					return item;
				}
			}
			return null;
		}

		@Override
		protected PayMethodList doInBackground(Void... arg0) {
			// Sends partner, osType "1" and a fixed version "1.0", then lets Util.addMd5TkkParma
			// append to the list before encoding.
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			
			params.add(new BasicNameValuePair("osType","1"));
			params.add(new BasicNameValuePair("partner",partner));
			params.add(new BasicNameValuePair("version","1.0"));
			
			Util.addMd5TkkParma(params);
			String paramsStr = URLEncodedUtils.format(params, "UTF-8");
			String url = Config.BASEURLWay + "?" + paramsStr; //wayUrl
			String json = Util.httpGet(url);
			if(Config.DEBUG){
				Log.e("url", url);
				Log.e("content", json);
			}
			if (json != null && json.length() > 20) {
				return new PayMethodList(json);
			}
			return null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The status query runs on its own thread and posts its result to mHandler as WAP_PAY,
		// which closes mProgress and reports the outcome.
		if(resultCode == CODE_WAP){
			mProgress = ProgressDialog.show(this, "获取支付状态", "请稍等...");
			Thread mQueryThread = new Thread() {
				@Override
				public void run() {
					int status = Util.getPayStatus(wap_order);
					Message message = Message.obtain();
					message.what = WAP_PAY;
					message.obj = status;
					mHandler.sendMessage(message);
				}
			};
			mQueryThread.start();
		}
	}

	@Override
	public void onDestroy() {

		// Both receivers are unregistered and set to null; exceptions are ignored so that
		// super.onDestroy still runs.
		try {
			if (aliApkReceiver != null) {
				unregisterReceiver(aliApkReceiver);
				aliApkReceiver = null;
			}
			if (qpayReceiver != null) {
	            unregisterReceiver(qpayReceiver);
	            qpayReceiver = null;
			}
		} catch (Exception e) {
		}
		try{
			if(mProgress != null){
				mProgress.dismiss();
			}
    	}catch(Exception e){e.printStackTrace();}
		
		super.onDestroy();
	}
}
