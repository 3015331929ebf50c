/*
 * Sends the app's order requests to the server and turns the replies into beans that go to caller
 * listeners or to OrderManager. Each request method fills an HttpRequestParameters, calls
 * BaseApi.addMd5TkkParma after every other parameter has been added, and wraps the result in an
 * HttpGetRequest. That request then either runs as a blocking string fetch inside
 * NetworkUtilities.runBackground (getOrderSms) or goes to an HttpRequestHelper with a completion
 * listener. Most reply paths report a tag, a status of "1" or "-1" and the elapsed milliseconds
 * through uploadErrorLog, and "1" is reported only for a "0000" code or a successful pay result.
 * Phone numbers and verification codes are RSA-encrypted with a key from requestPublickey before
 * they are added. All calls share one OrderApi instance and its single OrderParser.
 */
package com.mivatec.fclib.api;

import android.text.TextUtils;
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
import com.mivatec.fclib.inter.CancelOrderResponseListener;
import com.mivatec.fclib.inter.FlowOrderResponseInterface;
import com.mivatec.fclib.inter.HistoryOrderListResponseInterface;
import com.mivatec.fclib.inter.SmsCodeResponseInterface;
import com.mivatec.fclib.manager.OrderManager;
import com.mivatec.fclib.parser.OrderParser;
import com.mivatec.order.api.OrderDataParaseHelper;
import com.mivatec.order.bean.CancelOrderResponse;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.pay.model.GoodRSA;
import com.ry.zt.coupon.bean.CouponShareItem;
import com.ry.zt.widget.bean.OrderResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi extends BaseApi {
    /**
     * Holds the single instance that getInstance creates on first use.
     */
    private static OrderApi orderApi;

    /**
     * Builds the instance when the field is still null and returns that same object on every later
     * call, so the orderParser below is shared by every request made through this class.
     */
    public static OrderApi getInstance() {
        if (orderApi == null) {
            orderApi = new OrderApi();
        }
        return orderApi;
    }

    /**
     * Private, so getInstance is the only way to get an OrderApi.
     */
    private OrderApi() {
    }

    /**
     * Shared parser used by the reply handlers for SMS-code, flow-order, GoodRSA and history
     * replies; syncPayNotify instead parses with a new OrderDataParaseHelper each time.
     */
    private OrderParser orderParser = new OrderParser();
    public static String appEnv = "system=android^version=1.0";

    /**
     * 请求验证码
     */
    public void getOrderSms(
            final String accessToken,
            final String casId,
            final String productId,
            final int sourceType,
            final int buyCount,
            final int orderType,
            final String mobile, final SmsCodeResponseInterface smsCodeResponseInterface) {


        // The whole body runs in a background runnable because requestPublickey() and
        // getDatabyHttpWithTimeOut both return their results directly and block until done, unlike
        // the listener-based requests in the other methods.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Builds the endpoint from KKServerUrl and the device id, for example KKServerUrl
                // + "v6/private/" + deviceId + "/order/createOrder".
                String host = KKServerUrl + "v6/private/" + getDeviceId() + "/order/createOrder";
                HttpRequestParameters parameters = new HttpRequestParameters();
                // accessToken and casId are sent only when non-empty, so a caller without an
                // account sends no such keys rather than empty values.
                if (!FunctionUtil.isEmpty(accessToken)) {
                    parameters.addParameters("accessToken", accessToken);
                }
                if (!FunctionUtil.isEmpty(casId)) {
                    parameters.addParameters("casId", casId);
                }
                // String concatenation turns the ints into text, for example buyCount 2 becomes
                // "2"; a null productId would be sent as the text "null".
                parameters.addParameters("productId", productId + "");
                parameters.addParameters("newSourceType", sourceType + "");
                parameters.addParameters("buyCount", buyCount + "");
                parameters.addParameters("orderType", orderType + "");

                // Only a non-empty mobile is encrypted and sent; without one the request carries
                // no mobile key and no key fetch happens.
                if (!FunctionUtil.isEmpty(mobile)) {
                    try {
                        // Fetches the public key synchronously on this background thread for every
                        // call and encrypts the number with it before adding it.
                        String publicKey = requestPublickey();
                        String encryptedMobile = RSAUtil.encryptByCertificate(mobile, publicKey);
                        parameters.addParameters("mobile", encryptedMobile);
                    } catch (Exception e) {
                        // Any failure in the key fetch or the encryption sends null to the
                        // listener through mHandler and returns before the order request is made,
                        // so no uploadErrorLog entry is written for this case.
                        Log.w("XX", "mobile encryption failed", e);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                smsCodeResponseInterface.onSmsCodeResponse(null);
                            }
                        });
                        return;
                    }
                }

                // Called only after every parameter, including the encrypted mobile, is in place.
                BaseApi.addMd5TkkParma(parameters);
                final HttpGetRequest request = new HttpGetRequest(parameters, host);
                // Joins the request URL and body into one string because this path fetches by URL
                // through NetworkUtilities instead of handing the request to HttpRequestHelper.
                final String bodyString = request.getRequestUrl() + request.getRequestBody();
                final long start_time = System.currentTimeMillis();
                // Blocks with a timeout argument of 32000; the text it returns goes straight to
                // the parser.
                final String responseText = NetworkUtilities.getDatabyHttpWithTimeOut(bodyString, 32000);
                // The parsed response may be null, and the posted runnable below checks for that
                // before reading its code.
                final SmsCodeResponse smsCodeResponse = orderParser.parseSmsCodeResponse(responseText);


                // Hands the result to the listener through mHandler, so the callback runs on the
                // handler's thread rather than on this background thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        smsCodeResponseInterface.onSmsCodeResponse(smsCodeResponse);
                        // Elapsed time is taken inside the posted runnable, so it also counts the
                        // wait in the handler's queue and the listener's own run time.
                        final long used_time = System.currentTimeMillis() - start_time;
                        // Status stays "-1" for a null parse or any code other than "0000"; only
                        // "0000" turns it into "1".
                        String status = "-1";
                        if (smsCodeResponse != null) {
                            if ("0000".equals(smsCodeResponse.getCode())) {
                                status = "1";
                            }
                        }
                        uploadErrorLog("FLOW_APP_smsAuthCode", status, used_time);
                    }
                });
            }
        });


    }


    /**
     * Unlike getOrderSms, this builds the request on the calling thread and always sends
     * accessToken and casId, even when they are empty; the debris fields and recNo are sent only
     * when non-empty.
     */
    public void getFreeCheckOrder(
            String casId,
            String accessToken,
            String productId,//流量包id
            String useDebrisCount,
            String useDebrisFee,//使用碎片金额
            String giftDebrisCount,
            final int newSourceType,//订单来源
            int buyCount,//购买数量
            String recNo,//推荐码
            final FlowOrderResponseInterface flowOrderResponseInterface) {
        // Endpoint of the form KKServerUrl + "v7/private/" + deviceId + "/order/makeOrder".
        String host = KKServerUrl + "v7/private/" + getDeviceId() + "/order/makeOrder";

        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        parameters.addParameters("productId", productId + "");
        if (!FunctionUtil.isEmpty(useDebrisCount)) {
            parameters.addParameters("useDebrisCount", useDebrisCount + "");
        }
        if (!FunctionUtil.isEmpty(useDebrisFee)) {
            parameters.addParameters("useDebrisFee", useDebrisFee + "");
        }
        if (!FunctionUtil.isEmpty(giftDebrisCount)) {
            parameters.addParameters("giftDebrisCount", giftDebrisCount + "");
        }
        parameters.addParameters("buyCount", buyCount + "");
        parameters.addParameters("newSourceType", newSourceType + "");
        if (!FunctionUtil.isEmpty(recNo)) {
            parameters.addParameters("recNo", recNo + "");
        }
        // Signing step, placed after the last optional parameter.
        BaseApi.addMd5TkkParma(parameters);
        final HttpGetRequest request = new HttpGetRequest(parameters, host);
        // Logs the full request text, parameters included.
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        final HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        final long start_time = System.currentTimeMillis();
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestException(final HttpResponseResultModel responseResultModel) {
                // A failed request gives the listener null and only logs the exception; this path
                // writes no uploadErrorLog entry.
                flowOrderResponseInterface.onFlowOrderResponse(null);
                LogUtil.i("ZZZ", "requestFreeCheckOrder,网络请求失败:" + responseResultModel.getException());
            }

            @Override
            public void httprequestCompleted(final HttpResponseResultModel responseResultModel, boolean iscach) {
                // Stays null when there is no result model, so the listener gets either the parsed
                // response or null.
                FlowOrderResponse flowOrderResponse = null;
                LogUtil.i("ZZZ", "requestFreeCheckOrder,响应内容:" + responseResultModel.getResult());
                if (responseResultModel != null) {
                    String result = responseResultModel.getResult();
                    flowOrderResponse = orderParser.parseFlowOrderResponse(result);
                }
                // The listener is called before the timing upload, so the elapsed time includes
                // the listener's own work.
                flowOrderResponseInterface.onFlowOrderResponse(flowOrderResponse);
                final long used_time = System.currentTimeMillis() - start_time;
                String status = "-1";
                if (flowOrderResponse != null) {
                    if ("0000".equals(flowOrderResponse.getCode())) {
                        status = "1";
                    }
                }
                // Uses the same tag as getConfirmOrderNew, so both requests are reported together
                // under it.
                uploadErrorLog("FLOW_APP_buyForwardPackage", status, used_time);
            }
        });
        httpRequestHelper.startHttpRequest(false);
    }

    /**
     * 下单购买产品
     */

    public void makePayOrder(
            AccountInfo accountInfo,
            String productId,
            final String payment,
            final int sourceType,
            int buyCount,
            String useDebrisCount, int orderType, String mobile,
            String recNo, final long couponUserId) {
        // When accountInfo is null, the text "0" is sent for both accessToken and casId instead of
        // leaving the keys out.
        String accessToken = "0";
        String casId = "0";
        if (accountInfo != null) {
            accessToken = accountInfo.getAccessToken();
            casId = accountInfo.getCasId();
        }

        // This method takes no listener; its results go only to the OrderManager singleton.
        String host = KKServerUrl + "v7/private/" + getDeviceId() + "/order/makePayOrder";

        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        parameters.addParameters("productId", productId + "");
        if (!FunctionUtil.isEmpty(useDebrisCount)) {
            parameters.addParameters("useDebrisCount", useDebrisCount + "");
        }
        parameters.addParameters("payment", payment);
        parameters.addParameters("buyCount", buyCount + "");
        // The same sourceType value is sent under both "sourceType" and "newSourceType".
        parameters.addParameters("sourceType", sourceType + "");
        parameters.addParameters("newSourceType", sourceType + "");
        parameters.addParameters("orderType", orderType + "");
        // Empty check through TextUtils here, while the other optional fields use
        // FunctionUtil.isEmpty.
        if (!TextUtils.isEmpty(recNo)) {
            parameters.addParameters("recNo", recNo + "");
        }
        // The mobile is added as given, with no RSA step, unlike getOrderSms and
        // getConfirmOrderNew.
        if (!FunctionUtil.isEmpty(mobile)) {
            parameters.addParameters("mobile", mobile);
        }
        // -1 means no coupon and the key is left out; any other value is sent as text, for example
        // 57 becomes "57".
        if (couponUserId != -1) {
            parameters.addParameters("couponUserId", couponUserId + "");
        }
        BaseApi.addMd5TkkParma(parameters);
        final HttpGetRequest request = new HttpGetRequest(parameters, host);
        LogUtil.i("ZZZ", "makePayOrder request=" + request.getRequestUrl() + request.getRequestBody());
        final HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        final long start_time = System.currentTimeMillis();
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
                                                              @Override
                                                              public void httprequestException(final HttpResponseResultModel responseResultModel) {
                                                                  // A transport failure reports the pay error through
                                                                  // OrderManager and uploads status "-1" with the
                                                                  // elapsed time.
                                                                  OrderManager.getInstance().setPayResultEventBusError();
                                                                  LogUtil.i("ZZZ", "makePayOrder,网络请求失败:" + responseResultModel.getException());
                                                                  uploadErrorLog("FLOW_APP_buyBackPackage", "-1", System.currentTimeMillis() - start_time);

                                                              }

                                                              @Override
                                                              public void httprequestCompleted(final HttpResponseResultModel responseResultModel, boolean iscach) {

                                                                  LogUtil.i("ZZZ", "makePayOrder,响应内容:" + responseResultModel.getResult());
                                                                  // Parsing is skipped when there is no result model,
                                                                  // leaving goodRSA null.
                                                                  GoodRSA goodRSA = null;
                                                                  if (responseResultModel != null) {
                                                                      String result = responseResultModel.getResult();
                                                                      goodRSA = orderParser.paraseGoodRSA(result);
                                                                  }
                                                                  // A null parse is handled like a transport failure:
                                                                  // the error is reported, "-1" is uploaded, and the
                                                                  // return skips notifyGoodRSAResult.
                                                                  if (goodRSA == null) {
                                                                      OrderManager.getInstance().setPayResultEventBusError();
                                                                      uploadErrorLog("FLOW_APP_buyBackPackage", "-1", System.currentTimeMillis() - start_time);
                                                                      return;
                                                                  }
                                                                  // Puts the caller's payment value into the parsed
                                                                  // object, replacing anything the parser set, before
                                                                  // it is handed on.
                                                                  goodRSA.payment = payment;
                                                                  // A non-null GoodRSA is passed on whatever its code;
                                                                  // a code other than "0000" only changes the uploaded
                                                                  // status to "-1".
                                                                  OrderManager.getInstance().notifyGoodRSAResult(goodRSA);

                                                                  final long used_time = System.currentTimeMillis() - start_time;
                                                                  String status = "-1";
                                                                  if (goodRSA != null) {
                                                                      if ("0000".equals(goodRSA.getCode())) {
                                                                          status = "1";
                                                                      }
                                                                  }
                                                                  uploadErrorLog("FLOW_APP_buyBackPackage", status, used_time);
                                                              }
                                                          }
        );

        httpRequestHelper.startHttpRequest(false);
    }


    /**
     * 同步订单支付结果
     */

    public void syncPayNotify(
            AccountInfo accountInfo,
            final String orderNo,
            String payOrderNo,
            final String resultCode,
            String useDebrisCount,
            String useDebrisFee,
            String giftDebrisCount) {

        // Same "0" fallback as makePayOrder when there is no account.
        String casId = "0";
        String accessToken = "0";
        if (accountInfo != null) {
            casId = accountInfo.getCasId();
            accessToken = accountInfo.getAccessToken();
        }

        String host = KKServerUrl + "v7/private/" + getDeviceId() + "/order/syncPayNotify";

        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        // orderNo, payOrderNo and resultCode are always sent; only the debris fields are optional.
        parameters.addParameters("orderNo", orderNo);
        parameters.addParameters("payOrderNo", payOrderNo);
        parameters.addParameters("resultCode", resultCode);
        if (!FunctionUtil.isEmpty(useDebrisCount)) {
            parameters.addParameters("useDebrisCount", useDebrisCount + "");
        }
        if (!FunctionUtil.isEmpty(useDebrisFee)) {
            parameters.addParameters("useDebrisFee", useDebrisFee + "");
        }
        if (!FunctionUtil.isEmpty(giftDebrisCount)) {
            parameters.addParameters("giftDebrisCount", giftDebrisCount + "");
        }
        BaseApi.addMd5TkkParma(parameters);
        final HttpGetRequest request = new HttpGetRequest(parameters, host);
        LogUtil.i("ZZZ", "syncPayNotify request=" + request.getRequestUrl() + request.getRequestBody());
        final long start_time = System.currentTimeMillis();
        final HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
                                                              @Override
                                                              public void httprequestException(final HttpResponseResultModel responseResultModel) {

                                                                  // For any resultCode other than "-1001", a result is
                                                                  // built from resultCode alone, which must be a
                                                                  // decimal integer string or Integer.parseInt throws;
                                                                  // "1" gives the success title with status 1, and any
                                                                  // other number gives the failure title with status
                                                                  // 0.
                                                                  if (!"-1001".equals(resultCode)) {
                                                                      OrderResultBean orderResultBean = new OrderResultBean();
                                                                      orderResultBean.payCode = Integer.parseInt(resultCode);
                                                                      if (orderResultBean.payCode == 1) {
                                                                          orderResultBean.titleMsg = "支付成功";
                                                                          orderResultBean.status = 1;
                                                                      } else {
                                                                          orderResultBean.titleMsg = "支付失败";
                                                                          orderResultBean.status = 0;
                                                                      }
                                                                      // Notifies OrderManager and then uploads "-1"
                                                                      // whatever the pay code, since the server was not
                                                                      // reached.
                                                                      OrderManager.getInstance().notifyOrderResult(orderResultBean);
                                                                      uploadErrorLog("FLOW_APP_syncPayNotify", "-1", System.currentTimeMillis() - start_time);
                                                                  }


                                                                  // This log line runs for every resultCode, including
                                                                  // "-1001", which otherwise sends no notification and
                                                                  // no upload.
                                                                  LogUtil.i("ZZZ", "syncPayNotify,网络请求失败:" + responseResultModel.getException());
                                                              }

                                                              @Override
                                                              public void httprequestCompleted(final HttpResponseResultModel responseResultModel, boolean iscach) {
                                                                  // With resultCode "-1001" the reply is ignored
                                                                  // completely: no log, no notification and no upload.
                                                                  if (!"-1001".equals(resultCode)) {
                                                                      LogUtil.i("ZZZ", "syncPayNotify,响应内容:" + responseResultModel.getResult());
                                                                      // Starts from a bean with default fields; if there
                                                                      // is no result model or the parse returns null, this
                                                                      // unchanged bean is what gets notified.
                                                                      OrderResultBean orderResultBean = new OrderResultBean();
                                                                      if (responseResultModel != null) {
                                                                          String result = responseResultModel.getResult();

                                                                          // Parses with a new OrderDataParaseHelper instead of
                                                                          // the shared orderParser.
                                                                          FlowOrderResponse flowOrderResponse = new OrderDataParaseHelper().parseFlowOrderResponse(result);
                                                                          if (flowOrderResponse != null) {
                                                                              // The server's status and message are set first; the
                                                                              // branch below then overwrites both according to the
                                                                              // caller's resultCode.
                                                                              orderResultBean.status = flowOrderResponse.getStatus();
                                                                              orderResultBean.payCode = Integer.parseInt(resultCode);
                                                                              orderResultBean.titleMsg = flowOrderResponse.getMsg();
                                                                              // Success is decided by the caller's resultCode, not
                                                                              // by the server: "1" forces status 1 and the success
                                                                              // title, whatever status the server returned.
                                                                              if (orderResultBean.payCode == 1) {
                                                                                  orderResultBean.titleMsg = "支付成功";
                                                                                  orderResultBean.status = 1;
                                                                                  // An empty server message falls back to a fixed
                                                                                  // content text; otherwise the server message is also
                                                                                  // used as the content.
                                                                                  if (FunctionUtil.isEmpty(flowOrderResponse.getMsg())) {
                                                                                      orderResultBean.contentMsg = "订单已受理,一会通知你";
                                                                                  } else {
                                                                                      orderResultBean.contentMsg = flowOrderResponse.getMsg();
                                                                                  }
                                                                                  orderResultBean.bgImg = flowOrderResponse.getBgImg();
                                                                                  orderResultBean.type = flowOrderResponse.getType();
                                                                                  orderResultBean.params = flowOrderResponse.getParams();
                                                                                  // Coupon share fields are copied only when the reply
                                                                                  // carries a coupon, so they stay at their defaults
                                                                                  // otherwise.
                                                                                  CouponShareItem couponShareItem = flowOrderResponse.getCoupon();
                                                                                  if (couponShareItem != null) {
                                                                                      orderResultBean.couponShareUrl = couponShareItem.getShareUrl();
                                                                                      orderResultBean.couponImg = couponShareItem.getCouponImg();
                                                                                      orderResultBean.couponTitle = couponShareItem.getCouponTitle();
                                                                                      orderResultBean.couponMemo = couponShareItem.getCouponMemo();

                                                                                  }
                                                                                  // The remaining display fields are copied only on
                                                                                  // this success path; a failed payment notifies
                                                                                  // without them.
                                                                                  orderResultBean.friendlyHint = flowOrderResponse.getFriendlyHint();
                                                                                  orderResultBean.couponName = flowOrderResponse.getCouponName();
                                                                                  orderResultBean.couponId = flowOrderResponse.getCouponId();
                                                                                  orderResultBean.totalFee = flowOrderResponse.getTotalFee();
                                                                                  orderResultBean.couponGiftResponse = flowOrderResponse.getCouponGiftResponse();
                                                                                  orderResultBean.couponTypeDesc = flowOrderResponse.getCouponTypeDesc();
                                                                                  orderResultBean.saveFee = flowOrderResponse.getSaveFee();

                                                                              } else {
                                                                                  // Replaces the server message set above with the
                                                                                  // failure title and sets status 0, for example for
                                                                                  // resultCode "0".
                                                                                  orderResultBean.titleMsg = "支付失败";

                                                                                  orderResultBean.status = 0;
                                                                              }
                                                                          }

                                                                      }
                                                                      OrderManager.getInstance().notifyOrderResult(orderResultBean);

                                                                      final long used_time = System.currentTimeMillis() - start_time;
                                                                      String status = "-1";
                                                                      // The upload reads payCode, which is set only when a
                                                                      // reply was parsed, so "1" needs both a parsed reply
                                                                      // and resultCode "1".
                                                                      if (orderResultBean.payCode == 1) {
                                                                          status = "1";
                                                                      }
                                                                      uploadErrorLog("FLOW_APP_syncPayNotify", status, used_time);
                                                                  }


                                                              }
                                                          }
        );

        httpRequestHelper.startHttpRequest(false);

    }

    /**
     * 获取全部订单列表
     */

    public void requestHistoryOrderList(String accessToken, String casId, String orderNo, final HistoryOrderListResponseInterface historyOrderListResponseInterface, int pageIndex, int pageSize) {

        // Endpoint of the form KKServerUrl + "v8/private/" + deviceId + "/order/queryOrderList".
        String host = KKServerUrl + "v8/private/" + getDeviceId() + "/order/queryOrderList";

        HttpRequestParameters parameters = new HttpRequestParameters();
        // accessToken, casId and orderNo are each sent only when non-empty; pageIndex and pageSize
        // are always sent.
        if (!FunctionUtil.isEmpty(accessToken)) {
            parameters.addParameters("accessToken", accessToken);
        }
        if (!FunctionUtil.isEmpty(casId)) {
            parameters.addParameters("casId", casId);
        }
        if (!FunctionUtil.isEmpty(orderNo)) {
            parameters.addParameters("orderNo", orderNo);
        }
        parameters.addParameters("pageIndex", pageIndex + "");
        parameters.addParameters("pageSize", pageSize + "");
        BaseApi.addMd5TkkParma(parameters);
        final HttpGetRequest request = new HttpGetRequest(parameters, host);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        final HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        final long start_time = System.currentTimeMillis();
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
                                                              @Override
                                                              public void httprequestException(final HttpResponseResultModel responseResultModel) {

                                                                  // A transport failure gives the listener null and
                                                                  // uploads "-1", so callers must handle a null list
                                                                  // response.
                                                                  historyOrderListResponseInterface.onHistoryOrderListResponse(null);
                                                                  LogUtil.i("ZZZ", "queryOrderList,网络请求失败:" + responseResultModel.getException());
                                                                  uploadErrorLog("FLOW_APP_queryOrderList", "-1", System.currentTimeMillis() - start_time);
                                                              }

                                                              @Override
                                                              public void httprequestCompleted(final HttpResponseResultModel responseResultModel, boolean iscach) {
                                                                  LogUtil.i("ZZZ", "queryOrderList,响应内容:" + responseResultModel.getResult());
                                                                  HistoryOrderListResponse historyOrderListResponse = null;
                                                                  if (responseResultModel != null) {
                                                                      String result = responseResultModel.getResult();
                                                                      // Parsing happens only when there is a result model;
                                                                      // otherwise the listener gets null.
                                                                      historyOrderListResponse = orderParser.paraseHistoryOrders(result);
                                                                  }
                                                                  // The listener gets the parsed response even when
                                                                  // its code is not "0000"; that code only decides the
                                                                  // uploaded status.
                                                                  historyOrderListResponseInterface.onHistoryOrderListResponse(historyOrderListResponse);
                                                                  final long used_time = System.currentTimeMillis() - start_time;
                                                                  String status = "-1";
                                                                  if (historyOrderListResponse != null) {
                                                                      if ("0000".equals(historyOrderListResponse.getCode())) {
                                                                          status = "1";
                                                                      }
                                                                  }
                                                                  uploadErrorLog("FLOW_APP_queryOrderList", status, used_time);
                                                              }
                                                          }
        );

        httpRequestHelper.startHttpRequest(false);

    }

    /**
     * 请求订单接口1
     */
    public void getConfirmOrderNew(String casId,
                                   String accessToken,
                                   final String productId,
                                   String verifyCode,
                                   String verifyId,
                                   int buyCount,
                                   final int newSourceType,
                                   int orderType,
                                   String mobile,
                                   String recNo,
                                   final FlowOrderResponseInterface flowOrderResponseInterface) {
        // Endpoint of the form KKServerUrl + "v7/private/" + deviceId + "/order/confirmOrder";
        // this call sends the verification code from the SMS step together with its verifyId.
        String host = KKServerUrl + "v7/private/" + getDeviceId() + "/order/confirmOrder";
        HttpRequestParameters parameters = new HttpRequestParameters();
        // accessToken, casId, productId and verifyId are always added unencrypted, before any
        // encryption is tried.
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        parameters.addParameters("productId", productId);
        parameters.addParameters("verifyId", verifyId);
        parameters.addParameters("buyCount", buyCount + "");
        parameters.addParameters("newSourceType", newSourceType + "");
        parameters.addParameters("orderType", orderType + "");
        if (!FunctionUtil.isEmpty(recNo)) {
            parameters.addParameters("recNo", recNo + "");
        }
        try {
            // One key fetch serves both the mobile and the verification code; the fetch runs
            // synchronously on the calling thread.
            String publicKey = requestPublickey();
            Log.w("XX", "publicKey=" + publicKey);
            // The mobile is encrypted only when present, while the verification code below is
            // encrypted whenever this block is reached.
            if (!FunctionUtil.isEmpty(mobile)) {
                mobile = RSAUtil.encryptByCertificate(mobile, publicKey);
                parameters.addParameters("mobile", mobile + "");
            }
            Log.w("XX", "publicKey=" + publicKey);
            verifyCode = RSAUtil.encryptByCertificate(verifyCode, publicKey);
            parameters.addParameters("verifyCode", verifyCode);
        } catch (Exception e) {
            // A failure is only logged and the request still goes out; parameters added before the
            // failure stay, so if the mobile was encrypted but the code was not, the request has
            // mobile and no verifyCode.
            Log.w("XX", "verifyCode encryption failed", e);
        }
        // Signing comes after the try block, so it covers whatever encrypted fields were actually
        // added.
        BaseApi.addMd5TkkParma(parameters);

        final HttpGetRequest request = new HttpGetRequest(parameters, host);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        final HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        final long start_time = System.currentTimeMillis();
        // Same handling as getFreeCheckOrder, with the same log text and the same upload tag.
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestException(final HttpResponseResultModel responseResultModel) {
                // A failed request gives the listener null and writes no upload entry.
                flowOrderResponseInterface.onFlowOrderResponse(null);
                LogUtil.i("ZZZ", "requestFreeCheckOrder,网络请求失败:" + responseResultModel.getException());
            }

            @Override
            public void httprequestCompleted(final HttpResponseResultModel responseResultModel, boolean iscach) {
                FlowOrderResponse flowOrderResponse = null;
                if (responseResultModel != null) {
                    String result = responseResultModel.getResult();
                    flowOrderResponse = orderParser.parseFlowOrderResponse(result);
                }
                // The listener gets null or the parsed response; only a "0000" code turns the
                // uploaded status into "1".
                flowOrderResponseInterface.onFlowOrderResponse(flowOrderResponse);
                final long used_time = System.currentTimeMillis() - start_time;
                String status = "-1";
                if (flowOrderResponse != null) {
                    if ("0000".equals(flowOrderResponse.getCode())) {
                        status = "1";
                    }
                }
                uploadErrorLog("FLOW_APP_buyForwardPackage", status, used_time);
            }
        });
        httpRequestHelper.startHttpRequest(false);
    }


    /**
     * 取消订单
     */
    public void cancelOrder(AccountInfo accountInfo, String orderId, final CancelOrderResponseListener cancelOrderResponseListener) {

        // accountInfo is read directly, so callers must pass a non-null account; makePayOrder and
        // syncPayNotify instead fall back to "0".
        String accessToken = accountInfo.getAccessToken();
        String casId = accountInfo.getCasId();
        // Endpoint of the form KKServerUrl + "v5/private/" + deviceId + "/order/cancelOrder".
        String host = KKServerUrl + "v5/private/" + getDeviceId() + "/order/cancelOrder";

        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        parameters.addParameters("orderId", orderId);
        BaseApi.addMd5TkkParma(parameters);

        final HttpGetRequest request = new HttpGetRequest(parameters, host);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        final HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        final long start_time = System.currentTimeMillis();
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestException(final HttpResponseResultModel responseResultModel) {


                // A transport failure sends a response with the error flag set and writes no
                // upload entry.
                final CancelOrderResponse cancelOrderResponse = new CancelOrderResponse();
                cancelOrderResponse.setError(true);
                cancelOrderResponseListener.onCancelOrderResponse(cancelOrderResponse);

            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel responseResultModel, boolean isCach) {

                // The response is checked here rather than through OrderParser; it ends with the
                // error flag set for non-JSON text, a JSON parse failure or any code other than
                // "0000".
                final CancelOrderResponse cancelOrderResponse = new CancelOrderResponse();
                String jsonContent = responseResultModel.getResult();
                // Stays null unless the text parses as JSON, which makes the uploaded status "-1"
                // in those cases.
                String codeString = null;

                if (FunctionUtil.isJson(jsonContent)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonContent);
                        // optString gives an empty string when "code" is missing, which fails the
                        // "0000" check and sets the error flag.
                        codeString = jsonObject.optString("code");
                        if (!"0000".equals(codeString)) {
                            cancelOrderResponse.setError(true);
                        }
                    } catch (JSONException jsonParamExc) {
                        cancelOrderResponse.setError(true);
                    }

                } else {
                    cancelOrderResponse.setError(true);
                }

                // The listener runs before the timing upload, so the elapsed time includes its
                // work.
                cancelOrderResponseListener.onCancelOrderResponse(cancelOrderResponse);
                final long used_time = System.currentTimeMillis() - start_time;
                String status = "-1";
                if ("0000".equals(codeString)) {
                    status = "1";
                }
                uploadErrorLog("FLOW_APP_cancelOrder", status, used_time);
            }
        });

        httpRequestHelper.startHttpRequest(false);

    }

    /**
     * 获取公钥请求
     */
    @Override
    public void requestPublickey(final HttpRequestCompletedListener httpRequestCompletedListener) {
        // Replaces the BaseApi listener version: it requests KKServerUrl + "v1/public/" + deviceId
        // + "/common/getPublicKey" with no parameters and no addMd5TkkParma step.
        String host = KKServerUrl + "v1/public/" + getDeviceId() + "/common/getPublicKey";
        final HttpGetRequest request = new HttpGetRequest(null, host);
        LogUtil.i("ZZZ", "makePayOrder request=" + request.getRequestUrl() + request.getRequestBody());
        final HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        // The caller's listener is attached directly, so it gets the raw reply, and reading the
        // key out of it is left to that listener.
        httpRequestHelper.setHttpRequestCompletedListener(httpRequestCompletedListener);
        httpRequestHelper.startHttpRequest(false);
    }

}
