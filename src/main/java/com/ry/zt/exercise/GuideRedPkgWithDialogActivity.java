package com.ry.zt.exercise;

import android.os.Bundle;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragmentActivity;

/**
 * 新用户红包引导：未登录时弹出登录领红包的对话框，页面随对话框关闭
 */
public class GuideRedPkgWithDialogActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录用户无需引导
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            finish();
            return;
        }
        new RedPktNewDialogUnlogin(this).show();
    }

    @Override
    protected boolean isNeedCustomTransitionAnimation() {
        return false;
    }
}
