/*
 * A modal dialog that verifies a China Mobile subscriber, by service password or by SMS code plus
 * an image captcha, and then fetches and uploads that number's data-usage record. Construction
 * builds the views, fills in the phone number and starts the first captcha load. Network calls go
 * through CMCCServiceApi on background threads, and each result is posted back to the main thread
 * through mHandler. After a successful login the upload response is kept in mFlowResponse.
 * dismiss() hands that response to the caller's callback.
 */
package com.ry.zt.crackquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.query.api.QueryMainApiMgr;

import org.json.JSONObject;

/**
 * 移动查流量对话框
 */
public class ServicePasswordDialog4CMCC extends Dialog implements View.OnClickListener {

    private TextView mTvChage;
    private EditText mEtPhoneNumber;
    private EditText mEtPassWord;
    private EditText mEtVcode;
    private LinearLayout mLlVcode;
    private ImageView mIvVCode;
    private Button mBtnGetSmsVcode;

    private Context mContext;
    private int queryMode = 0; // 查询方式    0 为服务密码查询       1 为短信验证码

    private Handler mHandler;
    private String mPhoneNumber; // 手机号码
    private String mFlowResponse; // 上传数据库的响应码

    /**
     * Forwarded unchanged as an argument to uploadUserFlowInfoDB after a successful login.
     */
    private String mCasId;
    /**
     * Built on the first successful SMS send and restarted on later ones, so a single timer
     * instance drives the SMS button countdown.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * The captcha bitmap currently shown. It is recycled when a new captcha replaces it and again
     * on dismiss.
     */
    private Bitmap mBitmapVCode;
    /**
     * Receives the upload response string when the dialog is dismissed. It may be null.
     */
    private SimpleCallBack<String> resultCallBack;

    /**
     * @param context
     * @param phoneNo
     * @param mCasId
     * @param callBack
     */
    public ServicePasswordDialog4CMCC(Context context, String phoneNo, String mCasId, SimpleCallBack<String> callBack) {
        // phoneNo may be empty. In that case initData falls back to the logged-in account's
        // number.
        super(context, R.style.PauseDialog);
        this.mContext = context;
        this.resultCallBack = callBack;
        this.mPhoneNumber = phoneNo;
        this.mCasId = mCasId;
        // initViews must run first because initData reads the view fields it assigns.
        initViews();
        initData();
    }

    private ServicePasswordDialog4CMCC(Context mContext, int queryMode) {
        super(mContext, R.style.PauseDialog);
        this.mContext = mContext;
        initViews();
        initData();
    }

    private ServicePasswordDialog4CMCC(Context mContext, boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        super(mContext, R.style.PauseDialog);
        this.mContext = mContext;
        initViews();
        initData();
    }

    private void initViews() {
        setContentView(R.layout.dialog_service_pwd);
        setCanceledOnTouchOutside(true);

        mEtPhoneNumber = (EditText) findViewById(R.id.et_number);
        mEtPassWord = (EditText) findViewById(R.id.et_pwd);
        mEtVcode = (EditText) findViewById(R.id.et_vcode);
        mIvVCode = (ImageView) findViewById(R.id.iv_vcode);
        mLlVcode = (LinearLayout) findViewById(R.id.ll_vcode);
        mBtnGetSmsVcode = (Button) findViewById(R.id.btn_sms_code);
        mBtnGetSmsVcode.setOnClickListener(this);

        mTvChage = (TextView) findViewById(R.id.tv_change_query);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // A negative y offset raises the centred dialog by 40dp.
        lp.y = -DensityUtil.dip2px(mContext, 40);
        window.setAttributes(lp);
    }

    private void initData() {
        // Bound to the main looper so the pool and thread callbacks below can update views safely.
        mHandler = new Handler(mContext.getMainLooper());
        if (FunctionUtil.isEmpty(mPhoneNumber)) {
            mPhoneNumber = AccountCenterMgr.getInstance().getMobileNumber();
        }
        if (!FunctionUtil.isEmpty(mPhoneNumber)) {
            mEtPhoneNumber.setText(mPhoneNumber);
            // TYPE_NULL stops soft-keyboard input, so a known number is shown but cannot be
            // edited.
            mEtPhoneNumber.setInputType(InputType.TYPE_NULL);
        }
        mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
        mTvChage.setOnClickListener(this);
        findViewById(R.id.btn_service_pwd_sure).setOnClickListener(this);
        mIvVCode.setOnClickListener(this);

        // On the first load the CMCC session is initialised before the captcha is fetched.
        refreshVCode4CMCC(true);
    }

