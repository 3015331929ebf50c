package com.ry.zt.query4others;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.charge.ContactItem;
import com.ry.zt.crackquery.AccountBinddingFactory;
import com.ry.zt.crackquery.AccountBinddingInterface;
import com.ry.zt.crackquery.AccountBinddingInterface.BinddingMode;
import com.ry.zt.query4others.bean.FriendInfoResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for authorising queries on another person's number. Entering or picking an 11-character
 * number triggers a login-type lookup. That lookup picks the binding tool, and the tool decides
 * which credential rows (service password, SMS code, picture captcha) are shown.
 */
public class Query4OthersAuthActivity extends BaseFragmentActivity implements OnClickListener {
    /**
     * 标题栏
     */
    private FcTitleBar mTitleBar;
    /**
     * 被查对象昵称
     */
    private EditText mEtName;
    /**
     * 被查对象电话号码
     */
    private EditText mEtPhoneNumber;
    /**
     * 短信验证码
     */
    private EditText mEtSmsCode;
    /**
     * 短信验证码按钮
     */
    private Button mBtnSmsCode;
    /**
     * 授权按钮
     */
    private Button mBtnAuth;
    /**
     * 验证码输入框
     */
    private EditText mEtPicCode;
    /**
     * 服务密码
     */
    private EditText mEtSerivicePwd;

    /**
     * 短信验证码TableRow
     */
    private TableRow mTrSmsVCode;
    /**
     * 图片验证码TableRow
     */
    private TableRow mTrPicVcode;

    /**
     * 服务密码Trable Row
     */
    private TableRow mTrServicePwd;

    /**
     * 类型切换
     */
    private TextView mTvChage;
    /**
     * 图片验证码
     */
    private ImageView mIvVCode;
    /**
     * 联系人
     */
    private ImageView mIvcontact;
    /**
     * 验证码
     */
    private Bitmap mBitmapVCode;

    /**
     * 倒计时
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Handler
     */
    private Handler mHandler;

    private AccountBinddingFactory mAccountBinddingFactory;
    private AccountBinddingInterface mAccountBinddingInterface;
    /**
     * 0 means service-password mode and 1 means SMS-code mode. It decides which credential doAuth
     * sends and the flag passed with it.
     */
    private int queryMode;

