/*
 * Runs a centered login dialog in which the user types an 11-digit mobile number, requests an SMS
 * code and confirms. Text changes control which controls are visible, and clicks send requests to
 * the AccountCenterMgr singleton. That singleton reports back through the IRegistListener
 * callbacks, which this dialog registers for in initData. After a successful registration, the
 * access token and casId go to AccountApi for authorization; on success an EventBus event is
 * posted and the dialog closes. The countdown timer is shared by the SMS-success callback and
 * dismiss(), and either may start, reset or cancel it.
 */
package com.mivatec.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.core.util.LogUtils;
import com.quanodor.model.UserInfo;
import com.quanodor.repository.AccountApi;
import com.quanodor.repository.callback.IAccountAuth;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.config.ZTConstant;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.mivatec.query.api.QueryModuleMgr;
import com.ry.zt.event.HpChangeTabRequestEvent;
import com.ry.zt.product.api.QueryProductMoudleApi;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click listener and as the registration listener, so one instance handles both
 * the UI events and the AccountCenterMgr results.
 */
public class AccountLoginDialog extends Dialog implements View.OnClickListener, IRegistListener {
    
	/**
	 * A number equal to this value skips the SMS button in the text watcher and may use the
	 * configured code path in onClick.
	 */
	public static final String TEST_MOBILE = "13000000000";
	private Context mContext;
    private LinearLayout mLlRoot;
    private RelativeLayout mRlTitle;
    private EditText mEtPhoneNumber;
    private CheckBox mCbAgreement;
    private RelativeLayout mRlPwdSmsCode;
    private EditText mEtVcode;
    private Button mBtnGetSmsVcode;
    private TextWatcher mTextWatcher;
    private Button mBtnSure;
    private TextView mTvHint;
    private ImageView mIvLeft;
    private CountDownTimer mCountDownTimer;
    private Handler mHandler;
    
    private int queryMode = 0;
    /**
     * Stays 0 unless the two-argument constructor sets it; only the value 3 changes behavior, by
     * also requesting the home tab after a successful bind.
     */
    private int binddingSource = 0;
    
    public AccountLoginDialog(Context context) {
        super(context, R.style.binddingDialog);
        this.mContext = context;
        // initViews must run before initData, because the text watcher added there reads views
        // that initViews looks up.
        initViews();
        initData();
    }
    
    public AccountLoginDialog(Context context, int source) {
        super(context, R.style.binddingDialog);
        this.mContext = context;
        this.binddingSource = source;
        initViews();
        initData();
    }

