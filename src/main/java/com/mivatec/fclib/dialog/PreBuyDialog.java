/*
 * Shows a purchase-confirmation dialog that either places a free order at once or, when an SMS
 * code is needed, requests a code, blocks new requests during a countdown, and submits the entered
 * code with the product details. OrderManager carries both kinds of order, and both callbacks end
 * in doFlowOrderResponse, which reports the outcome through OrderManager.notifyOrderResult and
 * starts follow-up services. Shared preferences keep the verify id under "SMSID" plus the product
 * id between the code request and the order, and keep "lastcode" for the countdown. A background
 * thread counts the shared time field down and posts ticks to updateHandler. dismiss stops that
 * thread and unregisters from EventBus, which onCreate registered so that incoming SMS can fill in
 * the code.
 */
package com.mivatec.fclib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.SmsEvent;
import com.mivatec.common.services.FcCircleService;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.inter.FlowOrderResponseInterface;
import com.mivatec.fclib.inter.SmsCodeResponseInterface;
import com.mivatec.fclib.manager.OrderManager;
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
 * 验证码弹窗
 */
public class PreBuyDialog extends Dialog {

    AccountInfo accountInfo;
    private Button btnCode;
    private Button btnOrder;
    private EditText eText;
    private View rlayout;
    TextView tv_value;
    TextView tv_tip;
    TextView tv_price_tip;
    Activity mAty;
    String value;
    /**
     * Countdown length in milliseconds, shared with updateThread; 60 * 500 is 30000, which
     * updateThread counts down in 2000 ms steps.
     */
    int time = 60 * 500;

    String curProductId;
    int buyCount = 1;
    String useDebrisCount;
    String useDebrisFee;
    String giftDebrisCount;
    int sourceType;
    int flowSize;
    int mOrderType = 0;
    /**
     * Order number returned by a successful code request; doFlowOrderResponse uses it before the
     * number in the order response.
     */
    String tempOrderNo;
    String mMobile = null;
    String price = null;
    String mRecNo = null;


    /**
     * Matches a run of 4 to 6 digits; onEventMainThread uses it to pick the code out of an SMS
     * body.
     */
    public static final String REGEX_VERIFY = "\\d{4,6}";

    /**
     * Value 2 sends the dialog down the code path: the code row is shown, a code is requested when
     * the dialog opens, and the order button submits the code.
     */
    int validateType = 0;
    /**
     * Set when the countdown reaches zero or the dialog is dismissed; updateThread checks it
     * before each tick and stops.
     */
    boolean iscancle = false;

    /**
     * Created without a looper, so messages run on the thread that built the dialog, where
     * touching the buttons is allowed. A positive value shows whole seconds, e.g. 28000 gives
     * "28秒后重试"; zero restores the button.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int t = (Integer) msg.obj;
            if (t > 0) {
                btnCode.setText("" + (t / 1000) + "秒后重试");
                btnCode.setEnabled(false);
            } else {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
                iscancle = true;
            }
        }
    };

    /**
     * Only stores the arguments; the views are looked up in onCreate.
     */
    public PreBuyDialog(Activity context, String info, String price, int validateType, String curProductId,
                        int buyCount, int sourceType, int flowsize, String useDebrisCount, String useDebrisFee,
                        String giftDebrisCount, int mOrderType, String mMobile, String mRecNo) {
        super(context, R.style.commonDialog);
        mAty = context;
        this.value = info;
        this.curProductId = curProductId;
        this.buyCount = buyCount;
        this.sourceType = sourceType;
        this.validateType = validateType;
        this.useDebrisCount = useDebrisCount;
        this.useDebrisFee = useDebrisFee;
        this.giftDebrisCount = giftDebrisCount;
        this.flowSize = flowsize;
        this.mOrderType = mOrderType;
        this.mMobile = mMobile;
        this.mRecNo = mRecNo;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_dialog_order_recheck);
        // Paired with the unregister in dismiss, so SMS events reach this dialog only while it is
        // showing.
        EventBus.getDefault().register(this);

        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();

        eText = (EditText) findViewById(R.id.etcode);
        btnOrder = (Button) findViewById(R.id.btnOdder);
        btnCode = (Button) findViewById(R.id.btncode);

