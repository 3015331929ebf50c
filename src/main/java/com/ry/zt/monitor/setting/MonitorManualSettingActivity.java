/*
 * Builds a settings screen, hosted as a fragment, where the user enters the package's total and
 * already-used data amounts, tunes a usage-threshold alert and sets two stored switches. initView
 * binds the views and loads the starting amounts from QueryModuleMgr's cached flow info. initData
 * then fills the threshold block, so initView has to run first because the threshold code uses the
 * views it binds. Taps on the two amount rows open a text-edit page, whose result comes back
 * through onActivityResult into newTotalFlow and newAlreadyFlow and sets isAction. Saving writes
 * those values to FSetSpref, clears cached flow data and posts an EventBus event, while leaving
 * with unsaved changes asks for confirmation first.
 */
package com.ry.zt.monitor.setting;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.SlideToggle;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.product.event.CommonEventBean;

import de.greenrobot.event.EventBus;

/**
 * 流量监听手动设置页面
 */
public class MonitorManualSettingActivity extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes sent to the edit page and matched again in onActivityResult to tell which
     * value came back; RequestCode_Monitor_Activity routes the SMS verification result.
     */
    public static final int RequestCode_EditText3 = 1004;
    public static final int RequestCode_EditText4 = 1005;
    public static final int RequestCode_Monitor_Activity = 1006;
    private Button saveBut, smsBut;
    private TextView totalText, alreadyText, smsTv;
    private View totalLay, alreadyLay;
    private FcTitleBar titleBar;
    /**
     * Values shown when the page opened, or at the last save; the back handlers compare them
     * exactly with the new pair to decide whether edits are unsaved.
     */
    private double oldTotalFlow = 0, oldAlreadyFlow = 0;
    /**
     * Values from the latest accepted edit results; they start equal to the old pair and are what
     * saveManualInfo persists.
     */
    private double newTotalFlow = 0, newAlreadyFlow = 0;
    /**
     * Becomes true once an edit result is applied; it gates saving and the unsaved-changes prompt,
     * and is reset to false when handling a result throws.
     */
    private boolean isAction = false;
    private LinearLayout llFlowTipEveryDay, mLLFlowThreshold;
    private SlideToggle mSlideToggleFlowTipEveryDay, mCbFlowThreshold, mPicLoadSlideToggle;
    private SeekBar mSbFlowThreshold;
    private View split, split1;

    String smsTo, smsListen, smsContent;
    private TextView mTvFlowThresholdUpperLimit;
    private TextView mTvFlowThresholdLowerLimit;
    private TextView mTvFlowThresholdCurrent;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public MonitorManualSettingActivity() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded by isRegistered, so unregister is only called while this instance is subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutid() {
        return R.layout.activity_monitor_setting;
    }

    @Override
    protected void initData() {
        initFLowThresholdData();
    }

    /**
     * Hides the threshold block when no account is logged in; otherwise it maps the stored
     * threshold in MB onto a seekbar covering 20% to 100% of the cached total.
     */
    private void initFLowThresholdData() {
        //未登录没有数据
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            mLLFlowThreshold.setVisibility(View.GONE);
            split1.setVisibility(View.GONE);
            return;
        }
        // The saved switch state decides whether the seekbar and its three labels are shown; the
        // listener below repeats the same show/hide for later toggles.
        boolean flowThresholdSwitch = FSetSpref.getInstance().getSaveBoolean("flow_setting_sp_key_threshold_switch", false);
        mCbFlowThreshold.setChecked(flowThresholdSwitch);
        if (mCbFlowThreshold.isChecked()) {
            mTvFlowThresholdUpperLimit.setVisibility(View.VISIBLE);
            mTvFlowThresholdLowerLimit.setVisibility(View.VISIBLE);
            mTvFlowThresholdCurrent.setVisibility(View.VISIBLE);
            mSbFlowThreshold.setVisibility(View.VISIBLE);
        } else {
            mTvFlowThresholdUpperLimit.setVisibility(View.GONE);
            mTvFlowThresholdLowerLimit.setVisibility(View.GONE);
            mTvFlowThresholdCurrent.setVisibility(View.GONE);
            mSbFlowThreshold.setVisibility(View.GONE);
        }
        mCbFlowThreshold.setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isCheck) {
                // The new state is persisted before the views change, so it holds when the page is
                // reopened.
                FSetSpref.getInstance().setSaveBoolean("flow_setting_sp_key_threshold_switch", isCheck);
                if (isCheck) {
                    mTvFlowThresholdUpperLimit.setVisibility(View.VISIBLE);
                    mTvFlowThresholdLowerLimit.setVisibility(View.VISIBLE);
                    mTvFlowThresholdCurrent.setVisibility(View.VISIBLE);
                    mSbFlowThreshold.setVisibility(View.VISIBLE);
                } else {
                    mTvFlowThresholdUpperLimit.setVisibility(View.GONE);
                    mTvFlowThresholdLowerLimit.setVisibility(View.GONE);
                    mTvFlowThresholdCurrent.setVisibility(View.GONE);
                    mSbFlowThreshold.setVisibility(View.GONE);
                    // Switching the alert off also removes the notification with id 12222, the
                    // same id cancelled when the seekbar moves.
                    NotificationManager notify = (NotificationManager) FlowCenterMgr
                            .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notify.cancel(12222);
                }
            }
        });
        final CurrAcuResponse currFlow = QueryModuleMgr.getCacheFlowInfo();
        // A zero total would make the percent computed below divide by zero, so the block stays
        // hidden in that case as well as when nothing is cached.
        if (currFlow == null || currFlow.getTotalAll() == 0) {
            mLLFlowThreshold.setVisibility(View.GONE);
            split1.setVisibility(View.GONE);
            return;
        }
        mLLFlowThreshold.setVisibility(View.VISIBLE);
        split1.setVisibility(View.VISIBLE);
        //界面加载或恢复时，显示当前流量阀值
        final double totalFlow = currFlow.getTotalAll();
        currFlow.getLeftAll();
        //设置滑动条数
        mTvFlowThresholdUpperLimit.setText("20%");
        mTvFlowThresholdLowerLimit.setText("100%");
        // Progress 0 to 80 stands for 20 to 100 percent; every read adds 20 and every write
        // subtracts it.
        mSbFlowThreshold.setMax(100 - 20);
        // The default is 20% of the total, e.g. a total of 1000 MB gives 200 MB, percent 20 and
        // progress 0.
        double defaultFlowThreshold = totalFlow * 20 / 100;
        double flowThresholdValue = FSetSpref.getInstance().getSaveDouble("flow_setting_sp_key_threshold_value", defaultFlowThreshold);
        // The percent is truncated: a stored 333.7 MB of 1000 MB gives 33, so the bar sits at
        // progress 13.
        int percent = (int) (flowThresholdValue * 100 / totalFlow);
        mSbFlowThreshold.setProgress(percent - 20);
        // Shows the percent and the threshold in whole MB, separated by HTML-entity padding, which
        // is why the text goes through Html.fromHtml.
        mTvFlowThresholdCurrent.setText(Html.fromHtml(percent + "%" + "&#12288;&#12288;&#12288;" + (int) flowThresholdValue + "MB"));
        // The listener is attached after setProgress, so restoring the saved position does not
        // fire it and neither rewrites the stored value nor cancels the notification.
        mSbFlowThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int realProgress = progress + 20;
                // Example: a total of 1000 MB at progress 30 gives realProgress 50 and a stored
                // threshold of 500 MB; the exact product is saved, not the truncated MB shown.
                double newFlowThreshold = totalFlow * realProgress / 100;
                FSetSpref.getInstance().setSaveDouble("flow_setting_sp_key_threshold_value", newFlowThreshold);
                mTvFlowThresholdCurrent.setText(Html.fromHtml(realProgress + "%" + "&#12288;&#12288;&#12288;" + (int) newFlowThreshold + "MB"));
                //每修改一次流量阀值，阀值通知就可以再次弹
                NotificationManager notify = (NotificationManager) FlowCenterMgr
                        .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notify.cancel(12222);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void initView(View rootView) {
        // The title-bar back arrow runs the same unsaved-changes check as onBackPressed.
        titleBar = (FcTitleBar) rootView.findViewById(R.id.acticity_monitor_setting_operator);
        titleBar.setTitle("流量设置");
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAction) {
                    // Exact double comparison: the prompt appears only when a result actually
                    // changed a value, so entering the same number again lets the page close
                    // directly.
                    if (!(oldTotalFlow == newTotalFlow && oldAlreadyFlow == newAlreadyFlow)) {
                        UIUtil.showSureDlg(getActivity(), "修改信息尚未保存，确认退出？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIUtil.dismissSureDlg();
                                // Confirming discards the edits by closing the host activity
                                // without saving.
                                getActivity().finish();
                            }
                        });

                        return;
                    }
                }
                getActivity().finish();
            }
        });
        totalLay = rootView.findViewById(R.id.acticity_monitor_setting_total_lay);
        totalLay.setOnClickListener(this);
        totalText = (TextView) rootView.findViewById(R.id.acticity_monitor_setting_total_text);
        alreadyLay = rootView.findViewById(R.id.acticity_monitor_setting_already_lay);
        alreadyLay.setOnClickListener(this);
        alreadyText = (TextView) rootView.findViewById(R.id.acticity_monitor_setting_already_text);
        saveBut = (Button) rootView.findViewById(R.id.acticity_monitor_setting_save_btn);
        saveBut.setOnClickListener(this);
        smsBut = (Button) rootView.findViewById(R.id.acticity_monitor_setting_sms_btn);
        smsBut.setOnClickListener(this);
        smsTv = (TextView) rootView.findViewById(R.id.acticity_monitor_setting_sms_txt);
        // The SMS calibration button and its text are shown only when no account is logged in.
        smsBut.setVisibility(AccountCenterMgr.getInstance().getAccountInfo() == null ? View.VISIBLE : View.GONE);
        smsTv.setVisibility(AccountCenterMgr.getInstance().getAccountInfo() == null ? View.VISIBLE : View.GONE);
        // Without cached flow info the starting amounts stay 0, which the edit page later receives
        // as an empty field.
        if (QueryModuleMgr.getCacheFlowInfo() != null) {
            oldTotalFlow = QueryModuleMgr.getCacheFlowInfo().getTotalAll();
            oldAlreadyFlow = QueryModuleMgr.getCacheFlowInfo().getAlreadyAll();
        }
        if (totalText != null) {
            // The new values start equal to the old ones, so the back check sees no change until
            // an edit result arrives.
            newTotalFlow = oldTotalFlow;
            totalText.setText(oldTotalFlow + "M");
        }
        if (alreadyText != null) {
            newAlreadyFlow = oldAlreadyFlow;
            alreadyText.setText(oldAlreadyFlow + "M");
        }

        //手工设置界面打开统计
        UMengTools.uSMSClickAction(getActivity(), "fsms_手工设置");

        split = findViewById(R.id.split);
        split1 = findViewById(R.id.split1);
        mCbFlowThreshold = (SlideToggle) findViewById(R.id.cb_flow_threshold);
        mLLFlowThreshold = (LinearLayout) findViewById(R.id.ll_flow_threshold);
        mTvFlowThresholdUpperLimit = (TextView) findViewById(R.id.tv_flow_threshold_upper_limit);
        mTvFlowThresholdLowerLimit = (TextView) findViewById(R.id.tv_flow_threshold_lower_limit);
        mTvFlowThresholdCurrent = (TextView) findViewById(R.id.tv_flow_threshold_current);
        mSbFlowThreshold = (SeekBar) findViewById(R.id.sb_flow_threshold);

        //每日流量提醒开关
        mSlideToggleFlowTipEveryDay = (SlideToggle) rootView.findViewById(R.id.cb_everyday_flow_tip);
        // The daily tip defaults to on when nothing has been saved yet; the picture switch below
        // defaults to off.
        boolean isOpen = FSetSpref.getInstance().getSaveBoolean("cb_everyday_flow_tip", true);
        mSlideToggleFlowTipEveryDay.setChecked(isOpen);
        mSlideToggleFlowTipEveryDay.setClickable(false);//关掉滑动条的可点击
        mSlideToggleFlowTipEveryDay.setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isCheck) {
                FSetSpref.getInstance().setSaveBoolean("cb_everyday_flow_tip", isCheck);
            }
        });

        //非WiFi时不加载图片
        mPicLoadSlideToggle = (SlideToggle) findViewById(R.id.mPicLoadSlideToggle);
        boolean picNotLoadWhenNoWifi = FSetSpref.getInstance().getSaveBoolean("picNotLoadWhenNoWifi", false);
        if (picNotLoadWhenNoWifi) {
            mPicLoadSlideToggle.setChecked(true);
        } else {
            mPicLoadSlideToggle.setChecked(false);
        }
        mPicLoadSlideToggle.setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isCheck) {
                FSetSpref.getInstance().setSaveBoolean("picNotLoadWhenNoWifi", isCheck);
            }
        });

        llFlowTipEveryDay = (LinearLayout) rootView.findViewById(R.id.ll_everyday_flow_tip);
        // The daily-tip row and its divider are shown only when the remote config parameter equals
        // "1" and an account is logged in.
        String cacheEveryDayFlow = UMengTools.getConfigParam(getActivity(), "everyday_flow_tip");
        if ("1".equals(cacheEveryDayFlow) && AccountCenterMgr.getInstance().getAccountInfo() != null) {
            llFlowTipEveryDay.setVisibility(View.VISIBLE);
            split.setVisibility(View.VISIBLE);
        } else {
            llFlowTipEveryDay.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Saving needs isAction; with a total of 0 or below the save waits for the confirmation
        // dialog, while the statistics event below is sent as soon as the button is tapped.
        if (id == R.id.acticity_monitor_setting_save_btn) {//保存
            //只有重新设置的内容才保存
            if (isAction) {
                //修改总流量值为0，提示用户是否继续保存
                if (newTotalFlow <= 0) {
                    UIUtil.showSureDlg(getActivity(), "您的总流量设置为0M", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveManualInfo();
                        }
                    });
                } else {
                    saveManualInfo();
                }
            } else {
                UIUtil.showToastView(getActivity(), "亲，您什么都没有设置");
                return;
            }
            //设置界面保存统计
            UMengTools.uSMSClickAction(getActivity(), "fsms_保存");
        } else if (id == R.id.acticity_monitor_setting_sms_btn) {
            Intent it = new Intent(getActivity(), SimpleContainerActivity.class);
            // Opens the SMS operator page in the generic container, which picks the page from the
            // SimpleBackPage value.
            it.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MONITOROPERATOR.getValue());
            startActivity(it);

            UMengTools.uSMSClickAction(getActivity(), "fsms_看看短信校准");
        } else if (id == R.id.acticity_monitor_setting_total_lay) {//总流量
            // Both rows pass the current edited value and an input length of 6; the request code
            // tells onActivityResult which field to update.
            jumpToEditActivity(newTotalFlow, 6, RequestCode_EditText3);
        } else if (id == R.id.acticity_monitor_setting_already_lay) {//已用流量
            jumpToEditActivity(newAlreadyFlow, 6, RequestCode_EditText4);
        }
    }

    /**
     * Persists the edited amounts and marks the simple setup as set and the complicated one as not
     * set. The old values are updated first, so the edits no longer count as unsaved. It closes
     * the host activity in every case, even when isAction is false.
     */
    private void saveManualInfo() {
        if (isAction) {
            oldTotalFlow = newTotalFlow;
            oldAlreadyFlow = newAlreadyFlow;
            FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", newTotalFlow);
            FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW", newAlreadyFlow);
            FSetSpref.getInstance().setSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", true);
            FSetSpref.getInstance().setSaveBoolean("MONITOR_ISSET_KEY_COMPLICATED", false);
            //清除已经计算的流量信息
            FSetSpref.getInstance().delSaveData("flow_info_time");
            FSetSpref.getInstance().delSaveData("flow_info_json");
            CommonEventBean commonEventBean = new CommonEventBean();
            // The event is posted last, after every preference write in this method.
            commonEventBean.CODE = 2001;

            //获取当前年月，月份不补零
            Time time = new Time("GMT+8");
            time.setToNow(); // 取得系统时间
            //手工设置界面只有设置的时候才会记录设置时间
            String lastMonthTime = "" + time.year + (time.month + 1);
            FSetSpref.getInstance().setSaveString("MONITOR_SET_KEY_LASTMOTH", lastMonthTime);

            EventBus.getDefault().post(commonEventBean);
        }
        getActivity().finish();
    }

    /**
     * 跳转到输入框
     *
     * @param oldText     当前值，为0时输入框为空
     * @param length      输入长度
     * @param requestCode 请求码
     */
    private void jumpToEditActivity(double oldText, int length, int requestCode) {
        // A zero value becomes an empty field; any other value is truncated to whole MB, e.g.
        // 1024.7 becomes "1024".
        String newOrdText = "";
        if (oldText != 0) {
            newOrdText = Double.valueOf(oldText).intValue() + "";
        }

        Intent startMyActIntent = new Intent(getActivity(), SimpleContainerActivity.class);
        startMyActIntent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.TEXTEDIT.getValue());
        Bundle bundle = new Bundle();
        bundle.putString("text", newOrdText);
        bundle.putInt("length", length);
        bundle.putInt("from", requestCode);
        startMyActIntent.putExtra("BUNDLE_KEY_ARGS", bundle);
        // Started from the host activity, so the result is delivered to that activity with this
        // request code.
        getActivity().startActivityForResult(startMyActIntent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // Same check as the title-bar back arrow; when nothing changed, the host activity closes
        // at once.
        if (isAction) {
            if (!(oldTotalFlow == newTotalFlow && oldAlreadyFlow == newAlreadyFlow)) {
                UIUtil.showSureDlg(getActivity(), "修改信息尚未保存，确认退出？", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtil.dismissSureDlg();
                        getActivity().finish();
                    }
                });
                return;
            }
        }
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored here but still passed to the superclass.
        if (resultCode == Activity.RESULT_OK){
            try {
                if (reqCode == RequestCode_EditText3) {
                    if (data != null) {
                        Bundle bunde = data.getExtras();
                        // An empty or missing text leaves the total unchanged; the value is parsed
                        // before isAction is set, so a non-number goes straight to the catch.
                        if (null != bunde && !FunctionUtil.isEmpty(bunde.getString("newtext"))) {
                            newTotalFlow = Double.parseDouble(bunde.getString("newtext").trim());
                            // Shown with two decimals, while the starting value was shown with the
                            // default double text.
                            totalText.setText(FunctionUtil.formatDouble2f(newTotalFlow) + "M");
                            //点击修改后才保存
                            isAction = true;
                        }
                    }
                } else if (reqCode == RequestCode_EditText4) {
                    if (data != null) {
                        Bundle bunde = data.getExtras();
                        // An empty result is ignored here as it is for the total. isAction is set
                        // before the parse, so if the value does not parse, the catch turns it off.
                        if (null != bunde && !FunctionUtil.isEmpty(bunde.getString("newtext"))) {
                            //点击修改后才保存
                            isAction = true;
                            newAlreadyFlow = Double.parseDouble(bunde
                                    .getString("newtext").trim());
                            alreadyText.setText(FunctionUtil.formatDouble2f(newAlreadyFlow) + "M");
                        }
                    }
                }
                else if(reqCode == RequestCode_Monitor_Activity) {
                    // Default message used when the extras lack the key or hold an empty string.
                    String verify = "短信验证失败,可以尝试手动设置";
                    if (data != null
                            && data.getExtras() != null
                            && data.getExtras().getString("Monitor_verify", "短信验证失败,可以尝试手动设置") instanceof String){
                        verify = data.getExtras().getString("Monitor_verify", "短信验证失败,可以尝试手动设置");
                    }
                    if (FunctionUtil.isEmpty(verify)) verify = "短信验证失败,可以尝试手动设置";
                    smsTv.setText(verify);
                    // After any SMS verification result the button is hidden and only the message
                    // remains.
                    smsBut.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception clears isAction, so neither saving nor the unsaved-changes prompt
                // applies until another valid result arrives.
                isAction = false;
            }
        }
        super.onActivityResult(reqCode, resultCode, data);
    }
}
