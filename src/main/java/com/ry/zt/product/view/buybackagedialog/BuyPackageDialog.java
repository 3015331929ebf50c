/*
 * A confirmation dialog for buying a package: it shows the product text and the charge notice,
 * then places the order either directly or after an SMS verification code. The order button picks
 * the path from the order type and validate type; sendSms stores a verify id and order number that
 * handleOrderTask and OnConfirmOrder later read. A background thread counts the resend delay down
 * and posts each step to updateHandler, which updates the code button on the UI thread.
 * OnConfirmOrder turns the server reply into an OrderResultBean posted on EventBus. The dialog
 * registers on EventBus in onCreate and unregisters in dismiss, and between them incoming SMS
 * events can fill in the code field.
 */
package com.ry.zt.product.view.buybackagedialog;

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
import com.mivatec.common.api.IDataReadyCallback;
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

public class BuyPackageDialog extends Dialog {
    private View rlayout;
    /**
     * Milliseconds left before another code may be requested; written by updateThread and
     * startCount and read by the handler.
     */
    int time = 30000;
    private Button btnCode, btnOrder;
    private EditText eText;
    TextView tv_tip, tv_price_tip;
    AccountInfo accountInfo;
    String curProductId;
    int buyCount = 1;

    int mOrderType = 0;
    String mMobile = null;
    String mRecNo = null;
    int flowSize;
    int sourceType = 0;
    int validateType = 0;
    /**
     * Stop flag for updateThread's loop; set by dismiss and by the handler once the countdown
     * shows zero, cleared by startCount.
     */
    boolean iscancle = false;
    String useDebrisCount;
    String useDebrisFee;
    String giftDebrisCount;
    String price;


    /**
     * Four to six digits in a row; used to pull the code out of an incoming SMS body.
     */
    public final static String REGEX_VERIFY = "\\d{4,6}";
    TextView tv_value;
    String value;
    Activity mAty;

    /**
     * Only stores the arguments; views are looked up in onCreate. content becomes the HTML info
     * text and amount the price shown in the charge notice.
     */
    public BuyPackageDialog(Activity aty, String content, String amount, int verifytype, String recommendProductId, int BuyCount, int sourcetype, int flowsize, String useDebrisCount, String useDebrisFee, String giftDebrisCount, int orderType, String mobile, String RecNo) {
        super(aty, R.style.commonDialog);
        this.mAty = aty;
        this.value = content;
        this.curProductId = recommendProductId;
        this.buyCount = BuyCount;
        this.sourceType = sourcetype;
        this.validateType = verifytype;
        this.useDebrisCount = useDebrisCount;
        this.useDebrisFee = useDebrisFee;
        this.giftDebrisCount = giftDebrisCount;
        this.flowSize = flowsize;
        this.mOrderType = orderType;
        this.mMobile = mobile;
        this.mRecNo = RecNo;
        this.price = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_recheck);
        EventBus.getDefault().register(this);
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        eText = (EditText) findViewById(R.id.etcode);
        btnOrder = (Button) findViewById(R.id.btnOdder);
        btnCode = (Button) findViewById(R.id.btncode);