        rlayout = (LinearLayout) findViewById(R.id.rlayout);
        // The code entry row is visible in exactly the cases where the order button calls
        // handleOrderTask, the complement of the test in the click listener.
        if (validateType == 2 || mOrderType != 0) {
            rlayout.setVisibility(View.VISIBLE);
        } else {
            rlayout.setVisibility(View.GONE);
        }

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_price_tip = (TextView) findViewById(R.id.tv_price_tip);
        if (null != tv_price_tip) {
            // The tip names the number to be charged: mMobile when given, otherwise the account's
            // own number. It is skipped when price is empty.
            if (!FunctionUtil.isEmpty(price)) {
                String tip;
                if (FunctionUtil.isEmpty(mMobile)) {
                    String mCurrentNO = AccountCenterMgr.getInstance().getMobileNumber();
                    tip = "温馨提示:将从(<font color=\"#003399\">" + mCurrentNO + "</font>)扣取<font color=\"#003399\">" + price + "</font>元话费哦";
                } else {
                    tip = "温馨提示:将从(<font color=\"#003399\">" + mMobile + "</font>)扣取<font color=\"#003399\">" + price + "</font>元话费哦";
                }
                tv_price_tip.setText(Html.fromHtml(tip), TextView.BufferType.SPANNABLE);
            }
        }
        findViewById(R.id.btnOdder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderType == 0 && validateType != 2) {
                    handleFreeOrderTask();
                } else {
                    handleOrderTask();
                }
            }
        });

        tv_value = (TextView) findViewById(R.id.tvInfo);
        if (!TextUtils.isEmpty(value))
            tv_value.setText(Html.fromHtml(value));
        // Starts disabled; it is enabled below only when no code was requested within the last
        // 30000 ms.
        btnCode.setEnabled(false);
        long lastcode_time = FSetSpref.getInstance().getSaveLong("lastcode");
        // With "lastcode" at 0, t is about the current epoch time in ms, far above 30000, so the
        // else branch runs. Otherwise startCount gets the elapsed time t as its countdown length.
        long t = System.currentTimeMillis() - lastcode_time;
        if (t < 60 * 500)
            startCount((int) t);
        else {
            time = 0;
            FSetSpref.getInstance().setSaveLong("lastcode", 0);
            btnCode.setEnabled(true);
        }
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
        setCanceledOnTouchOutside(true);
        // validateType 2 requests a code as soon as the dialog opens, with no tap needed.
        if (validateType == 2)
            sendSms();
        Window mWindow = getWindow();
        if (null != mWindow) {
            mWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            mWindow.setWindowAnimations(R.style.dialogOrderWindowAnim);
        }
    }

    /**
     * Disables the button while the request is in flight; each branch of the callback sets the
     * button again.
     */
    private void sendSms() {
        btnCode.setEnabled(false);
        showTipInfo("验证码请求已发送,请稍等...");
        OrderManager.getInstance().getOrderSms(curProductId, sourceType, buyCount, mOrderType, mMobile, new SmsCodeResponseInterface() {
            @Override
            public void onSmsCodeResponse(SmsCodeResponse response) {
                btnCode.setEnabled(true);
                if (response != null) {
                    String msg = response.getMsg();
                    String status = response.getCode();
                    // On "0000" the verify id is stored under the product key, where
                    // handleOrderTask reads it, and a fresh 30000 ms countdown starts.
                    if ("0000".equals(status)) {
                        FSetSpref.getInstance().setSaveString("SMSID" + curProductId,
                                response.getVerifyId());
                        tempOrderNo = response.getOrderNo();
                        btnCode.setEnabled(false);
                        startCount(60 * 500);

                        if (FunctionUtil.isEmpty(msg)) {
                            msg = "请求已受理，请稍等。";
                        }
                        showTipInfo(msg);
                    } else if ("0001".equals(status)) {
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
                    // A null response means no usable reply. The toast tells an offline device
                    // apart from a server failure.
                    btnCode.setEnabled(true);
                    tv_tip.setVisibility(View.INVISIBLE);
                    if (FunctionUtil.isNetworkConnected(mAty)) {
                        showToast("系统繁忙，验证发送失败，请再次尝试");
                    } else {
                        showToast("网络请求失败，请先检查网络");
                    }
                }
            }
        });

    }

    public void showTipInfo(CharSequence info) {
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setText(info);
    }

    /**
     * Stores the value but sets it as plain text, without the HTML parsing onCreate applies; an
     * empty value leaves the old text shown.
     */
    public void setShowInfo(String value) {
        tv_value = (TextView) findViewById(R.id.tvInfo);
        this.value = value;
        if (!TextUtils.isEmpty(this.value))
            tv_value.setText(this.value);
    }

    public String getEtcode() {
        return eText.getText().toString();
    }

    public Button getBtnCode() {
        return this.btnCode;
    }

    /**
     * The free path checks no code or verify id. The order button stays disabled until
     * doFlowOrderResponse enables it again.
     */
    private void handleFreeOrderTask() {
        if (null != btnOrder) {
            btnOrder.setEnabled(false);
        }
        UIUtil.showWaitDialog(mAty, "正在飞速前往支付");
        OrderManager.getInstance().getFreeCheckOrder(curProductId, useDebrisCount, useDebrisFee, giftDebrisCount, sourceType, buyCount,
                mRecNo, new FlowOrderResponseInterface() {
                    @Override
                    public void onFlowOrderResponse(FlowOrderResponse response) {
                        doFlowOrderResponse(response);
                    }
                });

    }

    private void handleOrderTask() {
        tv_tip.setText("");
        tv_tip.setVisibility(View.INVISIBLE);
        // A code must have been requested for this product first; a successful order clears this
        // key again.
        String verify_id = FSetSpref.getInstance().getSaveString("SMSID" + curProductId);
        if (FunctionUtil.isEmpty(verify_id)) {
            showToast("请先获取验证码！");
            return;
        }

        if (FunctionUtil.isEmpty(curProductId)) {
            return;
        }

        String strCode = getEtcode();
        if (TextUtils.isEmpty(strCode)) {
            showToast("请输入验证码！");
            return;
        }

        // The code must contain four digits in a row and be 4 to 6 characters long, checked before
        // trimming. "1234ab" passes, "12a45" has no four-digit run, and "1234567" is too long.
        Pattern pattern = Pattern.compile("[0-9]{4}");
        Matcher matcher = pattern.matcher(strCode);
        if (!matcher.find() || (strCode.length() > 6 || strCode.length() < 4)) {
            showToast("验证码不正确！");
            return;
        }
        // Disabled so a second tap can't send a duplicate order while this one is pending.
        btnOrder.setEnabled(false);

        // Reads the same key again; nothing between here and the check above changes it.
        verify_id = FSetSpref.getInstance()
                .getSaveString("SMSID" + curProductId);

        UIUtil.showWaitDialog(mAty, "正在飞速前往支付");

        OrderManager.getInstance().getConfirmOrderNew(curProductId, strCode.trim(), verify_id, buyCount, sourceType, mOrderType,
                mMobile, mRecNo, new FlowOrderResponseInterface() {
                    @Override
                    public void onFlowOrderResponse(FlowOrderResponse response) {
                        doFlowOrderResponse(response);
                    }
                });

    }

    public void showToast(CharSequence msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A positive length disables the button and starts a new thread; zero or a negative length
     * only enables the button.
     */
    private void startCount(int t) {
        time = t;
        if (time > 0) {
            btnCode.setEnabled(false);
            iscancle = false;

            updateThread timeThread = new updateThread();
            timeThread.start();
        } else
            btnCode.setEnabled(true);

    }

    /**
     * Ticks every 2000 ms. It posts time before subtracting, so 30000 posts 30000, 28000, … 2000,
     * and then a final 0.
     */
    class updateThread extends Thread {
        @Override
        public void run() {
            while (time > 0 && iscancle == false) {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                }
                // Skips the post when time was changed to zero or below while the thread slept.
                if (time > 0) {
                    Message message = updateHandler.obtainMessage();
                    message.obj = time;
                    updateHandler.sendMessage(message);
                }
                time -= 2000;
            }
            // Only reached when the count ran out, not when it was cancelled with time left. It
            // then resets "lastcode" and sends the 0 that restores the button.
            if (time <= 0) {
                Message message = updateHandler.obtainMessage();
                message.obj = 0;
                FSetSpref.getInstance().setSaveLong("lastcode", 0);
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Handles both order paths. It always closes the wait dialog and re-enables the order button
     * before acting on the response code.
     */
    public void doFlowOrderResponse(FlowOrderResponse mFlowOrderResponse) {
        UIUtil.dismissDlg();
        btnOrder.setEnabled(true);
        OrderResultBean mOrderResult = new OrderResultBean();
        if (mFlowOrderResponse != null) {
            if ("0000".equals(mFlowOrderResponse.getCode())) {
                dismiss();
                // Clearing the verify id means a later order for this product needs a new code.
                FSetSpref.getInstance().setSaveString("SMSID" + curProductId, "");
                // Falls back to the order number in this response when no code request supplied
                // one, as on the free path.
                if (FunctionUtil.isEmpty(tempOrderNo))
                    tempOrderNo = mFlowOrderResponse.getOrderNo();
                if (!TextUtils.isEmpty(tempOrderNo)) {
                    FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", tempOrderNo);
                    deleteRecProduct(curProductId);

                }
                CurrAcuResponse cur = QueryModuleMgr.getCacheFlowInfo();
                if (null != cur) {
                    FSetSpref.getInstance().setSaveDouble(
                            "ORDER_NOTIFICATION_TOTAL_ALL", cur.getTotalAll());
                }
                mOrderResult.payCode = 1;
                mOrderResult.titleMsg = "支付成功";
                if (FunctionUtil.isEmpty(mFlowOrderResponse.getMsg())) {
                    mOrderResult.contentMsg = "订单已受理,一会通知你";
                } else {
                    mOrderResult.contentMsg = mFlowOrderResponse.getMsg();
                }

                mOrderResult.bgImg = mFlowOrderResponse.getBgImg();
                mOrderResult.type = mFlowOrderResponse.getType();
                mOrderResult.params = mFlowOrderResponse.getParams();
                mOrderResult.orderNo = tempOrderNo;
                CouponShareItem couponShare = mFlowOrderResponse
                        .getCoupon();
                if (couponShare != null) {
                    mOrderResult.couponShareUrl = couponShare.getShareUrl();
                    mOrderResult.couponImg = couponShare.getCouponImg();
                    mOrderResult.couponTitle = couponShare
                            .getCouponTitle();
                    mOrderResult.couponMemo = couponShare.getCouponMemo();
                }
                mOrderResult.couponName = mFlowOrderResponse
                        .getCouponName();
                mOrderResult.couponId = mFlowOrderResponse.getCouponId();
                mOrderResult.totalFee = mFlowOrderResponse.getTotalFee();
                mOrderResult.couponGiftResponse = mFlowOrderResponse.getCouponGiftResponse();
                mOrderResult.friendlyHint = mFlowOrderResponse.getFriendlyHint();
                mOrderResult.status = mFlowOrderResponse.getStatus();
                mOrderResult.couponTypeDesc = mFlowOrderResponse.getCouponTypeDesc();
                mOrderResult.saveFee = mFlowOrderResponse.getSaveFee();
                OrderManager.getInstance().notifyOrderResult(mOrderResult);
                Intent mIntent = new Intent(mAty, FcCircleService.class);
                // The action string is built from the app's name, so the same service can be
                // shared by several host apps.
                mIntent.setAction(FlowCenterMgr.GetAppUname() + ".action.flow.broadcast.buy.success");
                mAty.startService(mIntent);

                mIntent = new Intent(mAty, QueryOrderInfoService.class);
                mIntent.putExtra("ORDER_NO", tempOrderNo);
                mAty.startService(mIntent);
            } else if ("5001".equals(mFlowOrderResponse.getCode())) {
                showTipInfo(mFlowOrderResponse.getMsg());
                eText.setText("");
            } else {
                // Any other code closes the dialog and reports a failure with payCode 0; the
                // stored verify id is kept.
                dismiss();
                mOrderResult.payCode = 0;
                mOrderResult.titleMsg = "支付失败";
                if (FunctionUtil.isEmpty(mFlowOrderResponse.getMsg())) {
                    mOrderResult.contentMsg = "就这样订购失败了，要不再来一次？";
                } else {
                    mOrderResult.contentMsg = mFlowOrderResponse.getMsg();
                }
                mOrderResult.bgImg = mFlowOrderResponse.getBgImg();
                mOrderResult.type = mFlowOrderResponse.getType();
                mOrderResult.params = mFlowOrderResponse.getParams();
                OrderManager.getInstance().notifyOrderResult(mOrderResult);
            }
        } else {
            showToast("网络请求失败，请先检查网络");
        }
    }

    @Override
    public void dismiss() {
        // Sets iscancle so a running countdown thread stops at its next check instead of posting
        // to a closed dialog.
        EventBus.getDefault().unregister(this);
        iscancle = true;

        super.dismiss();
    }

    /**
     * Called by EventBus on the main thread for each SMS event. Only bodies containing "验证码" are
     * searched, and only for a 4 to 6 digit run.
     */
    public void onEventMainThread(SmsEvent info) {
        String username = info.addr;
        String sms = info.body;
        if (FunctionUtil.isEmpty(sms))
            return;
        if (sms.contains("验证码")) {
            Pattern pattern = Pattern.compile(REGEX_VERIFY);
            Matcher matcher = pattern.matcher(sms);
            if (matcher.find()) {
                String code = matcher.group();
                // A second digit run makes the code ambiguous, so nothing is filled in.
                // "验证码123456" fills "123456", while "验证码1234，单号5678" fills nothing.
                if (matcher.find())
                    return;
                else
                    eText.setText(code);
            } else
                return;
        }
    }

    private void deleteRecProduct(String pid) {
        if (TextUtils.isEmpty(pid))
            return;

    }

}
