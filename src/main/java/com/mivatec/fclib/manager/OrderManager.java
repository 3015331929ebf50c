/*
 * Drives ordering through a lazily created singleton that holds a main-looper Handler, an observer
 * list and the OrderApi instance. Request methods read casid and access token from
 * AccountCenterMgr's current account and forward them to OrderApi with the caller's callback.
 * onOrderPay either opens a PreBuyDialog or calls makePayOrder for the chosen payment. For any
 * order type other than 0, makePayOrder first RSA-encrypts the mobile number with a server public
 * key, taken from cache or fetched on demand. Status codes and failures reach observers only
 * through the notify methods, which post to the main thread, so observers must be registered
 * before a payment starts.
 */
package com.mivatec.fclib.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.api.OrderApi;
import com.mivatec.fclib.dialog.PreBuyDialog;
import com.mivatec.fclib.inter.CancelOrderResponseListener;
import com.mivatec.fclib.inter.FlowOrderResponseInterface;
import com.mivatec.fclib.inter.HistoryOrderListResponseInterface;
import com.mivatec.fclib.inter.OrderObserver;
import com.mivatec.fclib.inter.SmsCodeResponseInterface;
import com.mivatec.fclib.model.MakeOrderCallback;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.pay.model.GoodRSA;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.config.FcProductConstant;
import com.ry.zt.widget.bean.OrderResultBean;

import java.util.ArrayList;
import java.util.List;

