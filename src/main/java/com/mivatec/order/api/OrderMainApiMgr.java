/*
 * Sends GET requests to an order service: checking which confirmation mode an order needs,
 * requesting an SMS code, creating, confirming, listing, querying and cancelling orders, and a
 * call to a generic service endpoint. Each method fills an HttpRequestParameters set and calls
 * addMd5TkkParma after every other parameter is added, then builds an HttpGetRequest on
 * KKServerUrl with the device id in the path. Results reach callers in one of three ways:
 * OrderModuleMgr listener callbacks from HttpRequestHelper; a blocking fetch on a background
 * thread whose result is posted through mHandler; or an EventBus event for cancellation. Several
 * calls time themselves and report "1" or "-1" through uploadErrorLog. Two use BaseApi's cache,
 * keyed by product id or order number.
 */
package com.mivatec.order.api;

import android.util.Log;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.order.bean.CancelOrderResponse;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.order.bean.OrderInfoResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lazily created instance is shared by all callers. It holds no per-request state apart from
 * the parser, so concurrent requests do not interfere through fields of this class.
 */
public class OrderMainApiMgr extends BaseApi {

	public static final String TAG = "OrderMainApiMgr";

	/**
	 * Turns raw response text into typed beans. Created once in the constructor and then used from
	 * HTTP callbacks, background runnables and the synchronous path alike.
	 */
	private OrderDataParaseHelper odHelper = null;

	private OrderMainApiMgr() {
		odHelper = new OrderDataParaseHelper();
	}

	private static OrderMainApiMgr mgr;

	/**
	 * Synchronized so that two threads calling at the same moment cannot both see null and build
	 * two instances.
	 */
	public synchronized static OrderMainApiMgr getInstance() {
		if (mgr == null) {
			mgr = new OrderMainApiMgr();
		}
		return mgr;
	}

	/**
	 * 检测是否需要短信确认
	 * 
	 * @param accessToken
	 * @param casId
	 * @param productId
	 * @param imsi
	 * @param sourceType
	 * @param inputMobile
	 * @param orderType
	 * @param listener
	 */
	public void checkOrderMode(String accessToken, String casId,
			final String productId, String imsi, int sourceType,
			String inputMobile, int orderType,
			final OrderModuleMgr.OrderCheckModelistener listener) {
		// Uses the v6 path, unlike checkOrderModeSyncStr, which uses v4 and sends fewer fields.
		String requestServiceName = "v6/private/"
				+ getDeviceId() + "/order/checkOrderMode";
		String requestUrl = KKServerUrl + requestServiceName;

		// 空或 "0" 的产品id按空串上传
		final String productIds;
		// Example: a productId of "0" or an empty one is uploaded as productIds="", while "1024"
		// is sent unchanged. The result is held in a final local so the callback below can capture
		// it.
		if (FunctionUtil.isEmpty(productId) || productId.equals("0")) {
			productIds = "";
		} else {
			productIds = productId;
		}

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", accessToken);
		parameters.addParameters("casId", casId);
		parameters.addParameters("productIds", productIds);
		// String concatenation means a null imsi becomes the literal text "null" rather than an
		// omitted field.
		parameters.addParameters("imsi", "" + imsi);
		parameters.addParameters("sourceType", "" + sourceType);
		parameters.addParameters("orderType", "" + orderType);
		// The mobile number is only sent when the caller typed one, and unlike
		// requestFlowOrderSmsNew it is sent as plain text here.
		if (!FunctionUtil.isEmpty(inputMobile)) {
			parameters.addParameters("mobile", "" + inputMobile);
		}

		addMd5TkkParma(parameters);
		HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
				requestUrl);
		LogUtil.i(TAG, "request=" + httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody());

