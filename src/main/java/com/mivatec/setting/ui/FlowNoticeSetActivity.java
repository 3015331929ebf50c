/*
 * Builds the notification-bar reminder settings screen: a slide toggle switches the floating
 * notice on or off in FcDotMgr, and three radio buttons pick its type, 1 for cb_all, 2 for cb_am
 * and 3 for cb_ni. initView reads the saved switch state, wires the row clicks and radio
 * callbacks, and hides the laysetting block unless the toggle is on and AccountCenterMgr has
 * account info. When a radio button changes to checked, onCheckedChanged clears the other two,
 * stores the type and sends a start intent to FcDotService.
 */
package com.mivatec.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.SlideToggle;
import com.mivatec.fcdot.FcDotMgr;
import com.mivatec.fcdot.FcDotService;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;

public class FlowNoticeSetActivity extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener {

    private SlideToggle cbox1;
    private RadioButton cbAll, cbNI, cbAM;
    private LinearLayout llShowNotification, llShowNoticeAll, llShowNoticeNI,
            llShowNoticeAM;

    @Override
    protected int getLayoutid() {
        return R.layout.activity_setting_notice;
    }

    @Override
    protected void initView(View view) {

        FcTitleBar titleBar = ((FcTitleBar) view
                .findViewById(R.id.title_setting_notice));
        titleBar.setTitle("通知栏提醒设置");
        titleBar.setLeftClickFinish(getActivity());

        cbAll = (RadioButton) view.findViewById(R.id.cb_all);
        cbNI = (RadioButton) view.findViewById(R.id.cb_ni);
        cbAM = (RadioButton) view.findViewById(R.id.cb_am);
        // All three buttons share onCheckedChanged, which tells them apart by view id and keeps at
        // most one of them checked.
        cbAll.setOnCheckedChangeListener(this);
        cbNI.setOnCheckedChangeListener(this);
        cbAM.setOnCheckedChangeListener(this);

        cbox1 = (SlideToggle) view.findViewById(R.id.cbox1);

        llShowNotification = (LinearLayout) view
                .findViewById(R.id.ll_show_noti);

        llShowNoticeAll = (LinearLayout) view
                .findViewById(R.id.ll_show_notice_all);
        llShowNoticeNI = (LinearLayout) view
                .findViewById(R.id.ll_show_notice_ni);
        llShowNoticeAM = (LinearLayout) view
                .findViewById(R.id.ll_show_notice_am);

        // One listener serves all four rows; tapping a type row checks its radio button, which in
        // turn runs onCheckedChanged.
        LayoutClickListener listener = new LayoutClickListener();
        llShowNotification.setOnClickListener(listener);
        llShowNoticeAll.setOnClickListener(listener);
        llShowNoticeAM.setOnClickListener(listener);
        llShowNoticeNI.setOnClickListener(listener);

        final boolean floatNoticeEnable = FcDotMgr.getInstance()
                .isFloatNoticeEnable();
        // Set before the listener is attached, so the initial state does not write back to
        // FcDotMgr.
        cbox1.setChecked(floatNoticeEnable);
        cbox1.setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                FcDotMgr.getInstance().setFloatNoticeEnable(isChecked);
                setFlowSetVisibility();
                if (isChecked) {
                    // Turning the toggle on copies the saved type back onto the radio buttons.
                    showTimeDefault();
                }
            }
        });

        View laysetView = view.findViewById(R.id.laysetting);
        // Hidden at once when no account is loaded; setFlowSetVisibility below also takes the
        // toggle state into account.
        laysetView
                .setVisibility(AccountCenterMgr.getInstance().getAccountInfo() == null ? View.GONE
                        : View.VISIBLE);
        setFlowSetVisibility();
        // Runs only when the notice is enabled, so a disabled notice leaves the radio buttons as
        // the layout defines them.
        if (floatNoticeEnable) {
            showTimeDefault();
        }
    }

    @Override
    protected void initData() {

    }

    private class LayoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // R.id values of a library module are not constant, so no switch here
            if (id == R.id.ll_show_noti) {
                // Flips the toggle as if it had been tapped, then recomputes the laysetting
                // visibility for the new state.
                cbox1.setChecked(!cbox1.isChecked());
                setFlowSetVisibility();
            } else if (id == R.id.ll_show_notice_all || id == R.id.cb_all) {
                cbAll.setChecked(true);
            } else if (id == R.id.ll_show_notice_am || id == R.id.cb_am) {
                cbAM.setChecked(true);
            } else if (id == R.id.ll_show_notice_ni || id == R.id.cb_ni) {
                cbNI.setChecked(true);
            }
        }
    }

    private void showTimeDefault() {

        // Maps the stored type to one button: 1 checks cbAll, 2 cbAM, 3 cbNI, and any other value
        // changes nothing. The button is checked first, so if it was unchecked its callback clears
        // the other two, saves the type again and starts the service; the later false calls then
        // find nothing left to change.
        switch (FcDotMgr.getInstance().getFloatNoticeType()) {
            case 1:
                cbAll.setChecked(true);
                cbAM.setChecked(false);
                cbNI.setChecked(false);
                break;
            case 2:
                cbAM.setChecked(true);
                cbAll.setChecked(false);
                cbNI.setChecked(false);
                break;
            case 3:
                cbNI.setChecked(true);
                cbAM.setChecked(false);
                cbAll.setChecked(false);
            default:
                break;
        }
    }

    /**
     * The laysetting block is shown only while the toggle is on and an account is loaded.
     */
    private void setFlowSetVisibility() {
        if (!cbox1.isChecked() || AccountCenterMgr.getInstance().getAccountInfo() == null) {
            mRootView.findViewById(R.id.laysetting).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.laysetting).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Has the View-parameter shape of a click handler and closes the host activity.
     */
    public void onBtnBackClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Stays 1 for any view id other than the three buttons.
        int cType = 1;
        if (v.getId() == R.id.cb_all) {
            // Only a check clears the other two buttons; the uncheck events this causes come back
            // here with isChecked false and end without saving or starting anything.
            if (isChecked) {
                cbAM.setChecked(false);
                cbNI.setChecked(false);
            }
            cType = 1;
        } else if (v.getId() == R.id.cb_am) {
            if (isChecked) {
                cbAll.setChecked(false);
                cbNI.setChecked(false);
            }
            cType = 2;
        } else if (v.getId() == R.id.cb_ni) {
            if (isChecked) {
                cbAll.setChecked(false);
                cbAM.setChecked(false);
            }
            cType = 3;
        }
        // For example, checking cb_am stores type 2 and sends FcDotService an intent whose action
        // is the FlowCenterMgr app name plus ".FloatNotice.start", with the extra FloatNotice.Type
        // set to 2.
        if (isChecked) {
            FcDotMgr.getInstance().setFloatNoticeType(cType);

            Intent service = new Intent(getActivity(), FcDotService.class);
            service.setAction(FlowCenterMgr.GetAppUname()
                    + ".FloatNotice.start");
            service.putExtra("FloatNotice.Type", cType);
            getActivity().startService(service);
        }
    }

}
