/*
 * Renders one post's detail screen: a header with the author, text, HTML or pictures, counters,
 * the follow or delete control and a lottery countdown, above a paged list of comments. initView
 * builds the views, then initData makes a first updateUI call, wraps the comment adapter in an
 * EmptyWrapper and a HeaderAndFooterWrapper, and starts the post, first comment page and lottery
 * requests. Post data comes back as a WiboChangedEvent and lottery data as a LotteryEvent; both
 * are handled in onEventMainThread methods, while comment pages arrive through a callback in
 * loadCommentDatas. Hot comments and ordinary comments are kept in separate lists and merged into
 * mTotalCommentDatas, the one list the adapter shows, by updateTotalCommentList. EventBus
 * registration happens in getLayoutid and is undone in onDestroy, so each event handler runs only
 * while the fragment is alive.
 */
package com.ry.weibo.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.ry.weibo.Bean.CommentLikeChangeEvent;
import com.ry.weibo.Bean.LotteryItem;
import com.ry.weibo.Bean.LotteryResponse;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.Bean.WeiboBehavior;
import com.ry.weibo.Bean.WeiboCommentBean;
import com.ry.weibo.Bean.WeiboCommentResponse;
import com.ry.weibo.Bean.WeiboShareBean;
import com.ry.weibo.Bean.WeiboShareResponse;
import com.ry.weibo.Weibo;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.ry.weibo.adapter.GridSpacingItemDecoration;
import com.ry.weibo.adapter.WeiboCommentAdapter;
import com.ry.weibo.adapter.WeiboRvPicAdapter;
import com.ry.weibo.demo.UserWeiboActivity;
import com.ry.weibo.dialog.RewardDialog;
import com.ry.weibo.event.LotteryEvent;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.ui.activity.ReportActivity;
import com.ry.weibo.widget.MyWebView;
import com.ry.zt.resource.ResourceBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.TimeUtils;

/**
 * 圈子详情
 */

