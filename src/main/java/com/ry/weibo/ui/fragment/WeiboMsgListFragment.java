/*
 * Loads the signed-in user's circle messages page by page through WeiboApi.getMyMsgList and shows
 * them in a RecyclerView whose adapter is wrapped first by an EmptyWrapper and then by a
 * LoadMoreWrapper that carries a footer. Requests start from initData's first load, from the
 * scroll listener when scrolling stops, and from taps on the footer text. All three go through
 * getMsgList, which lets only one request run at a time. Paging first asks for new messages (isNew
 * true) from a saved read time and stores the latest time seen in preferences. Once a short page
 * ends that phase, it switches to history starting just before the first message shown. initView
 * must run before initData, which uses the views and footer built there.
 */
package com.ry.weibo.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.utils.DensityUtil;
import com.ry.weibo.Bean.MsgItemBean;
import com.ry.weibo.Bean.WeiboMsgListResponse;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.adapter.WeiboMsgAdapter;
import com.ry.weibo.ui.activity.WeiboDetailsNewActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子消息列表
 */
public class WeiboMsgListFragment extends BaseFragment implements View.OnClickListener {

    private FcTitleBar mTitle;
    private ScrollSwipeRefreshLayout msgScrollSwipeRefreshLayout;
    private RecyclerView msgRecyclerView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private EmptyWrapper mEmptyWrapper;
    private TextView mTvFooter;
    private LinearLayoutManager mLinearLayoutManager;
    private WeiboMsgAdapter mWeiboMsgAdapter;
    private View mFooterView;
    private ArrayList<MsgItemBean> msgItemBeens = new ArrayList<>();
    /**
     * Set before a request is scheduled and cleared only in the response callback; while it is
     * set, every getMsgList call returns at once.
     */
    private boolean isDataRequestIng = false;
    /**
     * Becomes false when a page brings fewer than 10 items, which stops further non-refresh loads;
     * the end of the new-message phase sets it back to true so history can be paged.
     */
    private boolean hasMoreData = true;
    /**
     * Values of 0 or less mean no cursor yet. After each non-empty page it holds that page's last
     * showTime; on the switch to history it holds the first listed showTime minus 1.
     */
    private long showStartTime = -1;//请求消息的开始时间
    /**
     * While true, the scroll listener does not load further pages.
     */
    private boolean isChanged = false;
    /**
     * Footer line that carries the empty-list messages; it is shown only when a phase ends with no
     * items listed.
     */
    private TextView noNewText;
    /**
     * True while new messages are requested; once set to false, requests fetch history and the
     * saved read time is no longer updated.
     */
    private boolean isNew = true;

