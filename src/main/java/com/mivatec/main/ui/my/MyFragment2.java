/*
 * Shows the signed-in user's account summary (avatar, name, mobile, two counters with expiry dots,
 * a wave animation, menu items and a message badge) and routes taps to other screens. onResume
 * calls loadData, which starts an account request through MyApi; the reply arrives on the main
 * thread as an AccountInfoResponse event and is passed to handleUIChange. handleUIChange fills the
 * views and overwrites the URL and key fields that onClick later passes to DistributeCenterMgr.
 * The fragment registers with EventBus when the layout id is requested and unregisters in
 * onDestroy. The message badge adds the "weibo" count from account data to the size of the latest
 * pushed message list.
 */
package com.mivatec.main.ui.my;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.WaveView;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.main.ui.my.api.MyApi;
import com.mivatec.main.ui.my.bean.AccountInfoResponse;
import com.mivatec.main.ui.my.div.MyFragmentItem;
import com.mivatec.main.ui.my.div.RoundRectImageView;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.push.EventNewMessage;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;
import com.ry.zt.message.MessageEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class MyFragment2 extends BaseFragment implements View.OnClickListener {

    private RoundRectImageView iv_head;
    WaveView mWave;
    TextView tv_name, tv_mobile, tv_msg_count, tv_2, tv_3, mTvGuoBi;
    View view_point_tv2, view_point_tv3;

    MyFragmentItem messageBtn;
    MyFragmentItem flowOrderBtn;
    MyFragmentItem commentBtn;
    MyFragmentItem inviteBtn;
    MyFragmentItem setBtn;
    MyFragmentItem servicesBtn;

    /**
     * Set only by handleUIChange; it is added to the push list size in setMessageCount.
     */
    private int weiboMessageCount;

    /**
     * The latest list delivered by EventBus; null until the first delivery.
     */
    private List<PushMessage> mPushMessageList;

    /**
     * Default targets; handleUIChange replaces them only when the server sends a non-empty value.
     */
    String inviteUrl = "http://hd.promo.example/yydb/redpackage/shareredpacket";
    String dbrecordUrl = "http://hd.promo.example/yydb/toMy?access=fl&status=1";
    String gbUrl = "http://hd.promo.example/sign2/szIndex";
    String dbqUrl = "http://hd.promo.example/yydb/redpackage/rplist";//流量抵用券
    /**
     * All four stay null until handleUIChange reads a "yhq" or "gb" section, so the counter taps
     * before then pass null key and URL.
     */
    String yhqUrl, yhqKey, dbkey, gbkey;


    @Override
    protected int getLayoutid() {
        // The isRegistered guard means repeated layout id requests do not register the fragment
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_my_b2;
    }

    @Override
    protected void initView(View view) {
        iv_head = (RoundRectImageView) findViewById(R.id.iv_head);
        mWave = (WaveView) findViewById(R.id.wave);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        mTvGuoBi = (TextView) findViewById(R.id.tv_guobi);
        mTvGuoBi.setOnClickListener(this);
        view_point_tv2 = findViewById(R.id.view_point_tv2);
        view_point_tv3 = findViewById(R.id.view_point_tv3);
        messageBtn = (MyFragmentItem) findViewById(R.id.item_message);
        flowOrderBtn = (MyFragmentItem) findViewById(R.id.item_floworders);
        commentBtn = (MyFragmentItem) findViewById(R.id.item_mycomment);
        inviteBtn = (MyFragmentItem) findViewById(R.id.item_myinvite);
        setBtn = (MyFragmentItem) findViewById(R.id.item_myset);
        servicesBtn = (MyFragmentItem) findViewById(R.id.item_myservices);
        FunctionUtil.setThemeColor(FlowCenterMgr.getAppContext(), findViewById(R.id.rltlayout));
        // The header gets status bar padding and a height of 136dp plus the status bar height only
        // on API 21+ and only when the host activity's class name matches exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity().getClass().getName().equals("com.ry.zt.homepage.ZTMainActivity_New")) {
            ((RelativeLayout) findViewById(R.id.rltlayout)).setPadding(0, UIUtil.getStatusHeight(getActivity()), 0, 0);
            findViewById(R.id.rltlayout).getLayoutParams().height = DensityUtil.dip2px(getActivity(), 136) + UIUtil.getStatusHeight(getActivity());
        }
        findViewById(R.id.rlt_msg).setOnClickListener(this);
        findViewById(R.id.ll_my_2).setOnClickListener(this);
        findViewById(R.id.ll_my_3).setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_mobile.setOnClickListener(this);
        messageBtn.setTitle("消息通知", R.drawable.ico_comment, this);
        flowOrderBtn.setTitle("流量订单", R.drawable.ico_flows, this);
        inviteBtn.setTitle("邀请有礼", R.drawable.ico_invite, this);
        commentBtn.setTitle("圈子消息", R.drawable.ico_comment, this);
        setBtn.setTitle("设置", R.drawable.ico_set, this);
        servicesBtn.setTitle("在线客服", R.drawable.ico_service, this);
    }


    @Override
    protected void initData() {
        // The wave level is fixed at 50 here; onResume and onPause start and stop its animation.
        mWave.setProgress(50);
        setUI();
    }


    private void setUI() {
        // A bound user is drawn first from the cached "couponExpire" string, so the header shows
        // data before the network reply; any parse failure is swallowed and the views stay as they
        // were.
        if (checkHasBind()) {
            FSetSpref fSetSpref = FSetSpref.getInstance();
            String couponExpire = fSetSpref.getSaveString("couponExpire");
            AccountInfoResponse response = new AccountInfoResponse(couponExpire);
            try {
                handleUIChange(new JSONObject(response.getDataJson()));

            } catch (Exception e) {
            }

        } else {
            // Clearing infoResponse makes the next loadData show the wait dialog again.
            infoResponse = null;
            iv_head.setImageResource(R.drawable.iv_user_head_m);
            tv_name.setText("登录");
            tv_mobile.setText("登录后可享受更多服务");
            view_point_tv2.setVisibility(View.GONE);
            view_point_tv3.setVisibility(View.GONE);
            tv_2.setText("0");
            tv_3.setText("0");
            mTvGuoBi.setText("果币：0");
            flowOrderBtn.showSubTitle("");
        }
    }

    public void handleUIChange(JSONObject data) {
        try {
            String name = data.optString("nickName");
            String mobile = data.optString("mobile");
            String headUrl = data.optString("headUrl");
            // Empty name or mobile leaves the current text, so the logged-out prompts stay until
            // real values arrive.
            if (!FunctionUtil.isEmpty(name)) tv_name.setText(name);
            if (!FunctionUtil.isEmpty(mobile)) tv_mobile.setText(mobile);
            FlowCenterMgr.getICommonTool().loadImg(headUrl, iv_head, R.drawable.iv_user_head_m);
            // optJSONObject gives null when the key is missing. A missing "yydb" section is skipped;
            // for the other sections the NPE is caught below, so every later section is skipped.
            // Keep this order in mind when reordering sections.
            JSONObject jdb = data.optJSONObject("yydb");
            if (jdb != null) {
                int total_db = jdb.optInt("total");
                int expire_db = jdb.optInt("expire");
                String value_db = jdb.optString("value");
                dbkey = jdb.optString("key");
                if (!FunctionUtil.isEmpty(value_db)) dbqUrl = value_db;
            }


            JSONObject jyhq = data.optJSONObject("yhq");
            int total = jyhq.optInt("total");
            int expire = jyhq.optInt("expire");
            tv_2.setText("" + total);
            yhqKey = jyhq.optString("key");
            yhqUrl = jyhq.optString("value");
            // The red dot shows only when expire is positive; for example, expire 0 hides it.
            view_point_tv2.setVisibility(expire > 0 ? View.VISIBLE : View.GONE);


            JSONObject jgb = data.optJSONObject("gb");
            total = jgb.optInt("total");
            expire = jgb.optInt("expire");
            tv_3.setText("" + total);
            mTvGuoBi.setText("果币：" + total);
            view_point_tv3.setVisibility(expire > 0 ? View.VISIBLE : View.GONE);
           String value_gb = jgb.optString("value");
          gbkey = jgb.optString("key");
          if (!FunctionUtil.isEmpty(value_gb)) gbUrl = value_gb;

            // A positive "ordering" count fills the order item's subtitle; zero or a missing key
            // clears it.
            int ordering = data.optInt("ordering");
            if (ordering > 0)
                flowOrderBtn.showSubTitle(ordering + "笔订单进行中");
            else
                flowOrderBtn.showSubTitle("");
            String temp = data.optString("inviteUrl");
            if (!FunctionUtil.isEmpty(temp)) inviteUrl = temp;
            temp = data.optString("myyydbUrl");
            if (!FunctionUtil.isEmpty(temp)) dbrecordUrl = temp;
            // With no "weibo" key the count is zeroed but the badge is not redrawn here; the next
            // setMessageCount call uses the zero.
            if (data.has("weibo")) {
                weiboMessageCount = data.optInt("weibo");
                setMessageCount();
            } else {
                weiboMessageCount = 0;
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        // The view is made unclickable while this method runs and made clickable again at its end.
        v.setClickable(false);
        int id = v.getId();
        if (id == R.id.item_myset) {
            Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
            intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.FLOWSETTING.getValue());
            startActivity(intent);
        } else if (id == R.id.rlt_msg) {
            // Clearing needRequest makes the next onResume skip the account request once; loadData
            // sets it back to true.
            needRequest = false;
            startActivity(new Intent(getActivity(), MessageEntryActivity.class));
        } else if (id == R.id.item_message) {
            needRequest = false;
            startActivity(new Intent(getActivity(), MessageEntryActivity.class));
        } else if (id == R.id.item_myinvite) { //邀请有礼
            DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), "wap", inviteUrl, 3006);
        } else if (id == R.id.item_myservices) {
            needRequest = false;
            DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), "feedback", "", 3006);
        }else if (id == R.id.item_mycomment) {
            commentBtn.showSubTitle("");
            startActivity(new Intent(getActivity(), MessageEntryActivity.class));
        } else if (id == R.id.item_floworders) {
            DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), "order_list", "", 3006);
        }else if (id == R.id.ll_my_2) {
            // yhqKey and yhqUrl come only from the last "yhq" section, so they may be null here.
            DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), yhqKey, yhqUrl, 3006);
        } else if (id == R.id.ll_my_3) {
            DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), gbkey, gbUrl, 3006);
        }else if (id == R.id.tv_guobi) {
            DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), gbkey, gbUrl, 3006);
        }


        // These three ids match no branch of the chain above, so only this block handles them:
        // bound users open PersonalActivity, others start the bind flow.
        if (id == R.id.iv_head || id == R.id.tv_mobile || id == R.id.tv_name) {
            if (checkHasBind()) {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                startActivity(intent);
            } else {
                bindAccount();
            }
        }
        v.setClickable(true);
    }

    /**
     * 手机用户绑定
     */
    private void bindAccount() {
        // Counts the tap in analytics before handing off to the login or bind flow.
        UMengTools.uActionCounter(getActivity(), "my_绑定");
        FlowCenterMgr.instance().auto2LoginOrBindind(getActivity(), 3);
    }

    public boolean checkHasBind() {
        // Being bound means only that the account manager holds a non-null AccountInfo.
        return AccountCenterMgr.getInstance().getAccountInfo() != null;
    }

    /**
     * Non-null once a successful reply has been handled; loadData shows the wait dialog only while
     * this is null.
     */
    AccountInfoResponse infoResponse = null;
    boolean needWeiboMsgLoad = true;
    boolean needRequest = true;

    public void loadData() {
        AccountInfo info=AccountCenterMgr.getInstance().getAccountInfo();
        // The request goes out only for a bound user and only when no screen opened from here
        // cleared needRequest.
        if (info!=null &&needRequest ) {
            if(infoResponse==null) UIUtil.showWaitDialog(getActivity());
         // The stored time of the last read weibo message is sent with the request.
         MyApi.getUserAccountInfo(info.getAccessToken(),info.getCasId(),FSetSpref.getInstance().getSaveLong("weibo_latest_read_msg_time"));}
        needWeiboMsgLoad = false;
        // Reset after every call, so a skipped request affects only one resume.
        needRequest = true;
        // The unread message check runs on every call, bound or not.
        MyApi.checkHasUnreadMessage();
    }

    // 有新推送消息时
    public void onEventMainThread(EventNewMessage message) {
        // A new push message only triggers a fresh unread check; the badge changes when a message
        // list event arrives.
        MyApi.checkHasUnreadMessage();
    }

    public void onEventMainThread(List<PushMessage> data) {
        mPushMessageList = data;
        // Replacing the list, rather than appending, means the badge reflects only the latest
        // delivery plus the weibo count.
        setMessageCount();
    }


    private void setMessageCount() {
        int count = weiboMessageCount;
        // A null or empty list adds nothing, so the badge then shows the weibo count alone.
        if (mPushMessageList != null && mPushMessageList.size() > 0) {
            count += mPushMessageList.size();
        }
        if (count > 0) {
            tv_msg_count.setVisibility(View.VISIBLE);
            // Counts above 99 are capped; for example, weibo 95 plus 7 pushed messages gives 102,
            // shown as "99+".
            String strCount = count > 99 ? "99+" : "" + count;
            // The badge is sized as a square: the larger side of the text bounds, measured with the
            // badge view's own Paint, plus 8dp.
            Paint p = tv_msg_count.getPaint();
            Rect rect = new Rect();
            p.getTextBounds(strCount, 0, strCount.length(), rect);
            tv_msg_count.getLayoutParams().height = Math.max(rect.height(), rect.width()) + DensityUtil.dip2px(getActivity(), 8);
            tv_msg_count.getLayoutParams().width = Math.max(rect.height(), rect.width()) + DensityUtil.dip2px(getActivity(), 8);
            tv_msg_count.setGravity(Gravity.CENTER);
            tv_msg_count.setText(strCount);
            // The count is also shown as the message item's subtitle.
            messageBtn.showSubTitle(strCount);
        } else {
            tv_msg_count.setVisibility(View.GONE);
            messageBtn.showSubTitle("");
        }
    }

    public void onEventMainThread(AccountInfoResponse ret) {
        // The wait dialog is dismissed before any check, so it closes even on a null or failed
        // reply.
        UIUtil.dismissDlg();
        // A null or failed reply leaves the views and infoResponse unchanged.
        if (ret == null || ret.isError()) return;
        infoResponse = ret;
        // The data is parsed only when it is JSON; otherwise infoResponse is still stored but
        // nothing is redrawn.
        if (FunctionUtil.isJson(ret.getDataJson())) {
            try {
                JSONObject data = new JSONObject(ret.getDataJson());
                handleUIChange(data);
            } catch (Exception e) {
            }
        }
    }


    // 绑定状态变化
    public void onEventMainThread(BindCancelEventBusBean bindsuc) {
        // setUI redraws from the cache for a bound user, or resets the views to the logged-out
        // defaults.
        needWeiboMsgLoad = true;
        setUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so a return from another screen refreshes the counts
        // unless needRequest was cleared.
        loadData();
        mWave.startWave();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the wave here pairs with startWave in onResume.
        mWave.stopWave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy pairs with the registration made when the layout id was
        // requested.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