    protected AccountLoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.binddingDialog);
        this.mContext = context;
        initViews();
        initData();
    }
    
    /**
     * Until the number is long enough, the SMS button and code row start hidden and the confirm
     * button starts disabled.
     */
    private void initViews() {
        setContentView(R.layout.dialog_service_bind);
        setCanceledOnTouchOutside(true);

        mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);

        findViewById(R.id.tv_agreement).setOnClickListener(this);
		findViewById(R.id.tv_agreement2).setOnClickListener(this);

        mLlRoot = (LinearLayout) findViewById(R.id.ll_root);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_number);
        
        mRlPwdSmsCode = (RelativeLayout) findViewById(R.id.rl_service_smscode);
        mEtVcode = (EditText) findViewById(R.id.et_vcode);
        mBtnGetSmsVcode = (Button) findViewById(R.id.btn_sms_code);
        mBtnGetSmsVcode.setOnClickListener(this);

        mBtnSure = (Button) findViewById(R.id.btn_service_pwd_sure);
        mBtnSure.setOnClickListener(this);
        mBtnSure.setEnabled(false);
        
        mTvHint = (TextView) findViewById(R.id.tv_type_loding_hint);
        mTvHint.setVisibility(View.GONE);
        
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(this);
        
        mBtnGetSmsVcode.setVisibility(View.GONE);
        mRlPwdSmsCode.setVisibility(View.GONE);

        //调整dialog的位置
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // With CENTER gravity, a negative y offset lifts the window 40 dp above the screen center,
        // converted to pixels for this display.
        wl.y = -DensityUtil.dip2px(mContext, 40);
        window.setAttributes(wl);
    }

    private void initData() {
    	// Registers this dialog as the singleton's listener, so the onRegist* and
    	// onRequestSmsCode* callbacks below are delivered here.
    	AccountCenterMgr.getInstance().setIAutoRegist(this);
        mHandler = new Handler(mContext.getMainLooper());
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is disabled on every edit and re-enabled only when the number
                // reaches 11 characters.
                mBtnSure.setEnabled(false);
                if (mEtPhoneNumber.getText() == null) {
                    return;
                }

                // For example, "1380013800" (10 chars) keeps the code row hidden, and typing an
                // 11th digit reveals it.
                if(mEtPhoneNumber.getText().length()<11){
                	mRlPwdSmsCode.setVisibility(View.GONE);
                	mBtnGetSmsVcode.setVisibility(View.GONE);
                	return;
                }
                String phone = mEtPhoneNumber.getText().toString();
                queryMode = 1;
                // With at least 11 characters, contains() is true only when the text equals
                // TEST_MOBILE exactly. For that number the SMS button is not made visible, and it
                // stays hidden from the shorter-length state.
                if(!TEST_MOBILE.contains(phone)){
                	mBtnGetSmsVcode.setVisibility(View.VISIBLE);
                	mBtnGetSmsVcode.setClickable(true);
                	mBtnGetSmsVcode.setEnabled(true);
                	mBtnGetSmsVcode.setText("获取验证码");
                }
                mRlPwdSmsCode.setVisibility(View.VISIBLE);
                mEtPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                mBtnSure.setEnabled(true);
            }
        };
        mEtPhoneNumber.addTextChangedListener(mTextWatcher);
    }
    
    @Override
    public void show() {
        // A logged-in user never sees the dialog; show() returns without displaying anything.
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            //如果是登录状态，不显示账号注册界面
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling and nulling the timer makes the next successful SMS request build a fresh
        // 90-second countdown.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
    
    @Override
    public void onClick(View v) {
    	// Applied to every click before branching, including the agreement links.
    	FunctionUtil.preventFastClick(v);
        int id = v.getId();
        if (R.id.btn_sms_code == id) {//获取短信验证码，结果需要静默获取输入框中的手机号
            String mobile = "";
            if (mEtPhoneNumber.getText() != null) {
                mobile = mEtPhoneNumber.getText().toString();
            }

            if (! FunctionUtil.isMobileNumber(mobile)) {
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            sendSms(mobile);
        } else if (R.id.btn_service_pwd_sure == id) { //执行静默注册，再执行授权绑定
            // Checks run in order: agreement box, valid mobile, non-empty code. The first failure
            // shows a toast and stops.
            if (!mCbAgreement.isChecked()) {
                Toast.makeText(this.getContext(), "请先阅读并接受《用户协议和隐私政策》", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            String mobile = "";
            if(mEtPhoneNumber.getText() != null) {
            	mobile = mEtPhoneNumber.getText().toString();
            }

            if(!FunctionUtil.isMobileNumber(mobile)){
                Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            
            String mCode = "";
            if(mEtVcode.getText() != null) {
            	mCode = mEtVcode.getText().toString();
            }
            if(FunctionUtil.isEmpty(mCode)){
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // The test number's code comes from the online parameters; without one, it is
            // verified by SMS like any other number.
            if(TEST_MOBILE.contains(mobile) && mCode.equals(UMengTools.getConfigParam(mContext, "test_mobile_code"))){
            	// mContext is cast to Activity, so this path requires the dialog to have been
            	// built with an Activity context.
            	AccountCenterMgr.getInstance().processSimRegistStep(mobile
	                    , "9003", (Activity) mContext);
            }else{
                AccountCenterMgr.getInstance().doVerifySmsCode(mobile, mCode);
            }
            
            // The button stays disabled at 14 sp until onRegistSuccess or onRegistFaild restores
            // its text, state and 20 sp size.
            mBtnSure.setText("正在验证，请稍等...");
            mBtnSure.setEnabled(false);
            mBtnSure.setClickable(false);
            mBtnSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (R.id.tv_agreement == id) {
			// The link comes from the default SharedPreferences, falling back to the ZTConstant
			// URL when no value is stored; mContext must be an Activity for the jump.
			String link = PreferenceManager.getDefaultSharedPreferences(getContext())
					.getString("agreement_user_policy", ZTConstant.zt_agreement);
			ActivityStarter.jumpToBroser((Activity) mContext, link);

		} else if (R.id.tv_agreement2 == id) {
			String link = PreferenceManager.getDefaultSharedPreferences(getContext())
					.getString("agreement_private_policy", ZTConstant.zt_privacypolicy);
			ActivityStarter.jumpToBroser((Activity) mContext, link);

		}
    }
    
    /**
     * zt授权码绑定
     * */
    private void bindZTToken(String token, String casId){
    	// The callback runs the success path only when isSuccess is true. On failure it shows a
    	// toast and leaves the dialog open for another attempt.
    	AccountApi mApi =new AccountApi(new IAccountAuth() {
			@Override
			public void onAuth(boolean isSuccess, UserInfo data) {
					LogUtils.w("XX", "bindZTToken----"+data);
					if (!isSuccess) {
						Toast.makeText(mContext, "授权失败", Toast.LENGTH_LONG).show();
						return;
					}
					BindCancelEventBusBean bindCancelBean = new BindCancelEventBusBean();
					bindCancelBean.setBind(true);
			        // The bind flag is set to true before posting, so subscribers can tell this
			        // case from a cancel.
			        EventBus.getDefault().post(bindCancelBean);
			        if(binddingSource == 3){
			        	//来自推荐首页的，需要登陆成功后跳转回去；
			        	EventBus.getDefault().post(new HpChangeTabRequestEvent("homepage"));
			        }
					// Closing through dismiss() also cancels any running countdown.
					AccountLoginDialog.this.dismiss();
			}
		});
    	mApi.authByFlowCircle(token, casId);
    }
    
    /**
     * 发送短信验证码
     * */
    private void sendSms(String mobile) {
    	// The button stays disabled until onRequestSmsCodeSuccess starts the countdown or
    	// onRequestSmsCodeFaild re-enables it.
    	mBtnGetSmsVcode.setClickable(false);
    	mBtnGetSmsVcode.setEnabled(false);
    	AccountCenterMgr.getInstance().getMobileVerifyCode(true, mobile);
    }

	@Override
	public void onRegistSuccess(RegisterInfoResponse data) {
		// Restores the confirm button from its verifying state before starting the token bind with
		// the returned access token and casId.
		mBtnSure.setText("确认");
        mBtnSure.setEnabled(true);
        mBtnSure.setClickable(true);
        mBtnSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LogUtils.w("XX","login   success----"+data.getAccessToken(),data.getCasId());
        bindZTToken(data.getAccessToken(),data.getCasId());
        // After the bind is requested, clears the stored order-notification key and unbound flow
        // messages, then refreshes all flow products.
        FSetSpref.getInstance().delSaveData("ORDER_NOTIFICATION_ORDER_NO");
        //登陆后需要处理没有绑定的流量消息
        QueryModuleMgr.deleteAllUnBinddindFLowMsg();
        //查询权益，列表等
        QueryProductMoudleApi.getInstance().getALLFlowProduct(true);
	}

	@Override
	public void onRegistFaild(RegisterInfoResponse data, boolean isNeedHumanAuth) {
		// The failure toast is shown regardless of isNeedHumanAuth; only the confirm button is
		// reset.
		Toast.makeText(mContext, "授权失败", Toast.LENGTH_LONG).show();
		mBtnSure.setText("确认");
        mBtnSure.setEnabled(true);
        mBtnSure.setClickable(true);
        mBtnSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}

	@Override
	public void onRequestSmsCodeSuccess(boolean nocare,
			SmsCodeResponse data) {
		Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_LONG).show();
		// An existing timer is reused and start() restarts it from the full 90 seconds.
		if (mCountDownTimer == null) {
            // Runs 90,000 ms with 1,000 ms ticks.
            mCountDownTimer = new CountDownTimer(90000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // If the dialog was closed while the timer ran, it cancels itself without
                    // touching the button.
                    if (! AccountLoginDialog.this.isShowing()) {
                        mCountDownTimer.cancel();
                        return;
                    }
                    // Rounds the remaining time to whole seconds; for example, 89,997 ms becomes
                    // 90.0 and shows "90秒".
                    mBtnGetSmsVcode.setText(Math.round(millisUntilFinished / 1000f) + "秒");
                    mBtnGetSmsVcode.setClickable(false);
                    mBtnGetSmsVcode.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    if (! AccountLoginDialog.this.isShowing()) {
                        mCountDownTimer.cancel();
                        return;
                    }
                    // Nulling the finished timer lets the next success build a new one; the button
                    // is then usable again.
                    mCountDownTimer = null;
                    mBtnGetSmsVcode.setClickable(true);
                    mBtnGetSmsVcode.setEnabled(true);
                    mBtnGetSmsVcode.setText("获取验证码");
                }
            };
        }
        mCountDownTimer.start();
		
	}

	@Override
	public void onRequestSmsCodeFaild(boolean nocare,
			SmsCodeResponse data) {
		// Re-enables the SMS button that sendSms disabled, so the user can retry without waiting
		// for a countdown.
		mBtnGetSmsVcode.setClickable(true);
		mBtnGetSmsVcode.setEnabled(true);
		Toast.makeText(mContext, "验证码发送失败", Toast.LENGTH_LONG).show();
	}
}
