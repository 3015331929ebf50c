/*
 * Shows a paged list of users who either follow, or are followed by, the account in the "casid"
 * extra; the "isFollows" extra selects which. loadUserData only sends a request for 10 users
 * through WeiboApi. Results return as WeiboUserBeanResponse events, which onEventMainThread
 * filters, appends to mDatas and uses to set the footer text. isRequesting and hasMoreDate gate
 * loadUserData, so footer taps and scrolling near the end start at most one request at a time and
 * none after the last page. Follow changes arriving as WeiboUserFollowEvent update the matching
 * rows.
 */
package com.ry.weibo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.ry.weibo.Bean.WeiboUserBean;
import com.ry.weibo.Bean.WeiboUserBeanResponse;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.adapter.WeiboInterPersonalAdapter;
import com.ry.weibo.demo.UserWeiboActivity;
import com.ry.weibo.event.ActivityFinishEvent;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注与粉丝列表界面
 *
 */
public class WeiboInterpersonalActivity extends BaseFragmentActivity {
    private FcTitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private TextView mTvFooter;
    private View mFooterView;
    private List<WeiboUserBean> mDatas;
    private WeiboInterPersonalAdapter mInterPersonalAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private String casId;

    private boolean isFollows;
    /**
     * The next page to request. After each non-empty page it is set to the server's page index
     * plus one.
     */
    private int pageIndex = 1;
    /**
     * Becomes false once a page returns fewer than 10 users or comes back empty. After that
     * loadUserData does nothing.
     */
    private boolean hasMoreDate = true;
    /**
     * True from sending a request until a matching response arrives. This keeps scroll and footer
     * triggers from firing duplicate requests.
     */
    private boolean isRequesting=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before initDatas sends the first request, so that response can be
        // delivered here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_weibointerpersonal);
        initViews();
        initDatas();

    }

    private void initViews() {
        mTitleBar = (FcTitleBar) findViewById(R.id.ftb_weibo_interpersonal);
        mTitleBar.setLeftClickFinish(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_weibo_interpersonal);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with the list as parent so it gets layout params, but it is not
        // attached. The wrapper adds it below the rows.
        mFooterView = layoutInflater.inflate(R.layout.footer_wb_list, mRecyclerView, false);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);
        mTvFooter.setText("正在加载数据,请稍等...");
        // Tapping the footer retries a load. The guards in loadUserData make this a no-op while a
        // request is pending or after the last page. setFooter4My later replaces this listener.
        mTvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserData();
            }
        });
    }

    private void initDatas() {
        mDatas = new ArrayList<>();
        mInterPersonalAdapter = new WeiboInterPersonalAdapter(this, R.layout.item_rv_weibo_interpesonal, mDatas);
        // The wrapper is the adapter attached to the list, so data-change notifications go to it
        // rather than to the inner adapter.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mInterPersonalAdapter);
        mHeaderAndFooterWrapper.addFootView(mFooterView);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);


        Intent intent = getIntent();
        casId =intent.getStringExtra("casid");
        isFollows = intent.getBooleanExtra("isFollows",false);
        mTitleBar.setTitle(isFollows?"关注列表":"粉丝列表");

        // The first page is requested here. Later pages come from the scroll listener or from
        // footer taps.
        loadUserData();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The manager counts the wrapper's items, so this total includes the footer.
                    int totalItemCount = manager.getItemCount();
                    int lastVisibleItem = manager.findLastVisibleItemPosition();

                    // Loads when fewer than 10 items remain below the last visible one. For
                    // example, with 25 items and the last visible at position 17, 25 - 18 = 7 <
                    // 10, so the next page is requested.
                    if ((totalItemCount - (lastVisibleItem + 1)) < 10) {
                        loadUserData();
                    }
                    // Image loading is paused while the list moves and resumed once it settles.
                    Fresco.getImagePipeline().resume();
                }else {
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mInterPersonalAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                WeiboUserBean weiboUserBean=mDatas.get(position);
                // Rows without an account are not clickable.
                if(FunctionUtil.isEmpty(weiboUserBean.getUserAccount())){
                    return;
                }
                // When the tapped user is the signed-in account, UserWeiboActivity starts with no
                // extras. For anyone else, or when nobody is signed in, it receives the account
                // and user type.
                Intent intent = new Intent(WeiboInterpersonalActivity.this, UserWeiboActivity.class);
                //跳转到自己的界面
                if(AccountCenterMgr.getInstance().getAccountInfo()==null ||
                        !AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(weiboUserBean.getUserAccount())) {
                    //跳转到特定的用户
                    intent.putExtra("userAccount", weiboUserBean.getUserAccount());
                    intent.putExtra("userType", weiboUserBean.getUserType());
                }
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }
    /**
     * 从网络获取数据
     */
    private void loadUserData() {
        if(!hasMoreDate || isRequesting){
            return;
        }
        mTvFooter.setText("正在加载数据,请稍等...");
        // Set before the request goes out, so a scroll event arriving meanwhile is ignored.
        isRequesting = true;
        if(isFollows){
            // The page size of 10 matches the handler's "fewer than 10 means last page" rule.
            WeiboApi.getFollowList(pageIndex,10,casId);
        }else{
            WeiboApi.getFansList(pageIndex, 10,casId);
        }

    }

    /**
     * Both list kinds arrive as the same event type. A response for the other kind, or for another
     * user's list, is ignored and leaves isRequesting untouched.
     */
    public void onEventMainThread(WeiboUserBeanResponse weiboUserResponse) {
        if(weiboUserResponse.isFollows()!=isFollows || !TextUtils.equals(weiboUserResponse.getCasId(), casId)){
            return;
        }
        // Cleared only for matching responses; filtered-out events leave the pending state alone.
        isRequesting=false;

        // Only code "0000" counts as success. On failure pageIndex and hasMoreDate are unchanged,
        // so tapping the footer requests the same page again.
        if ( !FunctionUtil.isEmpty(weiboUserResponse.getCode()) && "0000".equals(weiboUserResponse.getCode())) {
            if(weiboUserResponse.getData() != null && !weiboUserResponse.getData().isEmpty()){

                if (weiboUserResponse.getData().size() < 10) {
                    hasMoreDate = false;
                } else {
                    hasMoreDate = true;
                }

                // Uses the page index echoed by the server rather than the local counter.
                pageIndex = weiboUserResponse.getPageIndex() + 1;
                mDatas.addAll(weiboUserResponse.getData());
            }else{
                //没有数据了
                mTvFooter.setText("已经到底了~");
                hasMoreDate = false;
                // An empty page on one's own list shows the guide footer. On another user's list
                // it shows the empty state only if nothing has loaded; otherwise the end-of-list
                // text set above stays. The return skips the refresh because nothing was added.
                if(!FunctionUtil.isEmpty(casId) && AccountCenterMgr.getInstance().getAccountInfo()!=null && AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(casId)){
                    setFooter4My();
                }
                //关注列表空界面
                else if(mDatas.isEmpty()){
                    setFooter4OthersEmpty();
                }
                return;
            }
            // Refreshes the wrapper after appending a non-empty page.
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            //自己界面加载完时显示一个底部界面,显示关注圈子
            if(!hasMoreDate && !FunctionUtil.isEmpty(casId) && AccountCenterMgr.getInstance().getAccountInfo()!=null && AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(casId)){
                setFooter4My();
            }
            //关注列表空界面
            else if(mDatas.isEmpty()){
                //没有至少一条数据,显示默认界面
                setFooter4OthersEmpty();
            }else if(!hasMoreDate){
                mTvFooter.setText("已经到底了~");
            }

        } else {
            //数据请求失败
            mTvFooter.setText("数据加载失败，点我重试...");

        }
    }

    /**
     * 不是我自己的界面，没有人关注TA
     */
    private void setFooter4OthersEmpty() {
        // WRAP_CONTENT lets the footer grow to fit the top drawable and the 48dp top padding.
        mTvFooter.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTvFooter.setText(isFollows?"TA还没有关注的用户":"暂时还没有用户关注TA");
        Drawable drawable= getResources().getDrawable(R.drawable.weibo_my_follow_bottom);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
        // intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFooter.setCompoundDrawablePadding(DensityUtil.dip2px(this,15));
        mTvFooter.setCompoundDrawables(null, drawable, null, null);
        mTvFooter.setPadding(0, DensityUtil.dip2px(this,48),0,0);
        mTvFooter.setCompoundDrawablePadding(DensityUtil.dip2px(this,15));
    }

    /**
     * 我自己的列表界面底部,引导前往圈子
     */
    private void setFooter4My() {
        mTvFooter.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The wording depends on whether the list is empty and on which list kind is shown.
        mTvFooter.setText(mDatas.isEmpty()?(isFollows?
                "您还没有关注的用户\n前往圈子查看更多新鲜事":"暂时还没有用户关注您\n前往圈子查看更多新鲜事"):"前往圈子查看更多新鲜事");
        Drawable drawable= getResources().getDrawable(R.drawable.weibo_my_follow_bottom);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFooter.setCompoundDrawablePadding(DensityUtil.dip2px(this,15));
        mTvFooter.setCompoundDrawables(null, drawable, null, null);
        mTvFooter.setPadding(0, DensityUtil.dip2px(this,48),0,0);
        mTvFooter.setCompoundDrawablePadding(DensityUtil.dip2px(this,15));
        // This replaces the retry listener. Tapping now closes this screen and posts an
        // ActivityFinishEvent naming UserWeiboActivity for subscribers to act on.
        mTvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EventBus.getDefault().post(new ActivityFinishEvent(UserWeiboActivity.class));
            }
        });
    }

    public void onEventMainThread(WeiboUserFollowEvent followEvent){
        // An event missing its code or account only closes the dialog and changes no rows.
        if(FunctionUtil.isEmpty(followEvent.getCode()) || FunctionUtil.isEmpty(followEvent.getUserAccount())){
            UIUtil.dismissDlg();
            return;
        }
        // Code "3022" is treated as already followed. It forces the follow flag to true and falls
        // through to update the rows like a success.
        if("3022".equals(followEvent.getCode())){
            //该博主已经关注,修改状态
            followEvent.setFollow(true);
        }
        else if(!"0000".equals(followEvent.getCode())){
            UIUtil.dismissDlg();
            return;
        }
        // Every row with a matching account is updated, so a user listed twice changes in both
        // places.
        for (int i = 0; i < mDatas.size(); i++) {
            if(FunctionUtil.isEmpty(mDatas.get(i).getUserAccount())){
                continue;
            }
            if(mDatas.get(i).getUserAccount().equals(followEvent.getUserAccount())){
                mDatas.get(i).setFollow(followEvent.isFollow());
            }
        }
        // A single refresh after the loop covers all updated rows.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        UIUtil.dismissDlg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
