/*
 * Login dialog that works out the operator of a typed mobile number and then verifies the account
 * by service password or by an SMS or voice code, with an optional picture captcha. Once the
 * number reaches 11 characters, the watcher calls AccountApi.loadLoginType, and the reply picks an
 * AccountBinddingInterface through AccountBinddingFactory. setLoginUi then lays out the fields for
 * the modes that tool supports, and refreshVCode decides whether the captcha row shows. Sending
 * codes, fetching captchas and binding run on ThreadFactory's pool, and view changes are posted
 * back through mHandler on the main looper. setBinddingSource runs after construction; any source
 * other than 2 detaches the watcher and fixes the dialog to SMS login through
 * AccountBinddingByCommon.
 */
package com.ry.zt.crackquery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.api.AccountApi;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.config.ZTConstant;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.fclib.R;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.webview.WebViewManager;
import com.ry.zt.crackquery.AccountBinddingInterface.BinddingMode;
import com.ry.zt.event.HpChangeTabRequestEvent;
import com.ry.zt.product.api.QueryProductMoudleApi;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dialog is its own click listener, so every clickable child ends up in onClick, which
 * dispatches on the view id.
 */
public class ServicePasswordDialog4Login extends Dialog implements View.OnClickListener{

    private EditText mEtPhoneNumber, mEtPassWord, mEtVcode;// 号码、密码、验证码输入框
    private ImageView mIvVCode;// 验证码图片
    private ImageView mIvLeft;// 多次点击后显示明文密码
    private LinearLayout mLlVcode, mLltVoiceCode,mLlRoot;// 验证码所在容器
    private RelativeLayout mRlTitle;// 标题栏
    private RelativeLayout mRlPwdSmsCode;// 短信密码所在容器
    private Button mBtnSure, mBtnGetSmsVcode;//确定；获取短信验证码
    private TextView mTvChage;// 短信验证码校验、服务密码校验切换
    private TextView mTvHint, mTvtVoiceCode,mTvTitleHint;// 提示及语音验证码

    private Context mContext;
    /**
     * Captcha bitmap currently shown in mIvVCode, kept so it can be recycled when refreshVCode
     * replaces it or when the dialog is dismissed.
     */
    private Bitmap mBitmapVCode;

    /**
     * Bound to the context's main looper in initData; worker threads post every view change
     * through it, because views may only be touched on the main thread.
     */
    private Handler mHandler;
    private CheckBox mCbAgreement;

    /**
     * Operator-specific tool, chosen from the login type reply or forced by setBinddingSource; it
     * stays null until then, and submit, send and setLoginUi return early while it is null.
     */
    private AccountBinddingInterface mAccountBinddingInterface;
    private AccountBinddingFactory mAccountBinddingFactory;

    /*0 服务密码，1 短信验证码*/
    private int queryMode = 0;
    /**
     * Set by setBinddingSource and otherwise 0; besides the checks there, a value of 3 also makes
     * a successful login post a switch to the homepage tab.
     */
    private int binddingSource = 0;

    /**
     * Each constructor builds the views before the data, because initData puts listeners and the
     * watcher on views that initViews looks up.
     */
    public ServicePasswordDialog4Login(Context context) {
        super(context, R.style.binddingDialog);
        mContext = context;
        initViews();
        initData();
    }

    public ServicePasswordDialog4Login(Context context, int style) {
        super(context, R.style.binddingDialog);
        mContext = context;
        initViews();
        initData();
    }

    protected ServicePasswordDialog4Login(Context context,
                                          boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.binddingDialog);
        mContext = context;

