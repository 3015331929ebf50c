/*
 * Shows an order-confirmation dialog for a product purchase and runs it through one of two paths:
 * a direct free-check order, or an SMS-verified order that first requests a code and then confirms
 * with it. The SMS path sends the request through OrderManager, saves the returned verify id in
 * FSetSpref under "SMSID" plus the product id, and starts a background thread that counts down and
 * posts updates to a Handler that relabels the code button. Incoming SMS arrive as SmsEvent
 * through EventBus and can fill the code field automatically. Both order paths end in
 * doFlowOrderResponse, which publishes an OrderResultBean and, on success, starts follow-up
 * services. EventBus and the SMS content observer are registered in onCreate and released in
 * dismiss.
 */
package com.ixtaro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.inter.FlowOrderResponseInterface;
import com.ixtaro.inter.SmsCodeResponseInterface;
import com.ixtaro.manager.OrderManager;
import com.ixtaro.parser.ProductParser;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.SmsEvent;
import com.mivatec.common.observers.SmsObserver;
import com.mivatec.common.services.FcCircleService;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.pay.service.QueryOrderInfoService;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.coupon.bean.CouponShareItem;
import com.ry.zt.widget.bean.OrderResultBean;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the request parameters from the constructor for the dialog's whole life; views and
 * listeners only exist after onCreate has run.
 */
public class PreBuyDialog extends Dialog {


    private Button btnOrder, btnCode;

    private View rlayout;

    private EditText eText;


    /**
     * Remaining countdown in milliseconds, read and written by both the UI thread and
     * updateThread; the thread lowers it by 2000 per tick, and onCreate sets it to 0 when no
     * countdown is resumed.
     */
    int time = 30000; // 定时

    //增加计时Handler
    Handler updateHandler = new Handler()// 用于更新显示剩余时间
    {
        // Built with the no-argument Handler constructor during field initialization, so messages
        // run on the thread that created the dialog; msg.obj carries the remaining milliseconds,
        // shown in whole seconds (28000 shows 28), and 0 restores the button.
        @Override
        public void handleMessage(Message msg) {
            int millisUntilFinished = (Integer) msg.obj;

            if (millisUntilFinished > 0) {
                btnCode.setText(millisUntilFinished / 1000 + "秒后重试");
                btnCode.setEnabled(false);
            } else {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
                // Setting iscancle here ends any loop still running; startCount clears it again
                // before starting a new thread.
                iscancle = true;
            }

        }
    };

    /**
     * 标记线程的退出
     */
    boolean iscancle = false;
    /**
     * Order number from a successful SMS request; doFlowOrderResponse prefers it and uses the
     * confirm response's order number only when this is empty.
     */
    String tempOrderNo;

    /**
     * 增加计时线程
     */
    class updateThread extends Thread {
        /**
         * Ticks every 2 seconds: after each sleep it posts time if still positive, then subtracts
         * 2000. From 30000 the button reads 30, 28, ... 2 seconds; after the post of 2000 time
         * reaches 0, the loop ends, and a final 0 message re-enables the button and clears
         * lastcode. Interruption is ignored, so only iscancle ends the loop early, and if time is
         * still positive then, no final message is sent.
         */
        @Override
        public void run() {
            while (time > 0 && !iscancle) {
                try {

                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                }
                if (time > 0) {
                    Message msg = updateHandler.obtainMessage();
                    msg.obj = time;
                    updateHandler.sendMessage(msg);
                }
                time = time - 2 * 1000;

            }
            if (time <= 0) {
                Message msg = updateHandler.obtainMessage();
                msg.obj = 0;
                FSetSpref.getInstance().setSaveLong("lastcode", 0);
                updateHandler.sendMessage(msg);
            }
        }
    }


    Activity mAty;
    TextView tv_tip;
    TextView tv_price_tip;
    TextView tv_value;
    String useDebrisCount, useDebrisFee, giftDebrisCount;

    int buyCount = 1;
    /**
     * A value of 0 together with a validateType other than 2 selects the free-check path with no
     * code; any other combination requires an SMS code.
     */
    int mOrderType = 0;

    /**
     * Sent with the SMS and confirm requests and shown in the price tip; when empty, the tip uses
     * the account's own number instead.
     */
    String mMobile = null;
    String mRecNo = null;

