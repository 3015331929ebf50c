/*
 * Verification code screen: it shows the phone number from the "phone" fragment argument, takes
 * the code from a VerificationCodeView, and runs a resend countdown. init reads the argument,
 * binds views, attaches listeners and then starts the countdown. The countdown runs on a
 * background thread that posts each second's label to the UI thread through the host activity.
 * When it ends, the resend button is re-enabled in the theme colour.
 */
package com.quanodor.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.widget.VerificationCodeView;
import com.quanodor.module.R;

import java.util.HashMap;

/**
 * 描述 验证码
 */

public class CodeVerifyFragment extends XBaseFragment {

    private ImageView settingCodeExitBtn;
    private TextView settingCodePhone;
    private VerificationCodeView settingCodeInput;
    private TextView settingCodeResend;
    private String resendString;
    /**
     * Starting number of seconds for the countdown. It is read once when the countdown thread
     * starts, so changing it later only affects a countdown started afterwards.
     */
    private int resendTiming = 60;
    private String phone;

    @Override
    public int setBaseContentView() {
        return R.layout.activity_verify_code;
    }

    @Override
    public void init() {
        // Requires an arguments bundle; if the fragment is created without one, getArguments
        // returns null and this line throws.
        phone = getArguments().getString("phone");
        settingCodeExitBtn = (ImageView) findViewById(R.id.settingCodeExitBtn);
        settingCodePhone = (TextView) findViewById(R.id.settingCodePhone);
        settingCodePhone.setText(phone);
        settingCodeInput = (VerificationCodeView) findViewById(R.id.settingCodeInput);
        settingCodeResend = (TextView) findViewById(R.id.settingCodeResend);
        initListener();
        resendTiming();
    }

    private void initListener() {

        settingCodeExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        settingCodeInput.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String code) {
                // Completing all code digits shows a loading dialog and packs the code and phone
                // number into a parameter map.
                showLoadingDialog("验证中...");
                HashMap<String, String> map = new HashMap<>();
                map.put("code", code);
                map.put("phone", phone);
            }
        });
        settingCodeResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendTiming = 60;
                showLoadingDialog("发送中...");
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", phone);
            }
        });


    }

    private void resendTiming() {
        // The resend button stays disabled and greyed out for the whole countdown.
        settingCodeResend.setEnabled(false);
        settingCodeResend.setTextColor(getResources().getColor(R.color.txt_subtitle_e5e5e5));

        new Thread(new Runnable() {
            @Override
            public void run() {

                // With resendTiming at 60, the label counts down from 60 to 1, about one second
                // apart, before the re-enable step runs.
                for (int i = resendTiming; i > 0; i--) {
                    // resendString is a shared field written by the worker thread. The posted
                    // runnable reads it when it runs on the UI thread, not at the moment it was
                    // posted.
                    resendString = i + " 秒后可重新获取";
                    Activity activity = getActivity();
                    // Once the fragment is detached, getActivity returns null and the thread
                    // exits, leaving the button disabled.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingCodeResend.setText(resendString);
                        }
                    });
                    try {
                        // An interrupt is only printed; the loop continues with the next second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // This variable is final so the UI runnable can use it to resolve the theme
                // colour.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settingCodeResend.setEnabled(true);
                        settingCodeResend.setTextColor(activity.getResources().getColor(R.color.colorTheme));
                        settingCodeResend.setText("重新获取验证码");
                    }
                });

            }
        }).start();
    }

}
