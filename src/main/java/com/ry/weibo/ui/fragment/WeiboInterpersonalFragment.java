/*
 * Shows a paged list of users, either the accounts that the account in the "casid" argument
 * follows or its followers, as chosen by the "isFollows" argument. loadUserData asks WeiboApi for
 * one page of 10, and the result comes back later as a WeiboUserBeanResponse delivered through
 * EventBus on the main thread. The isRequesting and hasMoreDate flags gate every request, and
 * pageIndex advances from each response. A single footer text view shows the loading, retry,
 * end-of-list or empty-state text, and both scrolling near the end and tapping the footer ask for
 * the next page. WeiboUserFollowEvent updates the follow state of matching rows.
 */
package com.ry.weibo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.mivatec.common.base.ui.BaseFragment;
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
import com.ry.weibo.ui.activity.MyWeiboListActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝和关注列表
 */
public class WeiboInterpersonalFragment extends BaseFragment {

    /**
     * Backing list shared by the adapter; responses append to it and follow events change its
     * items in place.
     */
    private List<WeiboUserBean> mDatas; //用户列表数据
    private RecyclerView mRecyclerView;
    private WeiboInterPersonalAdapter mInterPersonalAdapter;
    private FcTitleBar mTitleBar;

    /**
     * Page to request next; it is set from the response's own page index plus one, so a response
     * for page 3 makes it 4.
     */
    private int pageIndex = 1; // 当前页 默认第一页
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Cleared when a page returns fewer than 10 users or none; while false, loadUserData returns
     * early.
     */
    private boolean hasMoreDate = true; //是否还有更多数据
    /**
     * Set when a request goes out and cleared only by a matching response, failed ones included;
     * until that response arrives, no other page is requested.
     */
    private boolean isRequesting = false;    //当前是否正处于申请中

    private View mFooterView;
    private TextView mTvFooter;
    /**
     * Account whose list is shown; it is also used to filter responses and to decide whether the
     * list belongs to the logged-in user.
     */
    private String casId;
    /**
     * Selects the API call, the title, the empty-state text and which responses this fragment
     * accepts.
     */
    private boolean isFollows;//是否是关注

    @Override
    protected int getLayoutid() {
        return R.layout.activity_weibointerpersonal;
    }