		HttpRequestHelper request = new HttpRequestHelper(httpGetRequest);
		request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel resultModel) {
				// On a network failure the listener gets the caller's original productId, not the
				// normalised productIds, together with a null response.
				listener.handlerCheckMode(productId, null);
				LogUtil.i(TAG, "checkOrderMode,网络请求失败:" + resultModel.getException());
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache) {

				LogUtil.i(TAG, "checkOrderMode,响应内容:" + resultModel.getResult());
				V3CheckOrderModeResponse v3cmode = null;
				if (resultModel != null) {
					String response = resultModel.getResult();
					v3cmode = odHelper.parseV3CheckOrderMode(response);
					// Both the success branch and the fall-through make the same call. The
					// listener therefore always gets a result and must check for null or a code
					// other than "0000" itself.
					if (v3cmode != null && "0000".equals(v3cmode.getCode())) {
						listener.handlerCheckMode(productIds, v3cmode);
						return;
					}
				}

				listener.handlerCheckMode(productIds, v3cmode);
			}

		});

		request.startHttpRequest(false);

	}

	/**
	 * 同步请求
	 * 
	 * @param accessToken
	 * @param casId
	 * @param productId
	 * @param imsi
	 * @param sourceType
	 * @return
	 */
	public V3CheckOrderModeResponse checkOrderModeSync(String accessToken,
			String casId, String productId, String imsi, int sourceType) {

		// Blocks the calling thread for the whole request, because checkOrderModeSyncStr fetches
		// the response directly instead of going through HttpRequestHelper.
		String data = checkOrderModeSyncStr(accessToken, casId, productId,
				imsi, sourceType);

		// The log label reads requestConfirmOrder, but the text logged is the check-mode response.
		LogUtil.i(TAG, "requestConfirmOrder,响应内容:" + data);

		// Returns whatever the parser makes of the text, so callers must handle null and
		// non-"0000" codes.
		return odHelper.parseV3CheckOrderMode(data);

	}

	public String checkOrderModeSyncStr(String accessToken, String casId,
			String productId, String imsi, int sourceType) {
		// v4 endpoint; it sends neither orderType nor mobile, unlike the v6 call in
		// checkOrderMode.
		String requestServiceName = "v4/private/" + getDeviceId()
				+ "/order/checkOrderMode";
		String requestUrl = KKServerUrl + requestServiceName;

		// Same normalisation as checkOrderMode, so "0" and an empty id both go up as an empty
		// productIds.
		if (FunctionUtil.isEmpty(productId) || productId.equals("0")) {
			productId = "";
		}

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", accessToken);
		parameters.addParameters("casId", casId);
		parameters.addParameters("productIds", productId);
		parameters.addParameters("imsi", "" + imsi);
		parameters.addParameters("sourceType", "" + sourceType);

		addMd5TkkParma(parameters);
		HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
				requestUrl);
		LogUtil.i(TAG, "request=" + httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody());

		// The query string is appended to the URL and fetched in the calling thread, with 32000 as
		// the timeout argument. The raw text is returned so checkOrderModeWithCache can store
		// exactly what it parsed.
		return NetworkUtilities.getDatabyHttpWithTimeOut(
				httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody(), 32000);
	}

	/**
	 * 使用缓存，
	 * 
	 * @param accountInfo
	 * @param productId
	 * @param cacheHours
	 * @param imsi
	 * @param sourceType
	 * @param listener
	 */
	public void checkOrderModeWithCache(AccountInfo accountInfo, String productId,
			float cacheHours, String imsi, int sourceType,
			OrderModuleMgr.OrderCheckModelistener listener) {
		// Cache entries are per product. For productId "88" the timestamp key is checkmode_ts_88
		// and the body key is checkmode_js_88, and cacheHours is the freshness window given to
		// IsCacheDataAvailable.
		boolean isCacheDataAvailable = IsCacheDataAvailable(cacheHours,
				"checkmode_ts_"+productId, "checkmode_js_"+productId);
		if (isCacheDataAvailable) {
			String cache = GetCacheData("checkmode_js_"+productId);
			V3CheckOrderModeResponse v3cmode = odHelper
					.parseV3CheckOrderMode(cache);
			// A fresh cache entry is used only if it still parses to code "0000". Otherwise the
			// method falls through to a network request instead of returning a stale failure.
			if (listener != null && v3cmode != null
					&& "0000".equals(v3cmode.getCode())) {
				listener.handlerCheckMode(productId, v3cmode);
				return;
			}
		}
		// The network fallback runs synchronously in the caller's thread, and accountInfo must be
		// non-null because both credentials are read from it.
		String data = checkOrderModeSyncStr(accountInfo.getAccessToken(),
				accountInfo.getCasId(), productId, imsi, sourceType);
		V3CheckOrderModeResponse v3cmode = odHelper.parseV3CheckOrderMode(data);
		// Only a successful response reaches the listener. On a null or failing response no
		// callback is made at all, so callers waiting on the listener get nothing.
		if (listener != null && v3cmode != null
				&& "0000".equals(v3cmode.getCode())) {
			listener.handlerCheckMode(productId, v3cmode);
			// Stores the raw text, not the parsed object, so the cache branch above can parse it
			// again on the next call.
			SetCacheData("checkmode_ts_"+productId, "checkmode_js_"+productId,
					data);
		}

	}

	/**
	 * 请求,历史订单
	 * 
	 * @param accessToken
	 * @param casId
	 * @param orderNo
	 * @param listener
	 * @param pageIndex
	 * @param pageSize
	 */
	public void requestHistoryOrderList(String accessToken, String casId,
			String orderNo, final OrderModuleMgr.OrderPkgCommonListener listener,
			int pageIndex, int pageSize) {
		// v7 list query. Empty accessToken, casId or orderNo values are left out rather than sent
		// blank, and pageIndex and pageSize are always sent.
		String requestServiceName = "v7/private/" + getDeviceId() + "/order/queryOrderList";
		String requestUrl = KKServerUrl + requestServiceName;

		HttpRequestParameters parameters = new HttpRequestParameters();
		if (!FunctionUtil.isEmpty(accessToken)) {
			parameters.addParameters("accessToken", accessToken);
		}
		if (!FunctionUtil.isEmpty(casId)) {
			parameters.addParameters("casId", casId);
		}
		if (!FunctionUtil.isEmpty(orderNo)) {
			parameters.addParameters("orderNo", orderNo);
		}
		parameters.addParameters("pageIndex", "" + pageIndex);
		parameters.addParameters("pageSize", "" + pageSize);

		addMd5TkkParma(parameters);
		HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
				requestUrl);
		LogUtil.i(TAG, "request=" + httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody());

		HttpRequestHelper request = new HttpRequestHelper(httpGetRequest);
		// Taken before the request starts, so the costTime reported in either callback covers the
		// whole network round trip.
		final long reqTime = System.currentTimeMillis();
		request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel resultModel) {
				// A transport failure gives the listener null and counts as a "-1" outcome for the
				// queryOrderList metric.
				listener.OnOrderCommon(null);
				LogUtil.i(TAG, "queryOrderList,网络请求失败:" + resultModel.getException());
				long costTime = System.currentTimeMillis() - reqTime;
				uploadErrorLog("FLOW_APP_queryOrderList", "-1", costTime);
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache) {

				LogUtil.i(TAG, "queryOrderList,响应内容:" + resultModel.getResult());
				HistoryOrderListResponse historyOrderListResponse = null;
				if (resultModel != null) {
					String response = resultModel.getResult();
					historyOrderListResponse = odHelper
							.paraseHistoryOrders(response);
				}
				// The listener gets the parsed object even when it is null or carries an error
				// code. The metric is then "1" only for code "0000".
				listener.OnOrderCommon(historyOrderListResponse);
				long costTime = System.currentTimeMillis() - reqTime;
				if (historyOrderListResponse != null
						&& "0000".equals(historyOrderListResponse.getCode())) {
					uploadErrorLog("FLOW_APP_queryOrderList", "1", costTime);
				} else {
					uploadErrorLog("FLOW_APP_queryOrderList", "-1", costTime);
				}
			}

		});

		request.startHttpRequest(false);

	}

	/**
	 * 发送短信验证请求
	 * @param assessToken
	 * @param casId
	 * @param productId
	 * @param newSourceType
	 * @param numbers
	 * @param listener
	 */
	public void requestFlowOrderSms(String assessToken, String casId,
			String productId, int newSourceType, int numbers,
			final OrderModuleMgr.OrderPkgCommonListener listener) {
		// v5 createOrder. accessToken and casId are always added here, even when empty, unlike
		// requestFlowOrderSmsNew.
		String requestServiceName = "v5/private/" + getDeviceId()
				+ "/order/createOrder";
		String requestUrl = KKServerUrl + requestServiceName;

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", assessToken);
		parameters.addParameters("casId", casId);
		parameters.addParameters("productId", "" + productId);
		parameters.addParameters("newSourceType", "" + newSourceType);
		//批次购买的数目
		parameters.addParameters("buyCount", "" + numbers);

		addMd5TkkParma(parameters);
		HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
				requestUrl);
		LogUtil.i(TAG, "request=" + httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody());

		HttpRequestHelper request = new HttpRequestHelper(httpGetRequest);
		request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel resultModel) {
				// Failure reports null to the listener and, unlike most calls here, records no
				// metric.
				listener.OnOrderCommon(null);
				LogUtil.i(TAG, "requestFlowOrderSms,网络请求失败:" + resultModel.getException());
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache) {

				LogUtil.i(TAG, "requestFlowOrderSms,响应内容:" + resultModel.getResult());
				SmsCodeResponse response = null;
				if (resultModel != null) {
					String data = resultModel.getResult();
					response = odHelper.parseSmsCodeResponse(data);
				}
				// Any parse outcome, including null, is handed on, so the listener must check the
				// response code.
				listener.OnOrderCommon(response);

			}

		});

		request.startHttpRequest(false);

	}

	public void requestFlowOrderSmsNew(final String accessToken,
			final String casId, final String productId,
			final int newSourceType, final int numbers, final int orderType,
			final String inputMobile,
			final OrderModuleMgr.OrderPkgCommonListener listener) {
		// All work runs on a background thread because requestPublickey and the direct HTTP fetch
		// block. Every listener call is posted back through mHandler.
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				String requestServiceName = "v6/private/"
						+ getDeviceId() + "/order/createOrder";
				String requestUrl = KKServerUrl + requestServiceName;

				HttpRequestParameters parameters = new HttpRequestParameters();
				// Empty credentials are skipped rather than sent blank.
				if (!FunctionUtil.isEmpty(accessToken)) {
					parameters.addParameters("accessToken", accessToken);
				}
				if (!FunctionUtil.isEmpty(casId)) {
					parameters.addParameters("casId", casId);
				}
				parameters.addParameters("productId", "" + productId);
				parameters.addParameters("newSourceType", "" + newSourceType);
				// 批次购买的数目
				parameters.addParameters("buyCount", "" + numbers);
				parameters.addParameters("orderType", "" + orderType);
				// When a mobile number is given it is RSA-encrypted with a freshly requested
				// public key. Any exception in that step reports null to the listener and abandons
				// the request before anything is sent.
				if (!FunctionUtil.isEmpty(inputMobile)) {
					try {
						String publickey = requestPublickey();
						String mobileByRsa = RSAUtil.encryptByCertificate(
								inputMobile, publickey);
						parameters.addParameters("mobile", mobileByRsa);
					} catch (Exception e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.OnOrderCommon(null);
							}
						});
						return;
					}
				}

				addMd5TkkParma(parameters);
				HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
						requestUrl);
				String url = httpGetRequest.getRequestUrl()
						+ httpGetRequest.getRequestBody();

				// costTime is computed inside the posted runnable, so it also includes the time
				// the handler took to run it, not only the fetch and parse.
				final long reqTime = System.currentTimeMillis();
				final String data = NetworkUtilities
						.getDatabyHttpWithTimeOut(url,
								32000);
				final SmsCodeResponse smsCodeResponse = odHelper.parseSmsCodeResponse(data);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnOrderCommon(smsCodeResponse);
						long costTime = System.currentTimeMillis() - reqTime;
						// Success for the smsAuthCode metric means a parsed response with code
						// "0000". A null parse result counts as "-1".
						if (smsCodeResponse != null && "0000".equals(smsCodeResponse.getCode())) {
							uploadErrorLog("FLOW_APP_smsAuthCode", "1", costTime);
						} else {
							uploadErrorLog("FLOW_APP_smsAuthCode", "-1", costTime);
						}
					}
				});
			}
		});
	}

	/**
	 * 真正购买的请求
	 * @param assessToken
	 * @param casId
	 * @param productId
	 * @param verifyCode
	 * @param verifyId
	 * @param buyCount
	 * @param existDebrisNumStr
	 * @param curDebrisNumStr
	 * @param giftDebrisNumStr
	 * @param newSourceType
	 * @param listener
	 */
	public void requestConfirmOrder(final String assessToken, final String casId,
			final String productId, final String verifyCode,
			final String verifyId, final int buyCount,
			final String existDebrisNumStr, final String curDebrisNumStr,
			final String giftDebrisNumStr, final int newSourceType,
			final OrderModuleMgr.OrderPkgCommonListener listener) {
		// Runs on a background thread because the public key request and the HTTP fetch block.
		// Results come back through mHandler.
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				String requestServiceName = "v5/private/" + getDeviceId()
						+ "/order/confirmOrder";
				String requestUrl = KKServerUrl + requestServiceName;

				HttpRequestParameters parameters = new HttpRequestParameters();
				parameters.addParameters("accessToken", assessToken);
				parameters.addParameters("casId", casId);
				parameters.addParameters("productId", productId);
				parameters.addParameters("verifyId", verifyId);
				parameters.addParameters("buyCount", "" + buyCount);
				parameters.addParameters("newSourceType", "" + newSourceType);
				// The three debris amounts are optional and each is sent only when non-empty.
				// Example: with only curDebrisNumStr="5", just useDebrisFee=5 is added.
				if (!FunctionUtil.isEmpty(existDebrisNumStr)) {
					parameters.addParameters("useDebrisCount", "" + existDebrisNumStr);
				}
				if (!FunctionUtil.isEmpty(curDebrisNumStr)) {
					parameters.addParameters("useDebrisFee", "" + curDebrisNumStr);
				}
				if (!FunctionUtil.isEmpty(giftDebrisNumStr)) {
					parameters.addParameters("giftDebrisCount", "" + giftDebrisNumStr);
				}

				// The verify code is always encrypted before sending. If fetching the key or
				// encrypting fails, the listener gets null and no request is made.
				try {
					String publickey = requestPublickey();
					String verifyCodeByRsa = RSAUtil.encryptByCertificate(verifyCode, publickey);
					parameters.addParameters("verifyCode", verifyCodeByRsa);
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.OnOrderCommon(null);
						}
					});
					return;
				}

				addMd5TkkParma(parameters);
				HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
						requestUrl);
				String url = httpGetRequest.getRequestUrl()
						+ httpGetRequest.getRequestBody();
				LogUtil.i(TAG, "requestConfirmOrder request=" + url);

				// Blocking fetch with 32000 as the timeout argument, safe to call here only
				// because this runs inside the background runnable.
				String data = NetworkUtilities.getDatabyHttpWithTimeOut(url, 32000);
				LogUtil.i(TAG, "requestConfirmOrder,响应内容:" + data);

				// The parsed result, possibly null, is posted unchanged. This v5 path records no
				// metric.
				final FlowOrderResponse flowOrderResponse = odHelper.parseFlowOrderResponse(data);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnOrderCommon(flowOrderResponse);
					}
				});
			}
		});
	}

	/**
	 * 确认购买接口(新协议)
	 * 
	 * @param assessToken
	 * @param casId
	 * @param productId
	 * @param verifyCode
	 * @param verifyId
	 * @param buyCount
	 * @param newSourceType
	 * @param orderType
	 * @param mobile
	 * @param activeCode
	 * @param listener
	 */
	public void requestConfirmOrderNew(final String assessToken,
			final String casId, final String productId,
			final String verifyCode, final String verifyId, final int buyCount,
			final int newSourceType, final int orderType, final String mobile,
			final String activeCode, final OrderModuleMgr.OrderPkgCommonListener listener) {
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				// v7 confirmOrder, which adds orderType, an optional recNo and an optional
				// encrypted mobile to the v5 fields.
				String requestServiceName = "v7/private/"
						+ getDeviceId() + "/order/confirmOrder";
				String requestUrl = KKServerUrl + requestServiceName;

				HttpRequestParameters parameters = new HttpRequestParameters();
				parameters.addParameters("accessToken", assessToken); // 用户身份的唯一标识码
				parameters.addParameters("casId", casId); // 登录成功后获取
				parameters.addParameters("productId", productId); // 产品id（必须）
				parameters.addParameters("verifyId", verifyId); //短信返回的验证管理id
				parameters.addParameters("buyCount", "" + buyCount); // 购买数量（必须）
				parameters.addParameters("newSourceType", "" + newSourceType); // 接入类型
				parameters.addParameters("orderType", "" + orderType);
				// The activeCode argument is sent under the name recNo, the same field name
				// requestFreeCheckOrder uses.
				if (!FunctionUtil.isEmpty(activeCode)) {
					parameters.addParameters("recNo", "" + activeCode);
				}
				try {
					// One key request serves both the mobile and the verify code. A failure in
					// either encryption aborts the whole request with a null callback.
					String publickey = requestPublickey();
					if (!FunctionUtil.isEmpty(mobile)) {
						String mobileByRsa = RSAUtil.encryptByCertificate(mobile, publickey);
						parameters.addParameters("mobile", "" + mobileByRsa);
					}
					String verifyCodeByRsa = RSAUtil.encryptByCertificate(verifyCode, publickey);
					parameters.addParameters("verifyCode", verifyCodeByRsa);
				} catch (Exception e) {
					Log.w("XX", "encrypt verifyCode failed", e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.OnOrderCommon(null);
						}
					});
					return;
				}
				addMd5TkkParma(parameters);

				// Timing starts after encryption, so the key request is not counted in the
				// buyForwardPackage cost.
				final long reqTime = System.currentTimeMillis();
				HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
						requestUrl);
				String url = httpGetRequest.getRequestUrl()
						+ httpGetRequest.getRequestBody();
				LogUtil.i(TAG, "requestConfirmOrder request=" + url);

				String data = NetworkUtilities.getDatabyHttpWithTimeOut(url, 32000);

				LogUtil.i(TAG, "requestConfirmOrder,响应内容:" + data);

				final FlowOrderResponse flowOrderResponse = odHelper.parseFlowOrderResponse(data);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnOrderCommon(flowOrderResponse);
					}
				});
				// costTime is measured on the background thread right after posting, not after the
				// listener runs. A null parse result uploads no metric at all.
				long costTime = System.currentTimeMillis() - reqTime;
				if (flowOrderResponse != null) {
					if (flowOrderResponse != null && "0000".equals(flowOrderResponse.getCode())) {
						uploadErrorLog("FLOW_APP_buyForwardPackage", "1", costTime);
					} else {
						uploadErrorLog("FLOW_APP_buyForwardPackage", "-1", costTime);
					}
				}
			}
		});
	}


	/**
	 * Per-order cache keys are these prefixes joined to the order number. Order "A1" uses
	 * ORDER_STATUS_JSONA1 for the body and ORDER_STATUS_timeA1 for the timestamp.
	 */
	public static final String ORDER_STATUS_JSON = "ORDER_STATUS_JSON"; //缓存订单状态
	public static final String ORDER_STATUS_TIME = "ORDER_STATUS_time"; //缓存订单状态

	/**
	 * 查询订单状态,接口地址为v5,注意
	 * @param assessToken
	 * @param casId
	 * @param orderNo
	 * @param cache
	 * @param listener
	 */
	public void requestOrderInfoStatus(String assessToken, String casId, final String orderNo,
			boolean cache, final OrderModuleMgr.OrderInfoListener listener) {

		if (cache) {
			// 0.05f is the same kind of freshness argument that checkOrderModeWithCache passes as
			// cacheHours. A cached body is used only if it is still fresh and parses to code
			// "0000".
			if (IsCacheDataAvailable(0.05f, ORDER_STATUS_TIME + orderNo,
					ORDER_STATUS_JSON + orderNo)) {
				String cache_js = GetCacheData(ORDER_STATUS_JSON + orderNo);
				OrderInfoResponse orderResp = odHelper.parseOrderInfoResponse(cache_js);
				if (listener != null && orderResp != null
						&& "0000".equals(orderResp.getCode())) {
					listener.onOrderInfo(orderResp);
					return;
				}
			}
		}
		// Despite the v7 endpoints used elsewhere, status queries go to the v5 queryOrderInfo
		// path.
		String requestServiceName = "v5/private/" + getDeviceId() + "/order/queryOrderInfo";
		String requestUrl = KKServerUrl + requestServiceName;

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", assessToken); // 用户身份的唯一标识码
		parameters.addParameters("casId", casId); // 登录成功后获取
		parameters.addParameters("orderNo", orderNo); // 订单号
		addMd5TkkParma(parameters);

		HttpGetRequest httpGetRequest = new HttpGetRequest(parameters, requestUrl);
		LogUtil.i(TAG, "request=" + httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody());

		HttpRequestHelper request = new HttpRequestHelper(httpGetRequest);
		final long reqTime = System.currentTimeMillis();
		request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel resultModel) {
				listener.onOrderInfo(null);
				LogUtil.i(TAG, "requestFreeCheckOrder,网络请求失败:" + resultModel.getException());

				long costTime = System.currentTimeMillis() - reqTime;
				uploadErrorLog("FLOW_APP_queryOrderInfo", "-1", costTime);
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache) {

				LogUtil.i(TAG, "requestFreeCheckOrder,响应内容:" + resultModel.getResult());
				OrderInfoResponse orderResp = null;
				if (resultModel != null) {
					String response = resultModel.getResult();
					orderResp = odHelper.parseOrderInfoResponse(response);
					if (orderResp != null && "0000".equals(orderResp.getCode())) {
						// Only successful responses are cached, so a failed query never replaces a
						// good cached status.
						SetCacheData(ORDER_STATUS_TIME + orderNo, ORDER_STATUS_JSON + orderNo, response);
					}
				}
				// The listener gets the parsed object even on error codes. The metric records "1"
				// only for "0000".
				listener.onOrderInfo(orderResp);
				long costTime = System.currentTimeMillis() - reqTime;
				if (orderResp != null && "0000".equals(orderResp.getCode())) {
					uploadErrorLog("FLOW_APP_queryOrderInfo", "1", costTime);
				} else {
					uploadErrorLog("FLOW_APP_queryOrderInfo", "-1", costTime);
				}

			}

		});

		request.startHttpRequest(false);
	}

	/**
	 * 下单
	 * 
	 * @param assessToken
	 * @param casId
	 * @param productId
	 * @param newSourceType
	 * @param useDebrisCount
	 * @param useDebrisFee
	 * @param giftDebrisCount
	 * @param buyCount
	 * @param recNo
	 * @param listener
	 */
	public void requestFreeCheckOrder(String assessToken, String casId,
			String productId, int newSourceType, String useDebrisCount,
			String useDebrisFee, String giftDebrisCount, int buyCount,
			String recNo, final OrderModuleMgr.OrderPkgCommonListener listener) {
		// v7 makeOrder runs through HttpRequestHelper callbacks rather than a blocking fetch, so
		// no background thread or handler post is needed.
		String requestServiceName = "v7/private/"
				+ getDeviceId() + "/order/makeOrder";
		String requestUrl = KKServerUrl + requestServiceName;

		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", assessToken); // 用户身份的唯一标识码
		parameters.addParameters("casId", casId); // 登录成功后获取
		parameters.addParameters("productId", "" + productId); // 产品id（必须）
		// Each debris field and recNo is added only when non-empty. buyCount and newSourceType are
		// always sent.
		if (!FunctionUtil.isEmpty(useDebrisCount))
			parameters.addParameters("useDebrisCount", "" + useDebrisCount);
		if (!FunctionUtil.isEmpty(useDebrisFee))
			parameters.addParameters("useDebrisFee", "" + useDebrisFee);
		if (!FunctionUtil.isEmpty(giftDebrisCount))
			parameters.addParameters("giftDebrisCount", "" + giftDebrisCount);
		parameters.addParameters("buyCount", "" + buyCount);
		parameters.addParameters("newSourceType", "" + newSourceType); // 接入类型
		if (!FunctionUtil.isEmpty(recNo))
			parameters.addParameters("recNo", "" + recNo);

		addMd5TkkParma(parameters);

		HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
				requestUrl);
		LogUtil.i(TAG, "request=" + httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody());

		HttpRequestHelper request = new HttpRequestHelper(httpGetRequest);
		final long reqTime = System.currentTimeMillis();
		request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel resultModel) {
				// Transport failure gives null to the listener and records no metric, unlike the
				// completed path.
				listener.OnOrderCommon(null);
				LogUtil.i(TAG, "requestFreeCheckOrder,网络请求失败:" + resultModel.getException());
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache) {

				LogUtil.i(TAG, "requestFreeCheckOrder,响应内容:" + resultModel.getResult());
				FlowOrderResponse flowOrderResponse = null;
				if (resultModel != null) {
					String response = resultModel.getResult();
					flowOrderResponse = odHelper.parseFlowOrderResponse(response);
				}
				listener.OnOrderCommon(flowOrderResponse);

				long costTime = System.currentTimeMillis() - reqTime;
				if (flowOrderResponse != null && "0000".equals(flowOrderResponse.getCode())) {
					// Shares the buyForwardPackage metric name with requestConfirmOrderNew, so
					// both purchase paths report under one label.
					uploadErrorLog("FLOW_APP_buyForwardPackage", "1", costTime);
				} else {
					uploadErrorLog("FLOW_APP_buyForwardPackage", "-1", costTime);
				}
			}

		});

		request.startHttpRequest(false);
	}

	/**
	 * 取消订单
	 * 
	 * @param accountInfo
	 * @param orderId
	 */
	public void cancelOrder(AccountInfo accountInfo, final String orderId) {
		// accountInfo must be non-null. Both credentials come from it rather than from separate
		// arguments.
		final String assessToken = accountInfo.getAccessToken();
		String cas_id = accountInfo.getCasId();
		String requestServiceName = "v5/private/" + getDeviceId() + "/order/cancelOrder";
		String requestUrl = KKServerUrl + requestServiceName;
		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", assessToken); // 用户身份的唯一标识码
		parameters.addParameters("casId", cas_id); // 登录成功后获取
		parameters.addParameters("orderId", orderId); // 订单id
		addMd5TkkParma(parameters);

		HttpGetRequest httpGetRequest = new HttpGetRequest(parameters, requestUrl);
		LogUtil.i(TAG, "request=" + httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody());

		HttpRequestHelper request = new HttpRequestHelper(httpGetRequest);
		final long reqTime = System.currentTimeMillis();
		request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel resultModel) {
				// Cancellation has no listener parameter. The outcome is delivered as a
				// CancelOrderResponse posted to the default EventBus, so subscribers to that type
				// receive it.
				CancelOrderResponse entity = new CancelOrderResponse();
				entity.setError(true);
				EventBus.getDefault().post(entity);
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache) {
				CancelOrderResponse entity = new CancelOrderResponse();
				String data = resultModel.getResult();
				String tmpCode = null;
				// The error flag is cleared only for a JSON body whose code is exactly "0000". For
				// {"code":"1002"}, a malformed body or non-JSON text the event carries an error.
				if (FunctionUtil.isJson(data)) {
					try {
						JSONObject object = new JSONObject(data);
						tmpCode = object.optString("code");
						if (!"0000".equals(tmpCode)) {
							entity.setError(true);
						}
					} catch (JSONException e) {
						entity.setError(true);
					}
				} else {
					entity.setError(true);
				}
				EventBus.getDefault().post(entity);
				long costTime = System.currentTimeMillis() - reqTime;
				// tmpCode stays null for non-JSON bodies and parse failures, and
				// "0000".equals(null) is false, so those cases report "-1".
				uploadErrorLog("FLOW_APP_cancelOrder",
						"0000".equals(tmpCode) ? "1" : "-1", costTime);

			}

		});

		request.startHttpRequest(false);
	}

	/**
	 * 调用 callService 接口
	 * @param accountInfo
	 * @param page
	 * @param data
	 */
	public void orderCallService(AccountInfo accountInfo, String page,
			String data) {
		// Sends the caller's page and data strings unchanged to the v4 callService endpoint.
		final String assessToken = accountInfo.getAccessToken();
		String cas_id = accountInfo.getCasId();
		String requestServiceName = "v4/private/" + getDeviceId()
				+ "/service/callService";
		String requestUrl = KKServerUrl + requestServiceName;
		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", assessToken); // 用户身份的唯一标识码
		parameters.addParameters("casId", cas_id); // 登录成功后获取
		parameters.addParameters("page", page);
		parameters.addParameters("data", data);
		addMd5TkkParma(parameters);

		HttpGetRequest httpGetRequest = new HttpGetRequest(parameters,
				requestUrl);
		LogUtil.i(TAG, "request=" + httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody());

		HttpRequestHelper request = new HttpRequestHelper(httpGetRequest);
		// Both callbacks are empty, so the caller learns nothing about the result and no metric is
		// recorded.
		request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel resultModel) {
				
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache) {

			}

		});

		request.startHttpRequest(false);
	}

}
