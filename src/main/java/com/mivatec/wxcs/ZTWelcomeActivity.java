/*
 * Runs the launch splash: it first settles the privacy agreement, then shows a welcome image with
 * a 2.5 second skip countdown before opening HomeActivity. onCreate fetches the system protocol. A
 * SystemProtocolResponse goes to showAgreementDialog, and any other result goes straight to
 * doOncreate. The agreement dialog can appear twice. After it closes, the version is reported,
 * Umeng is initialised and doOncreate runs. doOncreate, the skip button, the ad click and the
 * timer's onFinish all lead to HomeActivity and finish.
 */
package com.mivatec.wxcs;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.SpUtils;
import com.mivatec.agreement.api.AgreementApi;
import com.mivatec.agreement.bean.SystemProtocolResponse;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.config.ZTConstant;
import com.mivatec.common.utils.FunctionUtil;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class ZTWelcomeActivity extends FragmentActivity {

    private CountDownTimer mCountDownTimer;
    private boolean isAdShown = false;
    private ObjectAnimator animatorAlpha;
    private ImageView mIvAd;
    private TextView mTvSkip;

    private AlertDialog dialog = null;

    private AgreementApi api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the splash layout covers the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zt_activity_welcome);
        api = new AgreementApi();
        AnalyzeTools.getInstance().updataConfig(this);
        getSystemProtocol();
    }


    private void initUmeng() {
        // 记录用户是否已经选择同意某项权益
        SpUtils.getInstance().addOrUpdateIntNumber("uminit",1);
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
    }

    private void getSystemProtocol() {
        api.getSystemProtocol(new IDataReadyCallback() {
            @Override
            public void onDataReady(Object obj) {
                // Any other result, including null, skips the agreement step and shows the splash
                // directly.
                if (obj instanceof SystemProtocolResponse) {
                    SystemProtocolResponse spr=((SystemProtocolResponse) obj);
                    showAgreementDialog(1,spr);
                } else {
                   doOncreate();
                }
            }
        });
    }

    private void setSystemProtocol(String version) {
        api.setSystemProtocol(version, new IDataReadyCallback() {
            @Override
            public void onDataReady(Object obj) {

            }
        });
    }

    /**
     * 显示隐私政策和用户协议等处理
     */
    private void showAgreementDialog(final int number, final SystemProtocolResponse spr) {
        // With the "xx" default, a first run with no stored version normally differs from the
        // server version and so shows the dialog.
        final String savedVersion=PreferenceManager.getDefaultSharedPreferences(ZTWelcomeActivity.this).getString("agreement_version","xx");
        String version = spr.getVersion();
        if (!savedVersion.equals(version)) {
            // commit writes the policy URLs synchronously, so they are saved before the dialog
            // opens.
            PreferenceManager.getDefaultSharedPreferences(ZTWelcomeActivity.this).edit().putString("agreement_user_policy",spr.getUserProtocolUrl()).putString("agreement_private_policy",spr.getPrivateProtocolUrl()).commit();
            final AgreementDialog dialog = new AgreementDialog();
            Bundle bundle=new Bundle();
            // The second round uses a fixed URL from ZTConstant instead of the server's simple
            // protocol URL.
            if(number==2) bundle.putString("url", ZTConstant.zt_simple_protocoal_two);
            else bundle.putString("url", spr.getSimpleProtocolUrl());
            bundle.putInt("number",number);
            bundle.putString("version",version);
            dialog.setArguments(bundle);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // If the activity is already finishing when the dialog closes, nothing further
                    // runs.
                    if(!isFinishing()){
                        if(number == 1){
                            String agreementVersion = PreferenceManager.getDefaultSharedPreferences(ZTWelcomeActivity.this).getString("agreement_version", "xx");
                            // If agreement_version still differs from the server version after the
                            // first dialog, a second dialog (number 2) opens. After that second
                            // one, the flow continues regardless of the stored value.
                            if (!agreementVersion.equals(spr.getVersion())) {
                                showAgreementDialog(2,spr);
                                return;
                            }
                        }
                        // The version is reported to the server only after the dialog closes, and
                        // the callback ignores the result.
                        setSystemProtocol(spr.getVersion());
                        initUmeng();
                        doOncreate();
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "agreementDialog");
            return;
        }
        doOncreate();
    }


    private void doOncreate() {
        mIvAd = findViewById(R.id.iv_start_ad);
        mTvSkip = findViewById(R.id.tv_start_skip);
        animatorAlpha = ObjectAnimator.ofFloat(mIvAd, "alpha", 0.5f, 1f);
        animatorAlpha.setDuration(800);
        try {
            // Picks the welcome entry. For [A, B], B is used if it is non-null and effective, and
            // otherwise A is used. A one-item list gives A. A null or empty list throws on get(0)
            // and lands in the catch below.
            List<ResourceBean> list = ResourceMgr.getInstance().getCache("welcome");
            ResourceBean resourceBean = null;
            if (list != null && list.size() > 1) {
                ResourceBean tempbean = list.get(1);
                if (tempbean != null && tempbean.isEffect()) resourceBean = tempbean;
            }
            if (resourceBean == null) resourceBean = list.get(0);
            // Only a non-empty icon on an effective entry is loaded; anything else shows the
            // bundled default image.
            if (resourceBean != null && !FunctionUtil.isEmpty(resourceBean.getIcon()) && resourceBean.isEffect()) {
                final ResourceBean rb = resourceBean;
                ImageLoaderUtil.loadImageWithCallback(this, resourceBean.getIcon(), mIvAd, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, so the skip button
                        // stays hidden and the timer still runs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The fade-in starts and the skip button appears only after the remote
                        // image has loaded.
                        animatorAlpha.start();
                        isAdShown = true;
                        mTvSkip.setVisibility(View.VISIBLE);
                        if (rb.hasEvent()) {
                            mIvAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FunctionUtil.preventFastClick(v);
                                    // Cancelling first stops the timer's onFinish from launching a
                                    // second HomeActivity.
                                    mCountDownTimer.cancel();
                                    Intent intent = new Intent(ZTWelcomeActivity.this, HomeActivity.class);
                                    // The chosen entry is passed under the key "resource_baen",
                                    // spelled exactly as written here.
                                    intent.putExtra("resource_baen", rb);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                        // Returning false lets Glide set the drawable on mIvAd itself.
                        return false;
                    }
                });
            } else {
                mIvAd.setImageResource(R.mipmap.welcome_default);
                animatorAlpha.start();
            }
        } catch (Exception e) {
            // Any exception while choosing or loading the entry falls back to the default image.
            isAdShown = false;
            mIvAd.setImageResource(R.mipmap.welcome_default);
            animatorAlpha.start();
        }

        // 跳过按钮
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountDownTimer.cancel();
                startActivity(new Intent(ZTWelcomeActivity.this, HomeActivity.class));
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                AnalyzeTools.getInstance().onEvent(ZTWelcomeActivity.this, "welcome_skip", "");
            }
        });

        // 倒计时
        mCountDownTimer = new CountDownTimer(2500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvSkip.setText(Math.round(millisUntilFinished / 1000f) + " 跳过");
                // Below 500 ms left the rounded value is 0. For example, at 450 ms round(0.45) =
                // 0, so the screen advances early instead of waiting for the timer.
                if (Math.round(millisUntilFinished / 1000f) == 0) {
                    mCountDownTimer.onFinish();
                }
            }

            @Override
            public void onFinish() {

                // This cancel also stops further ticks when onFinish is called by hand from
                // onTick.
                mCountDownTimer.cancel();
                startActivity(new Intent(ZTWelcomeActivity.this, HomeActivity.class));
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        mCountDownTimer.start();


        initPush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeTools.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeTools.getInstance().onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        // Both are null if the activity is destroyed before doOncreate runs, for example while the
        // agreement dialog is showing.
        if (animatorAlpha != null && animatorAlpha.isRunning()) {
            animatorAlpha.cancel();
        }
        // Cancelling here keeps a pending timer from starting HomeActivity after this activity is
        // gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initPush() {
    }
}