public class OrderManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OrderManager orderManager;
    /**
     * Bound to the main looper, so every notify method delivers to observers on the UI thread
     * whichever thread called it.
     */
    private Handler handler;
    /**
     * Observers read by the notify runnables; addOrderObserver keeps this at one entry at most.
     */
    private List<OrderObserver> orderObservers;
    /**
     * Used by getFreeCheckOrder and getConfirmOrderNew; the other request methods call
     * OrderApi.getInstance() directly.
     */
    private OrderApi orderApi;

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public synchronized static OrderManager getInstance() {
        if (orderManager == null) {
            orderManager = new OrderManager();
        }
        return orderManager;
    }

    private OrderManager() {
        this.handler = new Handler(Looper.getMainLooper());
        this.orderObservers = new ArrayList<>();
        orderApi = OrderApi.getInstance();
    }

    /**
     * Replaces rather than appends: the list is cleared first, so after the call only this
     * observer is notified.
     */
    public void addOrderObserver(OrderObserver observer) {
        orderObservers.clear();
        orderObservers.add(observer);
    }

    /**
     * A null observer is ignored; removing one that is not registered leaves the list unchanged.
     */
    public void removeOrderObserver(OrderObserver observer) {
        if (observer != null) {
            orderObservers.remove(observer);
        }
    }


    /**
     * The list is read when the runnable runs, not when it is posted, so an observer swapped in
     * between receives the event instead of the old one.
     */
    public void notifyMakeOrderCallback(final MakeOrderCallback makeOrderCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (orderObservers != null) {
                    for (int i = 0; i < orderObservers.size(); i++) {
                        OrderObserver orderObserver = orderObservers.get(i);
                        orderObserver.onMakeOrderCallback(makeOrderCallback);
                    }
                }
            }
        });
    }

    /**
     * Same posting pattern as notifyMakeOrderCallback; setPayResultEventBusError routes its
     * failure results through here.
     */
    public void notifyOrderResult(final OrderResultBean orderResultBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (orderObservers != null) {
                    for (int i = 0; i < orderObservers.size(); i++) {
                        OrderObserver orderObserver = orderObservers.get(i);
                        orderObserver.onOrderResult(orderResultBean);
                    }
                }
            }
        });
    }

    /**
     * Posts the GoodRSA result to each observer on the main thread, in list order.
     */
    public void notifyGoodRSAResult(final GoodRSA goodRsa) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (orderObservers != null) {
                    for (int i = 0; i < orderObservers.size(); i++) {
                        OrderObserver orderObserver = orderObservers.get(i);
                        orderObserver.onGoodRSAResult(goodRsa);
                    }
                }
            }
        });
    }

    /**
     * Posts the third-party payment result intent to each observer on the main thread, in list
     * order.
     */
    public void notifyThirdPayResult(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (orderObservers != null) {
                    for (int i = 0; i < orderObservers.size(); i++) {
                        OrderObserver orderObserver = orderObservers.get(i);
                        orderObserver.onThirdPayResult(intent);
                    }
                }
            }
        });
    }

    /**
     * With no current account, casid and accessToken stay null and the request is still sent.
     * Unlike the other request methods, the token is passed before casid here.
     */
    public void getOrderSms(String productId, int sourceType, int buyCount,
                            int orderType, String mobile, SmsCodeResponseInterface smsCodeResponseInterface) {
        String casid = null;
        String accessToken = null;

        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            casid = accountInfo.getCasId();
            accessToken = accountInfo.getAccessToken();

        }
        OrderApi.getInstance().getOrderSms(accessToken, casid, productId,
                sourceType, buyCount, orderType, mobile, smsCodeResponseInterface);
    }

    /**
     * 获取免费包使用校验
     */
    public void getFreeCheckOrder(String productId, String useDebrisCount, String useDebrisFee,
                                  String giftDebrisCount, int sourceType, int buyCount,
                                  String recNo, FlowOrderResponseInterface callback) {
        // With no current account nothing is sent, and the callback is never invoked.
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String casid = accountInfo.getCasId();
            String accessToken = accountInfo.getAccessToken();
            orderApi.getFreeCheckOrder(casid, accessToken, productId,
                    useDebrisCount, useDebrisFee, giftDebrisCount, sourceType,
                    buyCount, recNo, callback);
        }
    }

    /**
     * 用户购买流量（确认购买）
     */
    public void getConfirmOrderNew(String productId, String verifyCode,
                                   String verifyId, int buyCount, int sourceType,
                                   int orderType, String mobile, String recNo,
                                   FlowOrderResponseInterface callback) {
        // Starts as empty strings rather than null, so a request is still sent without an account,
        // carrying empty credentials.
        String accessToken = "";
        String casid = "";

        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            accessToken = accountInfo.getAccessToken();
            casid = accountInfo.getCasId();
        }
        orderApi.getConfirmOrderNew(casid, accessToken, productId,
                verifyCode, verifyId, buyCount, sourceType, orderType, mobile, recNo, callback);
    }



    /**
     * Registers orderObserverImp's event bus before paying, which onOrderPay itself does not do.
     */
    public void onOrderPayFromDialog(Activity activity, OrderObserverImp orderObserverImp,
                                     ProductModel myProductEntity, String payment, int validateType, String recNo, int sourceType,
                                     int orderType, String mobile, long couponUserId) {
        orderObserverImp.registerEventBus();
        onOrderPay(activity, orderObserverImp, myProductEntity, payment, validateType, recNo, sourceType, orderType, mobile, couponUserId);
    }

    /**
     * Order of checks: network first, then order info stored on orderObserverImp, then either the
     * pre-buy dialog or a direct makePayOrder for a known payment code. Outcomes reach observers
     * later through notify calls.
     */
    public void onOrderPay(final Activity activity, OrderObserverImp orderObserverImp,
                           ProductModel myProductEntity, String payment, final int validateType,
                           final String recNo, final int sourceType, final int orderType,
                           final String mobile, final long couponUserId) {
        // When offline, observers get code 100 with showDialog false. It returns before
        // setOrderInfo, so orderObserverImp keeps its previous order info.
        if (!FunctionUtil.isNetworkConnected(activity)) {
            MakeOrderCallback callback = new MakeOrderCallback();
            callback.setDescription("无法访问网络，请先检查设置");
            callback.setCode(100);
            callback.setShowDialog(false);
            notifyMakeOrderCallback(callback);
            return;
        }
        // Stored before any dialog or request is made, so the observer holds this product, payment
        // and recNo by the time results arrive.
        orderObserverImp.setOrderInfo(myProductEntity, payment, recNo, sourceType, orderType, mobile);


        // A product that ProductFilter reports as a pre-order always takes the dialog path, even
        // when a payment is given.
        boolean isGift = ProductFilter.getInstance().isPrevOrder(myProductEntity);


        // When the product has no payment list, nothing happens: no dialog, no order, no saved pay
        // mode.
        if (myProductEntity.getPaymentList() != null) {
            if ((payment == null) || (isGift == true)) {//如果付款方式未选择或者是预订单则显示预购对话框

                // Wraps the display name in parentheses, e.g. "Data 1G" becomes "(Data 1G)".
                String title = "(" + myProductEntity.getDisplayName() + ")";
                PreBuyDialog preBuyDialog;
                String fee = FunctionUtil.formatDouble2f(myProductEntity.getFee());

                // The product id is turned into a string by concatenation. The literal 1 and the
                // string "0.0" fill the slots after the product id and after the debris use fee.
                preBuyDialog = new PreBuyDialog(activity, title, fee,
                        validateType, myProductEntity.getProductId() + "", 1, sourceType,
                        myProductEntity.getFlowSize(), myProductEntity.getDebrisUseCount(), myProductEntity.getDebrisUseFee(),
                        0.0 + "", orderType, mobile, recNo);

                // The dialog is shown only while the activity is not finishing. Any dismissal
                // sends code 101 with showDialog false, so observers can tell the dialog closed.
                if (activity.isFinishing() == false) {
                    preBuyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            MakeOrderCallback callback = new MakeOrderCallback();
                            callback.setCode(101);
                            callback.setShowDialog(false);
                            notifyMakeOrderCallback(callback);
                        }
                    });
                    preBuyDialog.setCanceledOnTouchOutside(false);
                    preBuyDialog.show();
                }
            } else {
                // "ALL" is treated as Alipay. Buy count is always 1 and useDebrisCount "0.0" on these
                // paths.
                if (payment.equals("ALL") || payment.equals("ALIPAY")) {
                    // payment is non-null in this branch, so equals is called on it directly.
                    // Values that match none of the codes below do nothing.
                    UIUtil.showWaitDialog(activity, "正在飞速前往支付");
                    makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(),
                            myProductEntity.getProductId() + "",
                            "ALIPAY", sourceType, 1, 0.0 + "", orderType, mobile, recNo, couponUserId);


                } else if (payment.equals("WXPAY")) {
                    UIUtil.showWaitDialog(activity, "正在飞速前往支付");
                    makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(),
                            myProductEntity.getProductId() + "",
                            "WXPAY", sourceType, 1, 0.0 + "", orderType, mobile, recNo, couponUserId);
                } else if (payment.equals("WXZXPAY")) {
                    UIUtil.showWaitDialog(activity, "正在飞速前往支付");
                    makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(),
                            myProductEntity.getProductId() + "",
                            "WXZXPAY", sourceType, 1, 0.0 + "", orderType, mobile, recNo, couponUserId);
                } else if (payment.equals("ICBCWAP")) {
                    // Unlike the other payment codes, no wait dialog is shown before ICBCWAP.
                    makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(),
                            myProductEntity.getProductId() + "",
                            "ICBCWAP", sourceType, 1, 0.0 + "", orderType, mobile, recNo, couponUserId);
                } else if (payment.equals("qpay")) {
                    UIUtil.showWaitDialog(activity, "正在飞速前往支付");
                    makePayOrder(AccountCenterMgr.getInstance().getAccountInfo(),
                            myProductEntity.getProductId() + "",
                            "qpay", sourceType, 1, 0.0 + "", orderType, mobile, recNo, couponUserId);

                } else if (payment.equals("OTHERPEOPLEPAY")) {
                    // Only shows a toast; no order is placed.
                    Toast.makeText(activity, "他人支付", Toast.LENGTH_SHORT).show();
                }

            }
            // Saved whenever the product is not a pre-order. This includes the null payment that
            // reaches the dialog branch.
            if (!isGift) {
                FSetSpref.getInstance().setSaveString(
                        FcProductConstant.PAY_MODE_TYPE, payment);
            }

        }
    }


    /**
     * Every failure on the encrypted path ends in setPayResultEventBusError, so observers get a
     * payCode 0 result instead of an OrderApi response.
     */
    public void makePayOrder(final AccountInfo accountInfo, final String productID, final String paymentMehthod,
                             int sourceType, int buyCount, String useDebrisCount, int orderType,
                             final String mobile, final String recNo, final long couponUserId) {
        // Order type 0 sends mobile as is; every other type sends it RSA-encrypted with
        // the server public key.
        if (orderType == 0) {
            OrderApi.getInstance().makePayOrder(accountInfo, productID, paymentMehthod, sourceType, buyCount, useDebrisCount, orderType, mobile, recNo, couponUserId);
        } else {
            // 其他业务类型需先用公钥加密手机号再下单
            if (OrderApi.IsCacheDataAvailable(72.0F,
                    "public_key_save_time",
                    "public_key_json")) {
                String resultJson = OrderApi.GetCacheData("public_key_json");

                GetPublicKeyResponse getPublicKeyResponse = BaseDataParaser
                        .parseGetPublicKeyResponse(resultJson);
                String publicKey = getPublicKeyResponse.getPublicKey();
                try {
                    // An exception or an empty ciphertext reports failure, and no order is sent.
                    String encryByPublicKey = RSAUtil.encryptByCertificate(mobile,
                            publicKey);
                    if (!FunctionUtil.isEmpty(encryByPublicKey)) {
                        OrderApi.getInstance().makePayOrder(accountInfo, productID, paymentMehthod, sourceType, buyCount, useDebrisCount, orderType, encryByPublicKey, recNo, couponUserId);
                    } else {
                        setPayResultEventBusError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setPayResultEventBusError();
                }
            } else {
                // Without a usable cache, the key is fetched first and the order is sent from the
                // completion callback. A request exception reports failure.
                OrderApi.getInstance().requestPublickey(
                        new HttpRequestCompletedListener() {
                            @Override
                            public void httprequestException(
                                    HttpResponseResultModel httpResponseResultModel) {
                                setPayResultEventBusError();
                            }

                            @Override
                            public void httprequestCompleted(
                                    HttpResponseResultModel result, boolean isMainUrl) {
                                String publicKey = null;

                                // A null result or an empty body reports failure, and no order is
                                // sent.
                                if (result != null
                                        && !FunctionUtil.isEmpty(result.getResult())) {
                                    String jsonString = result.getResult();

                                    GetPublicKeyResponse getPublicKeyResponse;
                                    if (!FunctionUtil.isEmpty(jsonString)) {
                                        getPublicKeyResponse = BaseDataParaser
                                                .parseGetPublicKeyResponse(result.getResult());
                                        // Only a response with code "0000" is cached for later
                                        // calls. A parsed response with another code still
                                        // supplies the key for this order.
                                        if (getPublicKeyResponse != null
                                                && "0000".equals(getPublicKeyResponse
                                                .getCode())) {
                                            OrderApi.SetCacheData(
                                                    "public_key_save_time",
                                                    "public_key_json",
                                                    jsonString);
                                        }
                                    } else {
                                        jsonString = OrderApi
                                                .GetCacheData("public_key_json");

                                        getPublicKeyResponse = BaseDataParaser
                                                .parseGetPublicKeyResponse(result.getResult());
                                    }
                                    if (getPublicKeyResponse != null) {
                                        publicKey = getPublicKeyResponse.getPublicKey();
                                    }
                                    // A missing or empty key reports failure and ends the
                                    // callback.
                                    if (FunctionUtil.isEmpty(publicKey)) {
                                        setPayResultEventBusError();
                                        return;
                                    }
                                    // An empty mobile skips the order with no notification:
                                    // neither OrderApi nor setPayResultEventBusError is called.
                                    try {
                                        // With an empty mobile no order is sent.
                                        if (!FunctionUtil.isEmpty(mobile)) {
                                            String encryByPublicKey = RSAUtil.encryptByCertificate(mobile, publicKey);
                                            OrderApi
                                                    .getInstance()
                                                    .makePayOrder(
                                                            accountInfo,
                                                            productID,
                                                            paymentMehthod,
                                                            sourceType,
                                                            buyCount,
                                                            useDebrisCount,
                                                            orderType, encryByPublicKey, recNo, couponUserId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setPayResultEventBusError();
                                    }
                                } else {
                                    setPayResultEventBusError();
                                }

                            }

                        });
            }
        }
    }


    /**
     * Builds a failure result with payCode 0 and fixed title and content texts. Delivery goes
     * through notifyOrderResult, so observers receive it on the main thread.
     */
    public void setPayResultEventBusError() {
        OrderResultBean resultMessage = new OrderResultBean();
        resultMessage.payCode = 0;
        resultMessage.titleMsg = "支付失败";
        resultMessage.contentMsg = "我也不知道为啥 就失败了，可能是网络问题，";
        getInstance().notifyOrderResult(resultMessage);
    }

    /**
     * 获取历史订单（分页获取）
     */
    public void getHistoryOrderList(int start, int number, String orderNo,
                                    HistoryOrderListResponseInterface callback) {
        // Example: with an account, start 0 and number 10 ask for that first page of the user's
        // orders. Any orderNo given is ignored in that case.
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        // With an account, the token and casid identify the user and orderNo is sent as null;
        // without one, only orderNo is sent. start and number select the page.
        if (accountInfo != null) {
            String casid = accountInfo.getCasId();
            String accessToken = accountInfo.getAccessToken();
            OrderApi.getInstance().requestHistoryOrderList(accessToken,
                    casid, null, callback, start, number);
        } else {
            OrderApi.getInstance().requestHistoryOrderList(null, null,
                    orderNo, callback, start, number);
        }
    }

    /***
     * 取消订单
     */
    public void cancelOrder(String orderId, CancelOrderResponseListener listener) {

        // With no current account the request is skipped, and the listener is never called.
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            OrderApi.getInstance().cancelOrder(accountInfo, orderId, listener);
        }

    }


}
