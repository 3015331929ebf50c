/*
 * Shows a paged list of weibo posts, either the signed-in user's own (when no userAccount argument
 * is given) or another user's, in one of two content modes. Every page load goes through
 * getWeiboList, which is started by initial setup, pull-to-refresh, scrolling to the end and taps
 * on the footer or empty view. A busy flag, hasmoreData, pageindex and lastTime carry the paging
 * state between those calls. EventBus handlers, registered in onResume and unregistered in
 * onDestroy, patch mDatas in place for new posts, edits, deletions, follow changes and
 * scratch-card prize states. While resumed, a Handler loop fetches barrage messages and shows them
 * as toasts, one at a time; onPause stops the loop and reports the network bytes received since
 * onResume.
 */
package com.ry.weibo.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.count.UserBehaviorStatisticsUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.ry.weibo.Bean.BarragesResponse;
import com.ry.weibo.Bean.GuaGuaKaEvent;
import com.ry.weibo.Bean.UserOverviewBean;
import com.ry.weibo.Bean.UserOverviewResponse;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.Bean.WeiboChangeBean;
import com.ry.weibo.Bean.WeiboListResponse;
import com.ry.weibo.Bean.WeiboNoticeItem;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.adapter.WeiboAdapter;
import com.ry.weibo.event.ActivityFinishEvent;
import com.ry.weibo.event.UserOverviewEvent;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.event.WiboRelesedEvent;
import com.ry.weibo.ui.activity.ReleasedActivity;
import com.ry.weibo.ui.activity.WeiboDetailsNewActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.utils.ToastUtil;

/**
 * Implements OnClickListener so that a single onClick serves the send-dialog items, the footer,
 * the empty view, the back-to-top button and the other tappable views.
 */
