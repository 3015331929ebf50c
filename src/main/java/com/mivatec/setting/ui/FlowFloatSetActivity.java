/*
 * Builds the floating-window settings screen. It binds the layout's toggles, radio buttons and
 * transparency slider, loads their starting state from FcDotMgr and FSetSpref, and writes each
 * user change back through the same objects. Two groups follow one pattern: the flow-float toggle
 * with four mutually exclusive flow-value choices (codes 1 to 4), and the net-speed toggle with
 * four mutually exclusive corner positions (codes 1 to 4). Each radio listener keeps exclusivity
 * itself by clearing the other three when its own box turns on. The speed group also sends start,
 * stop and position actions to FcDotService, and one shared click listener forwards row taps to
 * their controls.
 */
package com.mivatec.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.MaterialSlider;
import com.mivatec.common.div.SlideToggle;
import com.mivatec.fcdot.FcDotMgr;
import com.mivatec.fcdot.FcDotService;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;

/**
 * 流量悬浮窗设置
 *
 */
public class FlowFloatSetActivity extends BaseFragment {// 流量悬浮窗设置

    /**
     * 流量悬浮窗选项
     */
    private LinearLayout llShowFloatDlg, llShowTrafficLeft, llShowTrafficUsed,
            llShowPercentLeft, llShowPercentUsed;
    /**
     * 网速悬浮窗选项
     */
    private LinearLayout llShowSpeedDlg, ll_updown_top_left, ll_updown_top_right,
            ll_updown_bottom_left, ll_updown_bottom_right;
    /**
     * cbox switches the flow float window on and off; cbox_speed does the same for the net-speed
     * dot.
     */
    private SlideToggle cbox, cbox_speed;
    /**
     * Flow-value choices, each writing its own code to FcDotMgr: cbfleft 1, cbuse 2, cbfper 3,
     * cbuper 4.
     */
    private RadioButton cbfleft, cbfper, cbuse, cbuper;
    /**
     * Corner choices for the speed dot, with codes top-left 1, top-right 2, bottom-left 3,
     * bottom-right 4.
     */
    private RadioButton cb_updown_top_left, cb_updown_top_right,
            cb_updown_bottom_left, cb_updown_bottom_right;

    /**
     * Shows the transparency level as a percentage and is kept in step with sb_transparent.
     */
    private TextView tv_transparent;
    private MaterialSlider sb_transparent;// 悬浮窗透明

    @Override
    protected int getLayoutid() {
        return R.layout.activity_setting_float;
    }

