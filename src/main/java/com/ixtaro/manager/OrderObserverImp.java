/*
 * Takes order-flow callbacks (a failed order creation, signed pay data, a final order result and a
 * third-party pay Intent) and reposts each as a Message to OrderHandler, so the work runs later on
 * the thread whose Looper the handler was bound to when the observer was built. The handler runs
 * each message only while the activity is alive, then calls the matching do-method.
 * doGoodRSAResult stores orderNo, and doThirdPayResult and doOnOrderResult read it later, so a
 * signed result must come before the pay result that uses it. setOrderInfo must be called before
 * any result is handled, because success handling reads productModel, orderType and phone.
 * registerEventBus lets one Intent posted on the default EventBus be handled as a third-party pay
 * result.
 */
package com.ixtaro.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixtaro.activity.BasePayActivity;
import com.ixtaro.api.OrderApi;
import com.ixtaro.inter.OrderObserver;
import com.ixtaro.model.MakeOrderCallback;
import com.ixtaro.model.ProductFilter;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.services.FcCircleService;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.pay.model.GoodRSA;
import com.mivatec.pay.service.QueryOrderInfoService;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.widget.OrderResultDialog;
import com.ry.zt.widget.bean.OrderResultBean;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Any of the four callbacks may be called from any thread; only the handler touches the activity.
 */
public class OrderObserverImp implements OrderObserver {

    /**
     * Built in the constructor with Handler's no-argument constructor, so it is bound to the
     * Looper of the thread that creates this observer.
     */
    private OrderHandler orderHandler;
    private Activity basePayActivity;
    /**
     * Set from goodRSA.partnerOrderNo on every signed result, success or not. It is sent in the
     * pay notify, used as a preference key, and is the fallback order number on the success page.
     */
    private String orderNo;


    /**
     * Must be set before a success result or a pay Intent is handled. doOnOrderResult reads its
     * fee and name, and doThirdPayResult reports failure while it is null.
     */
    private ProductModel productModel;
    /**
     * Passed on unchanged to the pay screen or the pay listener.
     */
    private String payType;
    private String recommonId;
    private int sourceType;
    /**
     * With 0, the success page shows the logged-in account's mobile number; any other value shows
     * phone. The value is also given to the result dialog.
     */
    private int orderType;
    /**
     * Shown on the success page when orderType is not 0, and saved against orderNo after a
     * successful pay.
     */
    private String phone;

    /**
     * Message.what codes, dispatched by OrderHandler.handleMessage; each value must stay distinct.
     */
    private final static int MAKE_ORDER_CALLBACK = 0x4;
    private final static int ON_ORDER_RESULT = 0x5;
    private final static int ON_GOODRSA_RESULT = 0x6;
    private final static int ON_THIRD_PAY_RESULT = 0x7;


    /**
     * Must run on a thread with a Looper, usually the main thread, or the Handler constructor
     * throws.
     */
    public OrderObserverImp(Activity basePayActivity) {
        this.basePayActivity = basePayActivity;
        orderHandler = new OrderHandler(basePayActivity, this);
    }

    /**
     * Stores the order context that later result handling reads; it does not start any request.
     */
    public void setOrderInfo(ProductModel productModel, String payType, String recommonId, int sourceType, int orderType,String phone) {
        this.productModel = productModel;
        this.payType = payType;
        this.recommonId = recommonId;
        this.sourceType = sourceType;
        this.orderType = orderType;
        this.phone = phone;
    }

    @Override
    public void onMakeOrderCallback(MakeOrderCallback makeOrderCallback) {
        // obtainMessage takes a pooled Message already targeted at this handler; the caller
        // returns at once and the toast is shown later.
        Message message = orderHandler.obtainMessage();
        message.what = MAKE_ORDER_CALLBACK;
        message.obj = makeOrderCallback;
        orderHandler.sendMessage(message);
    }

