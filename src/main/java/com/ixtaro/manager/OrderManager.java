/*
 * Coordinates ordering and payment by reading the logged-in account, forwarding requests to the
 * OrderApi singleton and broadcasting outcomes to the registered OrderObserver. Each notify method
 * posts to a main-thread Handler, so observer callbacks run on the UI thread in posting order, and
 * each one reaches whichever observer is registered when its runnable runs. The pay path starts in
 * onOrderPay, which checks the network and then either calls makePayOrder directly or shows a
 * PreBuyDialog. For non-zero order types, makePayOrder encrypts the mobile number with a cached or
 * freshly fetched RSA public key before ordering. Failures surface either as MakeOrderCallback
 * codes or as a failed OrderResultBean.
 */
package com.ixtaro.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixtaro.api.OrderApi;
import com.ixtaro.dialog.PreBuyDialog;
import com.ixtaro.inter.CancelOrderResponseListener;
import com.ixtaro.inter.FlowOrderResponseInterface;
import com.ixtaro.inter.HistoryOrderListResponseInterface;
import com.ixtaro.inter.OrderObserver;
import com.ixtaro.inter.SmsCodeResponseInterface;
import com.ixtaro.model.MakeOrderCallback;
import com.ixtaro.model.ProductFilter;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.pay.model.GoodRSA;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.config.FcProductConstant;
import com.ry.zt.widget.bean.OrderResultBean;

import java.util.ArrayList;
import java.util.List;

public class OrderManager {
	/**
	 * Created lazily by getInstance; because the constructor is private, this is the only
	 * instance.
	 */
	private static OrderManager orderManager;
	
	private OrderManager(){
	}
	
	/**
	 * Synchronized so that two threads racing on the first call cannot create two instances; every
	 * later call returns the same object.
	 */
	public static synchronized OrderManager getInstance(){
		if (orderManager == null) {
			orderManager = new OrderManager();
		}
		return orderManager;
	}
	
	/**
	 * 主线程Handler，用于在主线程通知观察者
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * 观察者，接收到信息以后，会做出相应的显示、刷新等动作
	 */
	private List<OrderObserver> orderObservers = new ArrayList<OrderObserver>();
	
	/**
	 * Replaces rather than appends: the list is cleared first, so only the most recently added
	 * observer receives notifications.
	 */
	public void addOrderObserver(OrderObserver orderObserver){
		orderObservers.clear();
		orderObservers.add(orderObserver);
	}
	
	/**
	 * Null is ignored, and removing an observer that a later add has already cleared does nothing.
	 */
	public void removeOrderObserver(OrderObserver orderObserver){
		if (orderObserver != null) {
			orderObservers.remove(orderObserver);
		}
	}
	
