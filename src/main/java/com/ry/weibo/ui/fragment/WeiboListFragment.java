/*
 * Shows a scrollable feed of posts split into three tabs, "hot", "fresh" and "follow", and keeps
 * it in step with app-wide events. Each tab keeps its own items and paging cursors in a
 * WeiboClassify object. mDatas is only a display copy that notifyListData rebuilds from the
 * checked tab, behind an adapter chain that adds a header, a footer and an empty view.
 * getWeiboList loads pages for the checked radio button's tag after a 200 ms delay, guarded by
 * isRequesting and hasmoreData, and the EventBus main-thread handlers patch items in all three tab
 * lists when posts are released, changed, followed or scratched. initView must run before
 * initData, which reads the views it binds; while the fragment is resumed, a Handler loop fetches
 * short activity messages and shows one every 3.5 s, and onPause reports the bytes received since
 * onResume.
 */
package com.ry.weibo.ui.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.events.ShareResultBean;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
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
import com.ry.weibo.Weibo;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.adapter.WeiboAdapter;
import com.ry.weibo.demo.UserWeiboActivity;
import com.ry.weibo.event.UserInfoEvent;
import com.ry.weibo.event.UserOverviewEvent;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.event.WiboRelesedEvent;
import com.ry.weibo.processors.BlurPostprocessor;
import com.ry.weibo.ui.activity.ReleasedActivity;
import com.ry.weibo.ui.activity.WeiboDetailsNewActivity;
import com.ry.weibo.widget.MyCycleGallery;
import com.ry.zt.event.HpCurrentTabClickEvent;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.utils.ToastUtil;