    @Override
    protected void initView(View view) {
        mTitleBar = (FcTitleBar) findViewById(R.id.ftb_weibo_interpersonal);
        mTitleBar.setLeftClickFinish(getActivity());
        // The bar stays hidden, though initData still sets its title.
        mTitleBar.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_weibo_interpersonal);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        /**
         * 添加底部布局
         */
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the RecyclerView so it gets layout params, but not attached; the
        // setFooter methods later change those params' height.
        mFooterView = mLayoutInflater.inflate(R.layout.footer_wb_list, mRecyclerView, false);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);
        mTvFooter.setText("正在加载数据,请稍等...");
        // A tap loads the next page or retries a failed one; setFooter4My later replaces this
        // listener.
        mTvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserData();
            }
        });
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        mInterPersonalAdapter = new WeiboInterPersonalAdapter(getActivity(), R.layout.item_rv_weibo_interpesonal, mDatas);
        // The wrapper appends the footer as the last row, after the user rows.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mInterPersonalAdapter);
        mHeaderAndFooterWrapper.addFootView(mFooterView);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        // The arguments must be present; a missing "casid" leaves casId null, and a missing
        // "isFollows" gives the followers list.
        casId = getArguments().getString("casid");
        isFollows = getArguments().getBoolean("isFollows", false);
        mTitleBar.setTitle(isFollows ? "关注列表" : "粉丝列表");
        loadUserData();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only when scrolling stops does it check for the next page and resume image
                // loading; while dragging or flinging, Fresco is paused.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //剩余不足10个item时，加载下一页
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int count = layoutManager.getItemCount();
                    int lastIndex = layoutManager.findLastVisibleItemPosition();
                    // The item count includes the footer row: with 20 users it is 21, and a last
                    // visible position of 12 gives 21 - 13 = 8, below 10, so the next page is
                    // requested.
                    int leftCount = count - (lastIndex + 1);
                    if (leftCount < 10) {
                        loadUserData();
                    }
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        /**
         * 设置不同item 响应点击监听
         */
        mInterPersonalAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position indexes mDatas directly.
                WeiboUserBean bean = mDatas.get(position);
                if (FunctionUtil.isEmpty(bean.getUserAccount())) {
                    //如果账号信息为空，不做处理
                    return;
                }
                Intent intent = new Intent(getActivity(), UserWeiboActivity.class);
                // Extras are added only when no one is logged in or the tapped account differs
                // from the logged-in casId; tapping one's own account opens the activity without
                // extras.
                if ((AccountCenterMgr.getInstance().getAccountInfo() != null && !AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(bean.getUserAccount()))
                        || AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    //跳转到他人的微博主页
                    intent.putExtra("userAccount", bean.getUserAccount());
                    intent.putExtra("userType", bean.getUserType());
                }
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // The guard is needed because onResume runs on every return to the fragment, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this); //注册Eventbus
        super.onResume();
    }


    /**
     * 加载用户列表
     */
    private void loadUserData() {
        // Single gate for the initial load, scroll-triggered loads and footer taps.
        if (!hasMoreDate || isRequesting)
            return;//如果没有更多数据 不加载
        mTvFooter.setText("正在加载数据,请稍等...");
        /**
         * 请求成功之前 不允许再次请求
         */
        isRequesting = true;
        // Page size is fixed at 10, the same size the response handler compares against.
        if (isFollows)
            WeiboApi.getFollowList(pageIndex, 10, casId);
        else WeiboApi.getFansList(pageIndex, 10, casId);
    }

    /**
     * 粉丝、关注
     */
    public void onEventMainThread(WeiboUserBeanResponse wbUserListResp) {
        //如果不是当前列表类型的数据，不做处理
        if (wbUserListResp.isFollows() != isFollows || !TextUtils.equals(wbUserListResp.getCasId(), casId))
            return;
        // Reached only for a response whose list type and casId match, so a response meant for
        // another list leaves this fragment's request pending.
        isRequesting = false;
        // Only the code "0000" counts as success; anything else shows the retry text and keeps
        // pageIndex and hasMoreDate, so a tap repeats the same page.
        if (FunctionUtil.isEmpty(wbUserListResp.getCode()) || !"0000".equals(wbUserListResp.getCode())) {
            mTvFooter.setText("数据加载失败，点我重试...");
        } else {
            // A successful empty page means the end has been reached.
            if (wbUserListResp.getData() == null || wbUserListResp.getData().isEmpty()) {
                //请求成功，没有更多数据
                mTvFooter.setText("已经到底了~");
                hasMoreDate = false;
                // The logged-in user's own list gets setFooter4My even when it has rows; other
                // lists switch to the empty style only when no rows were ever loaded, otherwise
                // the end text stays.
                if (!FunctionUtil.isEmpty(casId)
                        && AccountCenterMgr.getInstance().getAccountInfo() != null
                        && AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(casId))
                    setFooter4My();
                else if (mDatas.isEmpty()) //列表为空时显示空页面样式
                    setFooter4OthersEmpty();
                return;
            }
            /**
             * 是否还有更多
             */
            if (wbUserListResp.getData().size() < 10)
                hasMoreDate = false;
            else
                hasMoreDate = true;
            // Follows the server's page index rather than a local counter.
            pageIndex = wbUserListResp.getPageIndex() + 1;
            mDatas.addAll(wbUserListResp.getData());
            //更新Adapter数据
            mHeaderAndFooterWrapper.notifyDataSetChanged();

            // The logged-in user's own list with no further pages gets setFooter4My; any other
            // list shows the end text once no pages remain, and while more pages remain the
            // loading text stays.
            if ((hasMoreDate || FunctionUtil.isEmpty(casId))
                    || (AccountCenterMgr.getInstance().getAccountInfo() == null
                    || !AccountCenterMgr.getInstance().getAccountInfo().getCasId().equals(casId))) {
                if (mDatas.isEmpty()) //列表为空时显示空页面样式
                    setFooter4OthersEmpty();
                else if (!hasMoreDate)
                    mTvFooter.setText("已经到底了~");
            } else setFooter4My();
        }
    }

    /**
     * 设置空页面底部显示样式 ta
     */
    private void setFooter4OthersEmpty() {
        // Height forced to wrap content so the footer grows to fit the icon and the padding.
        mTvFooter.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The text depends on the list type: no followed users, or no followers.
        mTvFooter.setText(isFollows ? "TA还没有关注的用户" : "暂时还没有用户关注TA");
        Drawable drawable = getResources().getDrawable(R.drawable.weibo_my_follow_bottom);
        // setCompoundDrawables needs explicit bounds; the drawable's minimum size is used.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFooter.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 15.0F));
        mTvFooter.setCompoundDrawables(null, drawable, null, null);
        // 48dp of top padding, converted to pixels for the screen density.
        int padding = DensityUtil.dip2px(getActivity(), 48.0F);
        mTvFooter.setPadding(0, padding, 0, 0);
        mTvFooter.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 15.0F));
    }

    /**
     * 设置空页面底部显示样式 我的
     */
    private void setFooter4My() {
        mTvFooter.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The first line is added only when the list is empty; with rows, only the prompt line is
        // shown.
        String text = mDatas.isEmpty() ? isFollows ? "您还没有关注的用户\n" : "暂时还没有用户关注您\n" : "";
        mTvFooter.setText(text + "前往圈子查看更多新鲜事");
        Drawable drawable = getResources().getDrawable(R.drawable.weibo_my_follow_bottom);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFooter.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 15.0F));
        mTvFooter.setCompoundDrawables(null, drawable, null, null);
        int padding = DensityUtil.dip2px(getActivity(), 48.0F);
        mTvFooter.setPadding(0, padding, 0, 0);
        mTvFooter.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 15.0F));
        // Replaces the load/retry listener, so the footer stops triggering loads.
        mTvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭当前页面及我的微博列表页面
                getActivity().finish();    //先关闭打开的页面
                EventBus.getDefault().post(new ActivityFinishEvent(MyWeiboListActivity.class));
            }
        });
    }

    /**
     * 关注用户
     */
    public void onEventMainThread(WeiboUserFollowEvent followEvent) {

        // Missing code or account: only the dialog is dismissed, and no row changes.
        if (FunctionUtil.isEmpty(followEvent.getCode()) || FunctionUtil.isEmpty(followEvent.getUserAccount())) {
            UIUtil.dismissDlg();
            return;
        }
        // Code "3022" is treated as success with the follow state forced to true; any other code
        // except "0000" dismisses the dialog without changes.
        if ("3022".equals(followEvent.getCode())) {
            //已经关注过
            followEvent.setFollow(true);
        } else if (!"0000".equals(followEvent.getCode())) {
            UIUtil.dismissDlg();
            return;
        }
        //更新列表中对应用户的关注状态
        for (int i = 0; i < mDatas.size(); i++) {
            if (FunctionUtil.isEmpty(mDatas.get(i).getUserAccount()))
                continue;
            if (mDatas.get(i).getUserAccount().equals(followEvent.getUserAccount())) {
                mDatas.get(i).setFollow(followEvent.isFollow());
            }
        }
        //更新Adapter数据
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        // The dialog is dismissed on every path through this handler.
        UIUtil.dismissDlg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume, so events keep arriving while the fragment is
        // paused or stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this); //解除注册Eventbus
    }
}