    @Override
    protected void initView(View view) {
        ((FcTitleBar) view.findViewById(R.id.title_setting_float)).setTitle("悬浮窗设置");
        ((FcTitleBar) view.findViewById(R.id.title_setting_float)).setLeftClickFinish(getActivity());

        cbox = (SlideToggle) view.findViewById(R.id.cbox);

        cbox_speed = (SlideToggle) view.findViewById(R.id.cbox_speed);

        cbfleft = (RadioButton) view.findViewById(R.id.cbfleft);
        cbfper = (RadioButton) view.findViewById(R.id.cbfper);
        cbuse = (RadioButton) view.findViewById(R.id.cbuse);
        cbuper = (RadioButton) view.findViewById(R.id.cbuper);
        cb_updown_bottom_left = (RadioButton) view.findViewById(R.id.cb_updown_bottom_left);
        cb_updown_bottom_right = (RadioButton) view.findViewById(R.id.cb_updown_bottom_right);
        cb_updown_top_left = (RadioButton) view.findViewById(R.id.cb_updown_top_left);
        cb_updown_top_right = (RadioButton) view.findViewById(R.id.cb_updown_top_right);
        sb_transparent = (MaterialSlider) view
                .findViewById(R.id.sb__floatTransparent);
        tv_transparent = (TextView) view.findViewById(R.id.tv_floatTransparent);
        llShowFloatDlg = (LinearLayout) view.findViewById(R.id.ll_show_floatdlg);
        llShowTrafficLeft = (LinearLayout) view.findViewById(R.id.ll_show_traffic_left);
        llShowTrafficUsed = (LinearLayout) view.findViewById(R.id.ll_show_traffic_used);
        llShowPercentLeft = (LinearLayout) view.findViewById(R.id.ll_show_left_percent);
        llShowPercentUsed = (LinearLayout) view.findViewById(R.id.ll_show_used_percent);
        llShowSpeedDlg = (LinearLayout) view.findViewById(R.id.ll_show_speeddlg);
        ll_updown_top_left = (LinearLayout) view
                .findViewById(R.id.ll_updown_top_left);
        ll_updown_top_right = (LinearLayout) view
                .findViewById(R.id.ll_updown_top_right);
        ll_updown_bottom_left = (LinearLayout) view
                .findViewById(R.id.ll_updown_bottom_left);
        ll_updown_bottom_right = (LinearLayout) view
                .findViewById(R.id.ll_updown_bottom_right);

        // One instance serves all ten rows and dispatches on the tapped view's id.
        LayoutClickListener listener = new LayoutClickListener();
        llShowFloatDlg.setOnClickListener(listener);
        llShowTrafficLeft.setOnClickListener(listener);
        llShowTrafficUsed.setOnClickListener(listener);
        llShowPercentLeft.setOnClickListener(listener);
        llShowPercentUsed.setOnClickListener(listener);
        ll_updown_top_left.setOnClickListener(listener);
        ll_updown_top_right.setOnClickListener(listener);
        ll_updown_bottom_left.setOnClickListener(listener);
        ll_updown_bottom_right.setOnClickListener(listener);
        llShowSpeedDlg.setOnClickListener(listener);

        /**
         * 悬浮窗透明度
         */
        int floatTransLevel = FSetSpref.getInstance().getSaveInt(
                "floatTransparent", 100);
        // Clamps the stored level into 50..100 and saves the corrected value. For example, a
        // stored 30 becomes 50 and a stored 120 becomes 100, so the label and the slider (minimum
        // 50) start out agreeing.
        if (floatTransLevel > 100) {
            floatTransLevel = 100;
            FSetSpref.getInstance()
                    .setSaveInt("floatTransparent", floatTransLevel);
        } else if (floatTransLevel < 50) {
            floatTransLevel = 50;
            FSetSpref.getInstance()
                    .setSaveInt("floatTransparent", floatTransLevel);
        }
        tv_transparent.setText(floatTransLevel + "%");
        // The minimum is set before the thumb is moved, so a level of 50 maps to the slider's
        // start.
        sb_transparent.setMin(50);
        sb_transparent.moveToProgress(floatTransLevel, false);
        sb_transparent
                .setOnProgressChangeListener(new MaterialSlider.OnProgressChangeListener() {
                    @Override
                    public void onProgressChange(int progress) {
                        // Every slider move is saved at once and shown in the label; no clamping
                        // happens here, so the range comes only from the slider's own limits.
                        FSetSpref.getInstance().setSaveInt(
                                "floatTransparent", progress);
                        tv_transparent.setText(progress + "%");
                    }
                });


        // The initial state is read from FcDotMgr, and changes are written back there.
        boolean floatDlgIsEnable = FcDotMgr.getInstance().isFloatDlgEnable();
        // The loaded state is applied before the listener is attached, so loading does not call
        // setFloatDlgEnable.
        cbox.setChecked(floatDlgIsEnable);
        cbox.setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener() {

            @Override
            public void onCheckedChange(boolean isChecked) {
                FcDotMgr.getInstance().setFloatDlgEnable(isChecked);
                // Turning the window off disables the four flow-value choices without unchecking
                // them, so the last choice stays visible.
                cbfleft.setEnabled(isChecked);
                cbfper.setEnabled(isChecked);
                cbuper.setEnabled(isChecked);
                cbuse.setEnabled(isChecked);
                setFlowSetVisibility();
            }
        });
        // Repeats the listener's enabling for the loaded state, because the listener did not run
        // for it.
        cbfleft.setEnabled(floatDlgIsEnable);
        cbfper.setEnabled(floatDlgIsEnable);
        cbuper.setEnabled(floatDlgIsEnable);
        cbuse.setEnabled(floatDlgIsEnable);
        cbfleft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only a box turning on acts. Clearing the other three fires their listeners with
                // false, which do nothing, so the changes do not loop.
                if (isChecked) {
                    FcDotMgr.getInstance().setFloatDlgFlowValue(1);
                    cbfper.setChecked(false);
                    cbuper.setChecked(false);
                    cbuse.setChecked(false);
                }
            }
        });
        cbuse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    FcDotMgr.getInstance().setFloatDlgFlowValue(2);
                    cbfper.setChecked(false);
                    cbuper.setChecked(false);
                    cbfleft.setChecked(false);
                }
            }
        });
        cbfper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    FcDotMgr.getInstance().setFloatDlgFlowValue(3);
                    cbuper.setChecked(false);
                    cbfleft.setChecked(false);
                    cbuse.setChecked(false);
                }
            }
        });
        cbuper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    FcDotMgr.getInstance().setFloatDlgFlowValue(4);
                    cbfper.setChecked(false);
                    cbfleft.setChecked(false);
                    cbuse.setChecked(false);
                }
            }
        });
        // The listeners are already attached, so checking the stored choice runs its listener and
        // writes the same code back to FcDotMgr. A value outside 1..4 leaves all four boxes
        // unchecked and writes nothing.
        int set = FcDotMgr.getInstance().getFloatDlgLeftFlowValue();
        cbfper.setChecked(set == 3);
        cbfleft.setChecked(set == 1);
        cbuse.setChecked(set == 2);
        cbuper.setChecked(set == 4);
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            view.findViewById(R.id.laysetting).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.laysetting).setVisibility(View.VISIBLE);
        }

        // Refines the account-only check above by also hiding laysetting while the float toggle is
        // off.
        setFlowSetVisibility();

        doUpDownSet();// 悬浮窗上下行网速设置
    }

    /**
     * 悬浮窗上下行网速设置
     */
    private void doUpDownSet() {
        // Follows the same toggle-and-radio pattern as the flow group, but the toggle also drives
        // FcDotService and hides the whole corner container when off. The toggle is checked before
        // its listener is set, so loading does not send a start or stop intent.
        boolean enable = FcDotMgr.getInstance().isNetSpeedDotEnable();
        cbox_speed.setChecked(enable);
        cbox_speed
                .setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChange(boolean isChecked) {
                        FcDotMgr.getInstance().setNetSpeedDotEnable(isChecked);

                        // startService is called in both cases; only the action, FloatSpeed.start
                        // or FloatSpeed.stop, follows the new state.
                        Intent intent = new Intent(getActivity(), FcDotService.class);
                        if (isChecked) {
                            intent.setAction("FloatSpeed.start");
                        } else {
                            intent.setAction("FloatSpeed.stop");
                        }
                        getActivity().startService(intent);

                        // Looks the container up through mRootView rather than the view passed to
                        // initView, so mRootView must already hold the root when initView runs.
                        mRootView.findViewById(R.id.ll_updown_container)
                                .setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        // When switched on, this reloads the stored corner, which can check a box
                        // and so trigger a position update.
                        setUpdownCheck(isChecked);
                    }
                });
        mRootView.findViewById(R.id.ll_updown_container).setVisibility(
                enable ? View.VISIBLE : View.GONE);

        cb_updown_top_left
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Each corner box saves its code, clears the other three, then asks the
                        // service to reposition. The cleared boxes' listeners get false and skip
                        // everything.
                        if (isChecked) {
                            FcDotMgr.getInstance().setNetSpeedDotPosition(1);
                            cb_updown_bottom_right.setChecked(false);
                            cb_updown_bottom_left.setChecked(false);
                            cb_updown_top_right.setChecked(false);

                            updateUpDownPosition();
                        }
                    }
                });
        cb_updown_top_right
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            FcDotMgr.getInstance().setNetSpeedDotPosition(2);
                            cb_updown_bottom_right.setChecked(false);
                            cb_updown_bottom_left.setChecked(false);
                            cb_updown_top_left.setChecked(false);

                            updateUpDownPosition();
                        }
                    }
                });

        cb_updown_bottom_left
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            FcDotMgr.getInstance().setNetSpeedDotPosition(3);
                            cb_updown_bottom_right.setChecked(false);
                            cb_updown_top_right.setChecked(false);
                            cb_updown_top_left.setChecked(false);

                            updateUpDownPosition();
                        }
                    }
                });
        cb_updown_bottom_right
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            FcDotMgr.getInstance().setNetSpeedDotPosition(4);
                            cb_updown_bottom_left.setChecked(false);
                            cb_updown_top_right.setChecked(false);
                            cb_updown_top_left.setChecked(false);

                            updateUpDownPosition();
                        }
                    }
                });

        // Runs after the corner listeners are attached. If the stored corner's box is not already
        // checked, restoring it saves the code again and sends FloatSpeed.position.
        setUpdownCheck(enable);
    }

    /**
     * 刷新上下行网速位置
     */
    private void updateUpDownPosition() {
        // The intent carries no position, only the action; FcDotMgr already holds the new code
        // when this is sent.
        Intent intent = new Intent(getActivity(), FcDotService.class);
        intent.setAction("FloatSpeed.position");
        getActivity().startService(intent);
    }

    private void setUpdownCheck(boolean enable) {
        // Enables or disables all four corner boxes. Disabling leaves their checks as they were.
        cb_updown_bottom_left.setEnabled(enable);
        cb_updown_bottom_right.setEnabled(enable);
        cb_updown_top_left.setEnabled(enable);
        cb_updown_top_right.setEnabled(enable);
        if (enable) {
            int position = FcDotMgr.getInstance().getNetSpeedDotPosition();
            // A stored 0 is treated as top-left, so 0 checks top-left and 4 checks bottom-right. A
            // value above 4 checks no box.
            position = position == 0 ? 1 : position;
            cb_updown_bottom_left.setChecked(position == 3);
            cb_updown_top_left.setChecked(position == 1);
            cb_updown_top_right.setChecked(position == 2);
            cb_updown_bottom_right.setChecked(position == 4);
        }
    }

    /**
     * laysetting is shown only while the float toggle is on and an account is loaded.
     */
    private void setFlowSetVisibility() {
        // Reads the toggle's current state, not a stored flag, so it must be called after cbox
        // changes.
        if (!cbox.isChecked() || AccountCenterMgr.getInstance().getAccountInfo() == null) {
            mRootView.findViewById(R.id.laysetting).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.laysetting).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }

    public void onBtnBackClick(View view) {
        // Closes the hosting activity as a whole, not only this fragment.
        getActivity().finish();
    }

    /**
     * Lets a tap anywhere on a row act on its control: toggle rows flip their toggle, while radio
     * rows only check. Tapping a row whose box is already checked fires no change listener.
     */
    private class LayoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ll_show_floatdlg) {
                // laysetting is refreshed directly after flipping cbox.
                cbox.setChecked(!cbox.isChecked());
                setFlowSetVisibility();
            } else if (id == R.id.ll_show_traffic_left) {
                cbfleft.setChecked(true);
            } else if (id == R.id.ll_show_traffic_used) {
                cbuse.setChecked(true);
            } else if (id == R.id.ll_show_left_percent) {
                cbfper.setChecked(true);
            } else if (id == R.id.ll_show_used_percent) {
                cbuper.setChecked(true);
            } else if (id == R.id.ll_updown_top_left) {
                cb_updown_top_left.setChecked(true);
            } else if (id == R.id.ll_updown_top_right) {
                cb_updown_top_right.setChecked(true);
            } else if (id == R.id.ll_updown_bottom_left) {
                cb_updown_bottom_left.setChecked(true);
            } else if (id == R.id.ll_updown_bottom_right) {
                cb_updown_bottom_right.setChecked(true);
            } else if (id == R.id.ll_show_speeddlg) {
                // Service and container updates for the speed dot live only in the cbox_speed
                // listener in doUpDownSet.
                cbox_speed.setChecked(!cbox_speed.isChecked());
            }
        }

    }
}