        initViews();
        initData();
    }

    /**
     * Looks up the views of dialog_service_pwd and leaves only the number field usable: the
     * credential row, captcha row, mode switch, loading hint and voice-code row start hidden, and
     * confirm starts disabled until an operator lookup answers.
     */
    private void initViews() {
        setContentView(R.layout.dialog_service_pwd);
        setCanceledOnTouchOutside(true);
        mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        View tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);

        View tv_agreement2 = findViewById(R.id.tv_agreement2);
        tv_agreement2.setOnClickListener(this);

        mLlRoot = (LinearLayout) findViewById(R.id.ll_root);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mTvTitleHint = (TextView) findViewById(R.id.tv_service_pwd_hint);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_number);

        mRlPwdSmsCode = (RelativeLayout) findViewById(R.id.rl_service_smscode);

        mEtPassWord = (EditText) findViewById(R.id.et_pwd);
        mEtPassWord.setHint("");
        mRlPwdSmsCode.setVisibility(View.GONE);

        mEtVcode = (EditText) findViewById(R.id.et_vcode);
        mIvVCode = (ImageView) findViewById(R.id.iv_vcode);
        mLlVcode = (LinearLayout) findViewById(R.id.ll_vcode);
        mLlVcode.setVisibility(View.GONE);

        mBtnGetSmsVcode = (Button) findViewById(R.id.btn_sms_code);
        mBtnGetSmsVcode.setOnClickListener(this);

        mTvChage = (TextView) findViewById(R.id.tv_change_query);
        mTvChage.setVisibility(View.GONE);

        mBtnSure = (Button) findViewById(R.id.btn_service_pwd_sure);
        mBtnSure.setOnClickListener(this);
        mBtnSure.setEnabled(false);
        mTvHint = (TextView) findViewById(R.id.tv_type_loding_hint);
        mTvHint.setVisibility(View.GONE);

        mLltVoiceCode = (LinearLayout) findViewById(R.id.mGetVoiceCodeContainer);
        mLltVoiceCode.setVisibility(View.GONE);
        mTvtVoiceCode = (TextView) findViewById(R.id.mGetVoiceCodeTv);
        mTvtVoiceCode.setOnClickListener(this);

        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(this);

        // Centers the window and moves it 40dp up; for a centered window a negative y offset
        // shifts it upward.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        wl.y = -DensityUtil.dip2px(mContext, 40);
        window.setAttributes(wl);

    }

    /**
     * Creates the factory and the main-thread handler, then installs the number watcher that
     * drives operator detection.
     */
    private void initData() {

        mAccountBinddingFactory = new AccountBinddingFactory();
        mHandler = new Handler(mContext.getMainLooper());

        mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
        mTvChage.setOnClickListener(this);
        mIvVCode.setOnClickListener(this);

        // 手机号码编辑框，根据输入的手机号码，显示短信验证或服务密码验证
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates the previous lookup, so confirm stays disabled until a
                // fresh reply arrives.
                mBtnSure.setEnabled(false);
                if(ServicePasswordDialog4Login.this.mEtPhoneNumber.getText() == null){
                    return ;
                }

                // Under 11 characters the form is reset: the credential row, captcha, mode switch,
                // send button, hint and voice row are hidden and the typed credential is cleared.
                // At 11 or more the lookup runs, because only the lower bound is checked.
                if(ServicePasswordDialog4Login.this.mEtPhoneNumber.getText().length() < 11){
                    ServicePasswordDialog4Login.this.mRlPwdSmsCode.setVisibility(View.GONE);
                    ServicePasswordDialog4Login.this.mEtPassWord.setText("");
                    ServicePasswordDialog4Login.this.mLlVcode.setVisibility(View.GONE);
                    ServicePasswordDialog4Login.this.mTvChage.setVisibility(View.GONE);
                    ServicePasswordDialog4Login.this.mBtnGetSmsVcode.setVisibility(View.GONE);
                    ServicePasswordDialog4Login.this.mEtPassWord.setHint("");
                    ServicePasswordDialog4Login.this.mEtPassWord.setText("");
                    ServicePasswordDialog4Login.this.mTvHint.setVisibility(View.GONE);
                    ServicePasswordDialog4Login.this.mLltVoiceCode.setVisibility(View.GONE);
                    return;
                }

                // Shows the loading hint while the login type is being fetched.
                ServicePasswordDialog4Login.this.mTvHint.setVisibility(View.VISIBLE);


                // The number field is switched to TYPE_NULL for the duration of the request, and
                // the callback sets it back to TYPE_CLASS_PHONE.
                mEtPhoneNumber.setInputType(InputType.TYPE_NULL);
                AccountApi.getInstance().loadLoginType(mEtPhoneNumber.getText().toString(), new SimpleCallBack<String>() {
                    @Override
                    public void onResult(String loginType) {
                        // A reply that arrives after the dialog has closed is dropped and leaves
                        // the views untouched.
                        if (!isShowing()) {
                            return;
                        }
                        ServicePasswordDialog4Login.this.mTvHint.setVisibility(View.GONE);
                        mEtPhoneNumber.setInputType(   EditorInfo.TYPE_CLASS_PHONE);
                        // Confirm is enabled for every reply handled here and is disabled again
                        // only when the response code is not "0000".
                        mBtnSure.setEnabled(true);
                        // An empty reply falls back to the tool the factory returns for an empty
                        // login type.
                        if(FunctionUtil.isEmpty(loginType)){
                            mAccountBinddingInterface = mAccountBinddingFactory
                                    .createBinddingToolByLoginType("");
                            setLoginUi();
                            return;
                        }
                        try {
                            // The reply must parse into a BaseResponse whose code is "0000".
                            // Otherwise an error toast appears, confirm is disabled again, and the
                            // credential row stays hidden.
                            BaseResponse baseResponse = BaseDataParaser.parseBaseResponse(loginType);
                            if(!"0000".equals(baseResponse.getCode())){
                                FunctionUtil.showErroToast(mContext, baseResponse, "号码识别失败。");
                                mBtnSure.setEnabled(false);
                                return;
                            }

                            // The data is read as a JSON array, and the "code" field of its first
                            // element selects the tool. For example, data [{"code":"X"}] leads to
                            // createBinddingToolByLoginType("X").
                            JSONArray jsonArray = new JSONArray(baseResponse.getDataJson());
                            JSONObject jsonObject = jsonArray.optJSONObject(0);

                            mAccountBinddingInterface = mAccountBinddingFactory
                                    .createBinddingToolByLoginType(jsonObject.optString("code"));

                            setLoginUi();

                        } catch (Exception e) {
                            mAccountBinddingInterface = mAccountBinddingFactory
                                    .createBinddingToolByLoginType("");
                            setLoginUi();
                        }

                    }
                });


            }
        };

        mEtPhoneNumber.addTextChangedListener(mTextWatcher);

    }

    /**
     * Kept in a field so that setBinddingSource can detach it.
     */
    private TextWatcher mTextWatcher;

    /**
     * 根据手机号码归属地的运营商：切换不同的UI界面
     */
    private void setLoginUi() {
        if(mAccountBinddingInterface == null){
            return;
        }
        // 1.检验方式
        BinddingMode[] binddingModes = mAccountBinddingInterface.getSupportMode();

        // Counts how many of PASSWORD and SMS the tool reports and remembers the last one seen.
        // For example, [SMS] gives count 1 with SMS, and [PASSWORD, SMS] gives count 2; a mode
        // listed twice is also counted twice.
        BinddingMode binddingMode = null;
        int count = 0;
        for(BinddingMode mode : binddingModes){
            if(mode == BinddingMode.PASSWORD){
                count ++;
                binddingMode = BinddingMode.PASSWORD;
            }
            if(mode == BinddingMode.SMS){
                count ++;
                binddingMode = BinddingMode.SMS;
            }
        }

        // With both modes, password entry is the default (queryMode 0), the link offers a switch
        // to SMS, and the send button stays hidden until the user switches.
        if (count == 2) { // 支持服务密码、短信验证码校验方式

            mTvChage.setVisibility(View.VISIBLE);
            queryMode = 0;
            mRlPwdSmsCode.setVisibility(View.VISIBLE);
            mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
            mBtnGetSmsVcode.setVisibility(View.GONE);

            mEtPassWord.setHint("请输入运营商服务密码");

        } else if( count ==1 ){

	           /*
        		 *  1、需要显示获取验证码的：先只支持短信验证码校验方式
        		 *  2、不需要显示获取验证码,服务密码校验
	        	 */
            mTvChage.setVisibility(View.GONE);
            // With a single mode the switch link is hidden, so only that mode can be used. With
            // zero modes neither branch runs, and the credential row keeps whatever visibility it
            // had.
            mRlPwdSmsCode.setVisibility(View.VISIBLE);

            if (binddingMode == BinddingMode.PASSWORD) { // 仅支持服务密码校验方式
                queryMode = 0;
                mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
                mBtnGetSmsVcode.setVisibility(View.GONE);
                mEtPassWord.setHint("请输入运营商服务密码");
            } else if (binddingMode == BinddingMode.SMS) { // 仅支持短信验证码校验方式
                // SMS-only sets queryMode 1, then re-enables the send button and resets its label
                // to the default text.
                queryMode = 1;
                mBtnGetSmsVcode.setVisibility(View.VISIBLE);

                mBtnGetSmsVcode.setClickable(true);
                mBtnGetSmsVcode.setEnabled(true);
                mBtnGetSmsVcode.setText("获取验证码");
                mTvChage.setText(Html.fromHtml("<u>服务密码校验</u>"));
                mEtPassWord.setHint("请输入短信验证码");
            }

        }

        // The voice-code row needs both the remote config value need_voicecode equal to "1" and
        // voice support from the tool.
        if("1".equals(UMengTools.getConfigParam(mContext,"need_voicecode")) && mAccountBinddingInterface.supportVoiceCode()){
            mLltVoiceCode.setVisibility(View.VISIBLE);
        }else{
            mLltVoiceCode.setVisibility(View.GONE);
        }

        // Captcha visibility is decided last, on the pool, for the tool that was just chosen.
        refreshVCode(true);
    }

    /**
     *
     * @param isSms true; 短信验证码，false：语音验证码
     */
    private void sendSms(final boolean isSms ,final String number) {
        if(mAccountBinddingInterface == null){
            return;
        }

        // Both send controls are disabled before the worker starts, so neither code type can be
        // requested again while a send is pending.
        mBtnGetSmsVcode.setClickable(false);
        mBtnGetSmsVcode.setEnabled(false);
        mTvtVoiceCode.setClickable(false);
        mTvtVoiceCode.setEnabled(false);

        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                if(isSms){
                    // The send call runs on the pool thread, off the main thread, and its boolean
                    // decides between retry and countdown.
                    result = mAccountBinddingInterface.sendSMS(number);
                }else{
                    result = mAccountBinddingInterface.sendSMSByVoice(number);
                }

                // Copied into a final local so that the posted Runnable can capture it.
                final boolean sendResult = result;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "验证码发送：" + (sendResult ? "成功" : "失败"),Toast.LENGTH_LONG).show();
                        // On failure both controls are re-enabled at once and no countdown starts.
                        if(!sendResult){
                            mBtnGetSmsVcode.setClickable(true);
                            mBtnGetSmsVcode.setEnabled(true);
                            mTvtVoiceCode.setClickable(true);
                            mTvtVoiceCode.setEnabled(true);
                            return;
                        }
                        // 每次发送重新创建倒计时，使倒计时显示在本次发送方式对应的控件上
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                        // 60 000 ms in total with 1 000 ms ticks. Each tick rounds the remaining
                        // time to whole seconds, so 59 600 ms shows 60 and 58 400 ms shows 58.
                        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // A hidden dialog stops the timer from inside the tick; dismiss
                                // cancels it as well.
                                if(!isShowing()){
                                    mCountDownTimer.cancel();
                                    return;
                                }

                                // Only the control that sent the code shows the seconds, but both
                                // controls are kept disabled on every tick.
                                if(isSms){
                                    mBtnGetSmsVcode.setText(Math.round(millisUntilFinished / 1000.0f) + "秒");
                                }else{
                                    mTvtVoiceCode.setText("语音验证码(" + Math.round(millisUntilFinished / 1000.0f) + "秒)");
                                }
                                mBtnGetSmsVcode.setClickable(false);
                                mBtnGetSmsVcode.setEnabled(false);
                                mTvtVoiceCode.setClickable(false);
                                mTvtVoiceCode.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                if(!isShowing()){
                                    mCountDownTimer.cancel();
                                    return;
                                }

                                // At the end both controls are enabled again and get back their
                                // default labels, whichever one sent the code.
                                mBtnGetSmsVcode.setClickable(true);
                                mBtnGetSmsVcode.setEnabled(true);
                                mBtnGetSmsVcode.setText("获取验证码");
                                mTvtVoiceCode.setClickable(true);
                                mTvtVoiceCode.setEnabled(true);
                                mTvtVoiceCode.setText("语音验证码");
                            }
                        };
                        mCountDownTimer.start();
                    }
                });
            }
        });

    }

    //图形验证码是否弹出
    private void refreshVCode(final boolean loginNew) {

        // The number is read on the main thread before the work is handed to the pool, because
        // views are read only there.
        final String phoneNumber = mEtPhoneNumber.getText().toString();

        // 获取验证码线程
        ThreadFactory.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                // 是否显示图形验证码

                if(mAccountBinddingInterface != null && mAccountBinddingInterface.needCaptcha(null,phoneNumber)){
                    // needCaptcha runs on the worker thread; its answer shows or hides the captcha
                    // row through the handler.
                    mHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            mLlVcode.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    mHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            mLlVcode.setVisibility(View.GONE);
                        }
                    });
                    // When no captcha is needed, the method stops without fetching an image, and
                    // mBitmapVCode keeps any earlier bitmap.
                    return;
                }

                // The captcha image is fetched off the main thread. The view update, the recycling
                // of the old captcha and the swap are posted back, so the view never draws a
                // recycled bitmap.
                final Bitmap bitmapTemp = mAccountBinddingInterface.refreshCaptcha();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mLlVcode.setVisibility(View.VISIBLE);
                        mIvVCode.setImageBitmap(bitmapTemp);
                        // Clears the typed captcha, since that text belonged to the previous
                        // image.
                        mEtVcode.setText("");
                        // The old bitmap is recycled only after the view already shows the new
                        // one. It is skipped when refreshCaptcha returned the same object or the
                        // old one is already recycled.
                        if (mBitmapVCode != null && mBitmapVCode != bitmapTemp && !mBitmapVCode.isRecycled()) {
                            mBitmapVCode.recycle();
                        }
                        mBitmapVCode = bitmapTemp;
                    }
                });

            }
        });
    }

    @Override
    public void show() {
        // Does not show at all while AccountCenterMgr holds account info, so a logged-in user
        // never sees this dialog.
        if(AccountCenterMgr.getInstance().getAccountInfo() != null){
            //不弹出登录
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the captcha bitmap is released and detached from the view, and
        // any running countdown is cancelled so it stops updating the controls.
        super.dismiss();
        if (mBitmapVCode != null && !mBitmapVCode.isRecycled()) {
            mBitmapVCode.recycle();
            mIvVCode.setImageBitmap(null);
        }
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }

    /**
     * Counts taps on mIvLeft. Taps one to four only increment it, from 0 up to 4; the fifth and
     * later taps reveal the password.
     */
    private int count = 0;
    @Override
    public void onClick(View v) {
        FunctionUtil.preventFastClick(v);
        //确定
        if (R.id.btn_service_pwd_sure == v.getId()) {

            // Nothing is submitted until an operator tool has been chosen.
            if(mAccountBinddingInterface == null){
                return;
            }
            //未勾选同意用户协议不能提交
            if (!mCbAgreement.isChecked()){
                Toast.makeText(getContext(),"请先阅读并接受《用户协议和隐私政策》", Toast.LENGTH_LONG).show();
                return;
            }

            // Null text is read as an empty string, so the emptiness checks below treat both cases
            // the same way.
            final String number = mEtPhoneNumber.getText() == null ? "" : mEtPhoneNumber.getText().toString();
            final String pwd = mEtPassWord.getText() == null ? "" : mEtPassWord.getText().toString();
            final String vCode = mEtVcode.getText() == null ? "" : mEtVcode.getText().toString();

            if (FunctionUtil.isEmpty(number)) {
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (FunctionUtil.isEmpty(pwd)) {
                Toast.makeText(mContext, queryMode == 0 ? "请输入服务密码" : "请输入短信验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            // The captcha is required only while its row is visible, which is after needCaptcha
            // last answered true.
            if (mLlVcode.getVisibility() == View.VISIBLE && FunctionUtil.isEmpty(vCode)) {
                Toast.makeText(mContext, "请输入图形验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            // Records an analytics event tagged with the operator name before the request is sent.
            UMengTools.handleCaculate(getContext(),  "FC_NEW_EVENTS","sPwd_unlogin_开始校验_" + mAccountBinddingInterface.getOperatorName());
            // Confirm shows a waiting label at 14sp and stays disabled until the worker posts the
            // reset at 20sp.
            mBtnSure.setText("正在验证，请稍等...");
            mBtnSure.setEnabled(false);
            mBtnSure.setClickable(false);
            mBtnSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            ThreadFactory.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    RegisterInfoResponse info = null;
                    // queryMode is read on the worker thread at submit time. 0 binds by password;
                    // any other value binds by SMS, with pwd carrying the SMS code.
                    if(queryMode == 0){
                        info = mAccountBinddingInterface.doBinddingByPassward(number, pwd, vCode);
                    }else{
                        info = mAccountBinddingInterface.doBinddingBySms(number, pwd, vCode);
                    }
                    // The button reset is posted whatever the outcome, ahead of any success
                    // handling.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSure.setText("确认");
                            mBtnSure.setEnabled(true);
                            mBtnSure.setClickable(true);
                            mBtnSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        }
                    });
                    // Only a non-null response with code "0000" counts as success.
                    if(info != null && "0000".equals(info.getCode())){

                        UMengTools.handleCaculate(getContext(),  "FC_NEW_EVENTS","sPwd_unlogin_登录成功_" + mAccountBinddingInterface.getOperatorName());

                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // On success, on the main thread: dismiss first, clear the saved
                                // order notification number, delete local unbound flow data,
                                // reload flow products, then post a BindCancelEventBusBean with
                                // bind set to true.
                                dismiss();
                                // 删除本地保存的订单通知记录
                                FSetSpref.getInstance().delSaveData("ORDER_NOTIFICATION_ORDER_NO");

                                // 删除未绑定账号的本地流量数据
                                QueryModuleMgr.deleteAllUnBinddindFLowMsg();
                                //刷新流量产品数据
                                QueryProductMoudleApi.getInstance().getALLFlowProduct(true);
                                //代表绑定成功
                                BindCancelEventBusBean bindCancelEventBusBean = new BindCancelEventBusBean();
                                bindCancelEventBusBean.setBind(true);
                                EventBus.getDefault().post(bindCancelEventBusBean);

                                // Source 3 additionally requests the homepage tab through
                                // EventBus.
                                if(binddingSource == 3){
                                    //切换到首页
                                    HpChangeTabRequestEvent hpChangeTabRequestEvent = new HpChangeTabRequestEvent("homepage");
                                    EventBus.getDefault().post(hpChangeTabRequestEvent);
                                }


                            }
                        });
                        // Success stops here. On failure a new captcha is requested; refreshVCode
                        // is called from this worker thread and queues its own work on the pool.
                        return ;
                    }

                    // 刷新验证码
                    refreshVCode(false);
                }
            });

            return;
        }
        //验证码
        if(R.id.iv_vcode == v.getId()){
            // Tapping the captcha image fetches a new one.
            refreshVCode(false);
            return ;
        }
        //切换验证方式
        if (R.id.tv_change_query == v.getId()) {
            // Toggles queryMode between 0 and 1 and swaps the hint, link text and send button to
            // match, while the typed credential stays in the field.
            if (queryMode == 0) {
                queryMode = 1;
                mEtPassWord.setHint("请输入短信验证码");

                mBtnGetSmsVcode.setVisibility(View.VISIBLE);
                mBtnGetSmsVcode.setClickable(true);
                mBtnGetSmsVcode.setEnabled(true);
                mBtnGetSmsVcode.setText("获取验证码");

                mTvChage.setText(Html.fromHtml("<u>服务密码校验</u>"));

            } else if (1 == queryMode) {
                queryMode = 0;
                mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
                mBtnGetSmsVcode.setVisibility(View.GONE);
                mEtPassWord.setHint("请输入运营商服务密码");

            }
            return ;
        }

        //短信验证码
        if(R.id.btn_sms_code == v.getId()){
            // Sends a text-message code for the typed number; the voice branch below does the same
            // through sendSms(false, ...).
            String mobileNumber = mEtPhoneNumber.getText() == null ? "" : mEtPhoneNumber.getText().toString();
            if (FunctionUtil.isEmpty(mobileNumber)) {
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            sendSms(true,mobileNumber);
        }

        if(R.id.mGetVoiceCodeTv == v.getId()){

            String mobileNumber = mEtPhoneNumber.getText() == null ? "" : mEtPhoneNumber.getText().toString();
            if (FunctionUtil.isEmpty(mobileNumber)) {
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            sendSms(false, mobileNumber);


        }

        if(R.id.iv_left == v.getId()){
            // 点击超过指定次数后，密码以明文显示
            if(count > 3){
                // setInputType replaces the whole input type, so the field then shows its text as
                // typed, and the reveal icon disappears.
                mIvLeft.setVisibility(View.GONE);
                mEtPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
                return;
            }
            count ++;
            return;
        }
        if(R.id.tv_agreement == v.getId()){
            // The URL comes from the default SharedPreferences key agreement_user_policy, with
            // ZTConstant.zt_agreement as the fallback.
            String userAgreementUrl = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("agreement_user_policy",
                    ZTConstant.zt_agreement);
            WebViewManager.jumpToWebView(getContext(), userAgreementUrl, "用户协议");
        }
        if(R.id.tv_agreement2 == v.getId()){
            // Same lookup for the privacy page: the key agreement_private_policy, falling back to
            // ZTConstant.zt_privacypolicy.
            String privatePolicyUrl = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("agreement_private_policy",
                    ZTConstant.zt_privacypolicy);
            WebViewManager.jumpToWebView(getContext(), privatePolicyUrl, "隐私政策");
        }
    }

    /**
     * Recreated on each successful send after cancelling the previous one. It is also cancelled
     * from its own callbacks when the dialog is hidden, and in dismiss.
     */
    private CountDownTimer mCountDownTimer;//短信验证码倒计时

    /**
     * Chooses the flow after construction. Source 2 keeps operator detection by number, and every
     * other value switches to a fixed SMS login.
     */
    public void setBinddingSource(int source){

        binddingSource = source;

        // Removing the watcher means typing no longer triggers an operator lookup, so the tool,
        // the mode and the enabled confirm button are set here directly.
        if(source != 2){

            try {
                // Wrapped in a try block, so a failing removal does not stop the rest of the
                // setup.
                mEtPhoneNumber.removeTextChangedListener(mTextWatcher);
            }catch (Exception e){
                //不处理
            }

            mAccountBinddingInterface = new AccountBinddingByCommon();

            // queryMode 1 routes submission to doBinddingBySms.
            queryMode = 1;
            mBtnSure.setEnabled(true);


            mLlVcode.setVisibility(View.GONE);
            mRlPwdSmsCode.setVisibility(View.VISIBLE);

            mEtPassWord.setHint("请输入短信验证码");
            // Switches the credential field to a numeric keypad for the SMS code.
            mEtPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);

            mBtnGetSmsVcode.setVisibility(View.VISIBLE);


            // Here the voice-code row depends only on the remote flag, not on tool support as it
            // does in setLoginUi.
            if("1".equals(UMengTools.getConfigParam(mContext, "need_voicecode"))){
                mLltVoiceCode.setVisibility(View.VISIBLE);
            }else{
                mLltVoiceCode.setVisibility(View.GONE);
            }

            mTvTitleHint.setText("掌厅登录");

        }else {
            mTvTitleHint.setText("流量查询身份验证");
        }

        if(source == 1){ // 签到样式：隐藏标题栏并调整背景与宽度
            mRlTitle.setVisibility(View.GONE);
            mLlRoot.setBackgroundResource(R.drawable.bind_top_4_checkin);
            // The existing LayoutParams object is changed in place; DensityUtil converts 331dp to
            // pixels.
            mLlRoot.getLayoutParams().width = DensityUtil.dip2px(mContext,331);
        }
    }
}