	/**
	 * 将makeOrderCallback通知给所有观察者
	 * @param makeOrderCallback
	 */
	public void notifyMakeOrderCallback(final MakeOrderCallback makeOrderCallback){
		// Posting defers delivery to the main looper, so callers on network threads can notify and
		// observers may touch views; the list is read when the runnable runs, not when it is
		// posted.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(orderObservers != null){
					for (int i = 0; i < orderObservers.size(); i++) {
						orderObservers.get(i).onMakeOrderCallback(makeOrderCallback);
					}
				}
				
			}
		});
	}
	
	/**
	 * 将订单结果通知给所有观察者
	 * @param orderResultBean
	 */
	public void notifyOrderResult(final OrderResultBean orderResultBean){
		// Delivers on the main thread like notifyMakeOrderCallback; setPayResultEventBusError
		// reports payment failures through this method.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(orderObservers != null){
					for (int i = 0; i < orderObservers.size(); i++) {
						orderObservers.get(i).onOrderResult(orderResultBean);
					}
				}
			}
		});
	}
	
	public void notifyGoodRSAResult(final GoodRSA goodRSA){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (orderObservers != null) {
					for (int i = 0; i < orderObservers.size(); i++) {
						orderObservers.get(i).onGoodRSAResult(goodRSA);
					}
				}
			}
		});
	}
	
	/***
	 * 将第三方支付结果通知给所有观察者
	 * @param resultIntent  返回的处理结果Intent
	 */
	public void notifyThirdPayResult(final Intent resultIntent){
	    // Passes the result Intent from a third-party pay app to observers on the main thread,
	    // unchanged.
	    handler.post(new Runnable() {
            
            @Override
            public void run() {
                if (orderObservers != null) {
                    for (int i = 0; i < orderObservers.size(); i++) {
                        orderObservers.get(i).onThirdPayResult(resultIntent);
                    }
                }
            }
        });
	}
	
	/**
	 * 获取短信接口
	 * @param mobile 当前用户的手机号码
	 * @param sourceType 订单来源
	 * @param buyCount  1
	 * @param orderType 0  正常购买    1  降价买入  
	 * @param recNo  当前用户推荐此商品   
	 * @param smsResultIf  onSmsCodeResponse()方法 返回值的地方   显示60s倒计时的方法.
	 */
	public void getOrderSms(final String mobile, final int sourceType, final int buyCount, final int orderType, final String recNo, final SmsCodeResponseInterface smsResultIf){
		String relevantMobile = mobile;
		String cascId = null;
		String accessToken = null;
	    // With no logged-in account, the CAS id and access token stay null and the request is sent
	    // with the mobile number alone.
	    AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
	    if (accountInfo != null) {
	        cascId = accountInfo.getCasId();
            accessToken = accountInfo.getAccessToken();
        }
		// The access token is passed before the CAS id here.
		OrderApi.getInstance().getOrderSms(accessToken, cascId, relevantMobile, sourceType, buyCount, orderType, recNo, smsResultIf);
	}
	
	/**
	 * Fetched once when the manager is constructed; getFreeCheckOrder and getConfirmOrderNew use
	 * it, while the other methods call OrderApi.getInstance() each time.
	 */
	private OrderApi orderApi = OrderApi.getInstance();
	/**
	 * 免费购，仅在已登录时请求
	 * @param productNo			产品编号
	 * @param payType			支付方式
	 * @param mobile			手机号码
	 * @param recNo				来源
	 * @param sourceType		订单来源
	 * @param buyCount			购买数量
	 * @param pid			 	产品id
	 * @param flowOrderResponseInterface  返回结果的接口.
	 */
	public void getFreeCheckOrder(String productNo, String payType, String mobile, String recNo, int sourceType, int buyCount, String pid, FlowOrderResponseInterface flowOrderResponseInterface){
		// With no logged-in account nothing is requested, so the callback is never invoked and
		// callers get no reply in that case.
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			String cascId = accountInfo.getCasId();
			String accessToken = accountInfo.getAccessToken();
			// The CAS id is passed before the access token here, the reverse of getOrderSms.
			orderApi.getFreeCheckOrder(cascId, accessToken, productNo, payType, mobile, recNo, sourceType, buyCount, pid, flowOrderResponseInterface);
		}
	}

	/**
	 * 流量大厅确认订单
	 * */
	public void getConfirmOrderNew(String pid, String mobile, String payType, int sourceType, int orderType, int fromType, String recNo, String memoryAmount,FlowOrderResponseInterface flowOrderResponseInterface){
		// For a logged-out user, the CAS id and token are empty strings rather than null, and the
		// request is still made.
		String cascId = "";
		String accessToken = "";
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			cascId = accountInfo.getCasId();
			accessToken = accountInfo.getAccessToken();
		}
		orderApi.getConfirmOrderNew(cascId, accessToken,
				pid,mobile,payType,
				sourceType,orderType,
				fromType,recNo,memoryAmount,
				flowOrderResponseInterface);
	}

	public void onOrderPayFromDialog(final Activity activity, OrderObserverImp orderObserverImp, ProductModel productModel, String payModel, int currPrice, String recNo, int sourceType, final int orderType, String moblie, long couponUserId) {
        // The observer subscribes to its event bus before the order starts, so it is registered
        // before any result can be posted.
        orderObserverImp.registerEventBus();
        onOrderPay(activity, orderObserverImp, productModel, payModel, currPrice, recNo, sourceType, orderType, moblie, couponUserId);
    }
	
	/**
	 * 商品的点击支付，在此下单
	 * 人工降价预约商品的判断在ProductFilter里进行实现
	 * @param activity
	 * @param orderObserverImp
	 * @param productModel
	 * @param payModel
	 * @param currPrice  用于价格显示在dialog之上的  流量大厅特有
	 * @param recNo
	 * @param sourceType
	 * @param orderType
	 * @param moblie
	 * @param couponUserId
	 */
	public void onOrderPay(final Activity activity,
						   final OrderObserverImp orderObserverImp,
						   final ProductModel productModel,
						   String payModel,
						   int currPrice,
						   final String recNo,
						   int sourceType,
						   final int orderType,
						   String moblie,
						   long couponUserId) {

		// 若手机当前未联网，则通知下单失败，提示用户检查网络设置
		boolean isConnectNet = FunctionUtil.isNetworkConnected(activity);
		// When offline, code 100 is reported with setShowDialog(false), and the method returns
		// before any order state is handed to the observer.
		if (!isConnectNet) {
			MakeOrderCallback errorMakeOrderCallback = new MakeOrderCallback();
			errorMakeOrderCallback.setDescription("无法访问网络，请先检查设置");
			errorMakeOrderCallback.setCode(100);
			errorMakeOrderCallback.setShowDialog(false);
			notifyMakeOrderCallback(errorMakeOrderCallback);
			return;
		}

		// Hands the order parameters to the observer before any request or dialog is started.
		orderObserverImp.setOrderInfo(productModel, payModel, recNo,sourceType,orderType, moblie);
		ProductFilter productFilter = ProductFilter.getInstance();
		// True for manually discounted reserved products, which always go through the dialog even
		// when a pay mode is given.
		boolean isFallbackOrder = productFilter.isPrevOrder(productModel);

		// With a null payment list nothing below runs: no order, no dialog, no saved pay mode and
		// no callback.
		if (productModel.getPaymentList() != null) {
		//已指定支付方式且不是人工降价预约商品，则直接做支付，否则弹出dialog
		if(payModel != null && !isFallbackOrder){
        // "ALL" is sent as ALIPAY. For example, payModel "WXPAY" with a normal product shows the
        // wait dialog and calls makePayOrder with payment "WXPAY", buyCount 1 and useDebrisCount
        // "0.0". An unrecognised mode places no order.
        if (payModel.equals("ALL") || payModel.equals("ALIPAY")) {
        	
        		int buyCount = 1;
        		UIUtil.showWaitDialog(activity,"正在飞速前往支付");
				// productId + "" and 0.0 + "" turn the id and the debris count into strings, the
				// latter as "0.0"; the account is read again here and can be null when logged out.
				makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(), productModel.getProductId()+"", "ALIPAY", sourceType, buyCount, 0.0+"", orderType, moblie, recNo, couponUserId);
        }  else if (payModel.equals("WXPAY")) {
        	
        		int buyCount = 1;
        		UIUtil.showWaitDialog(activity,"正在飞速前往支付");
				makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(), productModel.getProductId()+"", "WXPAY", sourceType, buyCount, 0.0+"", orderType, moblie, recNo, couponUserId);
        } 			
        else if (payModel.equals("WXZXPAY")) {
            
                int buyCount = 1;
                UIUtil.showWaitDialog(activity,"正在飞速前往支付");
                makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(), productModel.getProductId()+"", "WXZXPAY", sourceType, buyCount, 0.0+"", orderType, moblie, recNo, couponUserId);
        }
		else if(payModel.equals("ICBCWAP")){//直连支付
			
				int buyCount = 1;
				// This direct-connect mode starts the order without showing the wait dialog.
				makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(), productModel.getProductId()+"", "ICBCWAP", sourceType, buyCount, 0.0+"", orderType, moblie, recNo, couponUserId);
		} else if(payModel.equals("qpay")){//QQ wallet
			
	            int buyCount = 1;
	            UIUtil.showWaitDialog(activity, "正在飞速前往支付");
	            makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(), productModel.getProductId()+"", "qpay", sourceType, buyCount, 0.0+"", orderType, moblie, recNo, couponUserId);
        }else if(payModel.equals("OTHERPEOPLEPAY")){
            // Other-person pay only shows a toast, and no order is placed.
            Toast.makeText(activity, "他人支付", Toast.LENGTH_SHORT).show();
        }
		}else {
			String desc = "(" + productModel.getDisplayName() + ")";
			//将当前领取人的手机号码,推荐人,订单来源,
			PreBuyDialog dialog = new PreBuyDialog(activity, desc, FunctionUtil.formatDouble2f(productModel.getFee()), currPrice, productModel.getProductId()+"", 1,
					 sourceType, productModel.getFlowSize(), productModel.getDebrisUseCount(), productModel.getDebrisUseFee(), ""+0.0,orderType, moblie, recNo);
			// The dialog is shown only while the activity is alive, because showing a dialog on a
			// finishing activity can throw a window token exception.
			if (!activity.isFinishing()) {
				dialog.setOnDismissListener(
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Every dismissal of the dialog reports code 101 without a dialog,
								// so observers learn that the dialog flow has ended.
								MakeOrderCallback makeOrderCallback = new MakeOrderCallback();
								makeOrderCallback.setCode(101);
								makeOrderCallback.setShowDialog(false);
								notifyMakeOrderCallback(makeOrderCallback);						
							}
						}
				);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
		
		// Reserved products do not overwrite the saved pay mode; otherwise the given mode is
		// stored, even when the dialog branch ran with a null mode.
		if (!isFallbackOrder) {
			FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, payModel);
		}
		}
	}
	
	/**
	 * 
	 * 购买流量,根据下单类型,判断是否需要对手机号加密
	 * @param productId
	 *            商品编号
	 * @param payment
	 *            支付方式
	 * @param sourceType
	 *            订单来源
	 * @param buyCount
	 *            购买份数
	 * @param useDebrisCount
	 *            使用碎片数
	 * @param orderType
	 *            下单类型
	 * @param moblie
	 *            电话号码
	 * @param recNo
	 *            推荐号码
	 * @param couponUserId
	 *            优惠券
	 */
	public void makePayOrder(final AccountInfo accountInfo, final String productId,
			final String payment, final int sourceType,
			final int buyCount,final String useDebrisCount,final int orderType,final String moblie,final String recNo,final long couponUserId) {
		// Order type 0 sends the mobile number in plain text; any other type encrypts it with the
		// server's RSA public key first.
		if (orderType == 0) {//正常购买，直接下单
			OrderApi.getInstance().makePayOrder(accountInfo, productId, payment, sourceType, buyCount,useDebrisCount, orderType, moblie, recNo, couponUserId);
		} else {
			// Uses the cached public-key JSON while the cache check with the limit of 72 passes;
			// otherwise it fetches a new key.
			if (OrderApi.IsCacheDataAvailable(72, "public_key_save_time", "public_key_json")) {
				// 有缓存且缓存时间未过期
				String publicKeyDataStr = OrderApi.GetCacheData("public_key_json");
				GetPublicKeyResponse publicKey = BaseDataParaser.parseGetPublicKeyResponse(publicKeyDataStr);
				String publicKeyStr = publicKey.getPublicKey();
				try {
		            // An empty ciphertext or an exception reports a payment failure.
		            String mobileAfterRAS = RSAUtil.encryptByCertificate(moblie, publicKeyStr);
		            // An empty ciphertext places no order and reports a failed pay result instead.
		            if (!FunctionUtil.isEmpty(mobileAfterRAS)) {
		            	
		            	OrderApi.getInstance().makePayOrder(accountInfo, productId, payment, sourceType, buyCount,useDebrisCount, orderType, mobileAfterRAS, recNo, couponUserId);
					}else {
						setPayResultEventBusError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					setPayResultEventBusError();
				}
			} else {
				// This call is asynchronous: makePayOrder returns before the key arrives, and the
				// order is placed from the callback.
				OrderApi.getInstance().requestPublickey(new HttpRequestCompletedListener() {
					
					@Override
					public void httprequestException(HttpResponseResultModel arg0) {
						// Transport failures report a failed pay result to observers.
						setPayResultEventBusError();
					}
					
					/**
					 * 获取公钥后,加密手机号并下单
					 */
					@Override
					public void httprequestCompleted(HttpResponseResultModel model,
							boolean isCache) {
						// A null model or an empty body ends with a failure result, so modelResult
						// is non-empty past this check.
						if (model == null || FunctionUtil.isEmpty(model.getResult())){ // 网络访问失败,有问题
							setPayResultEventBusError();
							return;
						}
						String modelResult = model.getResult();
						GetPublicKeyResponse dataJson;
						if (!FunctionUtil.isEmpty(modelResult)) {
							// 有响应结果
							dataJson = BaseDataParaser.parseGetPublicKeyResponse(model.getResult());
							// 返回成功则缓存公钥
							if (dataJson != null && "0000".equals(dataJson.getCode())) {
								OrderApi.SetCacheData("public_key_save_time", "public_key_json", modelResult);
							}
						} else {
							modelResult = OrderApi.GetCacheData("public_key_json");
							dataJson = BaseDataParaser.parseGetPublicKeyResponse(model.getResult());
						}
						String publicKeyStr = "";
						if (dataJson != null) {
							publicKeyStr = dataJson.getPublicKey();
						} 
						// A missing or empty key reports failure rather than sending the number
						// unencrypted.
						if (FunctionUtil.isEmpty(publicKeyStr)) {//没有获得publicKey
							setPayResultEventBusError();
							return;
						}
						try {
							// If the mobile number is empty, no order is sent and no result is
							// reported.
							if (!FunctionUtil.isEmpty(moblie)) {
								String mobileAfterRAS = RSAUtil.encryptByCertificate(moblie, publicKeyStr);
								OrderApi.getInstance().makePayOrder(accountInfo, productId, payment, sourceType, buyCount,useDebrisCount, orderType, mobileAfterRAS, recNo, couponUserId);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Encryption errors are reported as a failed pay result.
							setPayResultEventBusError();
						}									
					}
				});
			}
		}
	}
	
	/**
	 * Builds a failure result with payCode 0 and broadcasts it through notifyOrderResult, so
	 * observers receive it on the main thread.
	 */
	public void setPayResultEventBusError() {
		OrderResultBean orderResultBean = new OrderResultBean();
		orderResultBean.payCode = 0;
		orderResultBean.titleMsg = "支付失败";
		orderResultBean.contentMsg = "我也不知道为啥 就失败了，可能是网络问题，";
		getInstance().notifyOrderResult(orderResultBean);
	}

	/**
	 * 获取历史订单查询
	 * @param pageNo
	 * @param countPerPage
	 * @param mobileNo
	 * @param historyOrderListResponseInterface
	 */
	public void getHistoryOrderList(final int pageNo, final int countPerPage, final String mobileNo, final HistoryOrderListResponseInterface historyOrderListResponseInterface){
		// Logged-in users are queried by access token and CAS id with no mobile number; otherwise
		// the query uses only the given mobile number.
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			String cascId = accountInfo.getCasId();
			String accessToken = accountInfo.getAccessToken();
			OrderApi.getInstance().requestHistoryOrderList(accessToken, cascId, null, historyOrderListResponseInterface,
					pageNo, countPerPage);
		}else {
			OrderApi.getInstance().requestHistoryOrderList(null, null, mobileNo, historyOrderListResponseInterface,
					pageNo, countPerPage);
		}
	}

	public void cancelOrder(String serialNumber, final CancelOrderResponseListener cancelOrderResponseListener){
		// Without a logged-in account no cancel request is made and the listener is never called.
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			OrderApi.getInstance().cancelOrder(accountInfo, serialNumber, cancelOrderResponseListener);
		}
	}
}