    @Override
    protected int getLayoutid() {
        return R.layout.fragment_weibo_msg_list;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initView(View view) {
        mTitle = (FcTitleBar) findViewById(R.id.title_weibo_list);
        mTitle.setTitle("圈子消息");
        mTitle.setLeftClickFinish(getActivity());
        msgScrollSwipeRefreshLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.msgScrollSwipeRefreshLayout);
        // The pull gesture is off, so the spinner appears only when a refresh is started from
        // code.
        msgScrollSwipeRefreshLayout.setEnabled(false);
        msgRecyclerView = (RecyclerView) view.findViewById(R.id.msgRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The footer is inflated against the list for layout params but not attached; initData
        // hands it to the LoadMoreWrapper.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_wb_msg_list, msgRecyclerView, false);
        noNewText = (TextView) mFooterView.findViewById(R.id.noNewText);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);
        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Decisions are made only when scrolling stops, so a fling triggers at most one
                // check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最顶部的View与recyclerview的顶部距离，也就是间距
                    int top = 0;
                    if (recyclerView != null && recyclerView.getChildCount() != 0) {
                        top = recyclerView.getChildAt(0).getTop();
                    }
                    // A refresh happens when the first child is not scrolled above the top and the
                    // refresh layout's second child sits more than 40 dp below the layout's top;
                    // otherwise the load-more check runs.
                    if (top >= 0 && msgScrollSwipeRefreshLayout.getChildAt(1) != null && msgScrollSwipeRefreshLayout.getChildAt(1).getTop() > DensityUtil.dip2px(getActivity(), 40)) {
                        getMsgList(true);
                    } else {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalNum = layoutManager.getItemCount();
                        int currentLastPosition = layoutManager.findLastVisibleItemPosition();
                        // Loads the next page when fewer than 10 items remain below the last
                        // visible one; for example, 25 items with position 15 visible gives 25 -
                        // 16 = 9, so a load starts.
                        if (totalNum - (currentLastPosition + 1) < 10 && !isChanged) {
                            getMsgList(false);
                        }
                    }
                    // Image loading is paused during scrolling and resumed once the list is idle.
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void getMsgList(final boolean isRefresh) {

        if (isDataRequestIng) {
            return;
        }
        // A refresh skips this check, so it can still run after paging has ended.
        if (!hasMoreData && !isRefresh) {
            return;
        }
        isDataRequestIng = true;
        // The request starts after a 200 ms delay on the refresh layout's queue, so the spinner
        // and footer text below run on the UI thread. A screen left within the delay sends none.
        msgScrollSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only a refresh shows the spinner; paging shows progress in the footer text
                // instead.
                if (isRefresh && !msgScrollSwipeRefreshLayout.isRefreshing()) {
                    msgScrollSwipeRefreshLayout.setRefreshing(true);
                }
                mTvFooter.setText(getResources().getString(R.string.weibo_loading));
                // The footer is not tappable while loading, so taps can't queue duplicate
                // requests.
                mTvFooter.setOnClickListener(null);

                //读取本地缓存
                if (showStartTime <= 0) {
                    if (FSetSpref.getInstance().getSaveLong("weibo_latest_read_msg_time") == 0) {
                        showStartTime = FSetSpref.getInstance().getSaveLong("installTime");
                    } else {
                        showStartTime = FSetSpref.getInstance().getSaveLong("weibo_latest_read_msg_time");
                    }
                }
                WeiboApi.getMyMsgList(showStartTime, isNew, new SimpleCallBack<WeiboMsgListResponse>() {
                    @Override
                    public void onResult(WeiboMsgListResponse weiboMsgListResponse) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        //如果在刷新，设置刷新状态为false
                        if (msgScrollSwipeRefreshLayout.isRefreshing()) {
                            msgScrollSwipeRefreshLayout.setRefreshing(false);
                        }
                        isDataRequestIng = false;
                        // Only code "0000" counts as success; a null response or any other code
                        // shows the failure footer.
                        if (weiboMsgListResponse != null && "0000".equals(weiboMsgListResponse.getCode())) {
                            if (isRefresh) {
                                // A refresh clears the list first, so the new page replaces what
                                // was shown.
                                msgItemBeens.clear();
                            }

                            List<MsgItemBean> tempData = weiboMsgListResponse.getData();
                            if (null != tempData && !tempData.isEmpty()) {
                                msgItemBeens.addAll(tempData);
                                MsgItemBean msgItemBean = tempData.get(tempData.size() - 1);
                                // The saved read time moves only in new-message mode and only to a
                                // positive showTime, so history pages never change it.
                                if (msgItemBean.getShowTime() > 0 && isNew) {
                                    FSetSpref.getInstance().setSaveLong("weibo_latest_read_msg_time", msgItemBean.getShowTime());
                                }
                            }

                            // A page with fewer than 10 items, or no data, ends the current phase.
                            // For example, if the first page holds 10 messages from showTime 500
                            // to 700, paging continues with cursor 700; an empty next page sets
                            // hasMoreData false and leaves the cursor at 700.
                            if (tempData == null || tempData.size() < 10) {
                                hasMoreData = false;
                            }

                            if (tempData != null && tempData.size() > 0) {
                                showStartTime = tempData.get(tempData.size() - 1).getShowTime();
                            }
                            // This branch runs while more pages remain, or when history has run
                            // out; the else branch runs only when the new-message phase has just
                            // ended.
                            if (hasMoreData || !isNew) {
                                mTvFooter.setText(getResources().getString(hasMoreData ? R.string.weibo_load_more : R.string.weibo_not_has_more));
                                if (hasMoreData) {
                                    noNewText.setVisibility(View.GONE);
                                    mTvFooter.setOnClickListener(WeiboMsgListFragment.this);
                                } else {
                                    if ( null == msgItemBeens || msgItemBeens.isEmpty() ) {
                                        noNewText.setVisibility(View.VISIBLE);
                                        noNewText.setText(getResources().getString(R.string.weibo_no_msg));
                                    } else {
                                        noNewText.setVisibility(View.GONE);
                                    }
                                    // History is exhausted, so the footer becomes final text and
                                    // is no longer tappable.
                                    mTvFooter.setOnClickListener(null);
                                }
                            } else {
                                //如果已经没有最新的数据了，开始获取历史数据
                                if (null == msgItemBeens || msgItemBeens.isEmpty()) {
                                    noNewText.setVisibility(View.VISIBLE);
                                    noNewText.setText(getResources().getString(R.string.weibo_no_new_msg));
                                } else {
                                    noNewText.setVisibility(View.GONE);
                                }
                                // The footer offers history and stays tappable. The state changes
                                // below make the next call request history with paging enabled
                                // again.
                                mTvFooter.setText(getResources().getString(R.string.weibo_loading_history));

                                mTvFooter.setOnClickListener(WeiboMsgListFragment.this);
                                if (!msgItemBeens.isEmpty()) {
                                    // History goes backwards from just before the first new
                                    // message shown, whichever page it came on. In the example
                                    // above, the cursor becomes 499 and overrides the 700 set
                                    // earlier.
                                    showStartTime = msgItemBeens.get(0).getShowTime() - 1;
                                }
                                isNew = false;
                                hasMoreData = true;
                            }

                            // Both the inner adapter and the outer wrapper are notified, so the
                            // footer position and item views are updated together.
                            mWeiboMsgAdapter.notifyDataSetChanged();
                            mLoadMoreWrapper.notifyDataSetChanged();

                        } else {
                            // On failure the list and cursor stay unchanged, and tapping the
                            // footer retries the same request.
                            mTvFooter.setText(getResources().getString(R.string.weibo_load_failed));
                            mTvFooter.setOnClickListener(WeiboMsgListFragment.this);
                        }
                    }
                });

            }
        }, 200);
    }

    @Override
    protected void initData() {
        // Seeds the cursor from the saved read time; if that value is 0, the request replaces it
        // with installTime.
        showStartTime = FSetSpref.getInstance().getSaveLong("weibo_latest_read_msg_time");
        mWeiboMsgAdapter = new WeiboMsgAdapter(getActivity(), R.layout.adapter_msg_item, msgItemBeens);
        mEmptyWrapper = new EmptyWrapper<MsgItemBean>(mWeiboMsgAdapter);
        mLoadMoreWrapper = new LoadMoreWrapper<MsgItemBean>(mEmptyWrapper);
        mLoadMoreWrapper.setLoadMoreView(mFooterView);
        // Wrapping order is data adapter, then EmptyWrapper, then LoadMoreWrapper with the footer
        // view.
        msgRecyclerView.setAdapter(mLoadMoreWrapper);
        mWeiboMsgAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, final int position) {
                // The position comes from the inner adapter, so it indexes msgItemBeens directly
                // without any wrapper offset.
                final MsgItemBean msgItemBean = msgItemBeens.get(position);
                Intent intent = new Intent(getActivity(), WeiboDetailsNewActivity.class);
                intent.putExtra("weibo_themeId", msgItemBean.getThemeId());
                intent.putExtra("myCommentId", msgItemBean.getBehaviorId());
                // Only THEME_COMMENT items also pass their parent behavior id as msgId.
                if ("THEME_COMMENT".equals(msgItemBean.getInfoType())) {
                    intent.putExtra("msgId", msgItemBean.getpBehaviorId());
                }
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The first page is requested as a non-refresh load, so the list is not cleared and no
        // spinner is shown.
        getMsgList(false);
    }

    @Override
    public void onClick(View view) {
        // Only the footer text registers this fragment as its click listener, and a tap loads the
        // next page or retries.
        if (view.getId() == R.id.tv_footer) {
            getMsgList(false);
        }
    }
}
