/*
 * Shows the red-packet layout to a user who is not logged in, as a gift envelope inviting login.
 * onCreate binds the views and enables the envelope at once. Tapping it counts a UMeng event,
 * starts the login or binding flow and closes the dialog. Any dismissal also finishes the host
 * activity through the dismiss listener.
 */
package com.ry.zt.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivatec.common.umeng.UMengTools;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;

public class RedPktNewDialogUnlogin extends Dialog implements View.OnClickListener{

    private FragmentActivity mAty;//打开页面activity

    TextView tvTitle;//标题
    TextView tvdesc;//描述

    private ImageView mViewOpen;
    private TextView mTvChaiHint;

    TextView tvPhoneNumber;
    TextView tvPhoneNumber1;

    public RedPktNewDialogUnlogin(Context context) {
        super(context, R.style.commonDialog);
        // The cast throws ClassCastException unless the context is a FragmentActivity, which the
        // dismiss listener and onClick finish.
        mAty = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_fragment_redpkt);

        initView();
        setViewData();
        /*
         * 对话框的显示与关闭监听，关闭时结束页面
         */
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }

        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mAty.finish();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        tvdesc = findViewById(R.id.fragment_redpkt_tvInfo);
        tvdesc.getPaint().setFakeBoldText(true);
        tvTitle = findViewById(R.id.tvInfo_title);
        mViewOpen = findViewById(R.id.iv_chai);
        mViewOpen.setOnClickListener(this);
        // setOnClickListener marks the view clickable, so this must follow it; setViewData then
        // enables it unconditionally.
        mViewOpen.setClickable(false);
        mTvChaiHint = findViewById(R.id.tv_chai_hint);
        tvPhoneNumber = findViewById(R.id.tv_redpkt_phone);
        tvPhoneNumber1 = findViewById(R.id.tv_redpkt_phone1);
    }

    private void setViewData() {
        mViewOpen.setImageResource(R.drawable.zt_envelopes_chai);
        tvTitle.setText("新用户大礼包");
        tvdesc.setText("正在派发中~");
        mTvChaiHint.setText("快登陆领取吧");
        mViewOpen.setClickable(true);
    }

    // 拆红包
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_chai) {
            UMengTools.uActionCounter(mAty, "guideRedPkg_绑定");
            // The login or binding flow starts before dismiss(), whose listener finishes mAty as
            // well as the explicit finish() below.
            FlowCenterMgr.instance().auto2LoginOrBindind(mAty);
            dismiss();
            mAty.finish();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
