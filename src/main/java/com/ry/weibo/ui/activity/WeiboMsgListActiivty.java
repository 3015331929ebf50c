/*
 * Hosts one WeiboMsgListFragment in R.id.container and passes every extra of the launching intent
 * to it as fragment arguments.
 */
package com.ry.weibo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.example.ztweibo.R;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.ry.weibo.ui.fragment.WeiboMsgListFragment;

/**
 * 承载消息列表Fragment的Activity
 *
 */
public class WeiboMsgListActiivty extends BaseFragmentActivity {

    private WeiboMsgListFragment weiboMsgListFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_msg_list_actiivty);

        weiboMsgListFragment = new WeiboMsgListFragment();
        Intent intent = getIntent();
        // Arguments are set only when the intent carries extras; otherwise the fragment starts
        // without any.
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                weiboMsgListFragment.setArguments(bundle);
            }
        }

        mFragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the add go through even after state has been saved. The
        // transaction may then be missing if the activity is later restored.
        mFragmentManager.beginTransaction().add(R.id.container, weiboMsgListFragment).commitAllowingStateLoss();
    }

}