public class WeiboListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private RadioButton mRadioButtonFollow1;
    private RadioButton mRadioButtonFollow2;
    private Dialog mSenddialog;
    private RelativeLayout mRlTitle;
    private MyCycleGallery mCycleGallery;
    private SimpleDraweeView mDraweeViewHead;
    private SimpleDraweeView mDraweeViewTitleBg;
    private FrameLayout mFlClassift1, mFlClassift2;
    /**
     * True while the header's tab bar has scrolled up to or under the title bar, which is when the
     * pinned copy (mFlClassift1) and the title background are shown; the scroll listener and the
     * tab-change listener both recompute it, and a tab switch reads it to keep the list in the
     * pinned position.
     */
    private boolean isSuspendEnable;
    private View mHeadView;
    private View mFooterView;
    private View mEmptyView;
    private TextView mTvFooter;
    private TextView mTvEmpty;
    private LinearLayoutManager mLinearLayoutManager;
    private WeiboAdapter mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private EmptyWrapper mEmptyWrapper;
    /**
     * The list the adapter renders; notifyListData clears it and refills it from the current tab's
     * WeiboClassify, so an edit made only here is lost at the next rebuild and lasting changes
     * belong in the tab lists.
     */
    private List<WeiboBean> mDatas;
    private ScrollSwipeRefreshLayout mRefreshLayout;
    private Button mGotoTopBtn;
    private RadioGroup mRadioGroup1;
    private RadioGroup mRadioGroup2;


    /**
     * State of the "hot" tab, created in initData; it is also the fallback getWeiboClassifyByTag
     * returns for an unknown tag.
     */
    private WeiboClassify mWeiboClassifyHot;

    private WeiboClassify mWeiboClassifyFresh;

    /**
     * what-code of the message that drives the activity-message loop in handler.
     */
    private static final int PLY_BARRGES = 0x15;
    /**
     * Queue of HTML-formatted messages filled by getBarrages and drained from the head by handler;
     * onPause and the handler clear it when the fragment leaves the front.
     */
    private ArrayList<String> barrages = new ArrayList<String>();
    /**
     * True only between onResume and onPause; the handler checks it on every message and stops the
     * loop when it is false.
     */
    private boolean isFront = false;
    /**
     * Baselines of TrafficStats received-byte counters taken in onResume; onPause subtracts them
     * from fresh readings and resets both to 0.
     */
    private long mobileBytes = 0;
    private long totalBytes = 0;

    private WeiboClassify mWeiboClassifyFollow;
    /**
     * Set when the home tab is tapped again while the list is scrolled down; the next idle scroll
     * state refreshes if position 0 is fully visible, and then clears it either way.
     */
    private boolean needAutoRefresh = false;
    /**
     * Remembers a coupon claim that had to wait for login: action 5 of the scratch-card event sets
     * it with the item position, and a successful bind event performs the claim and clears it.
     */
    private boolean isLoginToReceivePrize;
    private int loginToReceivePrizePosition;

    /**
     * Paging and content state for one tab; getWeiboList, the scroll listener and the event
     * handlers read and update it through getWeiboClassifyByTag or getCurrentWeiboClassify.
     */
    private class WeiboClassify {
        /**
         * Next page to request; the response sets it to the server's page index plus one, and
         * preloaded data sets it to 2.
         */
        public int pageindex = 1;

        /**
         * Becomes false when a response has fewer than 10 items; it blocks load-more calls but not
         * refreshes.
         */
        public boolean hasmoreData = true;

        /**
         * Theme id of the last loaded item, sent as the load-more cursor; a refresh sends -1
         * instead.
         */
        public long lastThemeId = -1;

        public List<WeiboBean> datas = new ArrayList<WeiboBean>();

        /**
         * Set before the delayed request is posted and cleared in the response callback, so calls
         * made in between leave at once.
         */
        public boolean isRequesting = false;

        /**
         * Time cursor of the last loaded item: its behavior time when it has a behavior, otherwise
         * its show time, and -1 when the tab list is empty.
         */
        public long lastWeiboTime = -1;

        /**
         * Saved on every scroll for the current tab so that switching back can restore the
         * position; -1 until the tab has been scrolled.
         */
        public int firstCompletelyVisibleItemPosition = -1;
    }

    /**
     * Request code handed to MultiImageSelector when the header background is tapped, so the
     * returned pick can be matched to this request.
     */
    public static final int HEAD_BG_REQUESTCODE = 1398;
    public static final String HEAD_BG_SP_KEY = "HEAD_BG_sp_key";

    /**
     * Registers with EventBus here, guarded by isRegistered because EventBus throws when the same
     * subscriber is registered twice; onDestroy undoes it.
     */
    @Override
    protected int getLayoutid() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.activity_weibolist;
    }

    /**
     * Share results are only logged.
     */
    public void onEventMainThread(ShareResultBean bean) {
        if (bean.isOk)
            LogUtil.e("zyf", "分享成功。。。");
        else
            LogUtil.e("zyf", "分享失败。。。");

    }

    /**
     * Binds the views, inflates the header, footer and empty views that initData wraps around the
     * adapter, and wires the tab groups, the scroll behaviour, pull-to-refresh and the go-to-top
     * button.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_weibo);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The footer, header and empty views are inflated with the RecyclerView as parent only to
        // get its layout params; attachToRoot is false because the wrappers built in initData add
        // them later.
        mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_wb_list,
                mRecyclerView, false);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);

        mHeadView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_wb_list,
                mRecyclerView, false);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_list_title);
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, mRecyclerView, false);
        // Starts with an 80 dp top gap; initBannerAndActivity cuts it to 30 dp when the banner is
        // shown.
        mEmptyView.setPadding(0, DensityUtil.dip2px(getActivity(), 80), 0, 0);
        mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mTvEmpty.setText("正在为您加载数据...");
        mEmptyView.findViewById(R.id.ll_empty).setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, and only when the host activity has that exact class name,
            // the title bar is moved down by the status bar height.
            if (getActivity().getClass().getName().equals("com.ry.zt.homepage.ZTMainActivity_New")) {
                ((FrameLayout.LayoutParams) mRlTitle.getLayoutParams()).topMargin = UIUtil.getStatusHeight(getActivity());
            }
        }

        mDraweeViewHead = (SimpleDraweeView) findViewById(R.id.dv_head);
        mDraweeViewHead.setOnClickListener(this);
        mDraweeViewTitleBg = (SimpleDraweeView) findViewById(R.id.dv_title_bg);

        mFlClassift1 = (FrameLayout) findViewById(R.id.fl_classofy_root);
        mRadioGroup1 = (RadioGroup) findViewById(R.id.radiogroup);
        mFlClassift2 = (FrameLayout) mHeadView.findViewById(R.id.fl_classofy_root);
        mRadioGroup2 = (RadioGroup) mHeadView.findViewById(R.id.radiogroup);

        // One listener serves both radio groups, the pinned copy in the fragment layout and the
        // one inside the list header, and mirrors each selection onto the other group.
        RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // check() fires onCheckedChanged, so both listeners are removed before mirroring
                // the selection and put back afterwards; without this each check() would re-enter
                // this method.
                mRadioGroup1.setOnCheckedChangeListener(null);
                mRadioGroup2.setOnCheckedChangeListener(null);
                mRadioGroup1.check(checkedId);
                mRadioGroup2.check(checkedId);
                mRadioGroup1.setOnCheckedChangeListener(this);
                mRadioGroup2.setOnCheckedChangeListener(this);
                // Swaps the displayed list to the newly checked tab's items.
                notifyListData();
                long eventTime = SystemClock.uptimeMillis();
                // A synthetic ACTION_CANCEL ends any touch gesture still in progress on the list
                // before it is repositioned.
                MotionEvent event = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                mRecyclerView.dispatchTouchEvent(event);

                int[] barLocation = new int[2];
                mFlClassift2.getLocationInWindow(barLocation);
                int[] titleLocation = new int[2];
                mRlTitle.getLocationInWindow(titleLocation);

                // A saved position above 1 that still lies inside the tab's data is restored.
                // Otherwise, if the bar was pinned, the list scrolls to the header with a negative
                // offset of gallery height minus title height plus 1 px, which keeps the bar
                // pinned: with a 400 px gallery and a 120 px title the offset is -281.
                if (getCurrentWeiboClassify().firstCompletelyVisibleItemPosition > 1
                        && getCurrentWeiboClassify().firstCompletelyVisibleItemPosition < getCurrentWeiboClassify().datas.size()) {
                    mLinearLayoutManager.scrollToPosition(getCurrentWeiboClassify().firstCompletelyVisibleItemPosition);
                } else if (isSuspendEnable) {
                    mLinearLayoutManager.scrollToPositionWithOffset(0, -(mCycleGallery.getHeight() - mRlTitle.getHeight() + 1));
                }
                // A tab that has never loaded fetches its first page as a refresh.
                if (getCurrentWeiboClassify().datas.isEmpty()) {
                    getWeiboList(true);
                }
                // Positions are read again after the scroll so that the pinned state matches the
                // new layout.
                mFlClassift2.getLocationInWindow(barLocation);
                mRlTitle.getLocationInWindow(titleLocation);
                // The bar counts as pinned when its top y in the window is at or above the bottom
                // of the title bar.
                if (barLocation[1] <= titleLocation[1] + mRlTitle.getHeight()) {
                    mDraweeViewTitleBg.setVisibility(View.VISIBLE);
                    mFlClassift1.setVisibility(View.VISIBLE);
                    isSuspendEnable = true;
                } else {
                    mDraweeViewTitleBg.setVisibility(View.INVISIBLE);
                    mFlClassift1.setVisibility(View.INVISIBLE);
                    isSuspendEnable = false;
                }

            }

        };
        mRadioGroup1.setOnCheckedChangeListener(checkedListener);
        mRadioGroup2.setOnCheckedChangeListener(checkedListener);
        mRadioButtonFollow1 = (RadioButton) findViewById(R.id.propertyRadioButton3);
        mRadioButtonFollow2 = (RadioButton) mHeadView.findViewById(R.id.propertyRadioButton3);


        findViewById(R.id.dv_release).setOnClickListener(this);

        // The header height follows a 275:720 ratio of the screen width, so a 1080 px wide screen
        // gives 412 px. The title background gets that height and a negative top margin of (height
        // − 48 dp), leaving only its bottom 48 dp visible behind the title; at density 3 that is
        // 412 − 144, a margin of -268, with the status bar height added back on the named host
        // activity.
        int headheight = (int) ((275 * UIUtil.getScreenWidth(getActivity())) / 720.0d);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headheight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity().getClass().getName().equals("com.ry.zt.homepage.ZTMainActivity_New")) {
                params.setMargins(0, -(headheight - DensityUtil.dip2px(getActivity(), 48)) + UIUtil.getStatusHeight(getActivity()), 0, 0);
            } else {
                params.setMargins(0, -(headheight - DensityUtil.dip2px(getActivity(), 48)), 0, 0);
            }
        } else {
            params.setMargins(0, -(headheight - DensityUtil.dip2px(getActivity(), 48)), 0, 0);
        }
        mDraweeViewTitleBg.setLayoutParams(params);
        initBannerAndActivity(mHeadView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Work that waits until scrolling stops: a pull-to-refresh check, the load-more
                // trigger, resuming image loads and updating the gallery's pinned flag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Top of the first child on screen, or 0 when the list has no children.
                    int top = 0;
                    if (recyclerView != null && recyclerView.getChildCount() != 0) {
                        top = recyclerView.getChildAt(0).getTop();
                    }
                    // list at its top and the refresh header pulled far enough
                    if (top >= 0 && mRefreshLayout.getChildAt(1) != null && mRefreshLayout.getChildAt(1).getTop() > DensityUtil.dip2px(getActivity(), 40)) {
                        LogUtil.e("zyf", "下拉刷新1......");
                        // The page index is reset to 1 before a refresh.
                        getCurrentWeiboClassify().pageindex = 1;
                        getWeiboList(true);
                    } else {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Item count includes the header and footer added by the wrappers, so this
                        // fires once the last position, the footer, becomes visible; getWeiboList
                        // itself drops the call if a request is in flight or the tab has no more
                        // data.
                        if (layoutManager.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1) {
                            LogUtil.e("zyf", "自动预加载数据2......");
                            getWeiboList(false);
                        }
                    }
                    // Fresco image loading is paused while the list is moving (see the else
                    // branch) and resumed once it is idle.
                    Fresco.getImagePipeline().resume();
                    int[] barLocation = new int[2];
                    mFlClassift2.getLocationInWindow(barLocation);
                    int[] titleLocation = new int[2];
                    mRlTitle.getLocationInWindow(titleLocation);
                    // The gallery is told whether the tab bar is pinned; while the list is moving
                    // it is always told true.
                    if (barLocation[1] <= titleLocation[1] + mRlTitle.getHeight()) {
                        mCycleGallery.setStayFristItem(true);
                    } else {
                        mCycleGallery.setStayFristItem(false);
                    }

                    // Completes a home-tab re-tap: it refreshes only if the smooth scroll actually
                    // reached the top.
                    if (needAutoRefresh) {
                        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            getWeiboList(true);
                        }
                    }
                    // Cleared at every idle, so a re-tap that did not reach position 0 does not
                    // refresh later.
                    needAutoRefresh = false;
                } else {
                    Fresco.getImagePipeline().pause();
                    mCycleGallery.setStayFristItem(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while adapter position 0, the header, is fully
                // visible, so pulling down in the middle of the list scrolls it instead of
                // refreshing.
                mRefreshLayout.setEnabled(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                // The go-to-top button appears once the header has scrolled out of view.
                if (mLinearLayoutManager.findFirstVisibleItemPosition() > 0) {
                    mGotoTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mGotoTopBtn.setVisibility(View.GONE);
                }
                int[] barLocation = new int[2];
                mFlClassift2.getLocationInWindow(barLocation);
                int[] titleLocation = new int[2];
                mRlTitle.getLocationInWindow(titleLocation);
                if (barLocation[1] <= titleLocation[1] + mRlTitle.getHeight()) {
                    mDraweeViewTitleBg.setVisibility(View.VISIBLE);
                    mFlClassift1.setVisibility(View.VISIBLE);
                    isSuspendEnable = true;
                } else {
                    mDraweeViewTitleBg.setVisibility(View.INVISIBLE);
                    mFlClassift1.setVisibility(View.INVISIBLE);
                    isSuspendEnable = false;
                }
                // Stores the position in the current tab's state so that the tab-change listener
                // can restore it.
                getCurrentWeiboClassify().firstCompletelyVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();

            }

        });
        mRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.syrl_weibo_list);
        // The refresh spinner comes to rest 60 dp down.
        mRefreshLayout.setProgressViewEndTarget(true, DensityUtil.dip2px(getActivity(), 60));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                UMengTools.uWeiboClickAction(getActivity(), "广场下拉");
                LogUtil.e("zyf", "下拉刷新......");
                getCurrentWeiboClassify().pageindex = 1;
                getWeiboList(true);
            }
        });

        mGotoTopBtn = (Button) findViewById(R.id.mGotoTopBtn);
        mGotoTopBtn.setOnClickListener(this);

    }

    /**
     * Fills the list header from cached resource lists: the "weibo_banner" list drives the image
     * gallery and the blurred title background, and the "weibo_activity" list fills up to three
     * shortcut entries. A null or empty list hides the matching section.
     */
    private void initBannerAndActivity(View view) {
        LogUtil.e("zyf", "initBannerAndActivity......");
        // The gallery is looked up once and reused on later calls.
        if (mCycleGallery == null)
            mCycleGallery = (MyCycleGallery) mHeadView.findViewById(R.id.mCycleGallery);
        final List<ResourceBean> weiboBannerResourceList = ResourceMgr.getInstance().getCache("weibo_banner");
        if (weiboBannerResourceList != null && weiboBannerResourceList.size() > 0) {
            mCycleGallery.setVisibility(View.VISIBLE);
            mEmptyView.setPadding(0, DensityUtil.dip2px(getActivity(), 30), 0, 0);
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Same 275:720 width ratio as the title background, so the gallery and the background
            // share one height.
            int headheight = (int) ((275 * display.getWidth()) / 720.0d);
            mCycleGallery.setItemDatas(weiboBannerResourceList, headheight);
            mCycleGallery.setMyGalleryOnItemClickListener(new MyCycleGallery.MyOnGalleryItemClickListener() {
                @Override
                public void onGalleryItemClick(int position) {
                    // A click at position == size is moved back to the last item; any larger
                    // position is ignored by the bound check below.
                    if (position == weiboBannerResourceList.size()) {
                        position -= 1;
                    }
                    if (position < weiboBannerResourceList.size()) {
                        DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), weiboBannerResourceList.get(position), 0);
                    }
                }

            });

            // The first banner's icon, passed through BlurPostprocessor, becomes the title
            // background; setOldController lets Fresco reuse the existing controller.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(weiboBannerResourceList.get(0).getIcon()))
                    .setPostprocessor(new BlurPostprocessor(getActivity(), 20, 1)).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setOldController(mDraweeViewTitleBg.getController()).build();
            mDraweeViewTitleBg.setController(controller);

        } else {
            mCycleGallery.setVisibility(View.GONE);
        }

        final List<ResourceBean> weiboActivityResourceList = ResourceMgr.getInstance().getCache("weibo_activity");
        LinearLayout mWeiboConfigActivityContainer = (LinearLayout) mHeadView.findViewById(R.id.mWeiboConfigActivityContainer);
        LinearLayout mWeiboConfigActivity0Container = (LinearLayout) mHeadView.findViewById(R.id.mWeiboConfigActivity0Container);
        LinearLayout mWeiboConfigActivity1Container = (LinearLayout) mHeadView.findViewById(R.id.mWeiboConfigActivity1Container);
        LinearLayout mWeiboConfigActivity2Container = (LinearLayout) mHeadView.findViewById(R.id.mWeiboConfigActivity2Container);

        // One entry shows only the first container, with 12 dp side margins; two show the first
        // two, the second with a 6 dp left and 12 dp right margin; three or more show the first
        // three, and any further entries are not displayed.
        if (weiboActivityResourceList != null && weiboActivityResourceList.size() > 0) {
            mWeiboConfigActivityContainer.setVisibility(View.VISIBLE);
            if (weiboActivityResourceList.size() == 1) {
                mWeiboConfigActivity0Container.setVisibility(View.VISIBLE);
                mWeiboConfigActivity1Container.setVisibility(View.GONE);
                mWeiboConfigActivity2Container.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWeiboConfigActivity0Container.getLayoutParams();
                params.setMargins(DensityUtil.dip2px(getActivity(), 12), 0, DensityUtil.dip2px(getActivity(), 12), 0);
                mWeiboConfigActivity0Container.setLayoutParams(params);
                ImageLoaderUtil.loadImg(getActivity(), weiboActivityResourceList.get(0).getIcon(), (ImageView) mHeadView.findViewById(R.id.mWeiboConfigActivityIcon0View));
                ((TextView) mHeadView.findViewById(R.id.mWeiboConfigActivityName0Tv)).setText(weiboActivityResourceList.get(0).getCname());
            } else if (weiboActivityResourceList.size() == 2) {
                mWeiboConfigActivity0Container.setVisibility(View.VISIBLE);
                mWeiboConfigActivity1Container.setVisibility(View.VISIBLE);
                mWeiboConfigActivity2Container.setVisibility(View.GONE);


                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWeiboConfigActivity1Container.getLayoutParams();
                params.setMargins(DensityUtil.dip2px(getActivity(), 6), 0, DensityUtil.dip2px(getActivity(), 12), 0);
                mWeiboConfigActivity1Container.setLayoutParams(params);
                ImageLoaderUtil.loadImg(getActivity(), weiboActivityResourceList.get(0).getIcon(), (ImageView) mHeadView.findViewById(R.id.mWeiboConfigActivityIcon0View));
                ((TextView) mHeadView.findViewById(R.id.mWeiboConfigActivityName0Tv)).setText(weiboActivityResourceList.get(0).getCname());
                ImageLoaderUtil.loadImg(getActivity(), weiboActivityResourceList.get(1).getIcon(), (ImageView) mHeadView.findViewById(R.id.mWeiboConfigActivityIcon1View));
                ((TextView) mHeadView.findViewById(R.id.mWeiboConfigActivityName1Tv)).setText(weiboActivityResourceList.get(1).getCname());
            } else {
                mWeiboConfigActivity0Container.setVisibility(View.VISIBLE);
                mWeiboConfigActivity1Container.setVisibility(View.VISIBLE);
                mWeiboConfigActivity2Container.setVisibility(View.VISIBLE);

                ImageLoaderUtil.loadImg(getActivity(), weiboActivityResourceList.get(0).getIcon(), (ImageView) mHeadView.findViewById(R.id.mWeiboConfigActivityIcon0View));
                ((TextView) mHeadView.findViewById(R.id.mWeiboConfigActivityName0Tv)).setText(weiboActivityResourceList.get(0).getCname());
                ImageLoaderUtil.loadImg(getActivity(), weiboActivityResourceList.get(1).getIcon(), (ImageView) mHeadView.findViewById(R.id.mWeiboConfigActivityIcon1View));
                ((TextView) mHeadView.findViewById(R.id.mWeiboConfigActivityName1Tv)).setText(weiboActivityResourceList.get(1).getCname());
                ImageLoaderUtil.loadImg(getActivity(), weiboActivityResourceList.get(2).getIcon(), (ImageView) mHeadView.findViewById(R.id.mWeiboConfigActivityIcon2View));
                ((TextView) mHeadView.findViewById(R.id.mWeiboConfigActivityName2Tv)).setText(weiboActivityResourceList.get(2).getCname());

            }
            // Listeners are set on all three containers, but a GONE container takes no touches, so
            // only the visible entries can be opened.
            mWeiboConfigActivity0Container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), weiboActivityResourceList.get(0), 0);
                }
            });
            mWeiboConfigActivity1Container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), weiboActivityResourceList.get(1), 0);
                }
            });
            mWeiboConfigActivity2Container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), weiboActivityResourceList.get(2), 0);
                }
            });
        } else {
            mWeiboConfigActivityContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after initView. It creates the three tab states, hides the follow tab when signed out,
     * sets the avatar, builds the adapter chain, applies preloaded data and starts the first load.
     */
    @Override
    protected void initData() {
        mWeiboClassifyFresh = new WeiboClassify();
        mWeiboClassifyHot = new WeiboClassify();
        mWeiboClassifyFollow = new WeiboClassify();

        // With no account the follow buttons are hidden; a successful bind event shows them again.
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            mRadioButtonFollow1.setVisibility(View.GONE);
            mRadioButtonFollow2.setVisibility(View.GONE);
        }
        // The stored account icon is loaded with animation autoplay; without one the bundled
        // default head drawable is shown.
        if (!FunctionUtil.isEmpty(Weibo.getAccountIcon())) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("" + Weibo.getAccountIcon())).setAutoPlayAnimations(true)
                    .build();
            mDraweeViewHead.setController(controller);
        } else
            mDraweeViewHead.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.iv_user_head_m));
        mDatas = new ArrayList<WeiboBean>();
        // WeiboAdapter renders mDatas. EmptyWrapper shows mEmptyView when there are no items, and
        // HeaderAndFooterWrapper puts mHeadView at position 0 and the footer at the end.
        mAdapter = new WeiboAdapter(getActivity(), R.layout.item_rv_weibo, mDatas );
        mAdapter.setTextExpandListener(new WeiboAdapter.TextExpandListener() {

            @Override
            public void onTextExpandabled(boolean expanded, final int viewPosition) {
                // After an item collapses, and only if that item's top is now above the first
                // visible row, the list jumps back to it. The check is posted so it runs after the
                // collapse has been laid out.
                if (!expanded && mRecyclerView != null && mLinearLayoutManager != null) {
                    mRecyclerView.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mLinearLayoutManager.findFirstVisibleItemPosition() > viewPosition) {
                                mRecyclerView.scrollToPosition(viewPosition);
                            }
                        }

                    });

                }
            }
        });
        mEmptyWrapper = new EmptyWrapper<WeiboBean>(mAdapter);
        mEmptyWrapper.setEmptyView(mEmptyView);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<WeiboBean>(mEmptyWrapper);
        mHeaderAndFooterWrapper.addHeaderView(mHeadView);
        mHeaderAndFooterWrapper.addFootView(mFooterView);

        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);


        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position is shifted by one for the header view
                if (mDatas.get(position - 1).getType() == 2) {
                    // Only items of type 2 open the details screen; a click on adapter position 3,
                    // for example, opens mDatas index 2.
                    Intent intent = new Intent(getActivity(), WeiboDetailsNewActivity.class);
                    intent.putExtra("weibo_detail", mDatas.get(position - 1));
                    LogUtil.e("zyf", "jump  type5: " + mDatas.get(position - 1).getType());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Arguments may carry a preloaded list, which is stored as the hot tab's first page:
        // pageindex becomes 2 and lastThemeId is taken from the last item, so the next load-more
        // continues after it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<WeiboBean> mPreLoadData = bundle.getParcelableArrayList("weibo_preLoad_data");
            if (mPreLoadData != null && !mPreLoadData.isEmpty()) {
                mWeiboClassifyHot.datas.addAll(mPreLoadData);
                mWeiboClassifyHot.pageindex = 2;
                mWeiboClassifyHot.lastThemeId = mPreLoadData.get(mPreLoadData.size() - 1).getThemeId();

                mDatas.addAll(mPreLoadData);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        }
        // Starts as a load-more rather than a refresh, so preloaded items are kept and the request
        // continues from page 2.
        getWeiboList(false);
    }

    /**
     * Loads one page for the checked tab. A refresh asks for page 1 and replaces that tab's list;
     * a load-more appends the next page. The tab is resolved when the call is made, so switching
     * tabs during the 200 ms delay still writes the result into the tab that asked.
     */
    private void getWeiboList(final boolean isRefresh) {

        final String tag = getCurrentWeiboTag();
        final WeiboClassify weiboClassify = getWeiboClassifyByTag(tag);

        // While a request for this tab is in flight, only the footer and empty text are updated; a
        // second refresh at this moment is dropped.
        if (weiboClassify.isRequesting) {
            notifyAssistView();
            return;
        }

        // Once a tab has no more data only a refresh can fetch again; load-more calls stop here.
        if (!weiboClassify.hasmoreData && !isRefresh) {

            notifyAssistView();
            return;
        }

        // Marked before posting so that calls made during the 200 ms delay are rejected by the
        // check above.
        weiboClassify.isRequesting = true;
        mRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A screen left within the delay sends nothing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The spinner is shown for a refresh if a pull has not already shown it.
                if (isRefresh && !mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(true);
                notifyAssistView();

                if (!isRefresh) {
                    if (weiboClassify.datas != null && !weiboClassify.datas.isEmpty()) {
                        int size = weiboClassify.datas.size();
                        weiboClassify.datas.get(size - 1).getShowTime();
                    }
                }

                // A refresh sends page 1 and -1 for both cursors; a load-more sends the stored
                // page, last theme id and last time. The page size of 10 matches the hasmoreData
                // test below.
                WeiboApi.getWeiboListByTag(isRefresh ? 1 : weiboClassify.pageindex, 10, 1, tag, isRefresh ? -1 : weiboClassify.lastThemeId,
                        isRefresh ? -1 : weiboClassify.lastWeiboTime, new SimpleCallBack<WeiboListResponse>() {

                            @Override
                            public void onResult(WeiboListResponse response) {
                                if (getActivity() == null || getActivity().isFinishing()) {

                                    return;
                                }
                                // The spinner stops for both kinds of request and for failures.
                                if (mRefreshLayout.isRefreshing())
                                    mRefreshLayout.setRefreshing(false);
                                weiboClassify.isRequesting = false;
                                if (response != null && "0000".equals(response.getCode())) {
                                    // The next page comes from the server's own page index: a
                                    // reply for page 3 sets pageindex to 4.
                                    weiboClassify.pageindex = response.getPageIndex() + 1;
                                    if (isRefresh) {
                                        // The "refresh succeeded" toast appears only when
                                        // something was already displayed, so the very first load
                                        // is silent; a refresh then clears the tab's old items
                                        // before the new page is appended.
                                        if (mDatas.size() != 0) {
                                            Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                                        }
                                        weiboClassify.datas.clear();
                                    }
                                    if (response.getData() != null && !response.getData().isEmpty()) {
                                        for (int i = 0; i < response.getData().size(); i++) {
                                            // Each newly loaded item starts in prize state 0,
                                            // which the scratch-card handler moves to 1, 2 or 3.
                                            response.getData().get(i).setAlreadyGetPrize(0);
                                        }
                                        weiboClassify.datas.addAll(response.getData());
                                        weiboClassify.lastThemeId = response.getData().get(response.getData().size() - 1).getThemeId();
                                    }

                                    // A full page of 10 keeps load-more enabled; 7 items, or no
                                    // data at all, turns it off and the footer shows the
                                    // weibo_not_has_more text.
                                    if (response.getData() != null && response.getData().size() >= 10) {
                                        weiboClassify.hasmoreData = true;
                                    } else {
                                        weiboClassify.hasmoreData = false;
                                    }
                                    // The time cursor is recomputed from the last item after
                                    // appending, and is -1 when the tab is still empty.
                                    WeiboBean weiboBean = weiboClassify.datas.isEmpty() ? null : weiboClassify.datas.get(weiboClassify.datas.size() - 1);
                                    if (weiboBean == null) {
                                        weiboClassify.lastWeiboTime = -1;
                                    } else if (weiboBean.getBehavior() != null) {
                                        weiboClassify.lastWeiboTime = weiboBean.getBehavior().getBehaviorTime();
                                    } else {
                                        weiboClassify.lastWeiboTime = weiboBean.getShowTime();
                                    }
                                    notifyListData();
                                } else {
                                    // Only a failed refresh shows a toast, chosen by network
                                    // state; a failed load-more leaves the weibo_load_failed text
                                    // on a clickable footer through notifyAssistView.
                                    if (isRefresh) {
                                        Toast.makeText(getActivity(), FunctionUtil.isNetworkConnected(getActivity()) ? "服务器正忙，请稍候再试" : "刷新失败，请检查网络后再试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    notifyAssistView();
                                }
                            }
                        });
            }
        }, 200);
    }

    /**
     * Builds the bottom dialog with three options, each handled in onClick; the handlers test
     * mSenddialog for null because it exists only after this runs.
     */
    private void initSendDialog() {
        mSenddialog = new Dialog(getActivity(), R.style.Theme_Light_Dialog);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pop_send, null);
        dialogView.findViewById(R.id.tv_pop_send_1).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_pop_send_2).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_pop_send_3).setOnClickListener(this);

        Window window = mSenddialog.getWindow();
        // Bottom gravity, full width, wrap-content height and zero decor padding make the dialog
        // span the whole screen width at the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        mSenddialog.setContentView(dialogView);
    }

    /**
     * Every view that sets this fragment as its listener is dispatched here by view id.
     */
    @Override
    public void onClick(View view) {
        // preventFastClick is called on each clicked view before dispatch.
        FunctionUtil.preventFastClick(view);

        if (view.getId() == R.id.tv_pop_send_1) {
            if (mSenddialog != null && mSenddialog.isShowing())
                mSenddialog.dismiss();
            // The first option opens the release screen with operation "select" and the second
            // with "photograph"; the third only closes the dialog.
            Intent intent = new Intent(getActivity(), ReleasedActivity.class);
            intent.putExtra("operation", "select");
            startActivity(intent);
        } else if (view.getId() == R.id.tv_pop_send_2) {
            if (mSenddialog != null && mSenddialog.isShowing())
                mSenddialog.dismiss();
            Intent intent = new Intent(getActivity(), ReleasedActivity.class);
            intent.putExtra("operation", "photograph");
            startActivity(intent);
        } else if (view.getId() == R.id.tv_pop_send_3) {
            if (mSenddialog != null && mSenddialog.isShowing())
                mSenddialog.dismiss();
        } else if (view.getId() == R.id.tv_footer) {
            // The footer retries a load-more when notifyAssistView has attached this listener to
            // it; a tap on the empty view forces a refresh.
            getWeiboList(false);
        } else if (view.getId() == R.id.ll_empty) {
            getWeiboList(true);
        } else if (view.getId() == R.id.head_list_bg) {


            MultiImageSelector.create().showCamera(true).single().start(getActivity(), HEAD_BG_REQUESTCODE);

        } else if (view.getId() == R.id.mCheckInContainer) {

            UMengTools.uWeiboClickAction(getActivity(), "广场签到");
            UMengTools.uActionCounter(getActivity(), "流量圈子_签到");
            DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), "checkin", "", 3014);

        } else if (view.getId() == R.id.mGotoTopBtn) {
            // The list scrolls back to position 0, the header.
            if (mDatas != null)
                mRecyclerView.scrollToPosition(0);
        } else if (view.getId() == R.id.dv_head) {
            // The avatar and the release button need an account; without one they start the
            // login-or-bind flow instead.
            if (AccountCenterMgr.getInstance().getAccountInfo() == null)
                FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
            else
                startActivity(new Intent(getActivity(), UserWeiboActivity.class));
        } else if (view.getId() == R.id.dv_release) {
            if (AccountCenterMgr.getInstance().getAccountInfo() == null)
                FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
            else
                startActivity(new Intent(getActivity(), ReleasedActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in getLayoutid.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * For a successful overview of source 1 whose show time is newer than the stored one, saves
     * that time under "weibo_latest_get_userinfo_barrage_time", so the stored value only ever
     * grows.
     */
    public void onEventMainThread(UserOverviewEvent event) {
        UserOverviewResponse userOverviewResponse = event.getUserOverviewResponse();
        if (userOverviewResponse != null && "0000".equals(userOverviewResponse.getCode())) {

            UserOverviewBean data = userOverviewResponse.getData();
            if (data == null) {
                return;
            }
            if (event.getSource() == 1 && data.getShowTime() > FSetSpref.getInstance().getSaveLong("weibo_latest_get_userinfo_barrage_time")) {
                FSetSpref.getInstance().setSaveLong("weibo_latest_get_userinfo_barrage_time", data.getShowTime());
            }

        }
    }

    /**
     * After a successful release, both groups are switched to the "fresh" button. check() runs the
     * shared listener, so the tag test below already sees "fresh", and the new post, added at
     * index 0 of the fresh list, is shown at the top.
     */
    public void onEventMainThread(WiboRelesedEvent event) {
        WeiboBeanResponse weiboListResponse = event.getWeiboListResponse();
        if (weiboListResponse != null && "0000".equals(weiboListResponse.getCode())) {

            if (!(getCurrentWeiboTag().equals("fresh"))) {
                mRadioGroup1.check(R.id.propertyRadioButton2);
                mRadioGroup2.check(R.id.propertyRadioButton2);
            }

            WeiboBean weiboBean = weiboListResponse.getData();
            if (weiboBean != null) {
                mWeiboClassifyFresh.datas.add(0, weiboListResponse.getData());
                if (getCurrentWeiboTag().equals("fresh")) {
                    mDatas.clear();
                    mDatas.addAll(mWeiboClassifyFresh.datas);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(0);
                }
                // The overview is reloaded with source 1, the source the UserOverviewEvent handler
                // records.
                WeiboApi.loadMyOverview(1);
            }
        }
    }

    /**
     * Events with an empty code or account are ignored, code "3022" is handled like "0000" but
     * with follow forced to true, and any other code is dropped.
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
     * Sets the follow flag on every item written by that account, and on every item whose behavior
     * belongs to that account, in all three tab lists, then rebuilds the display.
     */
    private void doAfterFollowChange(String userAccount, boolean isFollow) {
        if (FunctionUtil.isEmpty(userAccount)) {
            return;
        }

        for (int i = 0; i < mWeiboClassifyHot.datas.size(); i++) {
            WeiboBean weiboBean = mWeiboClassifyHot.datas.get(i);
            if (!FunctionUtil.isEmpty(weiboBean.getUserAccount()) && weiboBean.getUserAccount().equals(userAccount)) {
                weiboBean.setFollow(isFollow);
            }
            if (weiboBean.getBehavior() != null && !FunctionUtil.isEmpty(weiboBean.getBehavior().getuAccount()) && weiboBean.getBehavior().getuAccount().equals(userAccount)) {
                weiboBean.getBehavior().setFollow(isFollow);
            }
        }
        for (int i = 0; i < mWeiboClassifyFresh.datas.size(); i++) {
            WeiboBean weiboBean = mWeiboClassifyFresh.datas.get(i);
            if (!FunctionUtil.isEmpty(weiboBean.getUserAccount()) && weiboBean.getUserAccount().equals(userAccount)) {
                weiboBean.setFollow(isFollow);
            }
            if (weiboBean.getBehavior() != null && !FunctionUtil.isEmpty(weiboBean.getBehavior().getuAccount()) && weiboBean.getBehavior().getuAccount().equals(userAccount)) {
                weiboBean.getBehavior().setFollow(isFollow);
            }
        }
        for (int i = 0; i < mWeiboClassifyFollow.datas.size(); i++) {
            WeiboBean weiboBean = mWeiboClassifyFollow.datas.get(i);
            if (!FunctionUtil.isEmpty(weiboBean.getUserAccount()) && weiboBean.getUserAccount().equals(userAccount)) {
                weiboBean.setFollow(isFollow);
            }
            if (weiboBean.getBehavior() != null && !FunctionUtil.isEmpty(weiboBean.getBehavior().getuAccount()) && weiboBean.getBehavior().getuAccount().equals(userAccount)) {
                weiboBean.getBehavior().setFollow(isFollow);
            }
        }
        notifyListData();

    }

    /**
     * A repeated tap on the home tab with id "quanzi" smooth-scrolls to the top and asks the next
     * idle state to refresh; if the first item is already fully visible it does nothing.
     */
    public void onEventMainThread(HpCurrentTabClickEvent event) {
        if ("quanzi".equals(event.getTabId())) {
            if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                mRecyclerView.smoothScrollToPosition(0);
                needAutoRefresh = true;
            }
        }
    }

    /**
     * Scratch-card actions: 0 shows a wait dialog; 1 stores the result (prize fields on success,
     * fixed no-prize text on failure) and sets prize state 1; 2 sets state 2; 3 shares with the
     * stored share fields; 4 records a coupon claim as state 3; 5 asks for login first. The
     * response position indexes the current tab's list directly, so the event must refer to that
     * tab.
     */
    public void onEventMainThread(GuaGuaKaEvent event) {
        if (event.getAction() == 0) {
            UIUtil.showWaitDialog(getActivity());
        } else if (event.getAction() == 1) {
            UIUtil.dismissDlg();
            if ("0000".equals(event.getGuaGuaKaResponse().getCode())) {
                WeiboBean weiboBean = getCurrentWeiboClassify().datas.get(event.getGuaGuaKaResponse().getPosition());
                weiboBean.setAlreadyGetPrize(1);
                weiboBean.setAwardUrl(event.getGuaGuaKaResponse().getAwardUrl());
                weiboBean.setPrizeName(event.getGuaGuaKaResponse().getPrizeName());
                weiboBean.setPrizeDesc(event.getGuaGuaKaResponse().getPrizeDesc());
                weiboBean.setIsShare(event.getGuaGuaKaResponse().getIsShare());
                weiboBean.setShareContent(event.getGuaGuaKaResponse().getShareContent());
                weiboBean.setShareTitle(event.getGuaGuaKaResponse().getShareTitle());
                weiboBean.setShareImage(event.getGuaGuaKaResponse().getShareImage());
                weiboBean.setShareUrl(event.getGuaGuaKaResponse().getShareUrl());
                weiboBean.setRecordId(event.getGuaGuaKaResponse().getRecordId());
                weiboBean.setPrizeType(event.getGuaGuaKaResponse().getPrizeType());

                notifyListData();
            } else {
                WeiboBean weiboBean = getCurrentWeiboClassify().datas.get(event.getGuaGuaKaResponse().getPosition());
                weiboBean.setAlreadyGetPrize(1);
                weiboBean.setAwardUrl("");
                weiboBean.setPrizeName("谢谢参与");
                weiboBean.setPrizeDesc("感谢您的参与");
                weiboBean.setIsShare(0);
                weiboBean.setShareContent("");
                weiboBean.setShareTitle("");
                weiboBean.setShareImage("");
                weiboBean.setShareUrl("");
                notifyListData();
            }
        } else if (event.getAction() == 2) {
            WeiboBean weiboBean = getCurrentWeiboClassify().datas.get(event.getGuaGuaKaResponse().getPosition());
            weiboBean.setAlreadyGetPrize(2);
            notifyListData();
        } else if (event.getAction() == 3) {
            WeiboBean weiboBean = getCurrentWeiboClassify().datas.get(event.getGuaGuaKaResponse().getPosition());
            FlowCenterMgr.getILogicTool().handleShareTask(getActivity(), weiboBean.getShareTitle(), weiboBean.getShareContent(), weiboBean.getShareUrl(), "",
                    weiboBean.getShareImage(), "", null);
        } else if (event.getAction() == 4) {
            UIUtil.dismissDlg();
            if ("0000".equals(event.getGuaGuaKaResponse().getCode())) {
                LogUtil.e("zyf", "优惠券领取成功......");
                WeiboBean weiboBean = getCurrentWeiboClassify().datas.get(event.getGuaGuaKaResponse().getPosition());
                weiboBean.setAlreadyGetPrize(3);
                weiboBean.setToUrl(event.getGuaGuaKaResponse().getToUrl());
                notifyListData();
            } else {
                LogUtil.e("zyf", "优惠券领取失败......");
                UIUtil.showShortToast(getActivity(), "领取失败.");
            }
        } else if (event.getAction() == 5) {
            LogUtil.e("zyf", "登录去领取优惠券......");
            isLoginToReceivePrize = true;
            // The claim resumes in the BindCancelEventBusBean handler once binding succeeds.
            loginToReceivePrizePosition = event.getGuaGuaKaResponse().getPosition();
            FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
        }
    }

    /**
     * Applies a post change to all three tab lists before one rebuild of the display.
     */
    public void onEventMainThread(WiboChangedEvent event) {
        UIUtil.dismissDlg();

        doAfterWeiboChange(event, mWeiboClassifyFollow.datas);
        doAfterWeiboChange(event, mWeiboClassifyFresh.datas);
        doAfterWeiboChange(event, mWeiboClassifyHot.datas);
        notifyListData();
    }

    /**
     * The first pass records indexes: items with the returned post's theme id are marked for
     * update, and items with the event's post id are marked for removal when the event is a
     * delete. The second pass walks the records from last to first, so removing index 5 before
     * index 2 never shifts an index still waiting to be processed.
     */
    private void doAfterWeiboChange(WiboChangedEvent event, List<WeiboBean> datas) {
        WeiboBeanResponse weiboListResponse = event.getWeiboListResponse();
        if (weiboListResponse == null)
            return;
        WeiboBean weiboBean = weiboListResponse.getData();
        long themeId = event.getWeiboId();
        List<WeiboChangeBean> changeList = new ArrayList<WeiboChangeBean>();
        boolean hasChanged = false;
        for (int i = 0; i < datas.size(); i++) {
            WeiboBean currentWeiboBean = datas.get(i);
            if (weiboBean != null && currentWeiboBean.getThemeId() == weiboBean.getThemeId()) {
                changeList.add(new WeiboChangeBean(i, false));
            } else if (event.isDelected() && themeId == currentWeiboBean.getThemeId()) {
                changeList.add(new WeiboChangeBean(i, true));
            }
        }
        for (int k = changeList.size() - 1; k >= 0; k--) {
            WeiboChangeBean weiboChangeBean = changeList.get(k);
            if (weiboChangeBean.isDeleted && weiboChangeBean.ponstion != -1) {
                datas.remove(weiboChangeBean.ponstion);
            }
            if (!weiboChangeBean.isDeleted && weiboChangeBean.ponstion != -1) {
                WeiboBean currentWeiboBean = datas.get(weiboChangeBean.ponstion);
                boolean isFollow = currentWeiboBean.isFollow();


                // Only the follow flag, behaviors and like, comment and reward counts are copied
                // from the server copy; the rest of the local item is kept.
                currentWeiboBean.setFollow(weiboBean.isFollow());
                currentWeiboBean.setBehaviors(weiboBean.getBehaviors());
                currentWeiboBean.setLikeCount(weiboBean.getLikeCount());
                currentWeiboBean.setCommentCount(weiboBean.getCommentCount());
                currentWeiboBean.setRewardCount(weiboBean.getRewardCount());
                if (weiboBean.isFollow() != isFollow) {
                    hasChanged = true;
                }
            }
        }
        // hasChanged is set only by updates, which need a non-null weiboBean, so the author's new
        // follow state can be spread to all of that author's items.
        if (hasChanged) {
            doAfterFollowChange(weiboBean.getUserAccount(), weiboBean.isFollow());
        }

    }

    /**
     * On a successful bind, a pending coupon claim is sent with the saved position and the record
     * id read from mDatas, and the follow buttons appear. On unbind, the default avatar returns,
     * the follow buttons hide and the follow tab's items are dropped; if the follow tab stays
     * checked, onResume moves to propertyRadioButton1.
     */
    public void onEventMainThread(BindCancelEventBusBean event) {
        LogUtil.e("zyf", "onEventMainThread BindCancelEventBusBean......");
        if (event.isBind()) {
            LogUtil.e("zyf", "用户绑定号码成功...更新刮刮卡显示信息");
            if (isLoginToReceivePrize) {
                LogUtil.e("zyf", "直接帮用户领取刮取的优惠券......");
                UIUtil.showWaitDialog(getActivity());
                WeiboApi.receivePrize(loginToReceivePrizePosition, mDatas.get(loginToReceivePrizePosition).getRecordId());
                isLoginToReceivePrize = false;
            }
            mRadioButtonFollow1.setVisibility(View.VISIBLE);
            mRadioButtonFollow2.setVisibility(View.VISIBLE);
        } else {
            LogUtil.e("zyf", "用户注销号码成功...更新刮刮卡显示信息");
            mDraweeViewHead.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.iv_user_head_m));
            mRadioButtonFollow1.setVisibility(View.GONE);
            mRadioButtonFollow2.setVisibility(View.GONE);
            mWeiboClassifyFollow.datas.clear();
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    public void onEventMainThread(UserInfoEvent event) {
        // An empty icon shows the default head; a ".gif" icon gets a controller with animation
        // autoplay; any other icon is set directly by URI.
        if (FunctionUtil.isEmpty(event.getIcon())) {
            mDraweeViewHead.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.iv_user_head_m));
        } else {
            if (event.getIcon() != null && event.getIcon().endsWith(".gif")) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("" + event.getIcon())).setAutoPlayAnimations(true).build();
                mDraweeViewHead.setController(controller);
            } else {
                mDraweeViewHead.setImageURI("" + Uri.parse(event.getIcon()));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isSelect survives recreation through the saved state and is read back in
        // onViewStateRestored.
        outState.putBoolean("isSelect", isSelect);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            isSelect = savedInstanceState.getBoolean("isSelect", false);
        }
    }

    /**
     * Requests the overview with source 1 and marks the fragment as selected.
     */
    public void initiativeUserInfo() {
        WeiboApi.loadMyOverview(1);
        isSelect = true;

    }

    private boolean isSelect = false;
    private boolean isAlreadyEnter = false;

    public void setSelect(boolean select) {
        isSelect = select;
        boolean isSelected = isSelect;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baselines for the traffic report that onPause makes.
        mobileBytes = TrafficStats.getMobileRxBytes();
        totalBytes = TrafficStats.getTotalRxBytes();

        if (isSelect && isAlreadyEnter) {
        }
        // isFront must be true before the first loop message is sent, or the handler would clear
        // the queue and stop at once.
        isFront = true;
        handler.sendEmptyMessage(PLY_BARRGES);
        // If the follow tab is current but its button is hidden because the user is signed out,
        // both groups move to propertyRadioButton1.
        if ("follow".equals(getCurrentWeiboTag()) && mRadioButtonFollow1.getVisibility() == View.GONE) {
            mRadioGroup1.check(R.id.propertyRadioButton1);
            mRadioGroup2.check(R.id.propertyRadioButton1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each PLY_BARRGES message shows the head of the queue as a toast and schedules the next one
     * 3500 ms later. An empty queue calls getBarrages instead, which restarts the loop when its
     * reply arrives, and a fragment no longer in front clears the queue and cancels pending
     * messages.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PLY_BARRGES) {
                if (!isFront) {
                    barrages.clear();
                    removeMessages(PLY_BARRGES);
                    return;
                }
                if (barrages == null || barrages.isEmpty()) {
                    getBarrages();
                } else {
                    String barrage = barrages.get(0);
                    barrages.remove(barrage);
                    ToastUtil.getToast(FlowCenterMgr.getAppContext()).showToast(FlowCenterMgr.getAppContext(), barrage);
                    sendEmptyMessageDelayed(PLY_BARRGES, 3500);
                }
            }
        };
    };

    public void getBarrages() {
        // Asks for up to 50 items after the stored "weibo_latest_barrage_time" cursor. A reply
        // with items advances the cursor when its show time is positive, while an empty or missing
        // reply retries after 120000 ms, which is two minutes.
        WeiboApi.getBarrages(FSetSpref.getInstance().getSaveLong("weibo_latest_barrage_time"), 50, new SimpleCallBack<BarragesResponse>() {

            @Override
            public void onResult(BarragesResponse barragesResponse) {
                if (barragesResponse != null && barragesResponse.getData() != null && barragesResponse.getData().getBarrages() != null
                        && !barragesResponse.getData().getBarrages().isEmpty()) {
                    if (barragesResponse.getData().getShowTime() > 0) {
                        FSetSpref.getInstance().setSaveLong("weibo_latest_barrage_time", barragesResponse.getData().getShowTime());
                    }
                } else {
                    handler.sendEmptyMessageDelayed(PLY_BARRGES, 120000);
                    return;
                }
                ArrayList<WeiboNoticeItem> behaviors = barragesResponse.getData().getBarrages();
                for (WeiboNoticeItem weiboNoticeItem : behaviors) {
                    // Only "REWARD" and "LIKE" items become messages, with both nicknames in
                    // orange HTML font tags; any other type is skipped.
                    if ("REWARD".equals(weiboNoticeItem.getBehaviorType())) {
                        String barrage = "<font color='#FF8300'>" + weiboNoticeItem.getNickName() + "</font> 打赏了" + "<font color='#FF8300'>"
                                + weiboNoticeItem.getToNickName() + "</font>" + weiboNoticeItem.getBehaviorValue() + "个" + weiboNoticeItem.getCurrency();
                        barrages.add(barrage);
                    } else if ("LIKE".equals(weiboNoticeItem.getBehaviorType())) {
                        String barrage = "<font color='#FF8300'>" + weiboNoticeItem.getNickName() + "</font>给" + "<font color='#FF8300'>"
                                + weiboNoticeItem.getToNickName() + "</font>点了一个赞";
                        barrages.add(barrage);
                    }
                }
                // If every item was skipped the queue stays empty, and the loop waits the same two
                // minutes before fetching again.
                if (barrages.size() > 0) {
                    handler.sendEmptyMessage(PLY_BARRGES);
                } else if (barrages.size() == 0) {
                    handler.sendEmptyMessageDelayed(PLY_BARRGES, 120000);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the message loop and removes any toast still shown.
        isFront = false;
        barrages.clear();
        handler.removeMessages(PLY_BARRGES);
        ToastUtil.getToast(FlowCenterMgr.getAppContext()).dismissToast();

        final long mobileRxBytes = TrafficStats.getMobileRxBytes();
        final long totalRxBytes = TrafficStats.getTotalRxBytes();
        // Mobile traffic is the rise in mobile bytes; Wi-Fi traffic is the rise in total bytes
        // minus that. From 1000 to 1500 mobile and 5000 to 6200 total, mobile is 500 and Wi-Fi is
        // 700.
        final long mobileTraffic = mobileRxBytes - mobileBytes;
        final long wifiTraffic = totalRxBytes - totalBytes - mobileTraffic;
        UserBehaviorStatisticsUtil.onFlowConsuming(getClass(), -2, mobileTraffic, wifiTraffic);
        mobileBytes = 0;
        totalBytes = 0;
    }

    public String getCurrentWeiboTag() {
        // Reads the tag of the button checked in the pinned group; both groups are kept in sync,
        // and a checked button carrying a tag must exist or this call fails.
        return findViewById(mRadioGroup1.getCheckedRadioButtonId()).getTag().toString();
    }

    /**
     * Maps "fresh", "hot" and "follow" to their states; any other tag falls back to the hot state.
     */
    public WeiboClassify getWeiboClassifyByTag(String tag) {
        if (tag.equals("fresh")) {
            return mWeiboClassifyFresh;
        } else if (tag.equals("hot")) {
            return mWeiboClassifyHot;
        } else if (tag.equals("follow")) {
            return mWeiboClassifyFollow;
        }
        return mWeiboClassifyHot;
    }

    public WeiboClassify getCurrentWeiboClassify() {
        return getWeiboClassifyByTag(getCurrentWeiboTag());
    }

    /**
     * Copies the current tab's items into mDatas, redraws the whole wrapped adapter and then
     * updates the footer and empty texts.
     */
    private void notifyListData() {
        mDatas.clear();
        mDatas.addAll(getCurrentWeiboClassify().datas);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        notifyAssistView();
    }

    /**
     * Sets the footer and empty-view texts from the current tab's state. No more data shows either
     * the follow prompt (follow tab with no items) or weibo_not_has_more; a request in flight
     * shows weibo_loading; any other state shows weibo_load_failed. The footer is hidden while the
     * tab is empty and is clickable only for the follow prompt and load_failed, where a tap calls
     * getWeiboList(false).
     */
    private void notifyAssistView() {
        if (getCurrentWeiboClassify().datas.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mTvFooter.setVisibility(View.GONE);
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
            mTvFooter.setVisibility(View.VISIBLE);
        }

        if (!getCurrentWeiboClassify().hasmoreData) {
            if ("follow".equals(getCurrentWeiboTag()) && getCurrentWeiboClassify().datas.isEmpty()) {
                mTvFooter.setText("关注更多人，关注TA更多的动态！");
                mTvEmpty.setText("关注更多人，关注TA更多的动态！");
                mTvFooter.setOnClickListener(this);
            } else {
                mTvFooter.setText(getResources().getString(R.string.weibo_not_has_more));
                mTvEmpty.setText(getResources().getString(R.string.weibo_not_has_more));
                mTvFooter.setOnClickListener(null);
            }
        } else if (getCurrentWeiboClassify().isRequesting) {
            mTvFooter.setText(getResources().getString(R.string.weibo_loading));
            mTvEmpty.setText(getResources().getString(R.string.weibo_loading));
            mTvFooter.setOnClickListener(null);
        } else {
            mTvFooter.setText(getResources().getString(R.string.weibo_load_failed));
            mTvEmpty.setText(getResources().getString(R.string.weibo_load_failed));
            mTvFooter.setOnClickListener(this);
        }
    }
}