    int sourceType = 0;
    int validateType = 0;


    /**
     * Only stores arguments; views are looked up in onCreate. value is HTML for the product
     * description and price is the amount shown in the charge tip.
     */
    public PreBuyDialog(Activity aty, String value, String price, int validateType, String productId, int buyCount, int sourceType, int flowSize, String useDebrisCount, String useDebrisFee, String giftDebrisCount, int orderType, String mobile, String recNo) {
        super(aty, R.style.commonDialog);
        this.mAty = aty;
        this.value = value;
        this.curProductId = productId;
        this.buyCount = buyCount;
        this.sourceType = sourceType;
        this.validateType = validateType;
        this.useDebrisCount = useDebrisCount;
        this.useDebrisFee = useDebrisFee;
        this.giftDebrisCount = giftDebrisCount;
        this.flowSize = flowSize;
        this.mOrderType = orderType;
        this.mMobile = mobile;
        this.mRecNo = recNo;
        this.price = price;

    }

    SmsObserver mObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_dialog_order_recheck);
        // Each registration here is matched by an unregister call in dismiss; the EventBus
        // subscription delivers SmsEvent to onEventMainThread, and the observer watches the SMS
        // provider including descendant URIs.
        EventBus.getDefault().register(this);
        mObserver = new SmsObserver(mAty, new Handler());
        mAty.getContentResolver().registerContentObserver(Uri.parse("content://sms"),
                true, mObserver);
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        eText = (EditText) findViewById(R.id.etcode);
        btnOrder = (Button) findViewById(R.id.btnOdder);
        btnCode = (Button) findViewById(R.id.btncode);
        rlayout = (LinearLayout) findViewById(R.id.rlayout);
        // Same condition under which the order button goes to handleOrderTask, so the code input
        // is visible exactly when a code is needed.
        if (validateType == 2 || mOrderType != 0) {
            rlayout.setVisibility(View.VISIBLE);
        } else {
            rlayout.setVisibility(View.GONE);
        }
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_price_tip = (TextView) findViewById(R.id.tv_price_tip);
        // The tip is skipped when price is empty; the number and the price are placed into HTML so
        // both render in color.
        if (tv_price_tip != null && !FunctionUtil.isEmpty(price)) {
            String acountPhone = "";
            if (!FunctionUtil.isEmpty(mMobile)) {
                acountPhone = mMobile;
            } else {
                acountPhone = AccountCenterMgr.getInstance().getMobileNumber();
            }
            String priceTip = "温馨提示:将从(<font color=\"#003399\">" + acountPhone + "</font>)扣取<font color=\"#003399\">" + price + "</font>元话费哦";
            tv_price_tip.setText(Html.fromHtml(priceTip), TextView.BufferType.SPANNABLE);
        }
        findViewById(R.id.btnOdder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrderType == 0 && validateType != 2) {
                    handleFreeOrderTask();
                } else {
                    handleOrderTask();
                }
            }
        });


        tv_value = (TextView) findViewById(R.id.tvInfo);

        if (!TextUtils.isEmpty(value))

        {
            tv_value.setText(Html.fromHtml(value));
        }
        // The button starts disabled; the branch below either resumes a countdown from the saved
        // "lastcode" time or re-enables it.
        btnCode.setEnabled(false);

        long lastTime = FSetSpref.getInstance().getSaveLong("lastcode");
        long currentOffTime = System.currentTimeMillis() - lastTime;


        // When less than 30000 ms have elapsed, that elapsed value becomes the starting count;
        // otherwise the count and lastcode are cleared and the button is enabled.
        if (currentOffTime < 30000) {
            startCount((int) currentOffTime);
        } else {

            time = 0;
            FSetSpref.getInstance().setSaveLong("lastcode", 0);

            btnCode.setEnabled(true);
        }
        btnCode.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                sendSms();
            }

        });

        // Touching outside cancels the dialog, which goes through dismiss and so releases the
        // subscriptions.
        this.

                setCanceledOnTouchOutside(true);

        // With validateType 2 a code is requested as soon as the dialog is created, without a
        // button press.
        if (validateType == 2) {
            sendSms();
        }

        Window window = getWindow();
        if (window != null)

        {
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            window.setWindowAnimations(R.style.dialogOrderWindowAnim); // 添加动画
        }


    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        // The button stays disabled until the response; success disables it again for the
        // 30-second countdown, while every other outcome re-enables it.
        btnCode.setEnabled(false);
        showTipInfo("验证码请求已发送,请稍等...");
        OrderManager.getInstance().

                getOrderSms(curProductId, sourceType, buyCount, mOrderType, mMobile, new SmsCodeResponseInterface() {
                    @Override
                    public void onSmsCodeResponse(SmsCodeResponse response) {
                        btnCode.setEnabled(true);
                        if (response != null) {
                            String msg = response.getMsg();
                            if ("0000".equals(response.getCode())) {
                                // The verify id is keyed by product so handleOrderTask can check
                                // that a code was requested for this product and send the id back
                                // on confirm.
                                FSetSpref.getInstance().setSaveString("SMSID" + curProductId, response.getVerifyId());
                                tempOrderNo = response.getOrderNo();
                                btnCode.setEnabled(false);
                                startCount(30000);
                                if (FunctionUtil.isEmpty(msg)) {
                                    msg = "请求已受理，请稍等。";
                                }
                                showTipInfo(msg);
                            } else if ("0001".equals(response.getCode())) {
                                // Code 0001 and any other non-success code are handled alike apart
                                // from the fallback text: the tip line and a dialog both show the
                                // message.
                                btnCode.setEnabled(true);
                                if (FunctionUtil.isEmpty(msg)) {
                                    msg = "请求失败。";
                                }
                                showTipInfo(msg);
                                UIUtil.showTipDlg(mAty, msg, null);
                            } else {
                                if (FunctionUtil.isEmpty(msg)) {
                                    msg = "请求失败，请稍等。";
                                }
                                btnCode.setEnabled(true);
                                showTipInfo(msg);
                                UIUtil.showTipDlg(mAty, msg, null);
                            }
                        } else {
                            // A null response is treated as a transport failure: the tip is hidden
                            // and the toast text depends on whether a network is connected.
                            btnCode.setEnabled(true);
                            tv_tip.setVisibility(View.INVISIBLE);
                            if (FunctionUtil.isNetworkConnected(mAty)) {
                                showToast(String.valueOf("系统繁忙，验证发送失败，请再次尝试"));
                            } else {
                                showToast(String.valueOf("网络请求失败，请先检查网络"));
                            }
                        }
                    }
                });
    }

    /**
     * 状态显示
     *
     * @param tip
     */
    public void showTipInfo(CharSequence tip) {
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setText(tip);
    }

    /**
     * 产品描述信息
     *
     * @param value
     */
    public void setShowInfo(String value) {

        // Unlike onCreate, which renders value through Html.fromHtml, this sets it as plain text;
        // an empty value leaves the previous text shown.
        tv_value = (TextView) findViewById(R.id.tvInfo);

        this.value = value;

        if (!TextUtils.isEmpty(this.value))

        {
            tv_value.setText(this.value);
        }

    }

    public String getEtcode() {
        return eText.getText().toString();
    }

    public Button getBtnCode() {
        return btnCode;
    }


    String curProductId;
    /**
     * Used to pull a four-to-six-digit code out of an incoming SMS; handleOrderTask checks typed
     * input with its own pattern.
     */
    public static final String REGEX_VERIFY = "\\d{4,6}";
    String price;
    int flowSize;
    AccountInfo accountInfo;

    /**
     * Needs no code; the order button stays disabled until doFlowOrderResponse re-enables it, and
     * the debris values and recommendation number go to the free-check request.
     */
    private void handleFreeOrderTask() {
        if (btnOrder != null) {
            btnOrder.setEnabled(false);
        }

        UIUtil.showWaitDialog(mAty, "正在飞速前往支付");
        OrderManager.getInstance()
                .

                        getFreeCheckOrder(curProductId, useDebrisCount, useDebrisFee, giftDebrisCount, sourceType, buyCount, mRecNo, new FlowOrderResponseInterface() {
                            @Override
                            public void onFlowOrderResponse(FlowOrderResponse response) {
                                doFlowOrderResponse(response);
                            }
                        });
    }

    private void handleOrderTask() {
        tv_tip.setText("");
        tv_tip.setVisibility(View.INVISIBLE);
        // A confirm needs a verify id saved by a successful sendSms for this product;
        // doFlowOrderResponse clears it again after a successful order.
        if (FunctionUtil.isEmpty(FSetSpref.getInstance().getSaveString("SMSID" + curProductId))) {
            showToast("请先获取验证码！");
            return;
        }
        if (FunctionUtil.isEmpty(curProductId)) {
            return;
        }

        String m = getEtcode();
        if (TextUtils.isEmpty(m)) {
            showToast("请输入验证码！");

            return;
        }
        // Accepts input of length 4 to 6 that contains four consecutive digits somewhere: "a1234"
        // passes and is sent trimmed, "12a45" fails for lacking a run of four digits, and
        // "1234567" fails on length.
        Pattern p = Pattern.compile("[0-9]{4}");
        Matcher matcher = p.matcher(m);


        if (matcher.find() && m.length() <= 6 && m.length() >= 4 ? true : false) {
            btnOrder.setEnabled(false);
            // The saved verify id is sent with the typed code so the server can match the code to
            // its request.
            String key = FSetSpref.getInstance().getSaveString("SMSID" + curProductId);


            UIUtil.showWaitDialog(mAty, "正在飞速前往支付");
            OrderManager.getInstance()
                    .getConfirmOrderNew(curProductId, m.trim(), key, buyCount, sourceType, mOrderType, mMobile, mRecNo, new FlowOrderResponseInterface() {
                        @Override
                        public void onFlowOrderResponse(FlowOrderResponse response) {
                            doFlowOrderResponse(response);
                        }
                    });
        } else {
            showToast("验证码不正确！");
        }

    }

    public void showToast(CharSequence toast) {

        Toast.makeText(getContext(), toast, Toast.LENGTH_LONG).show();

    }


    /**
     * Sets the shared count and starts a new updateThread when it is positive; 0 or less just
     * enables the button. iscancle must be cleared first because the handler or dismiss may have
     * set it.
     */
    private void startCount(int currentOffTime) {
        time = currentOffTime;

        if (time > 0) {
            btnCode.setEnabled(false);

            iscancle = false;

            new updateThread().start();

        } else {

            btnCode.setEnabled(true);
        }


    }

    public void doFlowOrderResponse(FlowOrderResponse response) {
        // Runs for both order paths; the wait dialog is closed and the order button re-enabled
        // before the response code is examined.
        UIUtil.dismissDlg();
        btnOrder.setEnabled(true);
        OrderResultBean result = new OrderResultBean();
        if (response != null) {

            // 0000 is success: the dialog closes, the verify id is cleared so the next confirm
            // needs a fresh code, and the order number is saved under ORDER_NOTIFICATION_ORDER_NO.
            if ("0000".equals(response.getCode())) {
                dismiss();
                FSetSpref.getInstance().setSaveString("SMSID" + curProductId, "");
                if (FunctionUtil.isEmpty(tempOrderNo)) {
                    tempOrderNo = response.getOrderNo();
                }

                // The recommended-product cleanup runs only when an order number is known.
                if (!TextUtils.isEmpty(tempOrderNo)) {
                    FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", tempOrderNo);

                    //通知推荐产品下架
                    deleteRecProduct(curProductId);
                }

                //保存当前流量
                CurrAcuResponse currFlow = QueryModuleMgr.getCacheFlowInfo();
                // The total flow is saved only when a cached query result exists.
                if (currFlow != null) {
                    FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL", currFlow.getTotalAll());
                }


                result.payCode = 1;
                result.titleMsg = "支付成功";
                if (FunctionUtil.isEmpty(response.getMsg())) {
                    result.contentMsg = "订单已受理,一会通知你";
                } else {
                    result.contentMsg = response.getMsg();
                }


                result.bgImg = (response.getBgImg());
                result.type = (response.getType());
                result.params = (response.getParams());

                result.orderNo = (tempOrderNo);

                CouponShareItem couponShareItem = response.getCoupon();
                if (couponShareItem != null) {
                    result.couponShareUrl = (couponShareItem.getShareUrl());
                    result.couponImg = (couponShareItem.getCouponImg());
                    result.couponTitle = (couponShareItem.getCouponTitle());
                    result.couponMemo = (couponShareItem.getCouponMemo());
                }
                result.couponName = response.getCouponName();
                result.couponId = response.getCouponId();
                result.totalFee = response.getTotalFee();

                result.couponGiftResponse = response.getCouponGiftResponse();
                result.friendlyHint = response.getFriendlyHint();
                result.status = response.getStatus();
                result.couponTypeDesc = response.getCouponTypeDesc();
                result.saveFee = response.getSaveFee();


                // Listeners get the result first; then FcCircleService is started with an action
                // built from the app name, and QueryOrderInfoService gets the order number to
                // query.
                OrderManager.getInstance().notifyOrderResult(result);
                Intent intent = new Intent(mAty, FcCircleService.class);
                intent.setAction(FlowCenterMgr.GetAppUname() + ".action.flow.broadcast.buy.success");
                mAty.startService(intent);

                //查询是否充值成功
                Intent queryPayIntent = new Intent(mAty, QueryOrderInfoService.class);
                queryPayIntent.putExtra("ORDER_NO", tempOrderNo);
                mAty.startService(queryPayIntent);

            } else if ("5001".equals(response.getCode())) {
                // 5001 keeps the dialog open with the message on the tip line and clears the typed
                // code so the user can enter it again.
                showTipInfo(response.getMsg());
                eText.setText("");
            } else {
                // Any other code closes the dialog and publishes a failure result that carries
                // only the title, message and display fields.
                dismiss();

                result.payCode = (0);
                result.titleMsg = "支付失败";
                if (FunctionUtil.isEmpty(response.getMsg())) {
                    result.contentMsg = "就这样订购失败了，要不再来一次？";
                } else {
                    result.contentMsg = response.getMsg();
                }
                result.bgImg = (response.getBgImg());
                result.type = (response.getType());
                result.params = (response.getParams());
                OrderManager.getInstance().notifyOrderResult(result);
            }


        } else {
            // A null response keeps the dialog open with a toast, so the order button can be
            // pressed again.
            showToast(String.valueOf("网络请求失败，请先检查网络"));


        }
    }

    @Override
    public void dismiss() {
        // Stops event delivery and the countdown loop and removes the SMS observer before the
        // window closes; iscancle ends the thread only at its next loop check, after the current
        // sleep.
        EventBus.getDefault().unregister(this);
        iscancle = true;
        mAty.getContentResolver().

                unregisterContentObserver(mObserver);
        super.dismiss();
    }

    String value;


    /**
     * 接收短信的扫描到的数据
     *
     * @param event
     */
    public void onEventMainThread(SmsEvent event) {

        // EventBus delivers SmsEvent here on the main thread by method name. Only bodies
        // containing 验证码 are scanned, and the field is filled only when exactly one run of 4 to 6
        // digits is present: "验证码 4821" fills 4821, but "验证码 4821，金额1000元" has a second match and
        // leaves the field unchanged.
        String address = event.addr;
        String body = event.body;
        if (!FunctionUtil.isEmpty(body) && body.contains("验证码")) {

            Pattern regex = Pattern.compile(REGEX_VERIFY);
            Matcher matcher = regex.matcher(body);
            if (matcher.find()) {
                String code = matcher.group();
                boolean isFind = matcher.find();
                if (!isFind) {
                    eText.setText(code);
                }
            }
        }

    }

    /**
     * Removes the stored smart recommendation when it is for the product just ordered: the saved
     * JSON is parsed, a parse failure leaves everything in place, and a match deletes both
     * recommendation keys and cancels the notification whose id is the product id.
     */
    private void deleteRecProduct(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        String recommendJson = FSetSpref.getInstance().getSaveString("sp_key_recommend_json_data");
        if (TextUtils.isEmpty(recommendJson)) {
            return;
        }
        SmartRecommendProduct smartRecProduct = null;
        try {
            smartRecProduct = ProductParser.parseSmartRecommendProduct(recommendJson).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The numeric product id is turned into text by concatenation so it can be compared with
        // the string productId.
        if (smartRecProduct != null && ("" + smartRecProduct.getProductId()).equals(productId)) {
            FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
            FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");

            //关闭推荐通知(根据产品id)
            try {
                NotificationManager manager = (NotificationManager) FlowCenterMgr.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is the product id narrowed with intValue(); exceptions from
                // the lookup or cancel are only logged.
                manager.cancel(smartRecProduct.getProductId().intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