    @Override
    public void onOrderResult(OrderResultBean orderResultBean) {
        // Reposted rather than handled inline so the dialog or page launch runs on the handler's
        // thread.
        Message message = orderHandler.obtainMessage();
        message.what = ON_ORDER_RESULT;
        message.obj = orderResultBean;
        orderHandler.sendMessage(message);
    }

    @Override
    public void onGoodRSAResult(GoodRSA goodRSA) {
        // The signed result may start a pay screen, so it is also moved to the handler's thread.
        Message message = orderHandler.obtainMessage();
        message.what = ON_GOODRSA_RESULT;
        message.obj = goodRSA;
        orderHandler.sendMessage(message);
    }

    @Override
    public void onThirdPayResult(Intent data) {
        // Pay Intents from onActivityResult and from the EventBus both arrive here.
        Message message = orderHandler.obtainMessage();
        message.what = ON_THIRD_PAY_RESULT;
        message.obj = data;
        orderHandler.sendMessage(message);
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects with an exception.
     */
    public void registerEventBus(){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus delivers to methods with this name on the main thread. Any Intent posted to the
     * default bus lands here, and unregistering right after means only the first Intent per
     * registration is handled.
     */
    public void onEventMainThread(Intent data){
        onThirdPayResult(data);
        if(EventBus.getDefault().isRegistered(OrderObserverImp.this)){
            EventBus.getDefault().unregister(OrderObserverImp.this);
        }
    }

    /**
     * Static, so it holds no implicit reference to the outer observer. The activity is held weakly
     * and the observer strongly until the first message that finds the activity gone.
     */
    public static class OrderHandler extends Handler {
        private WeakReference<Activity> weakBasePayActivity;
        private OrderObserverImp orderObserverImp;

        public OrderHandler(Activity basePayActivity, OrderObserverImp orderObserverImp) {
            weakBasePayActivity = new WeakReference<Activity>(basePayActivity);
            this.orderObserverImp = orderObserverImp;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected.
            Activity basePayActivity = weakBasePayActivity.get();
            // Once the activity is gone, finishing or destroyed, the observer reference is dropped
            // for good. Every later message, of any type, is then ignored.
            if (basePayActivity != null && orderObserverImp != null && !basePayActivity.isFinishing()
                    && (Build.VERSION.SDK_INT < 17 || !basePayActivity.isDestroyed())) {
                // Each case casts msg.obj to the type its sender used and skips a null payload.
                switch (msg.what) {
                    case MAKE_ORDER_CALLBACK:
                        MakeOrderCallback makeOrderCallback = (MakeOrderCallback) msg.obj;
                        if (makeOrderCallback != null) {
                            orderObserverImp.doMakeOrderCallback(makeOrderCallback);
                        }
                        break;

                    case ON_ORDER_RESULT:
                        OrderResultBean orderResultBean = (OrderResultBean) msg.obj;
                        if (orderResultBean != null) {
                            orderObserverImp.doOnOrderResult(orderResultBean);
                        }
                        break;

                    case ON_GOODRSA_RESULT:
                        GoodRSA goodRSA = (GoodRSA) msg.obj;
                        if (goodRSA != null) {
                            orderObserverImp.doGoodRSAResult(goodRSA);
                        }
                        break;

                    case ON_THIRD_PAY_RESULT:
                        Intent data = (Intent) msg.obj;
                        if (data != null) {
                            orderObserverImp.doThirdPayResult(data);
                        }
                        break;
                    default:
                        break;
                }
            }else {
                orderObserverImp = null;
            }
        }
    }

    /**
     * Shows the description as a toast, then asks a BasePayActivity to reset its pay UI. Other
     * activity types get only the toast.
     */
    private void doMakeOrderCallback(MakeOrderCallback makeOrderCallback) {
        UIUtil.showShortToast(basePayActivity, makeOrderCallback.getDescription());
        if (basePayActivity instanceof BasePayActivity) {
            ((BasePayActivity) basePayActivity).reSetUI(false);
        }
    }

    /**
     * Success needs both a non-error result and code "0000". Any other result is turned into a
     * failure result with payCode 0 and shown through doOnOrderResult.
     */
    private void doGoodRSAResult(GoodRSA goodRSA) {
        String payment = goodRSA.payment;
        orderNo = goodRSA.partnerOrderNo;
        if (!goodRSA.isError() && "0000".equals(goodRSA.getCode())) {
            if (payment != null && "WXPAY".equals(payment)) {
                payment = "wxpay";
            }
            if (payment != null && "ALIPAY".equals(payment)) {
                payment = "alipay";
            }
            if (payment != null && "ICBCWAP".equals(payment)) {
                payment = "icbcWAP";
            }
            if (payment != null && "WXZXPAY".equals(payment)) {
            }
            // Zero pay means there is nothing to charge, so a success result (payCode 1) is built
            // here and the success page opens without any pay screen.
            if (goodRSA.zeroPay) {
                UIUtil.dismissDlg();
                OrderResultBean orderResultBean = new OrderResultBean();
                orderResultBean.payCode = 1;
                orderResultBean.titleMsg = "支付完成";
                orderResultBean.contentMsg = goodRSA.zeroPayMsg;
                orderResultBean.orderNo = orderNo;
                //已经支付，去支付结果页面
                doOnOrderResult(orderResultBean);
                long timestamp = System.currentTimeMillis();
            } else {
                // The launch time is saved under "FLOW_APP_launchThirdPay" before the pay screen
                // starts.
                long timestamp = System.currentTimeMillis();
                FSetSpref.getInstance().setSaveLong("FLOW_APP_launchThirdPay", timestamp);
                // When the pay listener supplies an Intent, the signed order fields are sent with
                // it and its answer comes back under request code 224. When it supplies none, the
                // listener starts payment itself.
                Intent intent = FlowCenterMgr.getIPayListener().getPayIntent(basePayActivity);
                if (intent != null) {
                    if (goodRSA != null) {
                        intent.putExtra("fromApp", "fromApp");
                        intent.putExtra("partner", goodRSA.partner);
                        intent.putExtra("appOrderNo", goodRSA.partnerOrderNo);
                        intent.putExtra("totalFee", goodRSA.totalFee);
                        intent.putExtra("subject", goodRSA.subject);
                        intent.putExtra("body", goodRSA.body);
                        intent.putExtra("notifyUrl", goodRSA.notifyUrl);
                        intent.putExtra("appEnv", OrderApi.appEnv);
                        intent.putExtra("sign", goodRSA.sign);
                        intent.putExtra("sign_type", goodRSA.sign_type);
                        intent.putExtra("payType", payType);
                        basePayActivity.startActivityForResult(intent, 224);
                    }
                } else {
                    FlowCenterMgr.getIPayListener().startPayFunction(basePayActivity, goodRSA, payType);
                }
            }
        } else {
            // A null or empty server message is replaced by the generic retry text.
            String msg = goodRSA.getMsg();
            if (FunctionUtil.isEmpty(msg)) {
                msg = "支付异常,请重新尝试.";
            }
            OrderResultBean orderResultBean = new OrderResultBean();
            orderResultBean.payCode = 0;
            orderResultBean.titleMsg = "支付失败";
            orderResultBean.contentMsg = msg;
            doOnOrderResult(orderResultBean);
        }
    }

    /**
     * Dialogs are closed first, even when the result is null. payCode 1 opens the success page and
     * finishes the activity; any other code shows OrderResultDialog over the current activity.
     */
    private void doOnOrderResult(OrderResultBean orderResultBean) {
        //关闭所有对话框
        UIUtil.dismissDlg();
        if (orderResultBean == null)
            return;
        if (orderResultBean.payCode == 1) {
            Intent in = new Intent(basePayActivity, SimpleContainerActivity.class);
            in.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.ORDERBUSINESSDETAL.getValue());

            Bundle b = new Bundle();
            b.putInt("PRODUCT_BUSINESS_RESULT_PAY_ORDERTYPE", orderType);
            b.putString("PRODUCT_BUSINESS_RESULT_PAY_STATUS_KEY", "支付完成");
            b.putString("PRODUCT_BUSINESS_RESULT_FAILDESC_KEY", orderResultBean.contentMsg);
            // This string value is replaced further down by a double under the same key, because
            // Bundle keeps only the last put for a key.
            b.putString("PRODUCT_BUSINESS_RESULT_PRICE_KEY", "¥" + productModel.getFee());
            b.putString("PRODUCT_BUSINESS_RESULT_NAME_KEY", productModel.getDisplayName());
            // Example: orderType 0 shows the account's number; orderType 1 shows the phone given
            // to setOrderInfo.
            b.putString("PRODUCT_BUSINESS_RESULT_PHONENUM_KEY", orderType == 0? AccountCenterMgr.getInstance().getMobileNumber():phone);
            b.putSerializable("PRODUCT_BUSINESS_RESULT_BEAN_KEY", orderResultBean);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String time = sdf.format(date);
            b.putString("PRODUCT_BUSINESS_RESULT_TIME_KEY", time);
            ProductFilter.getInstance();
            // The pay-type label is "话费支付" when ProductFilter.isPrevOrder accepts the product, and
            // "在线支付" otherwise.
            if (ProductFilter.isPrevOrder(productModel)) {
                b.putString("PRODUCT_BUSINESS_RESULT_PAYTYPE_KEY", "话费支付");
            } else {
                b.putString("PRODUCT_BUSINESS_RESULT_PAYTYPE_KEY", "在线支付");
            }

            // The result's own order number wins; an empty one or the text "null" falls back to
            // the stored orderNo. If both are unusable, the key is left out.
            if (orderResultBean.orderNo != null && !TextUtils.isEmpty(orderResultBean.orderNo) && !"null".equals(orderResultBean.orderNo)) {
                b.putString("PRODUCT_BUSINESS_RESULT_NO_KEY", orderResultBean.orderNo);
            } else if (orderNo != null && !TextUtils.isEmpty(orderNo) && !"null".equals(orderNo)) {
                b.putString("PRODUCT_BUSINESS_RESULT_NO_KEY", orderNo);
            }

            b.putBoolean("PRODUCT_BUSINESS_RESULT_ISNEEDSEARCH_KEY", false);
            b.putString("PRODUCT_BUSINESS_RESULT_SHARE_URL", orderResultBean.couponShareUrl);
            b.putString("PRODUCT_BUSINESS_RESULT_COUPON_IMG", orderResultBean.couponImg);
            b.putString("PRODUCT_BUSINESS_RESULT_COUPON_TITLE", orderResultBean.couponTitle);
            b.putString("PRODUCT_BUSINESS_RESULT_COUPON_NAME", orderResultBean.couponName);
            b.putString("PRODUCT_BUSINESS_RESULT_COUPON_MEMO", orderResultBean.couponMemo);
            b.putLong("PRODUCT_BUSINESS_RESULT_COUPON_ID", orderResultBean.couponId);
            b.putString("PRODUCT_BUSINESS_RESULT_COUPON_FRIENDLYHINT", orderResultBean.friendlyHint);
            b.putInt("PRODUCT_BUSINESS_RESULT_STATUS", orderResultBean.status);
            b.putString("PRODUCT_BUSINESS_RESULT_COUPON_TYPE_DESC", orderResultBean.couponTypeDesc);
            b.putDouble("PRODUCT_BUSINESS_RESULT_SAVE_FEE", orderResultBean.saveFee);
            // Example: totalFee 0 means the product's own fee is shown; totalFee 9.9 means 9.9 is
            // shown.
            if (orderResultBean.totalFee > 0) {
                b.putDouble("PRODUCT_BUSINESS_RESULT_PRICE_KEY", orderResultBean.totalFee);
            } else {
                b.putDouble("PRODUCT_BUSINESS_RESULT_PRICE_KEY", productModel.getFee());
            }
            b.putSerializable("PRODUCT_BUSINESS_RESULT_COUPON", orderResultBean.couponGiftResponse);

            // The analytics event is sent only when the result carries a coupon gift.
            if (orderResultBean.couponGiftResponse != null) {
                UMengTools.uCouponAction(basePayActivity, "coupon_product_order");
            }
            in.putExtra("BUNDLE_KEY_ARGS", b);
            basePayActivity.startActivity(in);
            if (orderResultBean.payCode == 1) {
                basePayActivity.finish();
            }
            return;           // 成功后不显示结果框
        }
        // Closing this dialog also closes the activity. The dialog is told the order type, and the
        // pay UI is reset so the user can try again.
        OrderResultDialog dialog = new OrderResultDialog(basePayActivity, orderResultBean);
        dialog.setExitIsNeedCloseActivity(true);
        dialog.setOrderType(orderType);
        dialog.show();
        if (basePayActivity instanceof BasePayActivity) {
            ((BasePayActivity) basePayActivity).reSetUI(false);
        }
        try {
            if (orderResultBean.payCode != 0) {
                return;
            }
        } catch (NumberFormatException e) {
        }
        if (basePayActivity instanceof BasePayActivity) {
            ((BasePayActivity) basePayActivity).reSetUI(false);
        }
    }

    /**
     * Parses the "result" extra as JSON with "message" and "code". A missing key or bad JSON
     * throws JSONException, which is reported as a payment failure.
     */
    private void doThirdPayResult(Intent data) {
        if (data != null) {
            Bundle resultIn = data.getExtras();
            String result = resultIn.getString("result");
            // A missing "result" extra, or no product set through setOrderInfo, is reported as a
            // failure with payCode 0.
            if (result != null && productModel != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("message");
                    String code = object.getString("code");
                    // The server is notified with the parsed code before any branch, so cancelled
                    // and unknown codes are reported too.
                    OrderApi.getInstance().syncPayNotify(AccountCenterMgr.getInstance().getAccountInfo(), orderNo, null, code, productModel.getDebrisGetCount(), productModel.getDebrisUseFee(), "0");

                    // Codes "1" and "0" both take the success path. No result page is shown here;
                    // the order number and the cached total are saved, and the services are
                    // started.
                    if ("1".equals(code) || "0".equals(code)) {
                        FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", orderNo);
                        CurrAcuResponse bean = QueryModuleMgr.getCacheFlowInfo();
                        if (bean != null) {
                            FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL", bean.getTotalAll());
                        }
                        // 启动充值成功广播
                        Intent successIntent = new Intent(basePayActivity, FcCircleService.class);
                        // The broadcast action is built from the app name, so receivers must use
                        // the same prefix.
                        successIntent.setAction(FlowCenterMgr.GetAppUname() + ".action.flow.broadcast.buy.success");
                        basePayActivity.startService(successIntent);
                        // Hands the order number to QueryOrderInfoService.
                        Intent intent = new Intent(basePayActivity, QueryOrderInfoService.class);
                        intent.putExtra("ORDER_NO", orderNo);
                        basePayActivity.startService(intent);
                        // The order number is used as the preference key, so later code can find
                        // the phone for that order.
                        FSetSpref.getInstance().setSaveString(orderNo, phone);
                    } else if ("-1001".equals(code)) {
                        OrderResultBean orderResultBean = new OrderResultBean();
                        orderResultBean.payCode = -1001;
                        orderResultBean.titleMsg = "取消支付";
                        orderResultBean.contentMsg = "还差一点就购买成功，真遗憾";
                        doOnOrderResult(orderResultBean);
                    }
                } catch (JSONException e) {
                    OrderResultBean orderResultBean = new OrderResultBean();
                    orderResultBean.payCode = 0;
                    orderResultBean.titleMsg = "支付失败";
                    orderResultBean.contentMsg = "支付异常";
                    doOnOrderResult(orderResultBean);
                }
            } else {
                OrderResultBean orderResultBean = new OrderResultBean();
                orderResultBean.payCode = 0;
                orderResultBean.titleMsg = "支付失败";
                orderResultBean.contentMsg = "支付异常";
                doOnOrderResult(orderResultBean);
            }
        }
    }
}
