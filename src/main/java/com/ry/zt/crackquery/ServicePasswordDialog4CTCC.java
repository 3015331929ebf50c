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

/**
 * Dialog that verifies the phone number by service password or SMS code, then uploads the queried
 * flow data and hands the upload result to the callback when the dialog closes.
 */
public class ServicePasswordDialog4CTCC extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText mEtPhoneNumber, mEtPassWord, mEtVcode;
    private Button mBtnGetSmsVcode;
    private ImageView mIvVCode;
    private LinearLayout mLlVcode;
    private CountDownTimer mCountDownTimer;
    private String mPhoneNumber;
    private TextView mTvChage;
    /**
     * 0 means service password mode, 1 means SMS code mode; the password field carries whichever
     * secret the mode asks for.
     */
    private int queryMode = 0;
    private Bitmap mBitmapVCode;
    private Handler mHandler;
    private String mCasId;
    private SimpleCallBack<String> resultCallBack;
    private String mFlowResponse;

    /**
     * The int argument is not read; without a callback, dismiss reports nothing.
     */
    public ServicePasswordDialog4CTCC(Context context, int i) {
        super(context, R.style.PauseDialog);
        mContext = context;
        initViews();
        initData();
    }

    /**
     * An empty phoneNumber falls back to the account's mobile number in initData.
     */
    public ServicePasswordDialog4CTCC(Context context,
                                      String phoneNumber, String casID,
                                      SimpleCallBack<String> callBack) {
        super(context, R.style.PauseDialog);
        mContext = context;
        resultCallBack = callBack;
        mPhoneNumber = phoneNumber;
        mCasId = casID;
        initViews();
        initData();
    }


    protected ServicePasswordDialog4CTCC(Context context,
                                         boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.PauseDialog);
        mContext = context;
        initViews();
        initData();
    }

    private void initViews() {
        setContentView(R.layout.dialog_service_pwd);
        setCanceledOnTouchOutside(true);

        mEtPhoneNumber = findViewById(R.id.et_number);
        mEtPassWord = findViewById(R.id.et_pwd);
        mEtVcode = findViewById(R.id.et_vcode);
        mIvVCode = findViewById(R.id.iv_vcode);


        mLlVcode = findViewById(R.id.ll_vcode);
        mLlVcode.setVisibility(View.GONE);

        mBtnGetSmsVcode = findViewById(R.id.btn_sms_code);
        mBtnGetSmsVcode.setOnClickListener(this);
        mTvChage = findViewById(R.id.tv_change_query);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // A negative y offset moves the centred dialog up by 40dp.
        lp.y = -DensityUtil.dip2px(mContext, 40);
        dialogWindow.setAttributes(lp);
    }


    private void initData() {
        // Worker threads post all view updates through this main-looper handler.
        mHandler = new Handler(mContext.getMainLooper());
        //设置手机号
        mPhoneNumber = FunctionUtil.isEmpty(mPhoneNumber) ?
                AccountCenterMgr.getInstance().getMobileNumber() : mPhoneNumber;
        if (!FunctionUtil.isEmpty(mPhoneNumber)) {
            mEtPhoneNumber.setText(mPhoneNumber);
            // TYPE_NULL stops keyboard input, so a known number cannot be edited.
            mEtPhoneNumber.setInputType(InputType.TYPE_NULL);
        }

        mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
        mTvChage.setOnClickListener(this);

        findViewById(R.id.btn_service_pwd_sure).setOnClickListener(this);
        mIvVCode.setOnClickListener(this);

        // Network calls stay off the UI thread; initCUCC runs before the picture-code check in the
        // same task.
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                CTCCServiceApi.initCUCC();
                refreshVCode4CTCC(true);
            }
        });

    }

    private void sendSms4CTCC(final String phoneNumber) {
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = CTCCServiceApi.sendSms(phoneNumber);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "验证码发送：" + (success ? "成功" : "失败"), Toast.LENGTH_LONG).show();
                        if (success) {
                            mBtnGetSmsVcode.setClickable(false);
                            mBtnGetSmsVcode.setEnabled(false);
                            // The timer is built once and restarted on later successful sends.
                            if (mCountDownTimer == null) {
                                // Counts down 60 seconds, ticking once a second.
                                mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Once the dialog is hidden, the countdown stops and
                                        // leaves the button untouched.
                                        if (!isShowing()) {
                                            mCountDownTimer.cancel();
                                            return;
                                        }
                                        // Rounds to whole seconds, e.g. 59500 ms shows as "60秒".
                                        mBtnGetSmsVcode.setText((Math.round((float) millisUntilFinished / 1000)) + "秒");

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


    private void refreshVCode4CTCC(final boolean isFirst) {
        final String phoneNumber = isFirst ? mPhoneNumber
                : (mEtPhoneNumber.getText() == null ? "" : mEtPhoneNumber.getText().toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isNeedVerify = CTCCServiceApi.isNeedVcode(phoneNumber);
                // When no picture code is needed, the code row stays hidden and the submit check
                // skips it.
                if (!isNeedVerify) return;
                final Bitmap bitmapTemp = CTCCServiceApi.getVcode();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A visible code row makes the picture code mandatory in onClick.
                        mLlVcode.setVisibility(View.VISIBLE);
                        mIvVCode.setImageBitmap(bitmapTemp);
                        if (mBitmapVCode != null) {
                            mBitmapVCode.recycle();
                        }
                        // mBitmapVCode holds the latest picture so dismiss can recycle it.
                        mBitmapVCode = bitmapTemp;
                    }
                });
            }
        }).start();
    }

    private void doLogin(final String phoneNumber,
                         final String passWord,
                         final String vcode,
                         final boolean is4SmsVcode) {
        // mContext must be an Activity, or this cast throws.
        UIUtil.showWaitDialog((Activity) mContext, "正在校验,请稍等...");

        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isLoginSuccess = false;
                    String errorMsg = "";
                    UMengTools.handleCaculate(getContext(), "FC_NEW_EVENTS", "sPwd_电信_开始验证_" + (queryMode == 0 ? "服务密码" : "短信验证码"));
                    if (queryMode == 0) {
                        //服务密码校验
                        isLoginSuccess = CTCCServiceApi.doLogin(phoneNumber, passWord, vcode);
                    } else if (1 == queryMode) {
                        // 短信验证码校验
                        isLoginSuccess = CTCCServiceApi.doLogin4Sms(phoneNumber, passWord, vcode);
                    }
                    // errorMsg stays empty only when login succeeded, which selects the success
                    // branch below.
                    if (!isLoginSuccess) {
                        errorMsg = "身份验证失败";
                    }
                    if (!FunctionUtil.isEmpty(errorMsg)) {
                        final String errorMsgFinal = errorMsg;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, errorMsgFinal, Toast.LENGTH_LONG).show();
                                // Each failed attempt fetches a new picture code for the next try.
                                refreshVCode4CTCC(false);
                            }
                        });
                    } else {
                        UMengTools.handleCaculate(getContext(), "FC_NEW_EVENTS", "sPwd_电信_登录成功_" + (queryMode == 0 ? "服务密码" : "短信验证码"));
                        String flowString = CTCCServiceApi.queryFlow();

                        // The upload result becomes the value the callback receives on dismiss.
                        mFlowResponse = QueryMainApiMgr.getInstance().uploadUserFlowInfoDB(
                                1, mCasId, flowString, "90003");
                        // "0000" is the only response counted as a successful query.
                        if (mFlowResponse != null && "0000".equals(mFlowResponse)) {
                            UMengTools.handleCaculate(getContext(), "FC_NEW_EVENTS", "sPwd_电信_查询成功" + (queryMode == 0 ? "服务密码" : "短信验证码"));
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
                            refreshVCode4CTCC(false);
                        }
                    });
                } finally {
                    // Runs on every path, so the wait dialog always closes; on success it is
                    // dismissed twice, which the success branch already did once.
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
        // Without account info the dialog is never shown.
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            return;
        }
        UMengTools.handleCaculate(getContext(), "FC_NEW_EVENTS", "sPwd_电信_弹出");
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mBitmapVCode != null) mBitmapVCode.recycle();
        if (resultCallBack != null) {
            // String concatenation turns a null response into "null", which the callback gets when
            // the dialog closes without a completed upload.
            resultCallBack.onResult("" + mFlowResponse);
        }

    }

    @Override
    public void onClick(View v) {
        // Guards every clickable view against rapid repeat taps.
        FunctionUtil.preventFastClick(v);
        if (R.id.btn_service_pwd_sure == v.getId()) {
            // Empty text stands in for a null Editable so the isEmpty checks below work.
            String phoneNumber = mEtPhoneNumber.getText() == null ? "" : mEtPhoneNumber.getText().toString();
            String passWord = mEtPassWord.getText() == null ? "" : mEtPassWord.getText().toString();
            String vcode = mEtVcode.getText() == null ? "" : mEtVcode.getText().toString();

            if (FunctionUtil.isEmpty(phoneNumber)) {
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (FunctionUtil.isEmpty(passWord)) {
                // The prompt names the secret that matches the current mode.
                Toast.makeText(mContext, 0 == queryMode ? "请输入服务密码" : "请输入短信验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            // The picture code is required only while its row is shown.
            if (mLlVcode.getVisibility() == View.VISIBLE && FunctionUtil.isEmpty(vcode)) {
                Toast.makeText(mContext, "请输入图形验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The last argument is true exactly in SMS code mode.
            doLogin(phoneNumber, passWord, vcode, 0 == queryMode ? false : true);
        } else if (R.id.iv_vcode == v.getId()) {
            refreshVCode4CTCC(false);
        } else if (R.id.tv_change_query == v.getId()) {
            // Switching modes swaps the hint, the toggle label and the SMS button's visibility;
            // typed text is kept.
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
        } else if (v.getId() == R.id.btn_sms_code) {
            String phoneNumber = mEtPhoneNumber.getText() == null ? "" : mEtPhoneNumber.getText().toString();
            // An SMS code can only be requested once a number is present.
            if (FunctionUtil.isEmpty(phoneNumber)) {
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            sendSms4CTCC(phoneNumber);
        }
    }
}
