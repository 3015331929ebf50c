/*
 * Creates pay orders on the server, starts the payment screen, reports the payment outcome back to
 * the server and queries order status. Each network method returns nothing and delivers its
 * outcome by posting an object on the default EventBus: a GoodRSA or an OrderResultBean for order
 * creation, an OrderResultBean for syncPayNotify, and a QueryOrderInfoResponse for queryOrderInfo.
 * makePayOrderNew first obtains an RSA public key, from cache or by request, encrypts the mobile
 * number and then calls makePayOrderNewLoad, whose parsed GoodRSA carries the fields that
 * startPayFunction places on the payment intent. One shared instance holds fixed fallback payment
 * fields, which are used only when startPayFunction gets no GoodRSA.
 */
package com.mivatec.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.api.OrderDataParaseHelper;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.pay.model.GoodRSA;
import com.mivatec.pay.model.QueryOrderInfoResponse;
import com.ry.zt.coupon.bean.CouponShareItem;
import com.ry.zt.widget.bean.OrderResultBean;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PayMgr extends BaseApi {

	/**
	 * These addresses are built from FC_BASE_URL, while the request methods below build their URLs
	 * from KKServerUrl plus a versioned private path and the device id.
	 */
	public static final String FC_BASE_URL = "http://pay.example";
	public static final String BASEURLWay = FC_BASE_URL + "/pay-server/pay/getPayMethodList.action";
	public static final String BASEURLOrder = FC_BASE_URL + "/pay-server/pay/requestPay.action";
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static PayMgr mInstance = null;

	/**
	 * Fallback values that startPayFunction puts on the intent only when rsa is null; nothing in
	 * this class assigns them after declaration.
	 */
	private String partner = "";
	private String appOrderNo = "";
	private String totalFee = "0.099999994";

	private String subject = "haode,haode";
	private String body = "haode,999.0,5;haode,999.0,5";
	private String showUrl = "";
	private String notifyUrl = "";
	private String appEnv = "system=android^version=1.0";
	private String sign_type = "RSA";
	private String sign = "IwrTHm8mB0/l8GfnebAf4/+agTCNTKV7K02MoHmROejO+k/5z6L+fd0HuDQhSLZbWKdU7wvqxH4hDOMD1CmeLmFvQwU5yLcPaxCdPmgEHKGLSlg9GlH/x8Ynw3h71E6PhY8d+nFRyc5rLqcCaqJVO3mpFmwynQt5wO2sBIxrY8M=";

	private PayMgr() {
	}

	public static PayMgr getInstance() {
		if (mInstance == null) {
			mInstance = new PayMgr();
		}
		return mInstance;
	}

	/**
	 * Picks one of three routes: an Alipay request with a GoodRSA goes straight to the pay
	 * listener; otherwise the listener is asked for an intent, which is filled with extras and
	 * started for result; if no intent comes back, the listener's own startPayFunction is called,
	 * possibly with a null rsa.
	 */
	public void startPayFunction(Activity mActivity, GoodRSA rsa, String payType) {
		// Both conditions must hold, so a non-null rsa with payType "wechat", or "alipay" with a
		// null rsa, falls through to the intent route.
		if (rsa != null && "alipay".equals(payType)) {

			FlowCenterMgr.getIPayListener().startPayFunction(mActivity, rsa, payType);
		} else {
			Intent intent = FlowCenterMgr.getIPayListener().getPayIntent(mActivity);
			if (intent != null) {
				// The rsa branch sets no showUrl extra, and appEnv comes from this object's field
				// rather than from rsa.
				if (rsa != null) {
					intent.putExtra("fromApp", "fromApp");
					intent.putExtra("partner", rsa.partner);
					intent.putExtra("appOrderNo", rsa.partnerOrderNo);
					intent.putExtra("totalFee", rsa.totalFee);
					intent.putExtra("subject", rsa.subject);
					intent.putExtra("body", rsa.body);
					intent.putExtra("notifyUrl", rsa.notifyUrl);
					intent.putExtra("appEnv", appEnv);
					intent.putExtra("sign", rsa.sign);
					intent.putExtra("sign_type", rsa.sign_type);
					intent.putExtra("payType", payType);
				} else {
					intent.putExtra("fromApp", "fromApp");
					intent.putExtra("partner", partner);
					intent.putExtra("appOrderNo", appOrderNo);
					intent.putExtra("totalFee", totalFee);
					intent.putExtra("subject", subject);
					intent.putExtra("body", body);
					intent.putExtra("showUrl", showUrl);
					intent.putExtra("notifyUrl", notifyUrl);
					intent.putExtra("appEnv", appEnv);
					intent.putExtra("sign", sign);
					intent.putExtra("sign_type", sign_type);
					intent.putExtra("payType", payType);
				}

				// Request code 205 is what the launching activity sees in onActivityResult for
				// this payment screen.
				mActivity.startActivityForResult(intent, 205);
			} else {
				FlowCenterMgr.getIPayListener().startPayFunction(mActivity, rsa, payType);
			}
		}

	}

	/**
	 * Starts order creation; the result reaches subscribers only as an EventBus post, either a
	 * GoodRSA from makePayOrderNewLoad or a failure OrderResultBean. orderType 0 sends the mobile
	 * number unencrypted; any other orderType first needs the RSA public key to encrypt it.
	 */
	public void makePayOrderNew(final AccountInfo accountInfo, final String productId, final String payment, final int sourceType, final int buyCount, final String useDebrisCount, final int orderType,
								final String moblie, final String recNo, final long couponUserId) {

		// No key lookup or encryption for orderType 0, so moblie goes to the server exactly as
		// passed.
		if (orderType == 0) {
			makePayOrderNewLoad(accountInfo, productId, payment, sourceType, buyCount, useDebrisCount, orderType, moblie, recNo, couponUserId);
			return;
		}

		// The base class decides from the save-time key and the threshold 72.0F whether the cached
		// key JSON may be reused; if not, a fresh key is requested.
		boolean isAvailable_publicKey = IsCacheDataAvailable(72.0F, "public_key_save_time", "public_key_json");
		if (isAvailable_publicKey) {// 从缓存中拿到秘钥
			String cacheCatalogChildListData_publickkey = GetCacheData("public_key_json");
			String publicKey = BaseDataParaser.parseGetPublicKeyResponse(cacheCatalogChildListData_publickkey).getPublicKey();
			try {
				// If encryption returns an empty string a failure event is posted; if it throws,
				// the trace is printed and no event is posted.
				String moblieTmp = RSAUtil.encryptByCertificate(moblie, publicKey);
				if(!FunctionUtil.isEmpty(moblieTmp) ){
					makePayOrderNewLoad(accountInfo, productId, payment, sourceType, buyCount, useDebrisCount, orderType, moblieTmp, recNo, couponUserId);
				}else{
					// 设置一个错误订单反馈
					setPayResultEventBusError();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Key request path: a network exception posts the failure event, and a completed
			// response must yield a non-empty key before the order is sent.
			requestPublickey(new HttpRequestCompletedListener() {
				@Override
				public void httprequestException(HttpResponseResultModel result) {
					setPayResultEventBusError();
					LogUtil.i("ZZZ", "makePayOrder,网络请求失败:" + result.getException());
				}

				@Override
				public void httprequestCompleted(HttpResponseResultModel result, boolean isFromCache) {
					String publicKey = "";
					if (result != null && !FunctionUtil.isEmpty(result.getResult())) {

						String resultpublic = result.getResult();
						GetPublicKeyResponse resp = null;

						if (!FunctionUtil.isEmpty(resultpublic)) {
							resp = BaseDataParaser.parseGetPublicKeyResponse(result.getResult());
							// Only a response with code "0000" is cached, so a rejected key
							// response is not stored and the next call requests the key again.
							if (resp != null && "0000".equals(resp.getCode())) {
								SetCacheData("public_key_save_time", "public_key_json", resultpublic);
							}

						} else {
							GetCacheData("public_key_json");
							resp = BaseDataParaser.parseGetPublicKeyResponse(result.getResult());
						}

						if (resp != null) {
							publicKey = resp.getPublicKey();
						}

						// Without a key the mobile number cannot be encrypted, so the order is
						// abandoned with a failure event.
						if (FunctionUtil.isEmpty(publicKey)) {
							// 设置一个错误订单反馈
							setPayResultEventBusError();
							return;
						}

						try {
							// Here an empty moblie skips order creation and posts no event.
							if(!FunctionUtil.isEmpty(moblie)){
								String moblieTmp = RSAUtil.encryptByCertificate(moblie, publicKey);
								makePayOrderNewLoad(accountInfo, productId, payment, sourceType, buyCount, useDebrisCount, orderType, moblieTmp, recNo, couponUserId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 设置一个错误订单反馈
						setPayResultEventBusError();
					}

				}
			});
		}
	}

	/**
	 * Sends the order request to KKServerUrl + "v7/private/" + device id + "/order/makePayOrder".
	 * A null accountInfo sends "0" for both accessToken and casId. sourceType is sent twice, as
	 * sourceType and as newSourceType, and addMd5TkkParma runs only after every other parameter
	 * has been added.
	 */
	private void makePayOrderNewLoad(AccountInfo accountInfo, final String productId, final String payment, int sourceType, int buyCount, String useDebrisCount, final int orderType,
									 String moblie, String recNo, long couponUserId) {
		String accessToken = "0";
		String casId = "0";
		if (accountInfo != null) {
			accessToken = accountInfo.getAccessToken();
			casId = accountInfo.getCasId();
		}
		String requestMethod = "/order/makePayOrder";
		requestMethod = KKServerUrl + "v7/private/" + getDeviceId() + requestMethod;

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", accessToken);
		parameters.addParameters("casId", casId);

		parameters.addParameters("productId", productId + "");
		if (!FunctionUtil.isEmpty(useDebrisCount)) {
			parameters.addParameters("useDebrisCount", useDebrisCount + "");
		}
		// -1 means no coupon; for example couponUserId 42 adds couponUserId=42, while -1 leaves
		// the parameter out.
		if(couponUserId != -1){
			parameters.addParameters("couponUserId", couponUserId + "");
		}

		parameters.addParameters("payment", payment);
		parameters.addParameters("buyCount", buyCount + "");
		parameters.addParameters("sourceType", sourceType + "");
		parameters.addParameters("newSourceType", sourceType + "");
		parameters.addParameters("orderType", orderType + "");

		if(!TextUtils.isEmpty(recNo)){
			parameters.addParameters("recNo", recNo + "");
		}
		if (!FunctionUtil.isEmpty(moblie)) {
			parameters.addParameters("mobile", moblie);
		}

		addMd5TkkParma(parameters);

		HttpGetRequest request = new HttpGetRequest(parameters, requestMethod);
		LogUtil.i("ZZZ", "makePayOrder request=" + request.getRequestUrl() + request.getRequestBody());
		final HttpRequestHelper helper = new HttpRequestHelper(request);
		// The elapsed milliseconds since this point go to uploadErrorLog under
		// FLOW_APP_buyBackPackage on both the failure and the completion path.
		final long startTime = System.currentTimeMillis();
		helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel result) {
				setPayResultEventBusError();
				LogUtil.i("ZZZ", "makePayOrder,网络请求失败:" + result.getException());
				uploadErrorLog("FLOW_APP_buyBackPackage", "-1", System.currentTimeMillis() - startTime);
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel responseModel, boolean isFromCache) {
				LogUtil.i("ZZZ", "makePayOrder,响应内容:" + responseModel.getResult());

				GoodRSA resultItem = null;
				if (responseModel != null) {
					resultItem = PayMgr.paraseGoodRSA(responseModel.getResult());
				}
				// Copies the payment method the caller asked for onto the parsed object, so
				// subscribers get it along with the server fields.
				resultItem.payment = payment;
				// Posted whatever the response code is; subscribers must check getCode themselves.
				EventBus.getDefault().post(resultItem);
				String result = "-1";
				// Logged as "1" only for code "0000"; any other code, or a null parse result, is
				// logged as "-1".
				if (resultItem != null && "0000".equals(resultItem.getCode())) {
					result = "1";
				}
				uploadErrorLog("FLOW_APP_buyBackPackage", result, System.currentTimeMillis() - startTime);
			}
		});
		helper.startHttpRequest(false);
	}

	/**
	 * Posts an OrderResultBean with payCode 0 and fixed "payment failed, please retry" texts.
	 * Every failure path of order creation uses it, so subscribers treat a failed order the same
	 * way as a failed payment.
	 */
	private void setPayResultEventBusError() {
		OrderResultBean orderResultBean = new OrderResultBean();
		orderResultBean.payCode = 0;
		orderResultBean.titleMsg = "支付失败";
		orderResultBean.contentMsg = "支付异常，请重新尝试";
		EventBus.getDefault().post(orderResultBean);
	}

	/**
	 * Returns null when the input is not JSON or parsing throws. Otherwise code and msg default to
	 * "" and mustShow to -1, and the payment fields are filled only when "data" is present.
	 * zeroPay is true only when the server sends exactly 1.
	 */
	public static GoodRSA paraseGoodRSA(String jsonObj){

		if(!FunctionUtil.isJson(jsonObj)){
			return null;
		}
		try {
			GoodRSA goodRSA = new GoodRSA();

			JSONObject allPackageObj = new JSONObject(jsonObj);

			goodRSA.setCode(allPackageObj.has("code") ? allPackageObj.getString("code") : "");
			goodRSA.setMsg(allPackageObj.has("msg") ? allPackageObj.getString("msg") : "");
			goodRSA.setMustShow(allPackageObj.optInt("mustShow", -1));

			String data = allPackageObj.optString("data", "");
			// The length check uses the text form of "data", so "{}" (two characters) leaves the
			// payment fields unset. A "data" that is a plain string of six or more characters
			// gives a null dataObj, and the catch then makes the method return null.
			if (!FunctionUtil.isEmpty(data) && data.length() >= 6) {
				JSONObject dataObj = allPackageObj.optJSONObject("data");
				goodRSA.body = dataObj.optString("body");
				goodRSA.sign_type = dataObj.optString("sign_type");
				goodRSA.subject = dataObj.optString("subject");
				goodRSA.partner = dataObj.optString("partner");
				goodRSA.totalFee = dataObj.optString("totalFee");
				goodRSA.notifyUrl = dataObj.optString("notifyUrl");
				goodRSA.sign = dataObj.optString("sign");
				goodRSA.partnerOrderNo = dataObj.optString("partnerOrderNo");
				goodRSA.zeroPay = dataObj.optInt("zeroPay") == 1;
				goodRSA.zeroPayMsg = dataObj.optString("zeroPayMsg");
			}
			return goodRSA;
		} catch (Exception e) {
			LogUtil.e("ZZZ", "paraseGoodRSA",e);
		}
		return null;
	}

	/**
	 * Reports the payment result to "v7/private/.../order/syncPayNotify" and posts an
	 * OrderResultBean. The request is always sent, but for resultCode "-1001" neither callback
	 * posts an event or uploads a log. Any other resultCode must parse as an integer, because both
	 * callbacks run Integer.parseInt on it.
	 */
	public void syncPayNotify(AccountInfo accountInfo, String orderNo, String payOrderNo, final String resultCode, String useDebrisCount, String useDebrisFee, String giftDebrisCount) {
		String accessToken = "0";
		String casId = "0";
		if (accountInfo != null) {
			casId = accountInfo.getCasId();
			accessToken = accountInfo.getAccessToken();
		}

		String requestMethod = "/order/syncPayNotify";
		requestMethod = KKServerUrl + "v7/private/" + getDeviceId() + requestMethod;

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", accessToken);
		parameters.addParameters("casId", casId);
		parameters.addParameters("orderNo", orderNo);
		parameters.addParameters("payOrderNo", payOrderNo);
		parameters.addParameters("resultCode", resultCode);
		if(!FunctionUtil.isEmpty(useDebrisCount)){
			parameters.addParameters("useDebrisCount", useDebrisCount+"");
		}
		if (!FunctionUtil.isEmpty(useDebrisFee)) {
			parameters.addParameters("useDebrisFee", useDebrisFee + "");
		}
		if (!FunctionUtil.isEmpty(giftDebrisCount)) {
			parameters.addParameters("giftDebrisCount", giftDebrisCount + "");
		}

		addMd5TkkParma(parameters);

		HttpGetRequest request = new HttpGetRequest(parameters, requestMethod);
		LogUtil.i("ZZZ", "syncPayNotify request=" + request.getRequestUrl() + request.getRequestBody());

		final long startTime = System.currentTimeMillis();

		HttpRequestHelper helper = new HttpRequestHelper(request);
		helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel result) {
				// On a network failure the outcome comes only from the caller's resultCode: 1
				// gives the success title and any other number the failure title, with no server
				// text.
				if (!"-1001".equals(resultCode)) {
					OrderResultBean resultItem = new OrderResultBean();
					resultItem.payCode = Integer.parseInt(resultCode);
					if (resultItem.payCode == 1) {
						resultItem.titleMsg = "支付成功";
					} else {
						resultItem.titleMsg = "支付失败";
					}
					EventBus.getDefault().post(resultItem);
					uploadErrorLog("FLOW_APP_syncPayNotify", "-1", System.currentTimeMillis() - startTime);
				}
				LogUtil.i("ZZZ", "syncPayNotify,网络请求失败:" + result.getException());
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel responseModel, boolean isFromCache) {
				// payCode comes from the caller's resultCode, not from the server; the response
				// only supplies messages and coupon details. If the response does not parse, an
				// OrderResultBean with none of its fields set here is still posted.
				if (!"-1001".equals(resultCode)) {
					LogUtil.i("ZZZ", "syncPayNotify,响应内容:" + responseModel.getResult());
					OrderResultBean resultItem = new OrderResultBean();
					if (responseModel != null) {
						String result = responseModel.getResult();
						OrderDataParaseHelper dataHelper = new OrderDataParaseHelper();
						FlowOrderResponse flowOrderResponse = dataHelper.parseFlowOrderResponse(result);
						if (flowOrderResponse != null) {
							resultItem.payCode = Integer.parseInt(resultCode);
							resultItem.titleMsg = flowOrderResponse.getMsg();

							// On success the title is fixed and the server msg becomes the
							// content, with a default "order accepted, you will be notified" text
							// when msg is empty; coupon and fee fields are copied only in this
							// branch.
							if (resultItem.payCode == 1) {
								resultItem.titleMsg = "支付成功";
								if (FunctionUtil.isEmpty(flowOrderResponse.getMsg())) {
									resultItem.contentMsg = "订单已受理,一会通知你";
								} else {
									resultItem.contentMsg = flowOrderResponse.getMsg();
								}
								resultItem.bgImg = flowOrderResponse.getBgImg();
								resultItem.type = flowOrderResponse.getType();
								resultItem.params = flowOrderResponse.getParams();
								CouponShareItem couponShareItem = flowOrderResponse.getCoupon();
								if (couponShareItem != null) {
									resultItem.couponShareUrl = couponShareItem.getShareUrl();
									resultItem.couponImg = couponShareItem.getCouponImg();
									resultItem.couponTitle = couponShareItem.getCouponTitle();
									resultItem.couponMemo = couponShareItem.getCouponMemo();
								}
								resultItem.couponName = flowOrderResponse.getCouponName();
								resultItem.couponId = flowOrderResponse.getCouponId();
								resultItem.totalFee = flowOrderResponse.getTotalFee();

								resultItem.couponGiftResponse = flowOrderResponse.getCouponGiftResponse();
								resultItem.status = flowOrderResponse.getStatus();
								resultItem.couponTypeDesc = flowOrderResponse.getCouponTypeDesc();
								resultItem.saveFee = flowOrderResponse.getSaveFee();
							} else {
								// Overrides the server msg that was set as the title just above.
								resultItem.titleMsg = "支付失败";
							}
						}

					}
					EventBus.getDefault().post(resultItem);
					String result = "-1";
					// Logged as "1" only when payCode is 1, so a success reported by the caller
					// counts even if the server response was unusable.
					if (resultItem != null && resultItem.payCode == 1) {
						result = "1";
					}
					uploadErrorLog("FLOW_APP_syncPayNotify", result, System.currentTimeMillis() - startTime);
				}
			}
		});
		helper.startHttpRequest(false);
	}

	/**
	 * Queries order status on the v6 path. Unlike the other requests, accessToken and casId are
	 * left out when empty instead of being sent as "0". Every outcome posts a
	 * QueryOrderInfoResponse stamped with sendedOrderNo, so subscribers can match a reply to the
	 * order they asked about.
	 */
	public void queryOrderInfo(String accessToken, String casId, final String orderNo) {

		String requestMethod = "/order/queryOrderInfo";
		requestMethod = KKServerUrl + "v6/private/" + getDeviceId() + requestMethod;
		HttpRequestParameters parameters = new HttpRequestParameters();
		if (!FunctionUtil.isEmpty(accessToken)) {
			parameters.addParameters("accessToken", accessToken);
		}
		if (!FunctionUtil.isEmpty(casId)) {
			parameters.addParameters("casId", casId);
		}

		parameters.addParameters("orderNo", orderNo);
		addMd5TkkParma(parameters);
		HttpGetRequest request = new HttpGetRequest(parameters, requestMethod);
		HttpRequestHelper helper = new HttpRequestHelper(request);
		helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel result) {
				QueryOrderInfoResponse model = new QueryOrderInfoResponse();
				model.setError(true);
				model.sendedOrderNo = orderNo;
				EventBus.getDefault().post(model);
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel result, boolean isFromCache) {
				QueryOrderInfoResponse model = null;
				if (result != null) {
					model = parseQueryOrderInfoResponse(result.getResult());
				}
				// A null parse result covers non-JSON text, a missing "data" object and a parse
				// exception; all of them are reported as one error flag.
				if (model == null) {
					model = new QueryOrderInfoResponse();
					model.setError(true);
				}
				model.sendedOrderNo = orderNo;
				EventBus.getDefault().post(model);
			}
		});
		helper.startHttpRequest(false);

	}

	/**
	 * Returns a filled response only when the input is JSON and contains a "data" object;
	 * otherwise, or on any exception, it returns null. Unlike paraseGoodRSA, a response without
	 * data gives no partial object. code and msg default to "" and mustShow to -1.
	 */
	public QueryOrderInfoResponse parseQueryOrderInfoResponse(String jsonObj) {
		if (!FunctionUtil.isJson(jsonObj)) return null;
		try {
			JSONObject mJsonObj = new JSONObject(jsonObj);
			QueryOrderInfoResponse mRespModel = new QueryOrderInfoResponse();
			mRespModel.setCode(mJsonObj.has("code") ? mJsonObj.getString("code") : "");
			mRespModel.setMsg(mJsonObj.has("msg") ? mJsonObj.getString("msg") : "");
			mRespModel.setMustShow(mJsonObj.optInt("mustShow", -1));
			JSONObject obJsonObject = mJsonObj.optJSONObject("data");

			if (obJsonObject != null) {
				mRespModel.setStatus(obJsonObject.optString("status"));
				mRespModel.setOrderNo(obJsonObject.optString("orderNo"));
				mRespModel.setNoticeMsg(obJsonObject.optString("noticeMsg"));

				mRespModel.setFlowSizeInfo(obJsonObject.optString("flowSizeInfo"));// 流量总数
				mRespModel.setProductName(obJsonObject.optString("productName"));// 产品名称
				mRespModel.setStatusName(obJsonObject.optString("statusName"));// 状态名称
				mRespModel.setCreateTime(obJsonObject.optString("createTime"));// 生成时间
				mRespModel.setFlowType(obJsonObject.optString("flowType"));// 套餐类型


				mRespModel.setPayment(obJsonObject.optString("payment"));
				mRespModel.setFee(obJsonObject.optString("fee"));
				mRespModel.setMobile(obJsonObject.optString("mobile"));
				return mRespModel;
			} else {
				return null;
			}
		} catch (Exception e) {

		}
		return null;
	}
}
