package com.ry.zt.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.ui.my.api.MyApi;
import com.mivatec.main.ui.my.bean.AccountInfoResponse;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * Entry screen with unread badges for circle and system messages, updated from EventBus events.
 */
public class MessageEntryActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private FcTitleBar mFcTitleBar;
    private TextView mTvCountXitong;
    private TextView mTvCountQuanzi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_entry);

        mFcTitleBar = (FcTitleBar) findViewById(R.id.fcTitleBar);
        mFcTitleBar.setLeftClickFinish(this);
        mFcTitleBar.setTitle("消息通知");

        findViewById(R.id.tr_message_quanzi).setOnClickListener(this);
        findViewById(R.id.tr_message_xitong).setOnClickListener(this);

        mTvCountQuanzi = (TextView) findViewById(R.id.tv_msg_quanzi_count);
        mTvCountXitong = (TextView) findViewById(R.id.tv_msg_xittong_count);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tr_message_quanzi) {//用户圈子

            // Circle messages need an account; without one the login or binding flow opens
            // instead.
            AccountInfo ainfo = AccountCenterMgr.getInstance().getAccountInfo();
            if (ainfo == null) {
                FlowCenterMgr.instance().auto2LoginOrBindind(MessageEntryActivity.this);
            } else {

                DistributeCenterMgr.getInstance().distributeModuleAction(MessageEntryActivity.this,
                        "weibo_msg_list",
                        "", 3006);
            }

        } else if (id == R.id.tr_message_xitong) {//系统消息
            DistributeCenterMgr.getInstance().handleFunctionsClick(MessageEntryActivity.this,
                    "message", "", 3006);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume repeats, so registration is guarded; unregistering happens only in onDestroy,
        // so badges keep updating while paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Counts are re-requested on every resume.
        MyApi.checkHasUnreadMessage();

        //获取未读评论数
        AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
        // The comment count needs an account; without one the circle badge is not requested.
        if (account != null) {
            long latestReadTime = FSetSpref.getInstance().getSaveLong("weibo_latest_read_msg_time");
            MyApi.getUserAccountInfo(account.getAccessToken(), account.getCasId(), latestReadTime);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public void onEventMainThread(List<PushMessage> msgs) {
        // Hidden first so a null or empty list clears an old count.
        mTvCountXitong.setVisibility(View.GONE);
        if (msgs != null && msgs.size() > 0) {
            mTvCountXitong.setVisibility(View.VISIBLE);
            mTvCountXitong.setText(msgs.size() + "");
        }
    }

    public void onEventMainThread(AccountInfoResponse params) {
        // Hidden first and shown only for a positive "weibo" value. Bad JSON, or a non-numeric
        // value that optInt reads as 0, leaves it hidden.
        mTvCountQuanzi.setVisibility(View.GONE);
        if (params != null && !params.isError()) {
            try {
                JSONObject object = new JSONObject(params.getDataJson());
                if (object.has("weibo")) {
                    int unreadCount = object.optInt("weibo");
                    if (unreadCount > 0) {
                        mTvCountQuanzi.setVisibility(View.VISIBLE);
                        mTvCountQuanzi.setText(unreadCount + "");
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