        rlayout = (LinearLayout) findViewById(R.id.rlayout);
        // The code row is hidden under exactly the condition for which the order button later
        // takes the no-code path (order type 0 and validate type other than 2).
        if (validateType != 2 && mOrderType == 0) {
            rlayout.setVisibility(View.GONE);
        } else {
            rlayout.setVisibility(View.VISIBLE);
        }
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        tv_price_tip = (TextView) findViewById(R.id.tv_price_tip);
        // The charge notice is built from one template in all three branches; only the source of
        // the mobile number differs. With order type 0 the number comes from the account center,
        // and if it is not cached yet the text is set later from the callback, with an empty
        // string when the callback gets null.
        if (tv_price_tip != null && !FunctionUtil.isEmpty(price)) {

            if (mOrderType == 0) {
                mMobile = AccountCenterMgr.getInstance().getMobileNumber();
                if (FunctionUtil.isEmpty(mMobile)) {
                    AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
                        @Override
                        public void onDataReady(Object o) {
                            mMobile = o != null ? o.toString() : "";
                            String fullStr = "温馨提示:将从(<font color=\"#003399\">" + mMobile + "</font>)" +
                                    "扣取<font color=\"#003399\">" + price + "</font>元话费，请注意阅读产品规则";
                            tv_price_tip.setText(Html.fromHtml(fullStr), TextView.BufferType.SPANNABLE);
                        }
                    });
                } else {
                    String fullStr = "温馨提示:将从(<font color=\"#003399\">" + mMobile + "</font>)" +
                            "扣取<font color=\"#003399\">" + price + "</font>元话费，请注意阅读产品规则";
                    tv_price_tip.setText(Html.fromHtml(fullStr), TextView.BufferType.SPANNABLE);
                }
            } else {
                String fullStr = "温馨提示:将从(<font color=\"#003399\">" + mMobile + "</font>)" +
                        "扣取<font color=\"#003399\">" + price + "</font>元话费，请注意阅读产品规则";

                tv_price_tip.setText(Html.fromHtml(fullStr), TextView.BufferType.SPANNABLE);
            }
        }

        findViewById(R.id.btnOdder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the row visibility above, so a user who never saw the code field is
                // never asked for a code.
                if (mOrderType == 0 && validateType != 2) {//不用验证码 直接下单
                    handleFreeOrderTask();
                } else {
                    handleOrderTask();
                }

            }
        });
        tv_value = (TextView) findViewById(R.id.tvInfo);
        if (!TextUtils.isEmpty(value)) {
            // The info text is parsed as HTML here, while setShowInfo sets it as plain text.
            tv_value.setText(Html.fromHtml(value));
        }
        btnCode.setEnabled(false);
        // When fewer than 30000 ms appear to have passed since the stored "lastcode" value, the
        // countdown resumes with that value; otherwise time is zeroed, the stored value reset to 0
        // and the code button enabled.
        long lastcode = FSetSpref.getInstance().getSaveLong("lastcode");
        long cur = System.currentTimeMillis();
        int remove = (int) (cur - lastcode);
        if (remove < 30000) {
            startCount(remove);
        } else {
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
        // With validate type 2 a code is requested as soon as the dialog opens, without waiting
        // for a tap.
        if (validateType == 2) {
            sendSms();
        }
        // The window is placed at the top, horizontally centred, with its own animation; the null
        // check guards the window lookup.
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            window.setWindowAnimations(R.style.dialogOrderWindowAnim);
        }
    }

    /**
     * Disables the button while the request runs, then re-enables it in every reply branch; only
     * the "0000" branch disables it again and starts a 30000 ms countdown.
     */
    private void sendSms() {
        btnCode.setEnabled(false);
        showTipInfo("验证码请求已发送,请稍等...");
        OrderManager.getInstance().getOrderSms(curProductId, sourceType, buyCount, mOrderType, mMobile, new SmsCodeResponseInterface() {
            @Override
            public void onSmsCodeResponse(SmsCodeResponse response) {
                btnCode.setEnabled(true);
                if (null != response) {
                    String msg = response.getMsg();
                    if ("0000".equals(response.getCode())) {
                        // The verify id is saved under "SMSID" plus the product id;
                        // handleOrderTask refuses to order while this key is empty, and a
                        // successful OnConfirmOrder clears it.
                        FSetSpref.getInstance().setSaveString("SMSID" + curProductId, response.getVerifyId());
                        // Kept so OnConfirmOrder prefers this number over the one in the order
                        // reply.
                        tempOrderNo = response.getOrderNo();
                        btnCode.setEnabled(false);
                        startCount(30000);
                        msg = FunctionUtil.isEmpty(msg) ? "请求已受理，请稍等。" : msg;
                        showTipInfo(msg);
                    } else {
                        // The "0001" branch and the other failure branch differ only in the
                        // fallback text; both show the message inline and in a tip dialog.
                        if ("0001".equals(response.getCode())) {
                            btnCode.setEnabled(true);
                            msg = FunctionUtil.isEmpty(msg) ? "请求失败。" : msg;
                            showTipInfo(msg);
                            UIUtil.showTipDlg(mAty, msg, null);
                        } else {
                            msg = FunctionUtil.isEmpty(msg) ? "请求失败，请稍等。" : msg;
                            btnCode.setEnabled(true);
                            showTipInfo(msg);
                            UIUtil.showTipDlg(mAty, msg, null);
                        }
                    }
                } else {
                    // A null reply hides the tip and picks the toast by whether the network is
                    // connected.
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

    public void showTipInfo(CharSequence msg) {
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setText(msg);
    }

    /**
     * Updates both the field and the view; an empty value changes the field but leaves the old
     * text on screen.
     */
    public void setShowInfo(String value) {
        tv_value = (TextView) findViewById(R.id.tvInfo);
        this.value = value;
        if (!TextUtils.isEmpty(value)) {
            tv_value.setText(this.value);
        }
    }

    /**
     * Returns the raw input; callers trim it only when sending.
     */
    public String getEtcode() {
        return eText.getText().toString();
    }

    public Button getBtnCode() {
        return btnCode;
    }

    /**
     * Order path without a code: the button stays disabled until OnConfirmOrder re-enables it, and
     * the wait dialog shown here is dismissed there.
     */
    private void handleFreeOrderTask() {

        if (null != btnOrder) {
            btnOrder.setEnabled(false);
        }
        UIUtil.showWaitDialog(mAty, "正在飞速前往支付");
        OrderManager.getInstance().getFreeCheckOrder(curProductId, useDebrisCount, useDebrisFee, giftDebrisCount, sourceType, buyCount, mRecNo, new FlowOrderResponseInterface() {
            @Override
            public void onFlowOrderResponse(FlowOrderResponse flowOrderResponse) {
                OnConfirmOrder(flowOrderResponse);
            }
        });
    }

    /**
     * Checks run in order and each failure returns early with a toast, so the wait dialog and a
     * disabled button are only reached once a stored verify id, a product id and a code of valid
     * form all exist.
     */
    private void handleOrderTask() {
        tv_tip.setText("");
        tv_tip.setVisibility(View.INVISIBLE);
        String sId = FSetSpref.getInstance().getSaveString("SMSID" + curProductId);
        if (FunctionUtil.isEmpty(sId)) {
            showToast("请先获取验证码！");
            return;
        }
        if (FunctionUtil.isEmpty(curProductId)) {
            return;
        }
        String text = getEtcode();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入验证码！");
            return;
        }
        // The input must hold four digits in a row somewhere and be 4 to 6 characters long:
        // "12345" passes, "12a4" fails the pattern, and " 1234" passes at length 5 and is sent as
        // "1234" after trim.
        Pattern pattern = Pattern.compile("[0-9]{4}");
        Matcher matcher = pattern.matcher(text);
        if (!matcher.find() || text.length() > 6 || text.length() < 4) {
            showToast("验证码不正确！");
            return;
        }
        btnOrder.setEnabled(false);
        String verifyId = FSetSpref.getInstance().getSaveString("SMSID" + curProductId);
        UIUtil.showWaitDialog(mAty, "正在飞速前往支付");
        OrderManager.getInstance().getConfirmOrderNew(curProductId, text.trim(), verifyId, buyCount, sourceType, mOrderType, mMobile, mRecNo, new FlowOrderResponseInterface() {
            @Override
            public void onFlowOrderResponse(FlowOrderResponse flowOrderResponse) {
                OnConfirmOrder(flowOrderResponse);
            }
        });

    }

    public void showToast(CharSequence s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_LONG).show();
    }

    /**
     * Despite the parameter name, the value is the countdown length in ms; zero or below just
     * re-enables the button without starting a thread.
     */
    private void startCount(int remove) {
        time = remove;
        if (time > 0) {
            btnCode.setEnabled(false);
            iscancle = false;
            new updateThread().start();
        } else {
            btnCode.setEnabled(true);
        }
    }

    /**
     * Order number from the SMS reply, or from the order reply when the SMS step did not set one;
     * sent to the result and the order query service.
     */
    String tempOrderNo;
    /**
     * Always dismisses the wait dialog and re-enables the order button first; then a null reply
     * only shows a toast and leaves the dialog open.
     */
    public void OnConfirmOrder(FlowOrderResponse flowOrderResponse) {
        UIUtil.dismissDlg();
        btnOrder.setEnabled(true);
        final OrderResultBean orderResultBean = new OrderResultBean();
        if (null != flowOrderResponse) {
            // The "0000" branch closes the dialog, clears the saved verify id so the next order
            // needs a new code, records the order number and current total flow in preferences,
            // posts a success result (payCode 1) and starts two services.
            if ("0000".equals(flowOrderResponse.getCode())) {
                dismiss();
                FSetSpref.getInstance().setSaveString("SMSID" + curProductId, "");
                if (FunctionUtil.isEmpty(tempOrderNo)) {
                    tempOrderNo = flowOrderResponse.getOrderNo();
                }
                if (!TextUtils.isEmpty(tempOrderNo)) {
                    FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", tempOrderNo);
                    deleteRecProduct(curProductId);
                }
                CurrAcuResponse current = QueryModuleMgr.getCacheFlowInfo();
                if (null != current) {
                    FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL", current.getTotalAll());
                }
                orderResultBean.payCode = 1;
                orderResultBean.titleMsg = "支付成功";
                // An empty server message falls back to a fixed acceptance text.
                if (FunctionUtil.isEmpty(flowOrderResponse.getMsg())) {
                    orderResultBean.contentMsg = "订单已受理,一会通知你";
                } else {
                    orderResultBean.contentMsg = flowOrderResponse.getMsg();
                }
                orderResultBean.bgImg = flowOrderResponse.getBgImg();
                orderResultBean.type = flowOrderResponse.getType();
                orderResultBean.params = flowOrderResponse.getParams();
                orderResultBean.orderNo = tempOrderNo;
                CouponShareItem coupon = flowOrderResponse.getCoupon();
                if (null != coupon) {
                    orderResultBean.couponShareUrl = coupon.getShareUrl();
                    orderResultBean.couponImg = coupon.getCouponImg();
                    orderResultBean.couponTitle = coupon.getCouponTitle();
                    orderResultBean.couponMemo = coupon.getCouponMemo();
                }
                orderResultBean.couponName = flowOrderResponse.getCouponName();
                orderResultBean.couponId = flowOrderResponse.getCouponId();
                orderResultBean.totalFee = flowOrderResponse.getTotalFee();
                orderResultBean.couponGiftResponse = flowOrderResponse.getCouponGiftResponse();
                orderResultBean.friendlyHint = flowOrderResponse.getFriendlyHint();
                orderResultBean.status = flowOrderResponse.getStatus();
                orderResultBean.couponTypeDesc = flowOrderResponse.getCouponTypeDesc();
                orderResultBean.saveFee = flowOrderResponse.getSaveFee();
                EventBus.getDefault().post(orderResultBean);

                Intent sendIntent = new Intent();
                sendIntent.setClass(mAty, FcCircleService.class);
                // The action string is prefixed with the app's user name from FlowCenterMgr.
                sendIntent.setAction(FlowCenterMgr.GetAppUname() + ".action.flow.broadcast.buy.success");
                mAty.startService(sendIntent);

                // Passes the order number under "ORDER_NO" to QueryOrderInfoService.
                Intent intentService = new Intent(mAty, QueryOrderInfoService.class);
                intentService.putExtra("ORDER_NO", tempOrderNo);
                mAty.startService(intentService);

            } else if ("5001".equals(flowOrderResponse.getCode())) {
                showTipInfo(flowOrderResponse.getMsg());
                eText.setText("");
            } else {
                // Any other code closes the dialog and posts a failure result (payCode 0) with a
                // fixed fallback text when the server message is empty.
                dismiss();
                orderResultBean.payCode = 0;
                orderResultBean.titleMsg = "支付失败";
                orderResultBean.contentMsg = FunctionUtil.isEmpty(flowOrderResponse.getMsg()) ? "就这样订购失败了，要不再来一次？" : flowOrderResponse.getMsg();
                orderResultBean.bgImg = flowOrderResponse.getBgImg();
                orderResultBean.type = flowOrderResponse.getType();
                orderResultBean.params = flowOrderResponse.getParams();
                EventBus.getDefault().post(orderResultBean);
            }
        } else {
            showToast("网络请求失败，请先检查网络");
        }
    }

    private void setPayResultEventBusError(String error) {
        OrderResultBean orderResultBean = new OrderResultBean();
        orderResultBean.payCode = 0;
        orderResultBean.titleMsg = "支付失败";
        orderResultBean.contentMsg = error;
        EventBus.getDefault().post(orderResultBean);
    }

    /**
     * Sleeps 2000 ms, posts the current value, then subtracts 2000. Starting at 30000 it posts
     * 30000, 28000, … 2000, which the handler shows as 30 down to 2 seconds; time then reaches 0
     * and a final 0 is posted.
     */
    class updateThread extends Thread {
        @Override
        public void run() {
            while (time > 0 && !iscancle) {
                try {
                    // An interrupt is ignored, so the step is counted even if the sleep ended
                    // early.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                if (time > 0) {
                    Message msg = updateHandler.obtainMessage();
                    msg.obj = time;
                    updateHandler.sendMessage(msg);
                }
                time -= 2000;
            }
            // When the loop was stopped by iscancle with time still positive, no final message is
            // posted and "lastcode" is not reset.
            if (time <= 0) {
                Message msg = updateHandler.obtainMessage();
                msg.obj = 0;
                FSetSpref.getInstance().setSaveLong("lastcode", 0);
                updateHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Created without an explicit looper, so it runs on the thread that builds the dialog, which
     * lets the countdown thread touch the button through it.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Zero resets the button text, enables it and sets iscancle so a running loop stops.
            int val = (Integer) msg.obj;
            if (val > 0) {
                btnCode.setText(val / 1000 + "秒后重试");
                btnCode.setEnabled(false);
            } else {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
                iscancle = true;
            }
        }
    };

    @Override
    public void dismiss() {
        iscancle = true;
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * EventBus calls this on the main thread while the dialog is registered, which lets it write
     * to the code field directly.
     */
    public void onEventMainThread(SmsEvent smsEvent) {
        String sms_from = smsEvent.addr;
        String sms_body = smsEvent.body;
        // Only bodies containing the verification-code word are scanned; the sender address is
        // read but not used.
        if (!FunctionUtil.isEmpty(sms_body) && sms_body.contains("验证码")) {
            Pattern p = Pattern.compile(REGEX_VERIFY);
            Matcher matcher = p.matcher(sms_body);
            if (matcher.find()) {
                String code = matcher.group();
                // only fill in when the message holds a single code
                if(!matcher.find()) {
                    eText.setText(code);
                }
            }
        }
    }

    private void deleteRecProduct(String delProductId) {
        if (TextUtils.isEmpty(delProductId)) {
            return;
        }
        String tmp = FSetSpref.getInstance().getSaveString("sp_key_recommend_json_data");
        if (TextUtils.isEmpty(tmp)) {
            return;
        }
    }
}