public class WeiboDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Title bar whose share button is set in initTitleViews and whose report and share icons are
     * shown or hidden on every updateUI call.
     */
    private FcTitleBar mTitle;
    /**
     * Share/report popup, built once by initTitleMorePopWindow and then reused.
     */
    private PopupWindow mTitleMorePopupWindow;
    private ScrollSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Ordinary comments gathered page by page; the WiboChangedEvent handler treats index 0 as the
     * newest known comment and prepends anything newer.
     */
    private List<WeiboCommentBean> mCommentDatas;
    /**
     * Built in initData over mTotalCommentDatas, so it renders whatever that list holds when the
     * outer wrapper is notified.
     */
    private CommonAdapter<WeiboCommentBean> mCommonAdapter;
    private EmptyWrapper mEmptyWrapper;
    private View mEmptyView;
    private TextView mTvEmpty;
    /**
     * Outermost adapter (header, then the EmptyWrapper, then the footer); every list refresh calls
     * notifyDataSetChanged on this wrapper rather than on the inner adapter.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    private View mFooterView;
    private TextView mTvFooter;
    private View mHeadView;

    private TextView mTvContent;
    private SimpleDraweeView mDvUserHead;
    private TextView mTvNikeName;
    private TextView mTvTime;
    private RecyclerView mRvPics;

    private ImageView mIvWeiboState;
    private TextView mWebTitleTv;
    private MyWebView mContentWebView;
    private TextView mSiteTv;

    private ImageView mLikeLogoView;
    private ImageView mRewardLogoView;
    private TextView mCommentNumTv, mLikeNumTv, mRewardNumTv;
    private TextView mTvReport;
    private LinearLayout mLikeItemContainer;
    private LinearLayout mRewardItemContainer;

    /**
     * Combined list the adapter reads: hot comments first, then ordinary comments. It is cleared
     * and refilled in place, never reassigned, because the adapter holds this exact instance.
     */
    private List<WeiboCommentBean> mTotalCommentDatas;
    /**
     * Index into mTotalCommentDatas, or into mHotCommentList when isClickedHotComment is set, for
     * the comment whose action dialog is open; -1 means no comment is selected, and the action
     * dialog's dismiss listener puts it back to -1.
     */
    private int mCheckedPosition = -1;

    private EditText mEtReplyContent;
    private TextView mTvReplyCancel, mTvReplyTitle, mTvReplySend;

    private ImageView ivDelete;
    private WeiboBean mWeiboBean;
    /**
     * Comment being replied to. Null means the reply dialog sends a new top-level comment; the
     * reply dialog's dismiss listener clears it again.
     */
    private WeiboCommentBean mWeiboCommentBean;
    /**
     * Picks which list mCheckedPosition indexes; item clicks always set it to false, so lookups go
     * through the combined list.
     */
    private boolean isClickedHotComment;
    /**
     * Set when a comment or reply is sent, so the next successful WiboChangedEvent that adds new
     * comments scrolls to them.
     */
    private boolean isJustComment;
    /**
     * Set when a like is sent, so the next successful WiboChangedEvent refreshes only the header
     * and leaves the comment list alone.
     */
    private boolean isJustLike;

    private long mCommentId;//某一条评论的id
    private boolean isFromCommentClick;//是否从评论进入，如果是，定位到当前评论处

    public WeiboDetailsFragment() {
        super();
    }

    /**
     * Stores the post whose themeId every request in this fragment uses; the log call dereferences
     * it at once, so the argument must not be null.
     */
    @SuppressLint("ValidFragment")
    public WeiboDetailsFragment(WeiboBean mWeiboBean) {
        super();
        this.mWeiboBean = mWeiboBean;
        LogUtil.e("zyf", "receive weiboId: " + mWeiboBean.getThemeId());
    }

    /**
     * Stores the comment id that getWeiboComments receives, and the flag that makes the first
     * render scroll past the header to the comments once.
     */
    public void setParas(long commentId,boolean isFromCommentClick){
        this.mCommentId = commentId;
        this.isFromCommentClick = isFromCommentClick;
    }

    /**
     * Registers for EventBus here, guarded by isRegistered, because greenrobot EventBus throws if
     * the same subscriber registers twice.
     */
    @Override
    protected int getLayoutid() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_weibo_details;
    }

    /**
     * Next comment page to request; after each successful load it becomes the page index the
     * server reported plus one.
     */
    private int mPageIndex = 1;
    /**
     * Becomes false once a page comes back with fewer than 10 rows; after that, loadCommentDatas
     * ignores calls that are not refreshes.
     */
    private boolean hasMoreData = true;
    private TextView tvFollow;

    /**
     * Hot comments of the post, replaced by the post's getHotComments list in initData and in each
     * successful WiboChangedEvent.
     */
    private ArrayList<WeiboCommentBean> mHotCommentList = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initView(View view) {
        LogUtil.e("zyf", "init views...");
        initTitleViews();

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_weibo);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Inflated with the RecyclerView as parent but not attached, so the footer gets list
        // layout params and is later added through the wrapper.
        mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_wb_list, mRecyclerView, false);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);
        // When the list comes to rest, decides between a pull gesture and loading more, and pauses
        // Fresco image loading while the list is moving.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    //如果刷新的起始就是第一页，起始坐标为0
                    View c = recyclerView.getChildAt(0);
                    // With no child on screen, top stays 0, which counts as being at the top.
                    int top = 0;
                    if (c != null) {
                        top = recyclerView.getChildAt(0).getTop();
                    }
                    // The list is at its top and the refresh layout's child at index 1 has been
                    // pulled more than 40dp down, so only the page index is reset; the reload
                    // itself comes from onRefresh.
                    if (top >= 0 && mRefreshLayout.getChildAt(1) != null && mRefreshLayout.getChildAt(1).getTop() > DensityUtil.dip2px(getActivity(), 40)) {
                        LogUtil.e("zyf", "下拉刷新1......");
                        mPageIndex = 1;

                    } else {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int itemCount = linearLayoutManager.getItemCount();

                        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // The item count includes the header view plus the footer or empty view,
                        // so the last position equals count minus one only when the end of the
                        // list is in view. Example: header + 10 comments + footer = 12 items; last
                        // visible position 11 gives 12 == 11 + 1, so the next page loads.
                        if (itemCount == lastPosition + 1) {//执行自动加载
                            LogUtil.e("zyf", "自动加载数据......");
                            loadCommentDatas(false);
                        }
                    }
                    // Image requests resume only once scrolling stops; every other scroll state
                    // pauses them.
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

        mRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.syrl_weibo_list);
        // Sets where the refresh spinner settles, 60dp from the top, scaled to the screen density.
        mRefreshLayout.setProgressViewEndTarget(true, DensityUtil.dip2px(getActivity(), 60));
        mRefreshLayout.setEnabled(false);//初始状态不允许拖动
        // A pull reloads the post, the first comment page (as a refresh) and the lottery info
        // together.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                UMengTools.uWeiboClickAction(getActivity(), "广场下拉");
                LogUtil.e("zyf", "下拉刷新2......");
                mPageIndex = 1;
                loadBaseData();
                loadCommentDatas(true);

                WeiboApi.getLotteryInfo();
            }
        });

        // The comment bar opens the write-comment dialog, while the comment-count item scrolls the
        // list to the comments.
        mCommentContainer = (RelativeLayout) findViewById(R.id.mCommentContainer);
        mCommentContainer.setOnClickListener(this);
        findViewById(R.id.mCommentItemContainer).setOnClickListener(this);


        initHeadViews();

        initLoadFailedViews();
    }

    /**
     * Blocks overlapping detail requests; it is cleared only in the WiboChangedEvent handler, so a
     * detail request that never produces that event leaves loadBaseData blocked.
     */
    private boolean isBaseDataRequesting;
    /**
     * Blocks overlapping comment requests; it is cleared when the comment callback runs.
     */
    private boolean isCommentDataRequesting;
    private LinearLayout mLoadFailedShowContainer;
    private Button mReLoadBtn;

    /**
     * The failure container is given a click listener that only logs, so taps on the failure
     * screen are absorbed; the reload button retries.
     */
    private void initLoadFailedViews() {
        mLoadFailedShowContainer = (LinearLayout) findViewById(R.id.mLoadFailedShowContainer);
        mLoadFailedShowContainer.setOnClickListener(this);
        mReLoadBtn = (Button)findViewById(R.id.mReLoadBtn);
        mReLoadBtn.setOnClickListener(this);
    }

    private void initTitleViews() {
        mTitle = (FcTitleBar) findViewById(R.id.title_weibo_list);

        mTitle.setTitle("正文");
        mTitle.setLeftClickFinish(getActivity());
        mTitle.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The share button asks the server for share content and hands title, text, link, image
        // and target to the share task only when the code is "0000" and data is present; any other
        // result shows an error toast with a fallback message.
        mTitle.setSecondRightButton(R.drawable.weibo_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.showWaitDialog(getActivity(), "正在初始化分享信息");
                WeiboApi.doShare(mWeiboBean.getThemeId(), new SimpleCallBack<WeiboShareResponse>() {
                    @Override
                    public void onResult(WeiboShareResponse response) {
                        UIUtil.dismissDlg();
                        if (response != null && "0000".equals(response.getCode()) && response.getData() != null) {
                            WeiboShareBean data = response.getData();
                            FlowCenterMgr.getILogicTool().handleShareTask(getActivity(), data.getTitle(), data.getContent(), data.getUrl(), "", data.getImage(), "", data.getTarget());
                        } else {
                            WeiboUtils.showErroToast(getActivity(), response, "分享初始化失败");
                        }
                    }
                });
            }
        });

    }

    /**
     * Sends the detail request without a callback; the result is applied when a WiboChangedEvent
     * arrives, which is also where the busy flag is cleared.
     */
    private void loadBaseData() {

        if (isBaseDataRequesting) {
            //拉取基础数据中
            return;

        } else {
            isBaseDataRequesting = true;
        }

        AccountInfo info = AccountCenterMgr.getInstance().getAccountInfo();
        // The account info may be null when no one is logged in, and it is passed through as is.
        WeiboApi.getWeiboDetail(mWeiboBean.getThemeId(), info);
    }

    /**
     * Loads one comment page of 10. Refresh loads page 1 and replaces the list; otherwise it
     * appends page mPageIndex. It depends on initData having created mTvEmpty and mCommentDatas
     * before the first call.
     */
    public void loadCommentDatas(final boolean isRefresh) {

        // Skips the call when the fragment is not attached, since the code below reads resources
        // and views.
        if (!isAdded()) {
            return;
        }

        if (isCommentDataRequesting) {
            //正在请求加载数据中
            return;
        }

        // Paging stops at the last page, but a refresh is still allowed so a pull can start over.
        if (hasMoreData == false && isRefresh == false) {
            return;
        }
        isCommentDataRequesting = true;
        mTvEmpty.setText("正在为您加载数据...");


        mTvFooter.setText(getResources().getString(R.string.weibo_loading));
        mTvFooter.setOnClickListener(null);
        // While no comments are held, the footer is hidden so the empty view shows alone.
        mTvFooter.setVisibility(mCommentDatas.isEmpty() ? View.GONE : View.VISIBLE);
        // The value is captured as final for the callback; mPageIndex may change before the
        // response arrives.
        final int pageIndex = isRefresh ? 1 : mPageIndex;
        WeiboApi.getWeiboComments(pageIndex, 10, mWeiboBean.getThemeId(), mCommentId, new SimpleCallBack<WeiboCommentResponse>() {
            @Override
            public void onResult(WeiboCommentResponse response) {

                // A response that arrives after the activity is gone or finishing is dropped
                // before it touches any views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Cleared before the result is examined, so both success and failure allow the
                // next request.
                isCommentDataRequesting = false;
                if (response != null && "0000".equals(response.getCode())) {

                    // Example: a response for page 2 sets the next request to page 3, whichever
                    // page was asked for.
                    mPageIndex = response.getPageIndex() + 1;

                    // An empty or null page leaves the held comments untouched, so a refresh that
                    // returns no rows keeps the old rows on screen.
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        if (isRefresh) {
                            mCommentDatas.clear();
                        }
                        mCommentDatas.addAll(response.getData());
                        updateTotalCommentList();
                    }


                    //检查是否有更多数据
                    if (response.getData() != null && response.getData().size() >= 10) {
                        hasMoreData = true;
                    } else {
                        hasMoreData = false;
                    }
                    mTvFooter.setText(getResources().getString(hasMoreData ? R.string.weibo_loading : R.string.weibo_not_has_more));
                    mTvFooter.setOnClickListener(null);
                    mTvFooter.setVisibility(!mCommentDatas.isEmpty() ? View.VISIBLE : View.GONE);
                    // Text for the empty view; it is replaced by the no-comments string whenever
                    // the list turned out empty.
                    mTvEmpty.setText(hasMoreData ? "获取数据失败，点我重试" : "没有找到相关数据,点我重试");
                    if (mCommentDatas != null) {
                        if (mCommentDatas.size() == 0) {
                            mTvEmpty.setText(getResources().getString(R.string.weibo_comment_empty));
                        }
                    }
                } else {
                    // On failure the footer becomes a retry button: its click reaches onClick,
                    // which loads the next page.
                    mTvFooter.setText(getResources().getString(R.string.weibo_load_failed));
                    mTvFooter.setOnClickListener(WeiboDetailsFragment.this);
                    mTvFooter.setVisibility(!mCommentDatas.isEmpty() ? View.VISIBLE : View.GONE);
                    mTvEmpty.setText("获取数据失败，点我重试");

                }

            }
        });
    }

    private RelativeLayout rewardLY;
    private TextView rewardTV;
    /**
     * Holds the lottery period and total; this row and the countdown row are hidden whenever no
     * valid lottery data is available.
     */
    private TextView rewardCountTV; //奖池文案
    private LinearLayout rewardCountdownLY;  //倒计时模块
    private TextView hourTV;
    private TextView minuteTV;
    private TextView secondTV;
    /**
     * The single countdown; startNormalCountDownTime cancels the old one before starting another,
     * and onDestroy cancels it.
     */
    private CountDownTimer timer;
    private RelativeLayout mCommentContainer;

    /**
     * Header views come from the inflated header layout, while the like, reward and comment-count
     * bar is looked up in the fragment's own layout through findViewById.
     */
    private void initHeadViews() {
        // Inflated against the RecyclerView without attaching, because initData later adds it as
        // the wrapper's header view.
        mHeadView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_weibo_details, mRecyclerView, false);
        mIvWeiboState = (ImageView) mHeadView.findViewById(R.id.iv_weibo_state);
        mWebTitleTv = (TextView) mHeadView.findViewById(R.id.mWebTitleTv);
        mDvUserHead = (SimpleDraweeView) mHeadView.findViewById(R.id.dv_wbd_head);
        mDvUserHead.setOnClickListener(this);
        mTvNikeName = (TextView) mHeadView.findViewById(R.id.tv_wbd_nikename);
        mTvTime = (TextView) mHeadView.findViewById(R.id.tv_wbd_time);

        mTvContent = (TextView) mHeadView.findViewById(R.id.tv_wbd_content);
        mContentWebView = (MyWebView) mHeadView.findViewById(R.id.mContentWebView);
        mSiteTv = (TextView) mHeadView.findViewById(R.id.mSiteTv);
        mRvPics = (RecyclerView) mHeadView.findViewById(R.id.rv_wbd_pic);

        mLikeItemContainer = (LinearLayout)findViewById(R.id.mLikeItemContainer);//点赞布局容器
        mRewardItemContainer = (LinearLayout)findViewById(R.id.mRewardItemContainer);//打赏布局容器
        mLikeItemContainer.setOnClickListener(this);
        mRewardItemContainer.setOnClickListener(this);

        mCommentNumTv = (TextView) findViewById(R.id.mCommentNumTv);
        mLikeNumTv = (TextView) findViewById(R.id.mLikeNumTv);
        mRewardNumTv = (TextView) findViewById(R.id.mRewardNumTv);

        mLikeLogoView = (ImageView) findViewById(R.id.mLikeLogoView);
        mRewardLogoView = (ImageView) findViewById(R.id.mRewardLogoView);

        rewardLY = (RelativeLayout) mHeadView.findViewById(R.id.rewardLY);
        rewardTV = (TextView) mHeadView.findViewById(R.id.rewardTV);
        rewardTV.setOnClickListener(this);

        rewardCountTV = (TextView) mHeadView.findViewById(R.id.rewardCountTV);
        rewardCountdownLY = (LinearLayout) mHeadView.findViewById(R.id.rewardCountdownLY);
        hourTV = (TextView) mHeadView.findViewById(R.id.hourTV);
        minuteTV = (TextView) mHeadView.findViewById(R.id.minuteTV);
        secondTV = (TextView) mHeadView.findViewById(R.id.secondTV);

        ivDelete = (ImageView) mHeadView.findViewById(R.id.iv_delete);

        tvFollow = (TextView) mHeadView.findViewById(R.id.tv_follow);
    }

    /**
     * The first updateUI call, made from initData before any detail has arrived, only hides the
     * list and the failure view.
     */
    private boolean isFirstUpdateUI = true;
    /**
     * Ensures the HTML body is loaded only once; later re-renders (after likes or follows) keep
     * the page already shown.
     */
    private boolean isWebViewLoaded = false;
    /**
     * Used to post scroll actions so they run after layout has given the header its real height.
     */
    private Handler mHandler = new Handler();

    /**
     * Renders the header and title actions from mWeiboBean; it runs again after every successful
     * detail event, follow change and hot-comment deletion, so each branch sets visibility both
     * ways.
     */
    private void updateUI() {
        if (isFirstUpdateUI) {
            isFirstUpdateUI = false;

            mRefreshLayout.setVisibility(View.GONE);
            mLoadFailedShowContainer.setVisibility(View.GONE);
            return;
        }
        // A showTime of 0 is taken to mean the post has not been loaded, so the failure view is
        // shown instead of the content.
        if (mWeiboBean.getShowTime() == 0) {
            mLoadFailedShowContainer.setVisibility(View.VISIBLE);
            return;
        }

        // Example: a post with userType 1 has no reward section; any other value shows it.
        rewardLY.setVisibility(mWeiboBean.getUserType() == 1 ? View.GONE : View.VISIBLE);
        //显示头像
        if (mWeiboBean.getUserIcon() != null && mWeiboBean.getUserIcon().endsWith(".gif")) {

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("" + mWeiboBean.getUserIcon()))//设置uri
                    .setAutoPlayAnimations(true)
                    .build();
            mDvUserHead.setController(controller);
        } else {
            mDvUserHead.setImageURI(Uri.parse("" + mWeiboBean.getUserIcon()));
        }

        mTvNikeName.setText("" + mWeiboBean.getNickName());
        mTvTime.setText("" + WeiboUtils.fomatWeiBoTime(mWeiboBean.getShowTime()));
        //WebView类型直接显示网页内容
        if (mWeiboBean.getThemeType() == 1) {
            mTvContent.setVisibility(View.GONE);

            if (isWebViewLoaded) {
                LogUtil.e("zyf", "Webview之前已经加载完毕，不用重新加载.....");
            } else {
                LogUtil.e("zyf", "Webview之前已经没有加载，init it.....");
                isWebViewLoaded = true;
                mContentWebView.setVisibility(View.VISIBLE);
                mContentWebView.setVerticalScrollBarEnabled(false);
                WebSettings webSettings = mContentWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("UTF-8");
                webSettings.setUseWideViewPort(false);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setDisplayZoomControls(true);
                webSettings.setDefaultFontSize(15);
                // Every link tapped inside the page is sent to the module dispatcher under the key
                // "wap", and returning true stops the WebView from opening it itself.
                mContentWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.e("zyf", "shouldOverrideUrlLoading url......");
                        ResourceBean bean = new ResourceBean();
                        bean.setKey("wap");
                        bean.setUrl(url);
                        DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), bean, 0);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        mContentWebView.requestFocus();
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        LogUtil.e("zyf", "webview load finished......");
                        mContentWebView.requestFocus();
                        //如果是通过评论入口进来的，定位到评论处
                        if(isFromCommentClick){
                            LogUtil.e("zyf","定位到评论位置......");
                            // Posted so the header has its final height, including the loaded
                            // page, before the list scrolls past it; the flag is then cleared so
                            // this happens once.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int headHeight = mHeadView.getHeight();
                                    mRecyclerView.scrollBy(0,headHeight);
                                    isFromCommentClick = false;
                                }
                            });
                        }
                    }

                });
                // The style block is prepended to the post's HTML so text, links, images and code
                // blocks get fixed sizes and colours; a null or empty body hides the WebView.
                if (mWeiboBean.getHtml() != null && mWeiboBean.getHtml().length() > 0) {
                    mContentWebView.setVisibility(View.VISIBLE);
                    String css = "<style>* {font-size:15px;line-height:20px;} p {color:#333;} a {color:#3E62A6;} img {max-width:310px;}\u007fpre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;}</style>";

                    mContentWebView.loadData(css + mWeiboBean.getHtml(),
                            "text/html; charset=UTF-8", null);
                } else {
                    mContentWebView.setVisibility(View.GONE);
                }
            }
            mRvPics.setVisibility(View.GONE);
            // The source line and the web title show only when non-empty, and are hidden
            // otherwise.
            if (mWeiboBean.getSite() != null && mWeiboBean.getSite().length() > 0) {
                mSiteTv.setVisibility(View.VISIBLE);
                mSiteTv.setText("来源: " + mWeiboBean.getSite());
            } else {
                mSiteTv.setVisibility(View.GONE);
            }
            if (mWeiboBean.getContent() != null && mWeiboBean.getContent().length() > 0) {
                mWebTitleTv.setVisibility(View.VISIBLE);
                mWebTitleTv.setText(mWeiboBean.getContent());
            } else {
                mWebTitleTv.setVisibility(View.GONE);
            }

        } else {

            if (mWeiboBean.getStatus() == -2) {
                mIvWeiboState.setVisibility(View.VISIBLE);
                //被举报了
                mIvWeiboState.setImageResource(R.drawable.weibo_state_report);
            } else {
                // The audit status is a boxed value compared with null first; null or any value
                // other than -1 shows no badge.
                if (mWeiboBean.getAuditStatus() != null && mWeiboBean.getAuditStatus() == -1) {
                    //审核未通过
                    mIvWeiboState.setVisibility(View.VISIBLE);
                    mIvWeiboState.setImageResource(R.drawable.weibo_state_nopass);
                } else {
                    mIvWeiboState.setVisibility(View.GONE);
                }
            }
            mTvContent.setVisibility(View.VISIBLE);
            mContentWebView.setVisibility(View.GONE);
            mSiteTv.setVisibility(View.GONE);
            mWebTitleTv.setVisibility(View.GONE);

            String content = mWeiboBean.getContent();
            // Needed so links in the spannable text react to taps.
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            if (!FunctionUtil.isEmpty(content)) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(WeiboUtils.getSpannableString(getActivity(), content));
            } else {
                mTvContent.setText("");
                mTvContent.setVisibility(View.GONE);
            }

            //图片资源
            ArrayList mPics = mWeiboBean.getImgList();
            // A null or empty image list hides the grid.
            if (mPics == null || mPics.isEmpty()) {
                mRvPics.setVisibility(View.GONE);
            } else {
                LogUtil.e("zyf", "mPics size: " + mPics.size());
                mRvPics.setVisibility(View.VISIBLE);
                // Column count is the picture count capped at 3. Example: 2 pictures give 2
                // columns, 5 pictures give 3.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mPics.size() < 3 ? mPics.size() : 3);
                mRvPics.setLayoutManager(gridLayoutManager);

                // The "1" tag marks that a spacing decoration is already attached, so repeated
                // renders do not stack spacing; the decoration keeps the column count from its
                // first render.
                if (!"1".equals(mRvPics.getTag())) {
                    mRvPics.addItemDecoration(new GridSpacingItemDecoration(mPics.size() < 3 ? mPics.size() : 3, DensityUtil.dip2px(getActivity(), 5), false));
                    mRvPics.setTag("1");
                }
                // A new picture adapter is set on each render with the current image list.
                mRvPics.setAdapter(new WeiboRvPicAdapter(getActivity(), R.layout.item_item_rv_weibo_pic, mPics, mPics));
            }


        }

        mCommentNumTv.setText(mWeiboBean.getCommentCount() + "");
        mLikeNumTv.setText(mWeiboBean.getLikeCount() + "");
        mRewardNumTv.setText(mWeiboBean.getRewardCount() + "");

        /*点赞状态*/
        WeiboBehavior likeBehavior = getWeiboBehavior(mWeiboBean, "LIKE");
        if (likeBehavior != null && 1 == likeBehavior.getBehaviorValue()) {
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan_selected);
        } else {
            mLikeLogoView.setBackgroundResource(R.drawable.weibo_zan);
        }

        /*打赏状态*/
        WeiboBehavior rewardBehavior = getWeiboBehavior(mWeiboBean, "REWARD");
        if (rewardBehavior != null) {
            mRewardLogoView.setBackgroundResource(R.drawable.weibo_glow_selected);
        } else {
            mRewardLogoView.setBackgroundResource(R.drawable.weibo_glow);
        }

        if(mWeiboBean.getThemeType() != 1){//不是LinkType的帖子才用我的移动方法
            if(isFromCommentClick){
                LogUtil.e("zyf","用户发的帖子，滑到评论区......");
                // Scrolls by the header's height after layout, putting the first comment at the
                // top, then clears the flag.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int headHeight = mHeadView.getHeight();
                        mRecyclerView.scrollBy(0,headHeight);
                        isFromCommentClick = false;
                    }
                });
            }
        }
        // The first successful render reveals the list and hides the failure view.
        if (!(mRefreshLayout.getVisibility() == View.VISIBLE)) {
            LogUtil.e("zyf", "set mRefreshLayout visible......");
            mRefreshLayout.setVisibility(View.VISIBLE);
            mLoadFailedShowContainer.setVisibility(View.GONE);
        }

        // Other people's posts get a report button that opens the report screen with the post
        // attached.
        if (mWeiboBean.getIsMe() != 1){
            //举报用户(传递给后台)
            mTitle.setRightButton(R.drawable.weibo_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("weibo_detail", mWeiboBean);
                    startActivity(intent);
                }
            });
        }

        // The owner gets a delete button instead of follow; after login and confirmation, doDelete
        // is sent, and the result comes back as a deleted WiboChangedEvent.
        if (1 == mWeiboBean.getIsMe()){
            //删除
            tvFollow.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FunctionUtil.preventFastClick(v);
                    if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                        FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                        return;
                    }
                    UIUtil.showSureDlg(getActivity(), getActivity().getResources().getString(R.string.weibo_deleted_hind), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtil.dismissDlg();
                            UIUtil.showWaitDialog(getActivity());
                            WeiboApi.doDelete(mWeiboBean.getThemeId());
                        }
                    });
                }
            });
        }else {
            ivDelete.setVisibility(View.GONE);
            tvFollow.setVisibility(View.VISIBLE);
            // The label follows isFollow. Unfollowing asks for confirmation and following does
            // not; both pass the current state to followUser, and the new state comes back as a
            // WeiboUserFollowEvent.
            tvFollow.setText(mWeiboBean.isFollow()?"已关注":"+关注");
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                        FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                        return;
                    }
                    if (mWeiboBean.isFollow()){
                        UIUtil.showSureDlg(getActivity(), "确定取消对 \" " + mWeiboBean.getNickName() + " \" 的关注", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIUtil.dismissDlg();
                                WeiboApi.followUser(mWeiboBean.getUserAccount(), mWeiboBean.getUserType(), mWeiboBean.isFollow());
                            }
                        });
                    }else{
                        WeiboApi.followUser(mWeiboBean.getUserAccount(), mWeiboBean.getUserType(), mWeiboBean.isFollow());
                    }
                }
            });
        }

        //禁止分享的处理
        mTitle.showRightImageView();
        mTitle.showSecondRightImageView();
        if (mWeiboBean.getIsMe() == 1) {
            mTitle.hideRightImageView();
        }
        if (mWeiboBean.getStatus() == -2 || (mWeiboBean.getAuditStatus() != null && (mWeiboBean.getAuditStatus() == -1 || mWeiboBean.getAuditStatus() == -2))) {
            mTitle.hideSecondRightImageView();
            mTitle.hideRightImageView();
        }
    }


    /**
     * Order matters: updateUI first consumes its first-call pass, then the adapter chain is built,
     * and only then are requests started, since their results rebuild the list through
     * mHeaderAndFooterWrapper.
     */
    @Override
    protected void initData() {
        LogUtil.e("zyf", "initData......");

        updateUI();

        mCommentDatas = new ArrayList<>();
        mHotCommentList = mWeiboBean.getHotComments();
        mTotalCommentDatas = new ArrayList<>();

        mCommonAdapter = new WeiboCommentAdapter(getActivity(), R.layout.item_comment_weibo_details, mWeiboBean.getThemeId(), mTotalCommentDatas);

        mEmptyWrapper = new EmptyWrapper(mCommonAdapter);
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_weibo_details, mRecyclerView, false);
        mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mTvEmpty.setText("正在为您加载数据...");
        mEmptyView.findViewById(R.id.ll_empty).setOnClickListener(this);
        mEmptyWrapper.setEmptyView(mEmptyView);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mEmptyWrapper);
        mHeaderAndFooterWrapper.addHeaderView(mHeadView);
        mHeaderAndFooterWrapper.addFootView(mFooterView);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        // The adapter position is reduced by one for the header and then indexes
        // mTotalCommentDatas, which already holds hot comments ahead of ordinary ones.
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                isClickedHotComment = false;//默认点击是普通评论
                mCheckedPosition = position - 1; //减去头部
                LogUtil.e("zyf", "click mCheckedPosition: " + mCheckedPosition);
                // A new action dialog is built on every click, so its listeners always point at
                // the current selection.
                initSendDialog();
                if (!mSendDialog.isShowing()) {
                    mSendDialog.show();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Fills the combined list from the post's hot comments before any comment page arrives.
        updateTotalCommentList();

        loadBaseData();
        loadCommentDatas(true);

        WeiboApi.getLotteryInfo();
    }

    private Dialog mSendDialog;

    /**
     * Builds the bottom action sheet (reply, copy, delete, cancel and one more option); the window
     * is stretched to full width with no padding so it sits flush at the bottom.
     */
    private void initSendDialog() {
        mSendDialog = new Dialog(getActivity(), R.style.Theme_Light_Dialog);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_operation, null);
        dialogView.findViewById(R.id.tv_pop_send_1).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_pop_send_2).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_pop_send_3).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_pop_send_4).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_pop_send_5).setOnClickListener(this);
        Window window = mSendDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);  //添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mSendDialog.setContentView(dialogView);
        mSendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCheckedPosition = -1;
            }
        });
        // Delete is shown only for the viewer's own comment: a logged-in account (userType 1)
        // whose casId matches, or a visitor comment (userType 0) whose account equals this device
        // id. An exception during the lookup leaves the option as it was.
        mSendDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    WeiboCommentBean weiboCommentBean = null;
                    if (isClickedHotComment) {
                        weiboCommentBean = mHotCommentList.get(mCheckedPosition);
                    } else {
                        weiboCommentBean = mTotalCommentDatas.get(mCheckedPosition);
                    }
                    if (AccountCenterMgr.getInstance().getAccountInfo() != null && weiboCommentBean != null && weiboCommentBean.getUserType() == 1 && weiboCommentBean.getUserAccount().equals(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) {
                        dialogView.findViewById(R.id.tv_pop_send_4).setVisibility(View.VISIBLE);
                    } else if (weiboCommentBean != null && weiboCommentBean.getUserType() == 0 && BaseApi.getDeviceId().equals(weiboCommentBean.getUserAccount())) {
                        dialogView.findViewById(R.id.tv_pop_send_4).setVisibility(View.VISIBLE);
                    } else {
                        dialogView.findViewById(R.id.tv_pop_send_4).setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                }
            }
        });
    }

    private Dialog mReplydialog;


    /**
     * Builds a new reply dialog each time. The unsent draft is kept in mTempInputStr between
     * dialogs and put back when the dialog shows, with the cursor at its end.
     */
    private void initReplyDialog() {
        mReplydialog = new Dialog(getActivity(), R.style.Theme_Light_Dialog);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_reply, null);
        mEtReplyContent = (EditText) view.findViewById(R.id.et_reply_comment);
        mTvReplyCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvReplyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReplydialog.isShowing()) {
                    mReplydialog.dismiss();
                    // Cancelling saves the typed text as a draft.
                    mTempInputStr = mEtReplyContent.getText().toString();
                }
            }
        });
        mTvReplyTitle = (TextView) view.findViewById(R.id.tv_hint);
        mTvReplySend = (TextView) view.findViewById(R.id.tv_sure);
        mTvReplySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });
        Window window = mReplydialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);  //添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mReplydialog.setContentView(view);

        mEtReplyContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The keyboard's send action or an Enter key both send; without a login the user is sent
        // to log in and the event is consumed.
        mEtReplyContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                    return true;
                }
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_SEND)) {
                    comment();
                    return true;
                }
                return false;
            }
        });

        mReplydialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mEtReplyContent.setText(mTempInputStr);
                mEtReplyContent.setSelection(mEtReplyContent.getText().toString().length());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtReplyContent, 0);
            }
        });

        // After a successful send the draft is cleared; any other dismissal saves the text. The
        // reply target is reset and the keyboard hidden.
        mReplydialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.e("zyf", "mReplydialog dismiss...");
                if (commentSuccess) {
                    commentSuccess = false;
                    mTempInputStr = "";
                    LogUtil.e("zyf", "用户刚刚评论完,不用保存评论数据...");
                } else {
                    LogUtil.e("zyf", "用户不不不不不是刚刚评论完,保存评论数据...");
                    mTempInputStr = mEtReplyContent.getText().toString();
                }
                mWeiboCommentBean = null;

                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });


    }

    /**
     * Time of the last send attempt, used to drop repeat taps within 300ms.
     */
    public long lastCommentTime = 0;

    /**
     * Validates and sends the typed text. Empty input and input over 500 characters after trimming
     * are rejected with a toast; the result comes back as a WiboChangedEvent, which closes the
     * dialog.
     */
    private void comment() {
        if (System.currentTimeMillis() - lastCommentTime < 300) return;
        lastCommentTime = System.currentTimeMillis();

        if (mEtReplyContent.getText() == null || FunctionUtil.isEmpty(mEtReplyContent.getText().toString())) {
            Toast.makeText(getActivity(), "评论内容不能为空.", Toast.LENGTH_LONG).show();
            return;
        }
        String comment = mEtReplyContent.getText().toString().trim();
        if (comment.length() > 500) {
            Toast.makeText(getActivity(), "评论内容不能超过500个字符.", Toast.LENGTH_LONG).show();
            return;
        }
        UIUtil.showWaitDialog(getActivity(), "正在为您提交评论...");
        if (mWeiboCommentBean == null) {//评论
            isJustComment = true;
            WeiboApi.doComment(mWeiboBean, comment);
        } else {//回复
            boolean isComment = true;
            try {
                // The tag holds the reply flag; when the tag is missing, unboxing the null cast
                // throws and the catch leaves isComment at true.
                isComment = (Boolean) mEtReplyContent.getTag();
            } catch (Exception e) {
            }
            isJustComment = true;
            WeiboApi.doComment(mWeiboBean, mWeiboCommentBean.getCommentId(), isComment, comment);
        }
    }

    /**
     * Routes every click this fragment listens to; the fast-click guard runs first for every view.
     */
    @Override
    public void onClick(View v) {
        FunctionUtil.preventFastClick(v);
        // The footer and the empty view both retry by loading the next page rather than
        // refreshing.
        if (v.getId() == R.id.tv_footer) {
            LogUtil.e("zyf", "click tv_footer......");
            loadCommentDatas(false);
        } else if (v.getId() == R.id.ll_empty) {
            LogUtil.e("zyf", "click ll_empty......");
            loadCommentDatas(false);
        } else if (v.getId() == R.id.mReLoadBtn) {//重新加载
            LogUtil.e("zyf", "click mReLoadBtn......");
            // The reload button asks for the post again as well as a comment page.
            loadBaseData();
            loadCommentDatas(false);
        } else if (v.getId() == R.id.mLoadFailedShowContainer) {
            LogUtil.e("zyf", "click mLoadFailedShowContainer......");
        } else if (v.getId() == R.id.ll_share) {

            if (mTitleMorePopupWindow != null && mTitleMorePopupWindow.isShowing()) {
                mTitleMorePopupWindow.dismiss();
            }
            // Without a login, sharing falls back to a generic share instead of asking the server
            // for share content.
            if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                Weibo.shareZT(getActivity());
                return;
            }
            UIUtil.showWaitDialog(getActivity(), "正在初始化分享信息");
            WeiboApi.doShare(mWeiboBean.getThemeId(), new SimpleCallBack<WeiboShareResponse>() {
                @Override
                public void onResult(WeiboShareResponse response) {
                    UIUtil.dismissDlg();
                    if (response != null && "0000".equals(response.getCode()) && response.getData() != null) {
                        WeiboShareBean data = response.getData();
                        FlowCenterMgr.getILogicTool().handleShareTask(getActivity(), data.getTitle(), data.getContent(), data.getUrl(), "", data.getImage(), "", data.getTarget());

                    } else {
                        WeiboUtils.showErroToast(getActivity(), response, "分享初始化失败");
                    }
                }
            });
        } else if (v.getId() == R.id.tv_pop_send_1) {//回复
            // Acts only when a comment is selected and the action sheet is still showing, which
            // blocks stale clicks.
            if (mCheckedPosition == -1 || mSendDialog.isShowing() == false) return;
            LogUtil.e("zyf", "回复。。。");
            // Dismiss listeners are delivered through a posted message, so mCheckedPosition is
            // still valid for the reads below in this same click.
            mSendDialog.dismiss();
            initReplyDialog();


            if (isClickedHotComment) {
                mWeiboCommentBean = mHotCommentList.get(mCheckedPosition);
            } else {
                mWeiboCommentBean = mTotalCommentDatas.get(mCheckedPosition);
            }
            mTvReplyTitle.setText("回复评论");
            LogUtil.e("zyf", "圈子详情visitor: " + mWeiboCommentBean.getUserAccount());
            // Visitor comments (userType 0) are addressed by a name derived from the account;
            // others by nickname.
            if (mWeiboCommentBean.getUserType() == 0) {
                mEtReplyContent.setHint("回复@" + WeiboUtils.getVisitorName(mWeiboCommentBean.getUserAccount()) + "的评论。");
            } else {
                mEtReplyContent.setHint("回复@" + mWeiboCommentBean.getNickName() + "的评论。");
            }
            // Marks the pending send as a reply to a comment; comment() reads this tag.
            mEtReplyContent.setTag(Boolean.valueOf(true));
            if (!mReplydialog.isShowing()) {
                mReplydialog.show();
            }

        } else if (v.getId() == R.id.tv_pop_send_3) {//复制
            if (mCheckedPosition == -1 || mSendDialog.isShowing() == false) return;
            if (isClickedHotComment) {
                FunctionUtil.copy(getActivity(), mHotCommentList.get(mCheckedPosition).getContent());
            } else {
                FunctionUtil.copy(getActivity(), mTotalCommentDatas.get(mCheckedPosition).getContent());
            }
            Toast.makeText(getActivity(), "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
            mSendDialog.dismiss();
        } else if (v.getId() == R.id.tv_pop_send_4) {//删除
            if (mCheckedPosition == -1 || mSendDialog.isShowing() == false) return;
            // Kept because the dismiss below resets mCheckedPosition before the delete response
            // arrives.
            final int position = mCheckedPosition;
            UIUtil.showWaitDialog(getActivity(), "正在为您删除评论...");

            if (isClickedHotComment) {
                // Stored in a field so the callback can find the comment after the selection is
                // gone.
                deletedCommentId = mHotCommentList.get(mCheckedPosition).getCommentId();
            } else {
                deletedCommentId = mTotalCommentDatas.get(mCheckedPosition).getCommentId();
            }


            WeiboApi.deleteComment(deletedCommentId, new SimpleCallBack<BaseResponse>() {
                @Override
                public void onResult(BaseResponse response) {
                    UIUtil.dismissDlg();
                    if (response != null && "0000".equals(response.getCode())) {
                        //从列表中删除
                        for (int i = 0; i < mCommentDatas.size(); i++) {
                            if (mCommentDatas.get(i).getCommentId() == deletedCommentId) {
                                mCommentDatas.remove(i);
                                LogUtil.e("zyf", "普通评论列表中找到所要删除comment,position: " + i);
                                break;
                            }

                        }
                        if(mWeiboBean.getHotComments() != null && mWeiboBean.getHotComments().size() > 0){
                            for(int i=0; i<mWeiboBean.getHotComments().size(); i++){
                                if(mWeiboBean.getHotComments().get(i).getCommentId() == deletedCommentId){
                                    mWeiboBean.getHotComments().remove(i);
                                    LogUtil.e("zyf", "热门评论列表中找到所要删除comment,position: " + i);
                                    break;
                                }
                            }
                            updateUI();
                        }

                        //修改列表(评论总数减一)
                        if (mWeiboBean != null) {
                            // Decrements the count but never below 0. Example: 5 becomes 4, and 1
                            // or 0 becomes 0.
                            mWeiboBean.setCommentCount(mWeiboBean.getCommentCount() <= 1 ? 0 : mWeiboBean.getCommentCount() - 1);
                        }
                        //只删除了前面三条，则需更新假数据
                        ArrayList<WeiboCommentBean> newDatas = new ArrayList<WeiboCommentBean>();
                        // When the deleted row was among the first three of the combined list, the
                        // post's preview comments become the first up to three ordinary comments;
                        // otherwise an empty list is stored.
                        if (position < 3) {
                            for (int i = 0; i < (mCommentDatas.size() > 3 ? 3 : mCommentDatas.size()); i++) {
                                newDatas.add(mCommentDatas.get(i));
                            }
                        }
                        mWeiboBean.setComments(newDatas);


                        // Wraps the changed post in a success response and posts it. This fragment
                        // receives the event too: an empty preview list stops after the merged
                        // list is rebuilt, while a preview starting with the current first comment
                        // yields nothing new, so a full refresh follows.
                        WeiboBeanResponse weiboListResponse = new WeiboBeanResponse();
                        weiboListResponse.setCode("0000");
                        weiboListResponse.setData(mWeiboBean);
                        EventBus.getDefault().post(new WiboChangedEvent(weiboListResponse));


                    } else {
                        WeiboUtils.showErroToast(getActivity(), response, "删除失败");
                    }
                }
            });
            // Closed right after the request starts; the result is handled in the callback.
            mSendDialog.dismiss();
        } else if (v.getId() == R.id.tv_pop_send_5) {//取消
            // Cancel only needs the sheet to be showing; no selection is required.
            if (mSendDialog.isShowing() == false) return;
            mSendDialog.dismiss();
        } else if (v.getId() == R.id.mCommentContainer) {
            writeComment();
        }else if (v.getId() == R.id.mCommentItemContainer) {
            //滚到评论处
            mRecyclerView.smoothScrollToPosition(1);
        }
        else if (v.getId() == R.id.mLikeItemContainer) {//点赞
            LogUtil.e("zyf", "click like......");
            LogUtil.e("zyf", " do like......");
            UMengTools.uWeiboClickAction(getActivity(), "微博详情点赞");
            WeiboBehavior likeBehavior = getWeiboBehavior(mWeiboBean, "LIKE");
            UIUtil.showWaitDialog(getActivity());
            isJustLike = true;
            // Example: a LIKE behavior with value 1 sends "2"; no behavior, or value 2, sends "1".
            // The result returns as a WiboChangedEvent, and isJustLike keeps that event from
            // touching the comment list.
            WeiboApi.doLike(mWeiboBean, likeBehavior != null && 2 != likeBehavior.getBehaviorValue() ? "2" : "1");
        } else if (v.getId() == R.id.mRewardItemContainer || v.getId() == R.id.rewardTV) {//打赏
            LogUtil.e("zyf", " click Reward......");
            UMengTools.uWeiboClickAction(getActivity(), "微博详情打赏");
            // Without a login the reward dialog only explains and offers login; with one, the
            // chosen count (reset to 1 here and updated by the dialog's listener) is sent on
            // confirm.
            if (AccountCenterMgr.getInstance().getAccountInfo() == null) {

                final RewardDialog rewardExplanationDialog = new RewardDialog(getActivity());
                rewardExplanationDialog.showMyGuobi(false);
                rewardExplanationDialog.setEventValue(mWeiboBean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rewardExplanationDialog.dismiss();
                        FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                    }
                }, null, false, 0, null);
                rewardExplanationDialog.show();
            } else {
                final RewardDialog dialog = new RewardDialog(getActivity());
                rewardCount = 1;
                dialog.setEventValue(mWeiboBean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UIUtil.showWaitDialog(getActivity());
                        WeiboApi.doReward(getActivity(), mWeiboBean, rewardCount);
                    }
                }, null, true, rewardCount, new RewardDialog.RewardCountListener() {
                    @Override
                    public void getResultCount(int count) {
                        rewardCount = count;
                    }
                });
                dialog.show();
                dialog.showTotalGuoBi();
            }
        }else if(v.getId() == R.id.dv_wbd_head){//点击头像
            // Opens the author's post list only when the post has an account; the owner opens it
            // with no extras.
            if (mWeiboBean != null && !FunctionUtil.isEmpty(mWeiboBean.getUserAccount())) {
                Intent intent = new Intent(getActivity(), UserWeiboActivity.class);
                if (mWeiboBean.getIsMe() != 1) {
                    intent.putExtra("userAccount", mWeiboBean.getUserAccount());
                    intent.putExtra("userType", mWeiboBean.getUserType());
                }
                getActivity().startActivity(intent);
            }
        }

    }

    //去评论
    private void writeComment() {
        // The reply target is still null here (it is cleared on every dismiss), so the send goes
        // out as a new top-level comment.
        initReplyDialog();
        mTvReplyTitle.setText("写评论");
        mEtReplyContent.setHint("我也来说两句");
        if (!mReplydialog.isShowing()) {
            mReplydialog.show();
        }
    }


    /**
     * Destroys the WebView, stops receiving events and cancels the countdown so none of them run
     * after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("zyf", "WeiboDetailsFragment onDestory.......");
        if (mContentWebView != null) {
            mContentWebView.destroy();
            mContentWebView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Draft text of the reply box kept between dialogs; commentSuccess tells the dismiss listener
     * whether to clear or keep it.
     */
    private String mTempInputStr = "";
    private boolean commentSuccess = false;

    /**
     * Handles every post-detail result: replaces mWeiboBean when the event is for this post,
     * re-renders, closes a reply dialog as a successful send, and merges new comments unless the
     * change was a like.
     */
    public void onEventMainThread(WiboChangedEvent event) {
        UIUtil.dismissDlg();
        isBaseDataRequesting = false;
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        WeiboBeanResponse weiboListResponse = event.getWeiboListResponse();
        // On failure the pending comment/like flags are cleared, and the failure view is shown
        // only if the post has never loaded (showTime 0).
        if (weiboListResponse == null || !"0000".equals(weiboListResponse.getCode())) {
            //网络请求失败
            if (isJustComment) {//如果之前刚刚评论完
                isJustComment = false;
            }
            if (isJustLike) {//如果之前刚刚点过赞
                isJustLike = false;
            }
            if (mWeiboBean.getShowTime() == 0) {
                //首次网络请求失败
                updateUI();
            }
            LogUtil.e("zyf", "连接服务器出现问题......");

            return;
        }
        WeiboBean weiboBean = weiboListResponse.getData();
        // An event without data, or for another post, is ignored unless it reports the deletion of
        // this post, which shows a notice and closes the screen when the notice is dismissed.
        if (weiboBean == null || (mWeiboBean != null && mWeiboBean.getThemeId() != weiboBean.getThemeId())) {
            //说明是删除或者发布的主题的数据
            if (event.isDelected() && mWeiboBean.getThemeId() == event.getWeiboId()) {
                //说明是删除的这条帖子
                UIUtil.showTipDlg(getActivity(), "该内容已经被删除", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
            }
            return;
        }

        mWeiboBean = weiboBean;
        updateUI();

        // An open reply dialog here means the send went through, so it is flagged as a success
        // before dismissing, which clears the draft.
        if (mReplydialog != null && mReplydialog.isShowing()) {
            commentSuccess = true;
            mReplydialog.dismiss();

        }


        if (isJustLike) {
            LogUtil.e("zyf", "刚刚点过赞,不更新评论列表。。。");
            isJustLike = false;
            return;
        }


        // Hot comments are taken from the fresh post data and merged again even when the post
        // carries no preview comments.
        mHotCommentList = mWeiboBean.getHotComments();
        updateTotalCommentList();

        List<WeiboCommentBean> list = weiboBean.getComments();
        if (list == null || list.isEmpty()) {
            return;
        }

        // With no comments held yet, the preview comments from the post become the starting list.
        if (mCommentDatas.isEmpty()) {//第一次加载
            mCommentDatas.addAll(list);
            updateTotalCommentList();
            return;
        }

        //有可能其他用户刚刚评论了
        List<WeiboCommentBean> newCommentDatas = new ArrayList<>();
        // Copies incoming comments until it reaches the id of the current first comment. Example:
        // held list starts with id 50, incoming [53, 52, 50, 49], so 53 and 52 are prepended. With
        // no match, every incoming comment is prepended.
        for (int i = 0; i < list.size(); i++) {
            WeiboCommentBean commentBean = list.get(i);
            if (commentBean.getCommentId() == mCommentDatas.get(0).getCommentId()) {//找到上次原来第一评论所在的位置
                break;
            }
            newCommentDatas.add(commentBean);
        }
        if (!newCommentDatas.isEmpty()) {
            mCommentDatas.addAll(0, newCommentDatas);
            LogUtil.e("zyf", "新增评论数: " + newCommentDatas.size());
            updateTotalCommentList();
            if (isJustComment) {//如果之前刚刚评论完
                isJustComment = false;
                focusLastComment();
            }

        } else {

            // Nothing newer was found, so the first page is reloaded to pick up other changes.
            loadCommentDatas(true);

        }


    }

    /**
     * 关注状态变化
     */
    public void onEventMainThread(WeiboUserFollowEvent event) {
        // Code "3022" is treated as followed; any other code except "0000" is ignored, as are
        // events missing a code or account.
        if (!FunctionUtil.isEmpty(event.getCode()) && !FunctionUtil.isEmpty(event.getUserAccount())) {

            if ("3022".equals(event.getCode())) {
                event.setFollow(true);
            } else if (!"0000".equals(event.getCode())) {
                return;
            }

            // Only events about this post's author change its follow state and re-render the
            // button.
            if (event.getUserAccount().equals(mWeiboBean.getUserAccount())) {//是否为该用户
                mWeiboBean.setFollow(event.isFollow());
                updateUI();
            }
        }
    }

    /**
     * Scrolls to the newest ordinary comment, which sits after the header and all hot comments.
     * Example: 3 hot comments put it at position 4.
     */
    private void focusLastComment() {
        LogUtil.e("zyf", "聚焦到最新的评论.....");
        if (mRecyclerView != null) {
            if (mHotCommentList == null || mHotCommentList.size() == 0) {
                mRecyclerView.scrollToPosition(1);//加1是因为有reycleview有一个headview
            } else {
                mRecyclerView.scrollToPosition(mHotCommentList.size() + 1);//加1是因为有reycleview有一个headview
            }
        }
    }

    /**
     * Rebuilds the combined list in place: hot comments are flagged hot, and the first row of each
     * group is flagged as its group title so the adapter can draw a heading.
     * mHeaderAndFooterWrapper must already exist.
     */
    private void updateTotalCommentList() {
        LogUtil.e("zyf", "updateTotalCommentList......");
        mTotalCommentDatas.clear();
        //热门评论布局
        if (mHotCommentList != null && mHotCommentList.size() > 0) {
            for (int i = 0; i < mHotCommentList.size(); i++) {
                mHotCommentList.get(i).setHot(1);
                if (i == 0) {
                    mHotCommentList.get(i).setIsTitle(1);//标记为title
                } else {
                    mHotCommentList.get(i).setIsTitle(0);
                }
                mTotalCommentDatas.add(mHotCommentList.get(i));
            }
        }

        //普通评论布局
        if (mCommentDatas != null && mCommentDatas.size() > 0) {
            for (int i = 0; i < mCommentDatas.size(); i++) {
                if (i == 0) {
                    mCommentDatas.get(i).setIsTitle(1);//标记为title
                } else {
                    mCommentDatas.get(i).setIsTitle(0);
                }
                mTotalCommentDatas.add(mCommentDatas.get(i));
            }
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * 圈子详情评论更改喜欢状态
     */
    public void onEventMainThread(CommentLikeChangeEvent event) {
        // Applies a comment like/unlike to every row in the combined list with that id, so a
        // comment shown both as hot and ordinary is updated in both places.
        LogUtil.e("zyf", "圈子列表 receive commentLikeChangeEvent......");
        UIUtil.dismissDlg();
        if ("0000".equals(event.getCode())) {
            long modifyWeiboId = event.getWeiboId();
            long modifyCommentId = event.getCommentId();
            LogUtil.e("zyf", "圈子详情列表 like modifyWeiboId: " + modifyWeiboId);
            LogUtil.e("zyf", "圈子详情列表 like modifyCommentId: " + modifyCommentId);
            if (modifyWeiboId == mWeiboBean.getThemeId()) {//圈子的评论点赞
                LogUtil.e("zyf", "圈子详情评论列表 find modify weibo......");
                int count = 0;

                //评论布局更新
                for (int i = 0; i < mTotalCommentDatas.size(); i++) {
                    if (modifyCommentId == mTotalCommentDatas.get(i).getCommentId()) {
                        LogUtil.e("zyf", "圈子详情 普通评论列表 find modify comment......");
                        // likeAction 0 adds a like; any other value removes one, floored at 0.
                        // Example: 0 likes plus an unlike gives -1, which becomes 0.
                        if (event.getLikeAction() == 0) {
                            mTotalCommentDatas.get(i).setLikeCount(mTotalCommentDatas.get(i).getLikeCount() + 1);
                            mTotalCommentDatas.get(i).setIsLike(1);
                        } else {
                            mTotalCommentDatas.get(i).setLikeCount(mTotalCommentDatas.get(i).getLikeCount() - 1);
                            mTotalCommentDatas.get(i).setIsLike(0);
                            if (mTotalCommentDatas.get(i).getLikeCount() < 0) {
                                mTotalCommentDatas.get(i).setLikeCount(0);
                            }
                        }
                        count++;
                    }
                }


                if (count > 0) {
                    LogUtil.e("zyf", "update count: " + count);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                }
            }
        } else {
            UIUtil.showShortToast(getActivity(), "操作失败.");
        }
    }

    /**
     * Returns the first behavior whose type matches, ignoring case, or null when the list is null,
     * empty or has no match.
     */
    private WeiboBehavior getWeiboBehavior(WeiboBean bean, String type) {
        List<WeiboBehavior> list = bean.getBehaviors();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (WeiboBehavior behavior : list) {
            if (type.equalsIgnoreCase(behavior.getBehaviorType())) {
                return behavior;
            }
        }
        return null;
    }

    /**
     * Comment id from the last delete request, read later by the delete callback.
     */
    private long deletedCommentId;

    /**
     * Reward amount chosen in the reward dialog; reset to 1 each time the dialog opens.
     */
    private int rewardCount = 1;

    /*分享/举报弹窗*/
    private void initTitleMorePopWindow() {
        if (mTitleMorePopupWindow == null) {
            View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_wbd_pop, null);
            view.findViewById(R.id.ll_share).setOnClickListener(this);
            view.findViewById(R.id.ll_report).setOnClickListener(this);

            mTvReport = (TextView) view.findViewById(R.id.tv_pop_report);

            if (mWeiboBean != null) {
                WeiboBehavior reportBehavior = getWeiboBehavior(mWeiboBean, "REPORT");
                if (reportBehavior != null && 1 == reportBehavior.getBehaviorValue()) {
                    mTvReport.setText("已举报");
                } else {
                    mTvReport.setText("举报");
                }
            }

            mTitleMorePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置背景在PopupWindow被关闭的时候才能响应外面的触摸事件，也就是说设置好背景之后，按返回键PopupWindow会消失
            mTitleMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置PopupWindow外部区域是否可触摸
            mTitleMorePopupWindow.setOutsideTouchable(true);
            mTitleMorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The right button is re-enabled 500ms after the popup closes, so one tap
                    // cannot reopen it at once.
                    mTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTitle.getmRightButton().setEnabled(true);
                            mTitle.getmRightButton().setClickable(true);
                        }
                    }, 500);
                }
            });
        }

        int[] xy = new int[2];
        mTitle.getLocationOnScreen(xy);

        mTitleMorePopupWindow.showAtLocation(mTitle, Gravity.NO_GRAVITY, xy[0] + mTitle.getWidth() - DensityUtil.dip2px(getActivity(), 86), xy[1] + mTitle.getHeight());
        mTitleMorePopupWindow.update();
        //防快速点击
        mTitle.getmRightButton().setEnabled(false);
        mTitle.getmRightButton().setClickable(false);
    }

    /**
     * Hides the lottery row and countdown unless the response code is "0000"; otherwise the data
     * is shown.
     */
    public void onEventMainThread(LotteryEvent event) {

        LotteryResponse lotteryResponse = event.getLotteryResponse();
        if (lotteryResponse == null || !"0000".equals(lotteryResponse.getCode())) {
            rewardCountTV.setVisibility(View.GONE);
            rewardCountdownLY.setVisibility(View.GONE);
            return;
        }
        //取数据然后进行显示奖池，和读秒
        showLottery(lotteryResponse);


    }

    private void showLottery(LotteryResponse response) {
        if (response == null) {
            rewardCountTV.setVisibility(View.GONE);
            rewardCountdownLY.setVisibility(View.GONE);
            return;
        }
        LotteryItem item = response.getData();
        // Missing data or a non-positive remaining time hides the lottery views.
        if (item == null || item.getTime() <= 0) {
            rewardCountTV.setVisibility(View.GONE);
            rewardCountdownLY.setVisibility(View.GONE);
            return;
        }
        rewardCountTV.setVisibility(View.VISIBLE);
        rewardCountdownLY.setVisibility(View.VISIBLE);

        // The remaining time is divided by 1000 and rounded up by one second. Example: 5500 gives
        // 5 + 1 = 6 seconds, so a 6000ms countdown.
        startNormalCountDownTime(item.getTime() / 1000 + 1);
        // Period number and pool total are set as HTML so both are drawn in the highlight colour.
        rewardCountTV.setText(Html.fromHtml("第<font color='#FF8300'>" + item.getPeriodId() + "</font>期,奖池累计 <font color='#FF8300'>" + item.getTotal() + "</font>"));
    }


    /**
     * Counts down in one-second ticks over the given seconds. When it finishes, the fields show
     * zero and a new lottery request is sent; its LotteryEvent starts the next countdown.
     */
    private void startNormalCountDownTime(long time) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick passes whole seconds left to the formatters for the hour, minute and
                // second fields.
                hourTV.setText(TimeUtils.formatSecondToHour(millisUntilFinished / 1000));
                minuteTV.setText(TimeUtils.formatSecondToMinute(millisUntilFinished / 1000));
                secondTV.setText(TimeUtils.formatSecondToSecond(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                hourTV.setText(TimeUtils.formatSecondToHour(0));
                minuteTV.setText(TimeUtils.formatSecondToMinute(0));
                secondTV.setText(TimeUtils.formatSecondToSecond(0));
                WeiboApi.getLotteryInfo();
            }
        };
        timer.start();
    }
}