public class MyWeiboListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private WeiboAdapter mAdapter;
    private EmptyWrapper mEmptyWrapper;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private View mFooterView;
    private TextView mTvFooter;
    private TextView mTvEmpty;
    private View mEmptyView;
    /**
     * Backing list shared with WeiboAdapter; event handlers use positions from responses directly
     * as indexes into it.
     */
    private List<WeiboBean> mDatas;
    private ScrollSwipeRefreshLayout mRefreshLayout;
    /**
     * An empty value selects the "my" list endpoints and the own-user empty text; any other value
     * selects the per-user endpoints.
     */
    private String userAccount;
    private int userType;
    /**
     * Only 0 selects the issue endpoints; every other value selects the dynamic endpoints.
     */
    private int contentType;// 1动态  0发布
    /**
     * Built by initSendDialog; each of its three items dismisses it in onClick before doing
     * anything else.
     */
    private Dialog mSenddialog;

    /**
     * Request code given to the single-image selector that a header background tap opens.
     */
    public static final int HEAD_BG_REQUESTCODE = 1398;
    public static final String HEAD_BG_SP_KEY = "HEAD_BG_sp_key";

    /**
     * Queue of HTML-formatted barrage strings: getBarrages fills it, the handler drains it from
     * the front, and onPause clears it.
     */
    private ArrayList<String> barrages = new ArrayList<>();// 弹幕
    /**
     * Next page number to request: reset to 1 on refresh and set to the server's page index plus 1
     * after each successful load; it starts at 0 for the first load.
     */
    private int pageindex;
    private static final int PLY_BARRGES = 21;
    /**
     * True from onResume until onPause; the barrage handler ends its loop once it sees false.
     */
    private boolean isFront = false;
    /**
     * Received-byte counters captured in onResume and compared with fresh readings in onPause.
     */
    private long mobileBytes = 0;
    private long totalBytes = 0;

    /**
     * Set when a prize event asks the user to log in first; consumed by the bind handler, which
     * then claims the coupon at loginToReceivePrizePosition.
     */
    private boolean isLoginToReceivePrize;
    private int loginToReceivePrizePosition;

    @Override
    protected int getLayoutid() {
        return R.layout.fragment_myweibolist;
    }

    @Override
    protected void initView(View rootView) {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_weibo);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Inflated against the RecyclerView for layout params but not attached; the header/footer
        // wrapper adds it as the list footer.
        mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_wb_list, mRecyclerView, false);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Refresh and load-more are decided only when scrolling settles; Fresco stays
                // paused while the list is dragged or flinging, so images load only on a still
                // list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean top = false;
                    // The list counts as at the top when it has no children or when its first
                    // child's top edge is not above the list edge.
                    if (null == recyclerView || recyclerView.getChildCount() == 0) {
                        top = true;
                    } else if (recyclerView.getChildAt(0).getTop() >= 0) {
                        top = true;
                    }
                    // A refresh is started only at the top with the refresh layout's second child
                    // pulled down more than 40dp; for example, if 40dp is 120px on a device, a
                    // pull that leaves that child's top at 130px reloads page 1.
                    if (top && mRefreshLayout.getChildAt(1) != null
                            && mRefreshLayout.getChildAt(1).getTop() > DensityUtil.dip2px(getActivity(), 40f)) {
                        LogUtil.e("zyf", "下拉刷新1......");
                        pageindex = 1;
                        getWeiboList(true);
                    } else {// 加载更多
                        LinearLayoutManager m = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The item count includes the footer added by the wrapper, so with 11
                        // posts plus the footer (12 items) a last visible position of 11 gives 11
                        // + 1 == 12 and loads more; getWeiboList itself drops the call if a
                        // request is busy or no data remains.
                        if (m.getItemCount() == (m.findLastVisibleItemPosition() + 1)) {
                            LogUtil.e("zyf", "自动预加载数据2......");
                            getWeiboList(false);
                        }
                    }
                    Fresco.getImagePipeline().resume(); //允许加载图片
                } else {
                    Fresco.getImagePipeline().pause(); //暂停加载图片
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh is enabled only while the first item is fully visible, so a
                // downward drag inside the list scrolls the list instead of starting a refresh.
                mRefreshLayout.setEnabled(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                // The back-to-top button appears once the first visible position is past 0 and
                // hides again at the top.
                if (mLinearLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mGotoTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mGotoTopBtn.setVisibility(View.GONE);
                }
            }

        });
        mRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.syrl_weibo_list);
        // The refresh spinner travels down to 60dp.
        mRefreshLayout.setProgressViewEndTarget(true, DensityUtil.dip2px(getActivity(), 60f));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UMengTools.uWeiboClickAction(getActivity(), "广场下拉");
                LogUtil.e("zyf", "下拉刷新......");
                pageindex = 1;
                getWeiboList(true);
            }
        });

        // Assigned after the scroll listener is attached; the listener reads it only when scroll
        // callbacks arrive later.
        mGotoTopBtn = (Button) findViewById(R.id.mGotoTopBtn);
        mGotoTopBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Requires arguments on the fragment; userType and contentType default to 0 when absent.
        userAccount = getArguments().getString("userAccount");
        userType = getArguments().getInt("userType", 0);
        contentType = getArguments().getInt("contentType", 0);
        mDatas = new ArrayList<>();
        mAdapter = new WeiboAdapter(getActivity(), R.layout.item_rv_weibo, mDatas);
        mAdapter.setTextExpandListener(new WeiboAdapter.TextExpandListener() {
            @Override
            public void onTextExpandabled(boolean isExpand, final int pos) {
                if (!isExpand && null != mRecyclerView && null != mLinearLayoutManager) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLinearLayoutManager.findFirstVisibleItemPosition() > pos) {
                                mRecyclerView.scrollToPosition(pos);
                            }
                        }
                    });
                }
            }
        });

        // The adapters are nested as WeiboAdapter inside EmptyWrapper inside
        // HeaderAndFooterWrapper, which is why later code notifies the outermost wrapper so the
        // empty view and footer are recomputed.
        mEmptyWrapper = new EmptyWrapper(mAdapter);
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, mRecyclerView, false);
        mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mTvEmpty.setText("正在为您加载数据...");
        // Tapping the empty view is routed to onClick, which requests a full refresh.
        mEmptyView.findViewById(R.id.ll_empty).setOnClickListener(this);
        mEmptyWrapper.setEmptyView(mEmptyView);

        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mEmptyWrapper);
        mHeaderAndFooterWrapper.addFootView(mFooterView);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position from the inner adapter is used directly as an index into mDatas.
                int mPos = position;
                // Only items of type 2 open the detail screen; clicks on other items do nothing.
                if (mDatas.get(mPos).getType() == 2) {
                    Intent intent = new Intent(getActivity(), WeiboDetailsNewActivity.class);
                    intent.putExtra("weibo_detail", mDatas.get(mPos));
                    LogUtil.e("zyf", "jump  type5: " + mDatas.get(mPos).getType());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }

        });

        // The first load takes the non-refresh path with an empty list, so it sends pageindex 0
        // and a cursor of -1.
        getWeiboList(false);
    }

    /**
     * Set before the delayed request starts and cleared in the response callback, so only one
     * request is in flight at a time.
     */
    private boolean isDataRequestIng;
    /**
     * Becomes false once a page returns fewer than 5 items; this blocks load-more but never
     * refresh.
     */
    private boolean hasmoreData = true;
    /**
     * Paging cursor sent with load-more requests: -1 when the list is empty, otherwise the last
     * item's behavior time or, if it has no behavior, its show time.
     */
    private long lastTime = -1;

    /**
     * Guards against overlapping or useless requests, then after a 200 ms delay on the refresh
     * layout's queue updates the loading texts and calls one of four list endpoints with a page
     * size of 10.
     */
    private void getWeiboList(final boolean isRefresh) {
        if (isDataRequestIng) {
            return;
        }

        // Load-more stops when the server has run out of data, but a refresh is always allowed
        // through.
        if (!isRefresh && !hasmoreData) {
            return;
        }
        // Set before the delay so that scroll events during those 200 ms cannot queue a second
        // request.
        isDataRequestIng = true;
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen left within the delay sends nothing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The spinner is forced on only for refreshes; load-more shows progress through
                // the footer text instead.
                if (isRefresh && !mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(true);
                }
                mTvEmpty.setText("正在为您加载数据...");
                mTvFooter.setText(getResources().getString(R.string.weibo_loading));
                mTvFooter.setOnClickListener(null);
                mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);// 空 隐藏 尾部

                long showTime = 0;

                // showTime is taken from the last item only for load-more on a non-empty list;
                // otherwise it stays 0.
                if (!isRefresh && !(mDatas == null || mDatas.isEmpty())) {
                    int size = mDatas.size();
                    showTime = mDatas.get(size - 1).getShowTime();
                }
                long themeid = 0;
                if (mDatas != null && mDatas.size() > 0) {
                    themeid = mDatas.get(mDatas.size() - 1).getThemeId();
                }


                SimpleCallBack<WeiboListResponse> callBack = new SimpleCallBack<WeiboListResponse>() {
                    @Override
                    public void onResult(WeiboListResponse weiboListResponse) {
                        // Responses that arrive after the host activity is gone are dropped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // Cleared before the result is inspected, so a failed load can be retried
                        // from the footer or empty view.
                        isDataRequestIng = false;
                        if (weiboListResponse != null && "0000".equals(weiboListResponse.getCode())) {// 成功
                            // The next page comes from the server's echo; for example, a response
                            // for page 3 makes the next request ask for page 4.
                            pageindex = weiboListResponse.getPageIndex() + 1;
                            // The list is cleared only on success, so a failed refresh keeps the
                            // items already shown.
                            if (isRefresh) {
                                mDatas.clear();
                            }
                            if (!(weiboListResponse.getData() == null || weiboListResponse.getData().isEmpty())) {
                                for (int i = 0; i < weiboListResponse.getData().size(); i++) {
                                    // Each new item starts with prize state 0 before it is shown.
                                    weiboListResponse.getData().get(i).setAlreadyGetPrize(0);
                                }
                                mDatas.addAll(weiboListResponse.getData());
                            }
                            mHeaderAndFooterWrapper.notifyDataSetChanged();

                            // Fewer than 5 items in a page means no more data; for example, 4
                            // items out of a requested 10 stop load-more, while 7 keep it enabled.
                            if (weiboListResponse.getData() == null || weiboListResponse.getData().size() < 5) {
                                hasmoreData = false;
                            } else {
                                hasmoreData = true;
                            }

                            // The cursor is read from the last item of the merged list, not from
                            // the last page, and becomes -1 again when the list is empty.
                            WeiboBean item = null;
                            if (!mDatas.isEmpty()) {
                                item = mDatas.get(mDatas.size() - 1);
                            }
                            if (item == null) {
                                lastTime = -1;
                            } else if (item.getBehavior() != null) {
                                lastTime = item.getBehavior().getBehaviorTime();
                            } else {
                                lastTime = item.getShowTime();
                            }

                            mTvFooter.setText(getResources().getString(hasmoreData ? R.string.weibo_loading : R.string.weibo_not_has_more));
                            mTvFooter.setOnClickListener(null);
                            mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
                            // The empty text differs for the own list and another user's list.
                            mTvEmpty.setText(FunctionUtil.isEmpty(userAccount) ? "这里还没有内容哦，快去发布吧！" : "TA还没有内容哦.");
                        } else {// 失败
                            mTvFooter.setText(getResources().getString(R.string.weibo_load_failed));
                            mTvFooter.setOnClickListener(MyWeiboListFragment.this);// 尾部改 加载更多
                            mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
                            mTvEmpty.setText("获取数据失败，点我重试");
                        }
                    }
                };

                // The endpoint is picked by whether userAccount is empty and whether contentType
                // is 0; refreshes always send -1 as the cursor.
                if (FunctionUtil.isEmpty(userAccount)) {
                    if (contentType == 0) {
                        WeiboApi.getMyWeiboIssueList(pageindex, 10, isRefresh ? -1 : lastTime, callBack);
                    } else {
                        WeiboApi.getMyWeiboDynamicList(pageindex, 10, isRefresh ? -1 : lastTime, callBack);
                    }
                } else {
                    if (contentType == 0) {
                        // The per-user endpoints also receive showTime, userType and userAccount.
                        WeiboApi.getUserWeiboIssueList(showTime, pageindex, 10, userType, userAccount, isRefresh ? -1 : lastTime, callBack);
                    } else {
                        WeiboApi.getUserWeiboDynamicList(showTime, pageindex, 10, userType, userAccount, isRefresh ? -1 : lastTime, callBack);
                    }
                }
            }
        }, 200);
    }

    /**
     * Builds a full-width dialog anchored to the bottom of the screen; its three items report to
     * this fragment's onClick.
     */
    private void initSendDialog() {
        mSenddialog = new Dialog(getActivity(), R.style.Theme_Light_Dialog);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.item_pop_send, null);
        content.findViewById(R.id.tv_pop_send_1).setOnClickListener(this);
        content.findViewById(R.id.tv_pop_send_2).setOnClickListener(this);
        content.findViewById(R.id.tv_pop_send_3).setOnClickListener(this);

        Window window = mSenddialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // The decor padding is zeroed so that the MATCH_PARENT width really spans the screen edge
        // to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mSenddialog.setContentView(content);
    }

    @Override
    public void onClick(View v) {
        FunctionUtil.preventFastClick(v);
        // The first two dialog items open ReleasedActivity, one in "select" mode and one in
        // "photograph" mode; the third only dismisses the dialog.
        if (v.getId() == R.id.tv_pop_send_1) {
            if (null != mSenddialog && mSenddialog.isShowing()) {
                mSenddialog.dismiss();
            }
            Intent intentSelect = new Intent(getActivity(), ReleasedActivity.class);
            intentSelect.putExtra("operation", "select");
            startActivity(intentSelect);
            return;
        } else if (v.getId() == R.id.tv_pop_send_2) {
            if (null != mSenddialog && mSenddialog.isShowing()) {
                mSenddialog.dismiss();
            }
            Intent intentPhotograph = new Intent(getActivity(), ReleasedActivity.class);
            intentPhotograph.putExtra("operation", "photograph");
            startActivity(intentPhotograph);
            return;
        } else if (v.getId() == R.id.tv_pop_send_3) {
            if (null != mSenddialog && mSenddialog.isShowing()) {
                mSenddialog.dismiss();
            }
            return;
        } else if (v.getId() == R.id.tv_footer) {
            getWeiboList(false);
            return;
        } else if (v.getId() == R.id.ll_empty) {
            getWeiboList(true);
            return;
        } else if (v.getId() == R.id.head_list_bg) {
            // Opens the single-image selector with a camera option, started from the host activity
            // with HEAD_BG_REQUESTCODE.
            MultiImageSelector.create().showCamera(true).single().start(getActivity(), HEAD_BG_REQUESTCODE);
            return;
        } else if (v.getId() == R.id.mCheckInContainer) {//签到
            UMengTools.uWeiboClickAction(getActivity(), "广场签到");
            UMengTools.uActionCounter(getActivity(), "流量圈子_签到");
            // Logs two analytics actions, then hands the "checkin" action to the distribution
            // center.
            DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), "checkin", "", 3014);
            return;
        } else if (v.getId() == R.id.mGotoTopBtn) {
            if (mDatas != null)
                mRecyclerView.scrollToPosition(0);
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onPause keeps the list receiving change events while
        // other screens are in front.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles only source 1 and stores the larger show time, so the saved value never decreases;
     * for example, a saved 500 and an incoming 480 leave 500 in place.
     */
    public void onEventMainThread(UserOverviewEvent event) {
        UserOverviewResponse mUserOverview = event.getUserOverviewResponse();
        if (mUserOverview == null || !"0000".equals(mUserOverview.getCode())) {
            return;
        }

        UserOverviewBean data = mUserOverview.getData();
        if (data == null) {
            return;
        }
        if (event.getSource() == 1) {
            if (data.getShowTime() > FSetSpref.getInstance().getSaveLong("weibo_latest_get_userinfo_barrage_time")) {
                FSetSpref.getInstance().setSaveLong("weibo_latest_get_userinfo_barrage_time", data.getShowTime());
            }
        }
    }

    /**
     * Inserts a newly released post at the top, scrolls to it and then calls loadMyOverview(1);
     * responses that are not "0000" or carry no data are ignored.
     */
    public void onEventMainThread(WiboRelesedEvent event) {
        WeiboBeanResponse weiboResponse = event.getWeiboListResponse();
        if (weiboResponse == null || !"0000".equals(weiboResponse.getCode())) {
            return;
        }
        WeiboBean data = weiboResponse.getData();
        if (data != null) {
            mDatas.add(0, data);
            mAdapter.notifyDataSetChanged();
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            WeiboApi.loadMyOverview(1);
        }
    }

    /**
     * Prize states seen in this code are 0 after loading, 1 once a result is shown, 2 after
     * closing and 3 after a coupon is claimed; every action reads the response position as a
     * direct index into mDatas.
     */
    public void onEventMainThread(GuaGuaKaEvent event) {
        // The wait dialog opened for action 0 is dismissed by action 1 or action 4.
        if (event.getAction() == 0) {// 刮刮卡请求中
            UIUtil.showWaitDialog(getActivity());
        } else if (event.getAction() == 1) {// 刮刮卡请求的结果
            UIUtil.dismissDlg();
            if ("0000".equals(event.getGuaGuaKaResponse().getCode())) {
                LogUtil.e("zyf", "onEventMainThread guaGuaKaResponse...index:" + event.getGuaGuaKaResponse().getPosition());
                LogUtil.e("zyf", "onEventMainThread guaGuaKaResponse...prizeName:" + event.getGuaGuaKaResponse().getPrizeName());
                WeiboBean bean = mDatas.get(event.getGuaGuaKaResponse().getPosition());
                bean.setAlreadyGetPrize(1);
                bean.setAwardUrl(event.getGuaGuaKaResponse().getAwardUrl());
                bean.setPrizeName(event.getGuaGuaKaResponse().getPrizeName());
                bean.setPrizeDesc(event.getGuaGuaKaResponse().getPrizeDesc());
                bean.setIsShare(event.getGuaGuaKaResponse().getIsShare());
                bean.setShareContent(event.getGuaGuaKaResponse().getShareContent());
                bean.setShareTitle(event.getGuaGuaKaResponse().getShareTitle());
                bean.setShareImage(event.getGuaGuaKaResponse().getShareImage());
                bean.setShareUrl(event.getGuaGuaKaResponse().getShareUrl());
                bean.setRecordId(event.getGuaGuaKaResponse().getRecordId());
                bean.setPrizeType(event.getGuaGuaKaResponse().getPrizeType());
                mAdapter.notifyDataSetChanged();
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            } else {// 失败时显示谢谢参与
                WeiboBean bean = mDatas.get(event.getGuaGuaKaResponse().getPosition());
                bean.setAlreadyGetPrize(1);
                bean.setAwardUrl("");
                bean.setPrizeName("谢谢参与");
                bean.setPrizeDesc("感谢您的参与");
                bean.setIsShare(0);
                bean.setShareContent("");
                bean.setShareTitle("");
                bean.setShareImage("");
                bean.setShareUrl("");
                mAdapter.notifyDataSetChanged();
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        } else if (event.getAction() == 2) {// 关闭刮刮卡
            mDatas.get(event.getGuaGuaKaResponse().getPosition()).setAlreadyGetPrize(2);
            mAdapter.notifyDataSetChanged();
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        } else if (event.getAction() == 3) {// 分享
            WeiboBean bean = mDatas.get(event.getGuaGuaKaResponse().getPosition());
            LogUtil.e("zyf", "shareTitle: " + bean.getShareTitle());
            LogUtil.e("zyf", "shareContent: " + bean.getShareContent());
            LogUtil.e("zyf", "shareImage: " + bean.getShareImage());
            LogUtil.e("zyf", "shareUrl: " + bean.getShareUrl());
            FlowCenterMgr.getILogicTool().handleShareTask(getActivity(), bean.getShareTitle(), bean.getShareContent(), bean.getShareUrl(), "", bean.getShareImage(), "", null);
        } else if (event.getAction() == 4) {// 优惠券领取结果
            UIUtil.dismissDlg();
            if ("0000".equals(event.getGuaGuaKaResponse().getCode())) {
                LogUtil.e("zyf", "优惠券领取成功......");
                WeiboBean gGKBean = mDatas.get(event.getGuaGuaKaResponse().getPosition());
                gGKBean.setAlreadyGetPrize(3);
                gGKBean.setToUrl(event.getGuaGuaKaResponse().getToUrl());
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            } else {
                LogUtil.e("zyf", "优惠券领取失败......");
                UIUtil.showShortToast(getActivity(), "领取失败.");
            }
        } else if (event.getAction() == 5) {// 登录后领取优惠券
            LogUtil.e("zyf", "登录去领取优惠券......");
            isLoginToReceivePrize = true;
            loginToReceivePrizePosition = event.getGuaGuaKaResponse().getPosition();
            FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
        }
    }

    /**
     * Matching rows are collected first and then processed from the end, so removing a row cannot
     * shift rows still waiting; with deletions at 2 and 5, removing 5 first keeps index 2 valid,
     * whereas removing 2 first would move the old row 5 to 4.
     */
    public void onEventMainThread(WiboChangedEvent event) {
        UIUtil.dismissDlg();
        WeiboBeanResponse weiBoResponse = event.getWeiboListResponse();
        if (weiBoResponse == null) {
            return;
        }
        WeiboBean mBean = weiBoResponse.getData();
        long deletedId = event.getWeiboId();
        List<WeiboChangeBean> mWeiChangeList = new ArrayList<WeiboChangeBean>();
        boolean isFollowChanged = false;
        for (int i = 0; i < mDatas.size(); i++) {
            WeiboBean weiboBean = mDatas.get(i);
            // A row matching the changed post's theme id counts as an update even if it also
            // matches the deleted id, because of the else-if.
            if (mBean != null && weiboBean.getThemeId() == mBean.getThemeId()) {
                mWeiChangeList.add(new WeiboChangeBean(i, false));
            } else if (event.isDelected() && deletedId == weiboBean.getThemeId()) {
                mWeiChangeList.add(new WeiboChangeBean(i, true));
            }
        }
        for (int k = mWeiChangeList.size() - 1; k >= 0; k--) {
            WeiboChangeBean bean = mWeiChangeList.get(k);
            if (bean.isDeleted && bean.ponstion != -1) {
                mDatas.remove(bean.ponstion);
            }
            if (!bean.isDeleted && bean.ponstion != -1) {
                WeiboBean mchange = mDatas.get(bean.ponstion);
                // The follow flag from before the update is kept so that a follow change can be
                // detected and spread to other rows.
                boolean isAlreadyFollow = mchange.isFollow();
                mchange.setFollow(mBean.isFollow());
                mchange.setBehaviors(mBean.getBehaviors());
                mchange.setLikeCount(mBean.getLikeCount());
                mchange.setCommentCount(mBean.getCommentCount());
                mchange.setRewardCount(mBean.getRewardCount());
                if (mBean.isFollow() != isAlreadyFollow) {
                    isFollowChanged = true;
                }
            }
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        if (isFollowChanged) {// 如果是关注取消关注的操作
            // The follow change is applied to every row by the same author, not only the edited
            // post.
            doAfterFollowChange(mBean.getUserAccount(), mBean.isFollow());
        }
    }

    /**
     * Needs both a code and an account; code "3022" is applied like success with follow forced to
     * true, and any other code that is not "0000" is ignored.
     */
    public void onEventMainThread(WeiboUserFollowEvent event) {
        if (FunctionUtil.isEmpty(event.getCode()) || FunctionUtil.isEmpty(event.getUserAccount())) {
            return;
        }

        if ("3022".equals(event.getCode())) {
            event.setFollow(true);
        } else if (!"0000".equals(event.getCode())) {
            return;
        }
        doAfterFollowChange(event.getUserAccount(), event.isFollow());
    }

    /**
     * Sets the follow flag on every row whose author matches, and also on every row whose behavior
     * account matches, then notifies the wrapper once.
     */
    public void doAfterFollowChange(String curUserAccount, boolean isFollow) {
        if (FunctionUtil.isEmpty(curUserAccount)) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            WeiboBean dataBean = mDatas.get(i);
            if (!FunctionUtil.isEmpty(dataBean.getUserAccount()) && dataBean.getUserAccount().equals(curUserAccount)) {
                mDatas.get(i).setFollow(isFollow);
            }
            if (dataBean.getBehavior() != null
                    && !FunctionUtil.isEmpty(dataBean.getBehavior().getuAccount()) && dataBean.getBehavior().getuAccount().equals(curUserAccount)) {
                dataBean.getBehavior().setFollow(isFollow);
            }
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    public void onEventMainThread(BindCancelEventBusBean bean) {
        LogUtil.e("zyf", "onEventMainThread BindCancelEventBusBean......");
        // After a successful bind, a coupon claim left pending by action 5 is sent with the saved
        // position and that row's record id, and the pending flag is cleared.
        if (bean.isBind()) {// 绑定成功
            LogUtil.e("zyf", "用户绑定号码成功...更新刮刮卡显示信息");
            if (isLoginToReceivePrize) {
                LogUtil.e("zyf", "直接帮用户领取刮取的优惠券......");
                UIUtil.showWaitDialog(getActivity());
                WeiboApi.receivePrize(loginToReceivePrizePosition, mDatas.get(loginToReceivePrizePosition).getRecordId());
                isLoginToReceivePrize = false;
            }
        } else {// 注销成功
            LogUtil.e("zyf", "用户注销号码成功...更新刮刮卡显示信息");
        }
        // The wrapper is notified for both bind and cancel, so the prize cards redraw for the new
        // account state.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    public void onEventMainThread(ActivityFinishEvent event) {
        if (event.mClass != null) {
            // Finishes the host activity when the event names this fragment's class.
            if (event.mClass.getName().equals(this.getClass().getName())) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs many times, so registration is checked first to avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // These counter snapshots are the baseline for the traffic reported in onPause.
        mobileBytes = TrafficStats.getMobileRxBytes();
        totalBytes = TrafficStats.getTotalRxBytes();
        isFront = true;
        // Starts the barrage loop at once; with an empty queue the first message triggers a fetch.
        handler.sendEmptyMessage(PLY_BARRGES);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests up to 50 barrages newer than the saved time; an empty or missing response schedules
     * a retry in 2 minutes instead of playing anything.
     */
    public void getBarrages() {
        long lastBarrageTime = 0;
        lastBarrageTime = FSetSpref.getInstance().getSaveLong("weibo_latest_barrage_time");
        WeiboApi.getBarrages(lastBarrageTime, 50, new SimpleCallBack<BarragesResponse>() {
            @Override
            public void onResult(BarragesResponse response) {
                if (response == null) {
                    handler.sendEmptyMessageDelayed(PLY_BARRGES, 2 * 60 * 1000);
                    return;
                }
                if (response.getData() == null || response.getData().getBarrages() == null || response.getData().getBarrages().isEmpty()) {
                    handler.sendEmptyMessageDelayed(PLY_BARRGES, 2 * 60 * 1000);
                    return;
                }
                // A positive show time from the server becomes the cursor for the next fetch.
                if (response.getData().getShowTime() > 0) {
                    FSetSpref.getInstance().setSaveLong("weibo_latest_barrage_time", response.getData().getShowTime());
                }
                ArrayList<WeiboNoticeItem> weiboNoticeList = response.getData().getBarrages();
                int size = weiboNoticeList.size();
                for (int i = 0; i < size; i++) {
                    WeiboNoticeItem item = weiboNoticeList.get(i);
                    // Only REWARD and LIKE items become HTML strings with the names highlighted;
                    // items of other types are skipped.
                    if ("REWARD".equals(item.getBehaviorType())) {
                        barrages.add("<font color='#FF8300'>" + item.getNickName() + "</font> 打赏了<font color='#FF8300'>" + item.getToNickName() + "</font>" + item.getBehaviorValue() + "个" + item.getCurrency());
                    } else if ("LIKE".equals(item.getBehaviorType())) {
                        barrages.add("<font color='#FF8300'>" + item.getNickName() + "</font>给<font color='#FF8300'>" + item.getToNickName() + "</font>点了一个赞");
                    }
                }
                // Playback starts at once when anything was queued; if nothing could be formatted,
                // the next fetch comes in 2 minutes.
                if (barrages.size() > 0) {
                    handler.sendEmptyMessage(PLY_BARRGES);
                } else if (barrages.size() == 0) {
                    handler.sendEmptyMessageDelayed(PLY_BARRGES, 2 * 60 * 1000);
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; the only message it handles is PLY_BARRGES.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PLY_BARRGES) {
                // After onPause it clears the queue and any pending messages, which ends the loop
                // until onResume restarts it.
                if (!isFront) {
                    barrages.clear();
                    removeMessages(PLY_BARRGES);
                    return;
                }
                // An empty queue triggers a fetch, and getBarrages schedules the next message
                // itself.
                if (barrages == null || barrages.isEmpty()) {
                    getBarrages();
                } else {
                    // Shows the head of the queue and then waits 3.5 s; with 3 strings queued,
                    // toasts appear at 0, 3.5 and 7 s, and a fetch follows at 10.5 s.
                    String barrage = barrages.get(0);
                    barrages.remove(barrage);
                    ToastUtil.getToast(FlowCenterMgr.getAppContext()).showToast(FlowCenterMgr.getAppContext(), barrage);
                    sendEmptyMessageDelayed(PLY_BARRGES, 3500);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isFront first makes any message that is already being handled stop the loop.
        isFront = false;
        barrages.clear();
        handler.removeMessages(PLY_BARRGES);
        ToastUtil.getToast(FlowCenterMgr.getAppContext()).dismissToast();

        // Wi-Fi traffic is the total delta minus the mobile delta; for example, mobile 1000 to
        // 1300 and total 5000 to 5800 give mobile 300 and Wi-Fi 800 - 300 = 500.
        long mobileTraffic = TrafficStats.getMobileRxBytes() - this.mobileBytes;
        long wifiTraffic = TrafficStats.getTotalRxBytes() - this.totalBytes - mobileTraffic;
        UserBehaviorStatisticsUtil.onFlowConsuming(getClass(), -2, mobileTraffic, wifiTraffic);
        // The snapshots are reset here and taken again in the next onResume.
        this.mobileBytes = 0;
        this.totalBytes = 0;
    }

    private boolean isAlreadyEnter;
    /**
     * Assigned in initView and shown or hidden by the scroll listener.
     */
    private Button mGotoTopBtn;

}