    /**
     * Must match the check in onRequestPermissionsResult. The contact picker itself uses request
     * code 10.
     */
    public final static int READ_CONTACT_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in password mode until setLoginUi decides from the supported modes.
        queryMode = 0;
        setContentView(R.layout.activity_query4others_auth);
        mHandler = new Handler();
        initViews();
        initDatas();
    }

    private void initViews() {
        mTitleBar = (FcTitleBar) findViewById(R.id.title_query4others_auth);
        mTitleBar.setLeftClickFinish(this);
        mTitleBar.setTitle("授权");
        mEtName = (EditText) findViewById(R.id.et_other_name);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_other_numb);
        mEtSmsCode = (EditText) findViewById(R.id.et_other_smscode);
        mBtnAuth = (Button) findViewById(R.id.btn_query4others_auth);
        mBtnAuth.setOnClickListener(this);
        mBtnSmsCode = (Button) findViewById(R.id.btn_query4others_smscode);
        mBtnSmsCode.setOnClickListener(this);
        mEtPicCode = (EditText) findViewById(R.id.et_pic_vcode);
        mEtSerivicePwd = (EditText) findViewById(R.id.et_service_pwd);
        //短信验证码tableRow
        mTrSmsVCode = (TableRow) findViewById(R.id.tr_sms_vcode);
        mTrSmsVCode.setVisibility(View.GONE);
        //图片验证码tableRow
        mTrPicVcode = (TableRow) findViewById(R.id.tr_img_vcode);
        mTrPicVcode.setVisibility(View.GONE);
        //服务密码tableRow
        mTrServicePwd = (TableRow) findViewById(R.id.tr_service_pwd);
        mTrServicePwd.setVisibility(View.GONE);
        //类型切换按钮
        mTvChage = (TextView) findViewById(R.id.tv_change_query);
        mTvChage.setVisibility(View.GONE);
        mTvChage.setOnClickListener(this);
        //图片验证码，点击刷新
        mIvVCode = (ImageView) findViewById(R.id.iv_vcode);
        mIvVCode.setOnClickListener(this);
        //联系人
        mIvcontact = (ImageView) findViewById(R.id.iv_contact);
        mIvcontact.setOnClickListener(this);
    }

    private void initDatas() {
        mAccountBinddingFactory = new AccountBinddingFactory();
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Auth is disabled on every edit and only refreshVCode enables it again. So auth
                // cannot be pressed before a binding tool has been resolved for the current
                // number.
                mBtnAuth.setEnabled(false);
                if (mEtPhoneNumber.getText() == null) {
                    return;
                }
                // Under 11 characters, every credential row is hidden and cleared so codes typed
                // for an earlier number are not sent with a new one.
                if (mEtPhoneNumber.getText().length() < 11) {
                    mTrSmsVCode.setVisibility(View.GONE);
                    mTrPicVcode.setVisibility(View.GONE);
                    mTrServicePwd.setVisibility(View.GONE);
                    mTvChage.setVisibility(View.GONE);
                    mEtPicCode.setText("");
                    mEtSerivicePwd.setText("");
                    mEtSmsCode.setText("");
                } else {
                    // Blocks keyboard input while the lookup runs. The callback restores the phone
                    // input type before looking at the result, including when the response code is
                    // an error.
                    mEtPhoneNumber.setInputType(InputType.TYPE_NULL);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    AccountApi.getInstance().loadLoginType(mEtPhoneNumber.getText().toString(), new SimpleCallBack<String>() {
                        @Override
                        public void onResult(String json) {
                            if (isFinishing()) {
                                return;
                            }
                            mEtPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                            // An empty response still sets up a tool with an empty login type, so
                            // the screen gets configured.
                            if (FunctionUtil.isEmpty(json)) {
                                mAccountBinddingInterface = mAccountBinddingFactory.createBinddingToolByLoginType("");
                                setLoginUi();
                                return;
                            }
                            try {
                                BaseResponse response = BaseDataParaser.parseBaseResponse(json);
                                if ("0000".equals(response.getCode())) {
                                    JSONArray jArray = new JSONArray(response.getDataJson());
                                    // Only the first entry is used. With an empty array this is
                                    // null, the following call throws, and the catch below falls
                                    // back to an empty login type.
                                    JSONObject jObj = jArray.optJSONObject(0);
                                    mAccountBinddingInterface = mAccountBinddingFactory.createBinddingToolByLoginType(jObj
                                            .optString("code"));
                                    setLoginUi();
                                } else {
                                    // On an error code only a toast is shown. The binding tool is
                                    // left as it was and auth stays disabled.
                                    FunctionUtil.showErroToast(Query4OthersAuthActivity.this, response, "号码识别失败。");
                                }
                            } catch (Exception e) {
                                mAccountBinddingInterface = mAccountBinddingFactory.createBinddingToolByLoginType("");
                                setLoginUi();
                            }
                        }
                    });
                }
            }
        });
        //倒计时
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stops the timer and skips view updates once the screen is closing.
                if (isFinishing()) {
                    mCountDownTimer.cancel();
                    return;
                }
                // Rounds instead of truncating because ticks arrive slightly early, e.g. 58996 ms
                // shows 59 rather than 58.
                long time = Math.round(millisUntilFinished / 1000f);
                mBtnSmsCode.setText(time + "秒后重试");
            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    mCountDownTimer.cancel();
                    return;
                }
                mBtnSmsCode.setClickable(true);
                mBtnSmsCode.setEnabled(true);
                mBtnSmsCode.setText("获取验证码");
            }
        };
    }

    /**
     * Counts PASSWORD and SMS among the supported modes. Two shows the switch with password as
     * default. One shows only that mode with the switch hidden. Zero leaves both rows hidden. The
     * captcha refresh at the end is what re-enables auth.
     */
    private void setLoginUi() {
        if (mAccountBinddingInterface == null) {
            return;
        }
        BinddingMode[] supportModes = mAccountBinddingInterface.getSupportMode();
        BinddingMode tempMode = null;
        int count = 0;
        for (BinddingMode mode : supportModes) {
            if (mode == BinddingMode.PASSWORD) {
                count++;
                tempMode = BinddingMode.PASSWORD;
            }
            if (mode == BinddingMode.SMS) {
                count++;
                tempMode = BinddingMode.SMS;
            }
        }

        if (count == 2) {
            queryMode = 0;
            mTvChage.setVisibility(View.VISIBLE);
            mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
            mTrServicePwd.setVisibility(View.VISIBLE);
            mTrSmsVCode.setVisibility(View.GONE);
            mEtSerivicePwd.setFocusable(true);
            mEtSerivicePwd.requestFocus();
        } else if (count == 1) {
            mTvChage.setVisibility(View.GONE);
            if (tempMode == BinddingMode.PASSWORD) {
                queryMode = 0;
                mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
                mTrServicePwd.setVisibility(View.VISIBLE);
                mTrSmsVCode.setVisibility(View.GONE);
                mEtSerivicePwd.setFocusable(true);
                mEtSerivicePwd.requestFocus();
            } else if (tempMode == BinddingMode.SMS) {
                queryMode = 1;
                mTvChage.setText(Html.fromHtml("<u>服务密码校验</u>"));
                mTrServicePwd.setVisibility(View.GONE);
                mTrSmsVCode.setVisibility(View.VISIBLE);
                mEtSmsCode.setFocusable(true);
                mEtSmsCode.requestFocus();
            }
        }
        refreshVCode();
    }

    @Override
    public void onClick(View v) {
        // Applied to every clickable view before dispatching.
        FunctionUtil.preventFastClick(v);
        int viewId = v.getId();
        if (viewId == R.id.btn_query4others_auth) {
            doAuth();
            return;
        }
        if (viewId == R.id.btn_query4others_smscode) {
            String number;
            if (mEtPhoneNumber.getText() == null) {
                number = "";
            } else {
                number = mEtPhoneNumber.getText().toString();
            }
            // The number must be exactly 11 characters before a code is requested.
            if (FunctionUtil.isEmpty(number) || number.length() != 11) {
                Toast.makeText(this, "请先输入有效手机号！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any running countdown is cancelled so a new send starts from a clean state.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mBtnSmsCode.setClickable(false);
            mBtnSmsCode.setEnabled(false);
            mBtnSmsCode.setText("正在发送...");
            ThreadFactory.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Network call on the pool thread. Only the result crosses back to the UI
                    // thread.
                    final boolean send = mAccountBinddingInterface.sendSMS4Friend(number);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            Toast.makeText(Query4OthersAuthActivity.this, "验证码发送：" + (send ? "成功,请注意查收" : "失败"),
                                    Toast.LENGTH_LONG).show();
                            mBtnSmsCode.setText("获取验证码");
                            // On success the countdown keeps the button locked and re-enables it
                            // after 60 s. On failure it is re-enabled at once.
                            if (send) {
                                mBtnSmsCode.setClickable(false);
                                mBtnSmsCode.setEnabled(false);
                                mCountDownTimer.start();
                            } else {
                                mBtnSmsCode.setClickable(true);
                                mBtnSmsCode.setEnabled(true);
                            }
                        }
                    });
                }
            });
            return;
        }

        // Toggles between password and SMS rows. The switch is only visible when both modes are
        // supported.
        if (R.id.tv_change_query == viewId) {
            if (queryMode == 0) {
                queryMode = 1;
                mTvChage.setText(Html.fromHtml("<u>服务密码校验</u>"));
                mTrServicePwd.setVisibility(View.GONE);
                mTrSmsVCode.setVisibility(View.VISIBLE);
            } else if (1 == queryMode) {
                queryMode = 0;
                mTvChage.setText(Html.fromHtml("<u>短信验证码校验</u>"));
                mTrServicePwd.setVisibility(View.VISIBLE);
                mTrSmsVCode.setVisibility(View.GONE);
            }
            return;
        }

        if (R.id.iv_vcode == viewId) {
            refreshVCode();
            return;
        }

        if (R.id.iv_contact == viewId) {
            //无权限，申请权限。
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                //上次拒绝过权限。
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    Toast.makeText(this, "请授权读取联系人手机号.", Toast.LENGTH_SHORT).show();
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_PERMISSION);
                } else {
                    //申请权限。
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_PERMISSION);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 10);
            }
        }
    }

    /**
     * The number is read on the UI thread before the work is handed off. Both paths enable the
     * auth button. Without a binding tool, or when no captcha is needed, the captcha row is
     * hidden. Otherwise a new image is fetched and the old input is cleared.
     */
    private void refreshVCode() {
        final String phoneNumber = mEtPhoneNumber.getText().toString();
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (mAccountBinddingInterface == null || !mAccountBinddingInterface.needCaptcha(null, phoneNumber)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTrPicVcode.setVisibility(View.GONE);
                            mBtnAuth.setEnabled(true);
                        }
                    });
                } else {
                    final Bitmap bitmapTemp = mAccountBinddingInterface.refreshCaptcha();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTrPicVcode.setVisibility(View.VISIBLE);
                            mEtPicCode.setText("");
                            mIvVCode.setImageBitmap(bitmapTemp);
                            mBtnAuth.setEnabled(true);
                            if (mBitmapVCode != null && !mBitmapVCode.isRecycled()) {
                                mBitmapVCode.recycle();
                            }
                            mBitmapVCode = bitmapTemp;
                        }
                    });
                }
            }
        });
    }

    /**
     * 验证请求
     */
    private void doAuth() {
        // Each field falls back to an empty string when its text is null, so the checks below
        // never see null.
        final String name;
        if (mEtName.getText() == null) {
            name = "";
        } else {
            name = mEtName.getText().toString();
        }
        final String number;
        if (mEtPhoneNumber.getText() == null) {
            number = "";
        } else {
            number = mEtPhoneNumber.getText().toString();
        }
        final String smsCode;
        if (mEtSmsCode.getText() == null) {
            smsCode = "";
        } else {
            smsCode = mEtSmsCode.getText().toString();
        }
        final String picCode;
        if (mEtPicCode.getText() == null) {
            picCode = "";
        } else {
            picCode = mEtPicCode.getText().toString();
        }
        final String servicePwd;
        if (mEtSerivicePwd.getText() == null) {
            servicePwd = "";
        } else {
            servicePwd = mEtSerivicePwd.getText().toString();
        }
        if (FunctionUtil.isEmpty(name)) {
            Toast.makeText(this, "请输入称呼", Toast.LENGTH_SHORT).show();
            mEtName.requestFocus();
            return;
        }
        // Names longer than 12 by FunctionUtil.getWordCount are rejected.
        if (FunctionUtil.getWordCount(name) > 12) {
            Toast.makeText(this, "您输入的称呼太长了,请重新输入", Toast.LENGTH_SHORT).show();
            mEtName.requestFocus();
            return;
        }
        if (FunctionUtil.isEmpty(number)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            mEtPhoneNumber.requestFocus();
            return;
        }
        // Credentials are only required when their row is visible. Hidden ones go through as empty
        // strings.
        if (FunctionUtil.isEmpty(smsCode) && mTrSmsVCode.getVisibility() == View.VISIBLE) {
            mEtSmsCode.requestFocus();
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (FunctionUtil.isEmpty(picCode) && mTrPicVcode.getVisibility() == View.VISIBLE) {
            mEtPicCode.requestFocus();
            Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (FunctionUtil.isEmpty(servicePwd) && mTrServicePwd.getVisibility() == View.VISIBLE) {
            mEtSerivicePwd.requestFocus();
            Toast.makeText(this, "请输入服务密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user's own logged-in number cannot be bound.
        if (number.equals(AccountCenterMgr.getInstance().getMobileNumber())) {
            Toast.makeText(this, "不能绑定您自己的号码哦。", Toast.LENGTH_LONG).show();
            return;
        }

        UIUtil.showWaitDialog(this, "正在验证，请稍等...");
        ThreadFactory.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Mode 0 sends the service password and mode 1 sends the SMS code, with the
                    // last flag true in SMS mode. Without a binding tool the response is null and
                    // this is handled as a failure.
                    FriendInfoResponse response = mAccountBinddingInterface == null ? null : mAccountBinddingInterface
                            .doAuth4Other(name, number, queryMode == 0 ? servicePwd : smsCode, picCode,
                                    queryMode != 0);
                    // Success hands the data to EventBus subscribers and closes the screen. Any
                    // other outcome fetches a fresh captcha for the next attempt.
                    if (response != null && "0000".equals(response.getCode()) && response.getData() != null) {
                        EventBus.getDefault().post(response.getData());
                        finish();
                    } else {
                        refreshVCode();
                    }
                } finally {
                    // Runs even if the call throws, so the wait dialog is always dismissed.
                    runOnUiThread(new Runnable() {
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
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last captcha bitmap and stops the timer so no tick touches a destroyed
        // screen.
        if (mBitmapVCode != null && !mBitmapVCode.isRecycled()) {
            mBitmapVCode.recycle();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_CONTACT_PERMISSION) {
            // A cancelled request can deliver an empty result array, hence the length check.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Same request code 10 as the direct pick in onClick.
                startActivityForResult(intent, 10);
            } else {
                Toast.makeText(this, "读取联系人权限被拒绝.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 系统联系人
        if (requestCode == 10) {
            // No data means the picker was cancelled.
            if (data == null) {
                return;
            }
            ArrayList<ContactItem> citems = PhoneUtil.getContactPhone(this, data.getData());
            // Exactly one number fills the fields directly, several open a chooser, and none shows
            // a toast.
            if (citems != null && citems.size() > 0) {
                if (citems.size() == 1) {
                    ContactItem item = citems.get(0);
                    String number = item.mobile;

                    number = FunctionUtil.formatNumber(number);
                    mEtName.setText(""+item.name);
                    // Setting the number runs the TextWatcher, so an 11-character number starts
                    // the login-type lookup.
                    mEtPhoneNumber.setText(number);
                    mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().toString().length());
                    // A result that is not a mobile number clears both the number and the name.
                    if (!FunctionUtil.isMobileNumber(mEtPhoneNumber.getText().toString().trim())) {
                        mEtPhoneNumber.setText("");
                        mEtName.setText("");
                    }
                } else if (citems.size() > 1) {
                    showPickDlg(this, citems);
                }
            } else {
                UIUtil.showToast(this, "未取到合适的号码");
            }
        }

    }

    //显示选择列表
    private void showPickDlg(Activity context, final ArrayList<ContactItem> citems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.commonDialog);
        // The title is the first item's name, or "号码选择" when that name is empty.
        String title = citems.get(0).name;
        title = FunctionUtil.isEmpty(title) ? "号码选择" : title;
        builder.setTitle(title);

        ArrayAdapter<ContactItem> adapter = new ArrayAdapter<ContactItem>(context, R.layout.zt_item_phone_selector,
                citems);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ContactItem item = citems.get(which);
                String number = item.mobile;
                number = FunctionUtil.formatNumber(number);

                mEtName.setText(""+item.name);
                mEtPhoneNumber.setText(number);
                mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().toString().length());
                // Same rule as a single pick: a non-mobile result clears both fields.
                if (!FunctionUtil.isMobileNumber(mEtPhoneNumber.getText().toString().trim())) {
                    mEtPhoneNumber.setText("");
                    mEtName.setText("");
                }
            }
        });
        builder.show();
    }
}