    /**
     * Sends the SMS code off the main thread. On success it locks the send button for a 60-second
     * countdown.
     */
    private void sendSms4CMCC(final String phoneNo) {
        ThreadFactory.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                final boolean sent = CMCCServiceApi.sendSms(phoneNo);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "验证码发送：" + (sent ? "成功" : "失败"), Toast.LENGTH_LONG).show();

                        if (sent) {
                            mBtnGetSmsVcode.setClickable(false);
                            mBtnGetSmsVcode.setEnabled(false);
                            if (mCountDownTimer == null) {
                                mCountDownTimer = new CountDownTimer(60000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // If the dialog has been closed the countdown stops, so
                                        // views are no longer updated.
                                        if (!isShowing()) {
                                            mCountDownTimer.cancel();
                                            return;
                                        }
                                        // The timer ticks once per second, for example 59400 ms
                                        // left gives round(59.4) = 59, shown as "59秒".
                                        mBtnGetSmsVcode.setText(Math.round(millisUntilFinished / 1000f) + "秒");
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (!isShowing()) {
                                            mCountDownTimer.cancel();
                                            return;
                                        }
                                        mBtnGetSmsVcode.setClickable(true);
                                        mBtnGetSmsVcode.setEnabled(true);
                                        mBtnGetSmsVcode.setText("获取验证码");
                                    }
                                };
                            }
                            mCountDownTimer.start();
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs on a new raw thread. Synchronizing on the dialog makes overlapping refreshes run one at
     * a time, so the init call and the captcha fetch never interleave across threads.
     */
    private void refreshVCode4CMCC(final boolean isFirstLoad) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (ServicePasswordDialog4CMCC.this) {
                    if (isFirstLoad) {
                        CMCCServiceApi.initCMCC();
                    }
                    final Bitmap vcodeTemp = CMCCServiceApi.getCMCCVcode();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The new bitmap is installed in the ImageView before the old one is
                            // recycled, so the view never draws a recycled bitmap.
                            Bitmap old = mBitmapVCode;
                            mIvVCode.setImageBitmap(vcodeTemp);
                            mBitmapVCode = vcodeTemp;
                            if (old != null && old != vcodeTemp) {
                                old.recycle();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows a wait dialog, then logs in on the thread pool. On success it queries the data usage,
     * uploads it and dismisses the dialog. On failure it shows a toast and reloads the captcha.
     */
    private void doLogin4CMCC(final String number, final String pwd, final String vcode, final boolean isSms) {
        UIUtil.showWaitDialog((Activity) mContext, "正在校验,请稍等...");
        ThreadFactory.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean loginSuc = false;
                    String resultMsg = "";
                    String result = CMCCServiceApi.login4CMCC(number, pwd, vcode, isSms);
                    if (FunctionUtil.isEmpty(result)) {
                        resultMsg = "身份验证失败";
                    }
                    // an empty response fails to parse and is reported by the catch below
                    JSONObject obj = new JSONObject(result);
                    String resultCode = obj.optString("resultCode");
                    // Only resultCode "1" counts as failure. Any other value, including a missing
                    // one (optString then returns ""), is treated as success.
                    if ("1".equals(resultCode)) { // 登录失败
                        resultMsg = FunctionUtil.isEmpty(obj.optString("resultMsg")) ? "身份验证失败" : obj
                                .optString("resultMsg");
                        String logicCode = obj.optString("logicCode");
                        // A logicCode of "-4003" triggers an extra captcha refresh, on top of the
                        // one posted with the failure toast.
                        if ("-4003".equals(logicCode)) {
                            refreshVCode4CMCC(false);
                        }
                    } else { // 登录成功
                        loginSuc = true;
                    }

                    // resultMsg stays empty only on the success path, so the else branch logs the
                    // login-success analytics event.
                    if (!FunctionUtil.isEmpty(resultMsg)) {
                        final String resultMsgFinal = resultMsg;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mContext, resultMsgFinal, Toast.LENGTH_LONG).show();
                                refreshVCode4CMCC(false);
                            }
                        });
                    } else {
                        UMengTools.handleCaculate(getContext(), "FC_NEW_EVENTS", "sPwd_移动_" + "登录成功");
                    }
                    if (loginSuc) {
                        String flowResponse = CMCCServiceApi.queryFlow4CMCC(number);
                        // The flow response is uploaded with mode 1 and mCasId. The returned code
                        // is kept for the callback that dismiss() fires.
                        mFlowResponse = QueryMainApiMgr.getInstance().uploadUserFlowInfoDB(1, mCasId, flowResponse,
                                "80003");
                        // Only a "0000" upload result logs the query-success analytics event.
                        if (mFlowResponse != null && "0000".equals(mFlowResponse)) {
                            UMengTools.handleCaculate(getContext(), "FC_NEW_EVENTS", "sPwd_移动_" + "查询成功");
                        }
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                UIUtil.dismissDlg();
                                dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mContext, "身份验证失败", Toast.LENGTH_LONG).show();
                            refreshVCode4CMCC(false);
                        }
                    });
                } finally {
                    // Runs after every path, so the wait dialog is removed whether login succeeds,
                    // fails or throws.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            UIUtil.dismissDlg();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show() {
        // Returns without showing anything when no account is logged in. In that case no dialog
        // appears and no event is logged.
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) { // 没有用户登录，不能显示此对话框
            return;
        }
        UMengTools.handleCaculate(getContext(), "FC_NEW_EVENTS", "sPwd_移动_" + "弹出");
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mBitmapVCode != null) {
            mBitmapVCode.recycle();
        }
        if (resultCallBack != null) {
            // String concatenation turns a null mFlowResponse into "null". This happens, for
            // example, when the dialog closes before any upload.
            resultCallBack.onResult("" + mFlowResponse);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the confirm button, the captcha image, the mode-switch link and the SMS button,
        // each picked by view id.
        FunctionUtil.preventFastClick(v);
        int i = v.getId();
        // isSms is always true here. Mode 0 (service password) passes false to the login call and
        // mode 1 (SMS code) passes true.
        boolean isSms = true;
        if (R.id.btn_service_pwd_sure == i) {
            String number = mEtPhoneNumber.getText() == null ? "" : mEtPhoneNumber.getText().toString();
            String pwd = mEtPassWord.getText() == null ? "" : mEtPassWord.getText().toString();
            String vcode = mEtVcode.getText() == null ? "" : mEtVcode.getText().toString();

            if (FunctionUtil.isEmpty(number)) {
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else if (FunctionUtil.isEmpty(pwd)) {
                Toast.makeText(mContext, queryMode == 0 ? "请输入服务密码" : "请输入短信验证码", Toast.LENGTH_SHORT).show();
            } else if (mLlVcode.getVisibility() == View.VISIBLE && FunctionUtil.isEmpty(vcode)) {
                Toast.makeText(mContext, "请输入图形验证码", Toast.LENGTH_SHORT).show();
            } else {
                doLogin4CMCC(number, pwd, vcode, queryMode == 0 ? false : isSms);
            }
        } else if (R.id.iv_vcode == i) {
            refreshVCode4CMCC(false);
        } else if (R.id.tv_change_query == i) {
            // Toggles between the two modes. Each switch updates the password hint, the SMS
            // button's visibility and the link text, which names the other mode.
            if (queryMode == 0) {
                queryMode = 1;
                mEtPassWord.setHint("请输入短信验证码");
                mBtnGetSmsVcode.setVisibility(View.VISIBLE);
                mTvChage.setText(Html.fromHtml("<u>服务密码校验</u>"));
            } else if (1 == queryMode) {
                queryMode = 0;
                mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
                mBtnGetSmsVcode.setVisibility(View.GONE);
                mEtPassWord.setHint("请输入运营商服务密码");
            }
        } else if (i == R.id.btn_sms_code) {
            // An SMS is sent only when a phone number has been entered.
            String number = mEtPhoneNumber.getText() == null ? "" : mEtPhoneNumber.getText().toString();
            if (FunctionUtil.isEmpty(number)) {
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else {
                sendSms4CMCC(number);
            }
        }
    }

}
