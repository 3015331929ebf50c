package com.ry.zt.bind;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.IRegistListener;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.bill.CommonUtils;
import com.mivatec.bill.FlowBillApiMgr;
import com.mivatec.bill.FlowBillInfo;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.events.AutoLoginFaildEvent;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.events.SmsEvent;
import com.mivatec.common.observers.SmsObserver;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.umeng.UMengToolsImpl;
import com.mivatec.common.utils.DES;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.MD5Security;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.common.waitdialog.GlobalWaitNousApi;
import com.mivatec.flowAlert.FlowAlertController;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.wxcs.R;
import com.ry.zt.coupon.CouponActivity;
import com.ry.zt.product.api.QueryProductMoudleApi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserBindActivity extends BaseFragmentActivity implements View.OnClickListener, IRegistListener {

    FragmentManager manager;
    private EditText etPhone = null;
    private EditText etCode = null;
    private Button btnCode = null;
    private TextView mGetVoiceCodeBtn = null;
    private Button btnBind = null;
    private Button btn_automatic_bind = null;
    private String SP_PHONE_KEY = "UserBindActivity_SP_PHONE_KEY";

    private FcTitleBar mTitle;
    private InputMethodManager mInputma;
    private boolean isSmsCode;
    //语音获取验证码
    private final int VOICE_CODE_ENABLED = 0;//开启
    private final int VOICE_CODE_DISABLED = 1;//关闭
    private LinearLayout mGetVoiceCodeContainer;
    private TextView mGetVoiceCodeTipTv;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VOICE_CODE_ENABLED) {
                mGetVoiceCodeContainer.setVisibility(View.VISIBLE);
            } else {
                mGetVoiceCodeContainer.setVisibility(View.GONE);
            }
        }
    };

    //获取短信验证码计时器
    private CountDownTimer mSmsCountTimer = null;
    //获取语音验证码计时器
    private CountDownTimer mVoiceCountTimer = null;

    public static final String REGEX_VERIFY = "\\d{4,6}";

    SmsObserver mObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_user_bind);
        mInputma = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mObserver = new SmsObserver(this, new Handler());
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mObserver);
        manager = getSupportFragmentManager();
        checkVoiceCodeEnable();
        initView();
        if (FunctionUtil.isNetworkConnected(this)) {
            AccountCenterMgr.getInstance().setIAutoRegist(this);
        }

        //用户还未手动登录，没点解绑
        if (!FlowCenterMgr.instance().hasDoUnbindAction()) {
            UIUtil.showWaitDialog(this, "正在为您自动登录，请稍等...");
            AccountCenterMgr.getInstance().doAutoBindTaskSilently();
        }
    }

    public void onEventMainThread(AutoLoginFaildEvent event) {
        UIUtil.dismissDlg();
        Toast.makeText(this, "自动登录失败,请尝试手动登录", Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(BindCancelEventBusBean bean) {
        if (bean.isBind()) {
            if (bean.getBindSource() == BindCancelEventBusBean.BINDSOURCE_AUTO) {
                UIUtil.dismissDlg();
                Toast.makeText(this, "自动登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void initView() {
        mTitle = (FcTitleBar) findViewById(R.id.title_account);
        mTitle.setTitle("登录");
        mTitle.setLeftClickFinish(this);
        mTitle.setBottomLineVisibity(View.GONE);
        mTitle.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        etPhone = (EditText) findViewById(R.id.etNum);
        String phone = getIntent().getStringExtra("mobile");
        if (getIntent() != null && !FunctionUtil.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setCursorVisible(true);
            etPhone.setSelection(phone.length());
        } else {
            etPhone.setText("");
        }
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String phoneNum = etPhone.getText().toString().trim();
                if (phoneNum.length() == 11) {
                    if (mInputma != null && etCode != null) {
                        FSetSpref.getInstance().setSaveString(SP_PHONE_KEY, phoneNum);
                        etCode.setFocusable(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPhone.setFocusable(true);
        mInputma.showSoftInputFromInputMethod(etPhone.getWindowToken(), 0);
        mInputma.toggleSoftInputFromWindow(etPhone.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
        String savePhone = FSetSpref.getInstance().getSaveString(SP_PHONE_KEY);
        if (!FunctionUtil.isEmpty(savePhone) && etPhone != null && FunctionUtil.isEmpty(phone)) {
            etPhone.setText(savePhone);
        }

        etCode = (EditText) findViewById(R.id.etcode);
        etCode.setText("");
        etCode.setOnEditorActionListener(new DoneEditorListener());

        btnCode = (Button) findViewById(R.id.btncode);
        btnCode.setOnClickListener(this);

        mGetVoiceCodeContainer = (LinearLayout) findViewById(R.id.mGetVoiceCodeContainer);
        mGetVoiceCodeBtn = (TextView) findViewById(R.id.mGetVoiceCodeTv);
        mGetVoiceCodeBtn.setOnClickListener(this);

        mGetVoiceCodeTipTv = (TextView) findViewById(R.id.mGetVoiceCodeTipTv);

        btnBind = (Button) findViewById(R.id.btnbind);
        btnBind.setOnClickListener(this);
        btn_automatic_bind = (Button) findViewById(R.id.btn_automatic_bind);
        btn_automatic_bind.setOnClickListener(this);
        checkSmsCode();
        checkVoiceCode();
    }

    private void checkVoiceCodeEnable() {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                String voiceCodeEnable = UMengTools.getConfigParam(UserBindActivity.this, "need_voicecode");
                LogUtil.e("zyf", "voiceCodeEnable: " + voiceCodeEnable);
                Message msg = new Message();
                if (voiceCodeEnable.equals("1")) {
                    msg.what = VOICE_CODE_ENABLED;
                } else {
                    msg.what = VOICE_CODE_DISABLED;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!FunctionUtil.isNetworkConnected(this)) {
            UIUtil.showToastView(this, "无法访问网络");
            return;
        }
        switch (v.getId()) {
            case R.id.btncode:
                UMengTools.handleCaculate(this, "FC_NEW_EVENTS", "短信验证码点击");
                isSmsCode = true;
                FSetSpref.getInstance().setSaveBoolean("isSmsCode", isSmsCode);
                getVerifycode();
                break;
            //语音获取验证码
            case R.id.mGetVoiceCodeTv:
                UMengTools.handleCaculate(this, "FC_NEW_EVENTS", "语音验证码点击");
                isSmsCode = false;
                FSetSpref.getInstance().setSaveBoolean("isSmsCode", isSmsCode);
                getVerifycode();
                break;
            case R.id.btnbind:
                bindFunction();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifycode() {
        String mobile = etPhone.getText().toString();
        if (FunctionUtil.isEmpty(mobile) || !FunctionUtil.isMobileNumber(mobile.trim())) {
            UIUtil.showToastView(this, "请先输入有效手机号！");
            return;
        }

        if (isSmsCode) {
            btnCode.setEnabled(false);
        } else {
            mGetVoiceCodeBtn.setEnabled(false);
        }
        UIUtil.showWaitDialog(this);

        AccountCenterMgr.getInstance().getMobileVerifyCode(isSmsCode, mobile, this);
    }


    /**
     * 绑定操作
     */
    private void bindFunction() {
        String strPhone = etPhone.getText().toString();
        if (TextUtils.isEmpty(strPhone) || !FunctionUtil.isMobileNumber(strPhone.trim())) {
            UIUtil.showToastView(this, "请输入有效手机号！");
            return;
        }

        String mobile = strPhone.trim();
        if (mobile.equals(AccountCenterMgr.getInstance().getMobileNumber())) {
            UIUtil.showToastView(this, "该号码已经登录！");
            this.setResult(RESULT_OK);
            finish();
            return;
        }
        String strCode = etCode.getText().toString();
        if (TextUtils.isEmpty(strCode)) {
            UIUtil.showToastView(this, "请输入验证码！");
            return;
        }
        UIUtil.showWaitDialog(this);
        if (!checkTestCode(mobile, strCode)) {
            AccountCenterMgr.getInstance().doVerifySmsCode(mobile, strCode, this);
        }
    }

    private boolean checkTestCode(String mobile, String code) {
        //TEST，输入当前密码申请客响应id
        if (!FunctionUtil.isEmpty(code) && !FunctionUtil.isEmpty(mobile)) {
            //string-from api
            String clientRidCode = UMengToolsImpl.getConfigParam(this, "datamall_password");
            //valueCode-input by user
            String valueCode = "";
            try {
                valueCode = DES.encrypt(code, "DataMall");
                valueCode = MD5Security.EncoderByMd5(valueCode);
            } catch (Exception e) {
                return false;
            }
            if (!FunctionUtil.isEmpty(clientRidCode) && !FunctionUtil.isEmpty(valueCode) && valueCode.equals(clientRidCode)) {
                String rid = "";
                int mobileType = FunctionUtil.checkVendor(mobile);
                if (mobileType == 0) {
                    rid = "90003";
                } else if (mobileType == 2) {
                    rid = "70003";
                } else if (mobileType == 1) {
                    rid = "80003";
                }

                if (!FunctionUtil.isEmpty(rid)) {
                    AccountCenterMgr.getInstance().processSimRegistStep(mobile, rid, this);
                    return true;
                }
            }
            return false;
        } else
            return false;
    }


    class DoneEditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                bindFunction();
            }
            return false;
        }
    }

    public void onEventMainThread(SmsEvent event) {
        //信息内容
        final String body = event.body;
        System.out.println("SmsEvent received");
        //只接收关于验证码的短信
        if (!FunctionUtil.isEmpty(body) && body.contains("验证码")) {
            final Pattern p = Pattern.compile(REGEX_VERIFY);
            final Matcher m = p.matcher(body);
            if (m.find()) {
                //验证码
                String verifycode = m.group();
                if (!m.find()) {
                    etCode.setText(verifycode);
                }
            }
        }
    }


    private void checkSmsCode() {
        long userGetSmsCodeSuccessTime = FSetSpref.getInstance().getSaveLong("userGetSmsCodeSuccessTime");
        long currentTime = System.currentTimeMillis();
        long detalTime = (currentTime - userGetSmsCodeSuccessTime);
        if (detalTime < 30 * 1000) {
            startSmsCount(30 * 1000 - detalTime);
        } else {
            LogUtil.e("zyf", "detalTime: " + detalTime);
            FSetSpref.getInstance().setSaveLong("userGetSmsCodeSuccessTime", 0);
            btnCode.setEnabled(true);
        }
    }


    private void checkVoiceCode() {
        long userGetVoiceCodeSuccessTime = FSetSpref.getInstance().getSaveLong("userGetVoiceCodeSuccessTime");
        long currentTime = System.currentTimeMillis();
        long detalTime = (currentTime - userGetVoiceCodeSuccessTime);
        if (detalTime < 30 * 1000) {
            startVoiceCount(30 * 1000 - detalTime);
        } else {
            FSetSpref.getInstance().setSaveLong("userGetVoiceCodeSuccessTime", 0);
            mGetVoiceCodeBtn.setEnabled(true);
        }
    }

    private void startSmsCount(long millisInFuture) {
        cancelSmsCountTimer();
        mSmsCountTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCode.setText(millisUntilFinished / 1000 + "秒后重试");
                btnCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                FSetSpref.getInstance().setSaveLong("userGetSmsCodeSuccessTime", 0);
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
            }
        };
        mSmsCountTimer.start();
    }

    private void startVoiceCount(long millisInFuture) {
        cancelVoiceCountTimer();
        mVoiceCountTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetVoiceCodeTipTv.setText("电话拨打中,请注意收听。如未接到电话，可能被您的手机拦截。请检查通话记录的黑名单设置。(" + millisUntilFinished / 1000 + "秒)");
                mGetVoiceCodeBtn.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                FSetSpref.getInstance().setSaveLong("userGetVoiceCodeSuccessTime", 0);
                mGetVoiceCodeTipTv.setText("没收到短信?使用");
                mGetVoiceCodeBtn.setVisibility(View.VISIBLE);
                mGetVoiceCodeBtn.setEnabled(true);
            }
        };
        mVoiceCountTimer.start();
    }

    private void cancelSmsCountTimer() {
        if (mSmsCountTimer != null) {
            mSmsCountTimer.cancel();
            mSmsCountTimer = null;
        }
    }

    private void cancelVoiceCountTimer() {
        if (mVoiceCountTimer != null) {
            mVoiceCountTimer.cancel();
            mVoiceCountTimer = null;
        }
    }

    @Override
    public void onRegistSuccess(RegisterInfoResponse rsp) {
        UIUtil.dismissDlg();
        updateFlowBillInfo();
        FSetSpref.getInstance().delSaveData("ORDER_NOTIFICATION_ORDER_NO");
        QueryModuleMgr.deleteAllUnBinddindFLowMsg();
        QueryProductMoudleApi.getInstance().getALLFlowProduct(true);
        QueryProductMoudleApi.getInstance().getRecommendFlowProduct(false, null);
        //重置流量管家消息
        GlobalWaitNousApi.getInstance().getFlowNousData(0, AccountCenterMgr.getInstance().getAccountInfo(), "1");
        //清除流量推荐消息
        FlowAlertController.getInstance().clearAllRecMsg();

        //登录成功通知
        BindCancelEventBusBean bBean = new BindCancelEventBusBean();
        bBean.setBind(true);
        EventBus.getDefault().post(bBean);

        //优惠券页面登录的，登录后，直接跳转优惠券页面
        if (FlowCenterMgr.login_form_coupon) {
            Intent intent = new Intent(this, CouponActivity.class);
            intent.putExtra("needGain", true);
            startActivity(intent);
        }
        finish();
    }

    private void updateFlowBillInfo() {
        LogUtil.e("zyf", "新用户登录成功,同步流量账单信息......");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        FSetSpref.getInstance().delSaveData(FlowBillInfo.CACHE_NAME_FLOW_BILL);
        FlowBillApiMgr.getInstance().syncUserBill(AccountCenterMgr.getInstance().getAccountInfo().getCasId(),
                CommonUtils.getFlowBillFormatDate(year, month), mSyncUserBillCallBack);
    }

    private FlowBillApiMgr.SyncUserBillCallBack mSyncUserBillCallBack = new FlowBillApiMgr.SyncUserBillCallBack() {
        @Override
        public void onSuccessed(int openDays, int syncVisitDays) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            FlowBillInfo flowBillInfo = new FlowBillInfo(AccountCenterMgr.getInstance().getAccountInfo().getCasId(),
                    year, month);
            //开机天数
            flowBillInfo.setOpenCount(openDays + 1);
            //app内访问天数
            ArrayList<Boolean> array = flowBillInfo.getAlertArray();
            if (syncVisitDays <= day) {
                for (int i = 0; i < syncVisitDays; i++) {
                    array.set(i, true);
                }
            } else {
                for (int i = 0; i < day; i++) {
                    array.set(i, true);
                }
            }
            Log.e("zyf", "after syncUserBill: " + flowBillInfo.toString());
            FSetSpref.getInstance().setSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL, flowBillInfo.toString());
            FlowBillApiMgr.isSyncUserBilling = false;
        }

        @Override
        public void onFailed() {
            LogUtil.e("zyf", "syncUserBill failed......init it......");
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            if (accountInfo == null) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            FlowBillInfo flowBillInfo = new FlowBillInfo(accountInfo.getCasId(), year, month);
            flowBillInfo.setOpenCount(1);//本次启动
            LogUtil.e("zyf", "after init,FlowBill: " + flowBillInfo.toString());
            FSetSpref.getInstance().setSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL, flowBillInfo.toString());
            FlowBillApiMgr.isSyncUserBilling = false;
        }
    };

    @Override
    public void onRegistFaild(RegisterInfoResponse rsp, boolean isAutoRegist) {
        String show = "注册失败，请重新尝试。";
        if (isAutoRegist) {
            show = "自动注册失败，请尝试验证码方式。";
        }

        if (rsp != null) {

            if (!FunctionUtil.isEmpty(rsp.getMsg())) {
                show = rsp.getMsg();
            }

            if (1 == rsp.getMustShow()) {
                UIUtil.dismissDlg();
                UIUtil.showTipDlg(this, show, null);
                return;
            }

        }

        UIUtil.showShortToast(this, show);
        UIUtil.dismissDlg();
    }

    @Override
    public void onRequestSmsCodeSuccess(boolean isSms, SmsCodeResponse rsp) {
        UIUtil.dismissDlg();
        if (rsp != null)
            LogUtil.e("zyf", "getVerifyCode msg: " + rsp.getMsg());
        if (isSms) {
            btnCode.setEnabled(false);
            UIUtil.showToastView(this, "系统已接受您的请求,请稍等!");
            FSetSpref.getInstance().setSaveLong("userGetSmsCodeSuccessTime", System.currentTimeMillis());
            startSmsCount(30 * 1000);
        } else {
            //语音验证码
            mGetVoiceCodeBtn.setEnabled(false);
            if (rsp != null && !TextUtils.isEmpty(rsp.getMsg())) {
                UIUtil.showLongToastView(this, rsp.getMsg());
            } else {
                UIUtil.showLongToastView(this, "掌厅将给您拨打电话,通过语音播报验证码,请您接听12590开头的来电!!!");
            }
            FSetSpref.getInstance().setSaveLong("userGetVoiceCodeSuccessTime", System.currentTimeMillis());
            startVoiceCount(30 * 1000);
        }
    }

    @Override
    public void onRequestSmsCodeFaild(boolean isSms, SmsCodeResponse rsp) {
        UIUtil.dismissDlg();
        if (isSms) {
            btnCode.setEnabled(true);
        } else {
            //语音验证码
            mGetVoiceCodeBtn.setEnabled(true);
        }
        String show = "请求异常，请检查网络后重新尝试。";

        if (rsp != null) {

            if (!FunctionUtil.isEmpty(rsp.getMsg())) {
                show = rsp.getMsg();
            }
            if (1 == rsp.getMustShow()) {
                UIUtil.showTipDlg(this, show, null);
                return;
            }

        }
        UIUtil.showToastView(this, show);
    }


    @Override
    public void onBackPressed() {
        mInputma.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        UIUtil.dismissDlg();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(mObserver);
        cancelSmsCountTimer();
        cancelVoiceCountTimer();
        FlowCenterMgr.login_form_coupon = false;
    }

}
