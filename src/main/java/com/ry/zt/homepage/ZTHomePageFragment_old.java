/*
 * Home page fragment built around a RecyclerView. Its single header shows the user's flow ball, a
 * friend's flow ball, a notice bar, sign-in, a recommended product and resource slots, and up to
 * three randomly chosen posts appear below the header. loadData sends the requests, and most
 * results come back through the onEventMainThread handlers, which update the header views. The
 * notice bar is shared by several sources, so its tag records which source owns it and decides who
 * may overwrite it. initData needs the views that initView creates, registers on EventBus and
 * starts loading, and onDestroy cancels the notice timer and unregisters.
 */
package com.ry.zt.homepage;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.fclib.inter.CheckModeListener;
import com.mivatec.fclib.manager.ProductManager;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.WaveView;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.count.UserBehaviorStatisticsUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fcdot.dlg.FloatAddAty1;
import com.mivatec.flowAlert.FlowAlertController;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.noticelist.NoticeListResponse;
import com.mivatec.noticelist.NoticeMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.pay.api.PayMgr;
import com.mivatec.pay.model.QueryOrderInfoResponse;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.setting.Event.FLowThresholdChangeEvent;
import com.mivatec.sms.api.SmsModuleMgr;
import com.mivatec.wxcs.R;
import com.ry.weibo.Bean.CommentLikeChangeEvent;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.Bean.WeiboListResponse;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.adapter.WeiboAdapter;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.ui.activity.WeiboDetailsNewActivity;
import com.ry.zt.event.HpChangeTabRequestEvent;
import com.ry.zt.event.HpCurrentTabClickEvent;
import com.ry.zt.product.api.QueryProductParaseHelper;
import com.ry.zt.product.event.CommonEventBean;
import com.ry.zt.query4others.Query4OthersApi;
import com.ry.zt.query4others.Query4OthersListActivity;
import com.ry.zt.query4others.bean.FriendFlowEvent;
import com.ry.zt.query4others.bean.FriendFlowListResponse;
import com.ry.zt.query4others.bean.FriendInfo;
import com.ry.zt.query4others.bean.FriendRelationChangedEvent;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.ry.zt.widget.PullRecyclerViewGroup;
import com.ry.zt.widget.ZTCircleWidgetView;
import com.ry.zt.widget.ZTCircleWidgetView4Friend;
import com.ry.zt.widget.ZTPointView;
import com.ry.zt.widget.ZtAutoTextView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class ZTHomePageFragment_old extends BaseFragment implements View.OnClickListener {

    /**
     * These values are stored with setTag on mAutoTextView to mark who owns the notice bar. FLOW
     * is set for ordinary flow notices, FLOW_ANOMALY after a failed flow query, NOR while server
     * notices show or rotate, and ORDER for order status. A null tag or the string "null" means no
     * source has claimed the bar.
     */
    private static final String CURRENT_NOTICETAG_FLOW = "current_noticetag_flow";
    private static final String CURRENT_NOTICETAG_FLOW_ANOMALY = "current_noticetag_flow_anomaly";
    private static final String CURRENT_NOTICETAG_NOR = "current_noticetag_nor";
    private static final String CURRENT_NOTICETAG_ORDER = "current_noticetag_order";
    private ZTCircleWidgetView mCircleWidgetView;
    private ZTCircleWidgetView4Friend mCircleWidgetViewFriend;
    private LinearLayout mLlNotice;
    private TextView mTvFlowQureTime;
    private Button mBtnFlowCalibrate;
    private ImageView mIvNotice;
    private AnimationDrawable ivNoticeAnimation;
    private ZtAutoTextView mAutoTextView;

    /**
     * Starts as a fixed ARGB value and is replaced with the theme blue resource in initView.
     * setFlowBallBg compares colors against it by value, and a match selects the fixed three-stop
     * gradient instead of a flat color.
     */
    private int mColorAB = 0xff00acf4;

    /**
     * Drives notice rotation every 5000 ms while more than one server notice exists. It is
     * cancelled whenever another notice takes the bar, replaced on each new rotation, and
     * cancelled in onDestroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Index of the next server notice to show. A tick wraps it to 0 once it passes the end, and it
     * is not reset when the list is replaced.
     */
    private int mCurrentNoticePosition;
    /**
     * Server notices from the last successful NoticeListResponse. Set to null on unbind, which
     * makes showNormalNotices report that there is nothing to show.
     */
    private List<NoticeListResponse.NoticeResponse> mNotices;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. Timer ticks
     * and the three-minute SMS follow-up run through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set true by a manual calibrate tap or after binding. showFlowDate uses it up on the first
     * "0002" response, so SMS calibration starts at most once per arming.
     */
    private boolean canSendQueryFlowSms = false;

    /**
     * The last response passed through setFlowBg. It supplies the start color of the next
     * transition, and the order handler re-renders notices from it. It is cleared on unbind and
     * when loadData finds no account.
     */
    private CurrAcuResponse mLastAcuResponse;

    private LinearLayout mLLResource;
    private LinearLayout mLLSign;
    /**
     * Created once and reused for every level change; cancelled before each restart.
     */
    private ValueAnimator flowBgColorAnimator;

    private LinearLayout mLlNumber;
    private TextView mTvPhoneNumber;

    private int mScreenWidth;
    private LinearLayout mLlFlowBall;
    private ImageView mIvBallBg;
    /**
     * True when the server's system_config or the theme provides the ball background. setFlowBg
     * and any running color animation then leave the background alone. setFLowBgByNet resets it to
     * false on every call.
     */
    private boolean isUseNetBg = false;

    private PullRecyclerViewGroup mPullRecyclerViewGroup;

    private RecyclerView mRecyclerView;

    private WeiboAdapter mWeiboAdapter;

    /**
     * Backs mWeiboAdapter directly, so mutating it and notifying mHeaderAndFooterWrapper refreshes
     * the list. List index i sits at adapter position i + 1 because of the header.
     */
    private List<WeiboBean> mDatas;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    private View mHeaderView;

    private TextView mTvSignIn;//签到 领果币

    private RelativeLayout mRlQuanZiTitle;

    private ImageView mIvRecIcon;
    private TextView mTvRecPice;

    /**
     * Last post list received. reSetUi sets it to null so the next setWeiboData empties the list.
     */
    private WeiboListResponse mWeiboListResponse;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The friend currently drawn on the friend ball: after sorting, the one with the least flow
     * left, or null.
     */
    private CurrAcuResponse mFriendAcuResponse;
    private boolean isNativeFlowQueryIng;//是否正在进行本地流量校准
    /**
     * Set true by queryFlow and cleared when a CurrAcuResponse arrives.
     */
    private boolean isNetFlowQueryIng;//是否正在进行远程流量校准

    /**
     * Entries whose total is 0 sort after every entry with a total. Among the rest, the one with
     * less flow left comes first, so get(0) is the friend with the least left. Example: (total 0),
     * (left 5), (left 2) sorts to (left 2), (left 5), (total 0). Equal left amounts return 0.
     */
    Comparator<CurrAcuResponse> comparator = new Comparator<CurrAcuResponse>() {
        @Override
        public int compare(CurrAcuResponse lhs, CurrAcuResponse rhs) {
            if (lhs.getTotalAll() == 0 && rhs.getTotalAll() == 0) {
                return 0;
            } else if (lhs.getTotalAll() == 0 && rhs.getTotalAll() != 0) {
                return 1;
            } else if (lhs.getTotalAll() != 0 && rhs.getTotalAll() == 0) {
                return -1;
            } else {
                if ((lhs.getLeftAll() - rhs.getLeftAll()) > 0) {
                    return 1;
                } else if (lhs.getLeftAll() == rhs.getLeftAll()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWeiboData();
    }

    @Override
    protected void initView(View view) {

        // The pull group is given the rocket views to move. When a pull past the end finishes its
        // animation, it asks the host through EventBus to switch to the "quanzi" tab and records
        // the gesture.
        mPullRecyclerViewGroup = (PullRecyclerViewGroup) findViewById(R.id.pullrecyclerviewgroup);
        mPullRecyclerViewGroup.setMoveViews((ImageView) findViewById(R.id.iv_rocket));
        mPullRecyclerViewGroup.setViewRocketBg(findViewById(R.id.iv_hp_rocket_bg));
        mPullRecyclerViewGroup.setViewRocketShoot(findViewById(R.id.iv_hp_rocket_shoot));
        mPullRecyclerViewGroup.setScrollListerer(new PullRecyclerViewGroup.ScrollListerer() {
            @Override
            public void onScrollFinishAnimationEnd() {
                HpChangeTabRequestEvent hpChangeTabRequestEvent = new HpChangeTabRequestEvent("quanzi");
                EventBus.getDefault().post(hpChangeTabRequestEvent);
                UserBehaviorStatisticsUtil.onViewClick(ZTHomePageFragment_old.this.getClass(), "scroll_2_quanzi");
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_homepage);
        // Kept in a field because the expand listener and setWeiboData check which items are
        // visible.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Inflated against the RecyclerView for layout params but not attached. initData adds it
        // to the wrapper as the only header.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_homepage, mRecyclerView, false);

        // Replaced before the setFlowBallBg(mColorAB) call below, so the equality check inside
        // setFlowBallBg matches the theme color.
        mColorAB = getResources().getColor(R.color.common_theme_blue);
        mScreenWidth = UIUtil.getScreenWidth(getActivity());

        mLlFlowBall = (LinearLayout) findViewById(mHeaderView, R.id.ll_flow_ball);

        //5.0以上，为适用于MainActivity_new的样式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && getActivity() instanceof ZTMainActivity_New) {
            // Top padding equals the status bar height and bottom padding is 25dp. The sides are
            // pulled out by 1dp.
            mLlFlowBall.setPadding(-DensityUtil.dip2px(getActivity(), 1), UIUtil.getStatusHeight(getActivity()), -DensityUtil.dip2px(getActivity(), 1), DensityUtil.dip2px(getActivity(), 25));

        }

        setFlowBallBg(mColorAB);

        mTvSignIn = (TextView) findViewById(mHeaderView, R.id.tv_sign);
        mLlNotice = (LinearLayout) findViewById(mHeaderView, R.id.ll_notices);
        mIvNotice = (ImageView) findViewById(mHeaderView, R.id.iv_notice);
        // The cast requires the notice icon's drawable to be an AnimationDrawable. It starts here
        // and is stopped in onDestroy.
        ivNoticeAnimation = (AnimationDrawable) mIvNotice.getDrawable();
        ivNoticeAnimation.start();

        mAutoTextView = (ZtAutoTextView) findViewById(mHeaderView, R.id.tv_notice);
        mCircleWidgetView = (ZTCircleWidgetView) findViewById(mHeaderView, R.id.cw_progress);//监控流量
        mCircleWidgetView.setOnClickListener(this);

        mCircleWidgetViewFriend = (ZTCircleWidgetView4Friend) findViewById(mHeaderView, R.id.cw_progress_friend);//监控好友
        mCircleWidgetViewFriend.setOnClickListener(this);

        mTvPhoneNumber = (TextView) findViewById(mHeaderView, R.id.tv_phone_number);
        mLlNumber = (LinearLayout) findViewById(mHeaderView, R.id.ll_number);
        mLlNumber.setOnClickListener(this);

        ZTPointView pointView = (ZTPointView) findViewById(mHeaderView, R.id.pointview_number);
        pointView.setPointColor(0xFFFFFFFF);

        mBtnFlowCalibrate = (Button) findViewById(mHeaderView, R.id.btn_flow_calibrate);
        mBtnFlowCalibrate.setOnClickListener(this);
        mTvFlowQureTime = (TextView) findViewById(mHeaderView, R.id.tv_flow_updatetime);
        mIvRecIcon = (ImageView) findViewById(mHeaderView, R.id.iv_rec_icon);
        mTvRecPice = (TextView) findViewById(mHeaderView, R.id.tv_rec_pice);
        mNotices = new ArrayList<>();

        mLLSign = (LinearLayout) findViewById(mHeaderView, R.id.btn_sign);
        mLLSign.setOnClickListener(this);

        mLLResource = (LinearLayout) findViewById(mHeaderView, R.id.ll_resource);

        mIvBallBg = (ImageView) findViewById(mHeaderView, R.id.iv_ball_bg);
        mRlQuanZiTitle = (RelativeLayout) findViewById(mHeaderView, R.id.rl_hp_quanzi);

        mWave = (WaveView) findViewById(mHeaderView,R.id.wave);
        // The wave starts at progress 70. onResume starts the motion and onPause stops it.
        mWave.setProgress(70);
    }

    @Override
    protected void initData() {
        // greenrobot EventBus throws if the same subscriber registers twice, so the check keeps a
        // repeated initData from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mDatas = new ArrayList<>();

        // The adapter holds mDatas itself. All later list changes edit this same list and then
        // notify the wrapper.
        mWeiboAdapter = new WeiboAdapter(getActivity(), R.layout.item_rv_weibo, mDatas, false);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mWeiboAdapter);
        // The wrapper puts the header at adapter position 0, which shifts every post down by one
        // position.
        mHeaderAndFooterWrapper.addHeaderView(mHeaderView);

        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);

        mWeiboAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position - 1 turns the wrapper position back into an mDatas index. Only type 2
                // posts open the detail screen, and the post is passed as a Parcelable extra.
                if (mDatas.get(position - 1).getType() == 2) {
                    Intent intent = new Intent(getActivity(), WeiboDetailsNewActivity.class);
                    intent.putExtra("weibo_detail", (Parcelable) mDatas.get(position - 1));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mWeiboAdapter.setTextExpandListener(new WeiboAdapter.TextExpandListener() {
            @Override
            public void onTextExpandabled(boolean isExpand, final int position) {
                // Only a collapse matters. If the collapsed item's start is now above the first
                // visible position, the list scrolls back to it. The check is posted so it runs
                // after the collapse has been laid out.
                if (!isExpand) {
                    if (mRecyclerView != null && mLinearLayoutManager != null) {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLinearLayoutManager.findFirstVisibleItemPosition() > position) {
                                    mRecyclerView.scrollToPosition(position);
                                }
                            }
                        });
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动到底部
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // getItemCount includes the header. For example, with the header and three posts,
                // totalCount is 4, and a last visible position of 3 means the end of the list is
                // on screen.
                int totalCount = layoutManager.getItemCount();


                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // When scrolling comes to rest with the last item visible, the pull group is
                // auto-scrolled by -20dp.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && totalCount == lastVisibleItem + 1) {
                    mPullRecyclerViewGroup.autoScroll(DensityUtil.dip2px(getActivity(), -20));
                }
            }
        });

        //由在线参数决定是否合并本地监控
        FSetSpref.getInstance().setSaveBoolean("IS_COMBINE_LOCAL_MONITOR", !"-1".equals(UMengTools.getConfigParam(getActivity(), "IS_COMBINE_LOCAL_MONITOR")));

        // The UI is first reset to the bound or unbound state, then cached flow and resources are
        // drawn, then the network requests go out, and the recommendation entry is evaluated last.
        reSetUi(AccountCenterMgr.getInstance().getAccountInfo() != null);
        showCacheInfo();
        loadData(false);
        setRecDate();
    }

    @Override
    public void onClick(View v) {
        // FunctionUtil.preventFastClick is applied to the tapped view before any branch runs. Each
        // branch below sends users without an account to login or binding first.
        FunctionUtil.preventFastClick(v);
        switch (v.getId()) {
            case R.id.btn_sign://签到
                UserBehaviorStatisticsUtil.onViewClick(getClass(), "signin_hp_btn");
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity(), 1);
                } else {
                    DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), "checkin", "", 3014);
                }
                break;
            case R.id.btn_flow_calibrate:
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity(), 2);
                } else {
                    // Calibration is possible when the server or SMS can answer, or when simple
                    // manual monitoring is set. In that case the query goes out with type "31" and
                    // SMS fallback is armed. Otherwise the manual monitor setting page opens.
                    if (canGetFlowFromServer() || FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                        canSendQueryFlowSms = true;
                        queryFlow(true, "31");
                    } else {
                        //手动设置监控
                        Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
                        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MONITORMANUALSETTING.getValue());
                        startActivity(intent);
                    }
                    UMengTools.uActionCounter(getActivity(), "home_B_校准");
                }
                break;
            case R.id.cw_progress:
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity(), 2);
                } else {
                    // Tapping the flow ball does nothing when the query module reports no detail
                    // for this account.
                    if (!QueryModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo()).hasDetail()) {
                        return;
                    }
                    DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), "flow_detail", "", 0);
                    UMengTools.uActionCounter(getActivity(), "home_监控");
                }
                break;
            case R.id.cw_progress_friend:
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), Query4OthersListActivity.class));
                }
                break;
        }
    }


    private void setRecDate() {
        // The recommended product comes from cached JSON. Both views are hidden first and become
        // visible only if every check below passes. The cache is deleted when there is no JSON or
        // no account, when the flow total changed since the recommendation was fetched, when
        // parsing fails, or when the product has expired.
        String json = FSetSpref.getInstance().getSaveString("sp_key_recommend_json_data");
        mIvRecIcon.setVisibility(View.GONE);
        mTvRecPice.setVisibility(View.GONE);
        if (TextUtils.isEmpty(json) || AccountCenterMgr.getInstance().getAccountInfo() == null) {
            FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
            FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
            return;
        } else {
            CurrAcuResponse currAcuResponse = QueryModuleMgr.getCacheFlowInfo();
            // A stored total of 0 means no total was recorded, so the cache is kept. For example,
            // a stored total of 1024 with a current cached total of 2048 gives two nonzero totals
            // that differ, so the cache is cleared.
            if (currAcuResponse != null
                    && currAcuResponse.getTotalAll() != 0
                    && FSetSpref.getInstance().getSaveDouble("sp_key_recommend_current_flow_totals", 0) != 0
                    && currAcuResponse.getTotalAll() != FSetSpref.getInstance().getSaveDouble("sp_key_recommend_current_flow_totals", 0)) //存在当次缓存流量且和获取推荐时的当次流量总量不相等就清除推荐缓存
            {
                FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
                FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
                return;
            }
        }

        SmartRecommendProduct smartProduct;
        try {
            // Any parse error, including a null result from the helper, leaves smartProduct null
            // and takes the cache-clearing branch.
            smartProduct = new QueryProductParaseHelper().parseSmartRecommendProduct(
                    json).getData();
        } catch (Exception e) {
            smartProduct = null;
            e.printStackTrace();
        }
        if (smartProduct != null) {
            // An expiry time of 0 means the product never expires. Otherwise it stays valid while
            // the current millisecond time is at or before the expiry.
            if (smartProduct.getExpirTime() == 0 || System.currentTimeMillis() <= smartProduct.getExpirTime()) {
                //闲时推荐仅在闲时才会展示这块内容
                if (!TextUtils.isEmpty(smartProduct.getTriggerType()) && smartProduct.getTriggerType().equals("idle") && !FlowAlertController.getInstance().isNigntNow()) {
                    return;
                }
                if (!TextUtils.isEmpty(smartProduct.getTriggerType()) && smartProduct.getTriggerType().equals("roam") && !isPhoneRoaming) {
                    return;
                }
                mIvRecIcon.setVisibility(View.VISIBLE);
                mTvRecPice.setVisibility(View.VISIBLE);
                if (!FunctionUtil.isEmpty(smartProduct.getRecTitle())) {
                    mTvRecPice.setText(smartProduct.getRecTitle());
                } else {
                    // Shows the fee without a trailing ".0" when there is no title. For example, a
                    // fee of 10.0 prints as "10", while 9.5 stays "9.5".
                    mTvRecPice.setText(("" + smartProduct.getProduct().getFee()).endsWith(".0") ? (("" + smartProduct.getProduct().getFee()).replace(".0", "")) : "" + smartProduct.getProduct().getFee());
                }

                // The icon follows the trigger type. An empty or unknown type gets the default
                // icon.
                if ("idle".equals(smartProduct.getTriggerType())) {
                    mIvRecIcon.setImageResource(R.drawable.zt_rec_icon_idle);
                } else if ("roam".equals(smartProduct.getTriggerType())) {
                    mIvRecIcon.setImageResource(R.drawable.zt_rec_icon_roam);
                } else if ("uprush".equals(smartProduct.getTriggerType())) {
                    mIvRecIcon.setImageResource(R.drawable.zt_rec_icon_uprush);
                } else if ("not_enough".equals(smartProduct.getTriggerType())) {
                    mIvRecIcon.setImageResource(R.drawable.zt_rec_icon_not_enough);
                } else {
                    mIvRecIcon.setImageResource(R.drawable.zt_rec_icon_default);
                }
                final SmartRecommendProduct smartRecommendProductFinal = smartProduct;
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent it = new Intent(getActivity(), FloatAddAty1.class);
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("product", smartRecommendProductFinal);
                        // 表示是来自首页的点击
                        bundle.putBoolean("isHomeClick", true);
                        // A product that needs checking waits on checkOrderMode behind a wait
                        // dialog. A null response or a failure shows a toast and closes the
                        // dialog. Success adds the response to the bundle before the activity
                        // starts. Unchecked products start immediately. Both paths use
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (smartRecommendProductFinal.getIsCheck()) {
                            UIUtil.showWaitDialog(getActivity(), "正在准备，请稍等...");
                            ProductManager.getInstance().checkOrderMode(
                                    "" + smartRecommendProductFinal.getProduct().getProductId(), 200, null,
                                    0, new CheckModeListener() {
                                        @Override
                                        public void onCheckModeReady(
                                                V3CheckOrderModeResponse resp) {
                                            if (resp == null) {
                                                Toast.makeText(FlowCenterMgr.getAppContext(), "初始化失败，请稍候再次尝试", Toast.LENGTH_LONG).show();
                                                UIUtil.dismissDlg();
                                                return;
                                            }
                                            bundle.putSerializable("V3CheckOrderModeResponse",
                                                    resp);
                                            it.putExtras(bundle);
                                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getActivity().startActivity(it);
                                            UIUtil.dismissDlg();

                                        }

                                        @Override
                                        public void onCheckModeFail(String msg) {
                                            Toast.makeText(FlowCenterMgr.getAppContext(), "初始化失败，请稍候再次尝试", Toast.LENGTH_LONG).show();
                                            UIUtil.dismissDlg();
                                        }
                                    });
                        } else {
                            it.putExtras(bundle);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(it);
                        }
                        // Counted on every tap, whichever path is taken and whether or not the
                        // check succeeds.
                        UMengTools.uActionCounter(getActivity(), "home_弹窗推荐");
                    }
                };
                mTvRecPice.setOnClickListener(onClick);
                mIvRecIcon.setOnClickListener(onClick);
            } else {
                FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
                FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
            }
        } else {
            FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
            FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
        }
    }


    public void onEventMainThread(final CurrAcuResponse currAcuResponse) {
        // Flow query result delivered on the main thread. The loading state and button are reset
        // unless a native query is running and the code is not "0000", because && binds before ||.
        // The data is drawn in every case.
        isNetFlowQueryIng = false;

        if (!isNativeFlowQueryIng || !FunctionUtil.isEmpty(currAcuResponse.getCode()) && "0000".equals(currAcuResponse.getCode())) {
            mCircleWidgetView.stopLoading();
            // The button reads as calibrate when a query is possible, and as set-flow otherwise.
            if (canGetFlowFromServer() || FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                mBtnFlowCalibrate.setText("流量校准");
            } else {
                mBtnFlowCalibrate.setText("设置流量");
            }
            mBtnFlowCalibrate.setClickable(true);
        }

        showFlowDate(currAcuResponse, false);
    }

    public void onEventMainThread(FriendFlowListResponse response) {
        // A non-"0000" code or a null list only stops the spinner and keeps the friend already
        // shown.
        if (!"0000".equals(response.getCode())) {
            mCircleWidgetViewFriend.stopLoading();
            return;
        }

        List<CurrAcuResponse> friendFlows = response.getFriendFlows();
        if (friendFlows == null) {
            mCircleWidgetViewFriend.stopLoading();
            return;
        }

        // An empty list clears both the stored friend and the ball.
        if (friendFlows.isEmpty()) {
            mFriendAcuResponse = null;
            mCircleWidgetViewFriend.setCurrAcuResponse(null, true);
            return;
        }

        // Sorting is done in place on the response's own list. The comparator puts the friend with
        // the least flow left first, and that friend is shown.
        Collections.sort(friendFlows, comparator);
        mFriendAcuResponse = friendFlows.get(0);
        mCircleWidgetViewFriend.setCurrAcuResponse(mFriendAcuResponse, true);
    }

    public void onEventMainThread(FriendFlowEvent friendFlowEvent) {
        // Updates the friend ball from one friend's data, without animation. It applies only when
        // no friend is shown yet or when the fcasId matches the friend already shown, so data for
        // other friends is ignored.
        CurrAcuResponse currAcuResponse = friendFlowEvent.getCurrAcuResponse();

        if (currAcuResponse == null || currAcuResponse.getFriendInfo() == null) {
            return;
        }

        FriendInfo friendInfo = currAcuResponse.getFriendInfo();

        if (FunctionUtil.isEmpty(friendInfo.getFcasId())) {
            return;
        }

        if (mFriendAcuResponse == null
                || mFriendAcuResponse.getFriendInfo() != null
                && friendInfo.getFcasId().equals(mFriendAcuResponse.getFriendInfo().getFcasId())) {
            mFriendAcuResponse = currAcuResponse;
            mCircleWidgetViewFriend.setCurrAcuResponse(mFriendAcuResponse, false);
        }

    }

    public void onEventMainThread(FriendRelationChangedEvent friendRelationChangedEvent) {
        // Relation 0, a missing friend or a missing fcasId is ignored. Relation 2 with no current
        // friend stores a placeholder that holds only the friend info, without redrawing. Relation
        // 1 clears the ball when nothing is stored or when the stored friend has the same fcasId.
        int relationNow = friendRelationChangedEvent.getRelationNow();
        FriendInfo friendInfo = friendRelationChangedEvent.getFriendInfo();

        if (friendInfo == null || relationNow == 0 || FunctionUtil.isEmpty(friendInfo.getFcasId()))
            return;

        if (relationNow == 2 && mFriendAcuResponse == null) {
            mFriendAcuResponse = new CurrAcuResponse();
            mFriendAcuResponse.setFriendInfo(friendInfo);
        }

        if (relationNow == 1) {
            if (mFriendAcuResponse == null) {
                mCircleWidgetViewFriend.setCurrAcuResponse(null, false);
            } else if (mFriendAcuResponse.getFriendInfo() != null && friendInfo.getFcasId().equals(mFriendAcuResponse.getFriendInfo().getFcasId())) {
                mFriendAcuResponse = null;
                mCircleWidgetViewFriend.setCurrAcuResponse(mFriendAcuResponse, false);
            }
        }
    }

    public void onEventMainThread(CommonEventBean commonEventBean) {
        // Redraws from the cached flow and ends loading. The button label is always the calibrate
        // label here, whatever the account can query.
        showFlowDate(QueryModuleMgr.getCacheFlowInfo(), false);
        mCircleWidgetView.stopLoading();
        mBtnFlowCalibrate.setText("流量校准");
        mBtnFlowCalibrate.setClickable(true);
        FlowCenterMgr.instance().checkNoticeDlgInfo();
    }

    public void onEventMainThread(NoticeListResponse noticeListResponse) {
        // Error or empty notice lists are ignored, so the previous notices stay. A new list only
        // takes the bar if ORDER or NOR does not already own it.
        if (noticeListResponse == null || noticeListResponse.isError() || noticeListResponse.data == null || noticeListResponse.data.isEmpty()) {
            return;
        }
        mNotices = noticeListResponse.data;
        showNormalNotices(false);
    }

    public void onEventMainThread(LinkedHashMap<String, List<ResourceBean>> map) {
        // greenrobot EventBus matches events by runtime class, so any LinkedHashMap posted on the
        // bus arrives here as the resource map.
        setResourceData(map);
        FlowCenterMgr.instance().checkNoticeDlgInfo();
    }

    private void setResourceData(LinkedHashMap<String, List<ResourceBean>> map) {
        // Runs first because it reads the "system_config" entry and sets isUseNetBg before any
        // resource views are built.
        setFLowBgByNet(map);

        if (map == null || map.isEmpty()) {
            // Existing resource views are kept when the new map is empty. Only an empty container
            // gets the built-in default map.
            if (mLLResource.getChildCount() != 0) {
                return;
            }
            map = new LinkedHashMap<>();

            ResourceBean mr = new ResourceBean();
            // The default "home" entry points, through its dealParam, at a list keyed "40001"
            // without an account or "4000" with one. That list holds three wap entries.
            mr.setDealParam((AccountCenterMgr.getInstance().getAccountInfo() == null) ? "40001" : "4000");

            List<ResourceBean> ar = new ArrayList<>();
            ar.add(mr);
            map.put("home", ar);

            ResourceBean r1 = new ResourceBean();
            r1.setKey("wap");
            r1.setUrl("http://hd.app.example/yydb/index?ac=ztapp");
            r1.setIcon("res://com.mivatec.wxcs/2131165742");

            ResourceBean r3 = new ResourceBean();
            r3.setKey("wap");
            r3.setUrl("http://hd.app.example/game/index?zt");
            r3.setIcon("res://com.mivatec.wxcs/2131165743");

            ResourceBean r4 = new ResourceBean();
            r4.setKey("wap");
            r4.setUrl("http://hd.app.example/smashEgg/index");
            r4.setIcon("res://com.mivatec.wxcs/2131165744");

            List<ResourceBean> lr = new ArrayList<>();
            lr.add(r1);
            lr.add(r3);
            lr.add(r4);
            map.put((AccountCenterMgr.getInstance().getAccountInfo() == null) ? "40001" : "4000", lr);
        }

        // Both branches of the conditional yield "home", so the module order always comes from the
        // "home" list.
        List<ResourceBean> resourceBeanList = map.get(TextUtils.isEmpty("home") ? "home" : "home");
        if (resourceBeanList == null || resourceBeanList.isEmpty()) {
            return;
        }

        // Each "home" entry becomes one module whose items are the list stored under its
        // dealParam. LinkedHashMap keeps the "home" order, and modules whose item list is missing
        // or empty are skipped below.
        LinkedHashMap<ResourceBean, List<ResourceBean>> sortedModuleData = new LinkedHashMap<>();
        for (ResourceBean resourceBean : resourceBeanList) {
            sortedModuleData.put(resourceBean, map.get(resourceBean.getDealParam()));
        }
        if (sortedModuleData.isEmpty()) {
            return;
        }

        mLLResource.removeAllViews();
        // The container stays hidden unless HpViewInflater produced at least one view.
        mLLResource.setVisibility(View.GONE);
        for (ResourceBean element : sortedModuleData.keySet()) {
            if (element == null) {
                continue;
            }
            List<ResourceBean> resourceList = sortedModuleData.get(element);
            if (resourceList == null || resourceList.isEmpty()) {
                continue;
            }
            View v = new HpViewInflater(getActivity()).inflate(element, resourceList);
            if (v != null) mLLResource.addView(v);
        }
        if (mLLResource.getChildCount() != 0) {
            mLLResource.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过后台返回的字段修改流量球的颜色
     */
    private void setFLowBgByNet(LinkedHashMap<String, List<ResourceBean>> map) {
        // Only the first "flow_bg" item counts, because the loop breaks or returns after it. An
        // icon takes priority over the color list in the url field.
        isUseNetBg = false;
        if (map == null || map.isEmpty()) {
            return;
        }

        List<ResourceBean> resourceBeans = map.get("system_config");
        if (resourceBeans == null || resourceBeans.isEmpty()) {
            return;
        }

        for (ResourceBean rb : resourceBeans) {
            if (!"flow_bg".equals(rb.getKey())) continue;

            if (!FunctionUtil.isEmpty(rb.getIcon())) {//优先加载图片
                isUseNetBg = true;
                FlowCenterMgr.getICommonTool().loadImg(rb.getIcon(), mIvBallBg, R.drawable.hp_bg_default);
                // 0 as an ARGB int is fully transparent, so the layout's own background is cleared
                // after the image is loaded into mIvBallBg.
                setFlowBallBg(0);//将ballbg填充掉
                return;
            }
            if (!FunctionUtil.isEmpty(rb.getUrl())) {
                // The url holds a comma-separated color list. For example, "#ff0000,#0000ff" gives
                // a two-stop top-to-bottom gradient, and a single color gives a flat fill. An
                // entry that fails to parse stops the loop and leaves it and every later stop at
                // 0.
                String[] strs = rb.getUrl().split(",");
                if (strs != null || strs.length != 0) {
                    isUseNetBg = true;
                    int[] ra = new int[strs.length];
                    try {
                        for (int i = 0; i < strs.length; i++) {
                            ra[i] = Color.parseColor(strs[i]);
                        }
                    } catch (Exception e) {
                    }
                    setFlowBallBg(ra);
                    return;
                }
            }
            break;
        }
        if (!isUseNetBg) {//如果没有使用后台配置的背景颜色就设置主题
            // With no server background, the theme decides. When FunctionUtil.setThemeColor
            // reports that it applied a color, level-based coloring is switched off as well.
            if (FunctionUtil.setThemeColor(getActivity(), mLlFlowBall)) {
                isUseNetBg = true;
            }
        }
    }

    /**
     * 先显示缓存的流量信息
     */
    public void showCacheInfo() {
        // Without an account, cached flow is shown only if a monitor is set. With simple
        // monitoring it is treated as fresh, so the ball animates and the failure prompt can
        // appear; with complicated monitoring it is treated as cached. With an account, cached
        // flow always shows. Cached resources follow in every case.
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {//未登录
            if (FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                showFlowDate(QueryModuleMgr.getCacheFlowInfo(), false);
            } else if (FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_COMPLICATED", false)) {
                showFlowDate(QueryModuleMgr.getCacheFlowInfo(), true);
            }
        } else {//已登录
            showFlowDate(QueryModuleMgr.getCacheFlowInfo(), true);
            if (!canGetFlowFromServer() && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                //当前订购的套餐不支持流量查询
                mBtnFlowCalibrate.setText("设置流量");
            }
        }

        setResourceData(ResourceMgr.getInstance().getAllCache());
    }

    private void showFlowDate(final CurrAcuResponse currAcuResponse, final boolean isFromCache) {
        // Defaults isUseSimpleCache to false, which allows one fallback to the cached flow.
        showFlowDate(currAcuResponse, isFromCache, false);
    }

    private void showFlowDate(final CurrAcuResponse currAcuResponse, final boolean isFromCache, boolean isUseSimpleCache) {

        // Result callbacks can arrive after the activity is gone, so a missing or finishing
        // activity ends here.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Drawing happens only when the response succeeded, an account exists, or a monitor is
        // set. A failed response for a guest without monitoring changes nothing.
        if ((currAcuResponse != null && !FunctionUtil.isEmpty(currAcuResponse.getCode()) && currAcuResponse.getCode().equals("0000"))
                || AccountCenterMgr.getInstance().getAccountInfo() != null
                || FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)
                || FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_COMPLICATED", false)
                )//当Response返回的流量正确，或已登录，或当前是缓存的数据显示后才会进入
        {

            // A null response or one with an empty code only refreshes the notice bar.
            if (currAcuResponse == null || TextUtils.isEmpty(currAcuResponse.getCode())) {
                refreshNoticesByFlowMsg(currAcuResponse, isFromCache, false);
                return;
            }

            //检测订单是否支付成功
            cheackOrderState(currAcuResponse);
            if (currAcuResponse.isError()) {
                refreshNoticesByFlowMsg(currAcuResponse, isFromCache, false);
                return;
            }

            // "0002" with SMS fallback armed and SMS supported starts SMS calibration. The flag is
            // cleared first, isRefresh from the response forces the send, and the notice refresh
            // is told that SMS is under way.
            if (currAcuResponse.getCode().equals("0002") && canSendQueryFlowSms && QueryModuleMgr.isSupportSmsQuery()) {
                canSendQueryFlowSms = false;//避免多次弹框
                //开启短信校准
                queryFlowBySms(currAcuResponse.isRefresh());

                refreshNoticesByFlowMsg(currAcuResponse, isFromCache, true);
                return;
            }

            refreshNoticesByFlowMsg(currAcuResponse, isFromCache, false);

            // Only "0000" reaches the ball. It cancels the SMS timeout, animates unless the data
            // came from cache, updates the calibration time and recolors the background.
            if (currAcuResponse.getCode().equals("0000")) {
                SmsModuleMgr.getInstance().removeSmsQueryTimeOut();
                mCircleWidgetView.setCurrAcuResponse(currAcuResponse, !isFromCache);
                showFlowRefreshTime();
                setFlowBg(currAcuResponse);
            } else {
                // Other codes fall back to the cached flow only for simple manual monitoring
                // without a server or SMS query. The recursive call passes true, so the fallback
                // runs once at most.
                if (isUseSimpleCache || canGetFlowFromServer()
                        || !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)
                        ) {
                    return;
                }
                showFlowDate(QueryModuleMgr.getCacheFlowInfo(), true, true);
            }
        }
    }

    /**
     * 更新流量刷新时间
     */
    private void showFlowRefreshTime() {

        //如果流量信息是超过24小时的 则不显示
        if (System.currentTimeMillis() - QueryModuleMgr.getCacheFlowInfoTime() > 24 * 60 * 60 * 1000L
                && mAutoTextView != null && mAutoTextView.getTag() != null && mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_FLOW)) {

            mLlNotice.setVisibility(View.GONE);
            mAutoTextView.setText("");
            mAutoTextView.setOnClickListener(null);
        }

        // Shows the last calibration time with its label, or empty text when the query module has
        // none.
        mTvFlowQureTime.setText(TextUtils.isEmpty(QueryModuleMgr.getFlowTipTime(false)) ? "" : "上次校准：" + QueryModuleMgr.getFlowTipTime(false));
    }

    /**
     * 流量比例颜色变化背景
     */
    private void setFlowBg(CurrAcuResponse currAcuResponse) {

        // Level colors apply only when no server or theme background is in use.
        if (isUseNetBg) {
            return;
        }

        if (currAcuResponse == null || TextUtils.isEmpty(currAcuResponse.getNewlevel())) {
            setFlowBallBg(mColorAB);
            return;
        }

        // An unchanged level only records the new response, so no animation restarts.
        if (mLastAcuResponse != null && currAcuResponse.getNewlevel().equals(mLastAcuResponse.getNewlevel())) {
            mLastAcuResponse = currAcuResponse;
            return;
        }

        int startColor, endColor;

        // A level containing A or B maps to mColorAB, C or D to the second color, E or F to the
        // third, and anything else to mColorAB. The previous level gives the start color and the
        // new level gives the end color. For example, going from "A" to "D" animates from mColorAB
        // to 0xffff9915.
        if (mLastAcuResponse != null && !TextUtils.isEmpty(mLastAcuResponse.getNewlevel())) {
            if ("AB".contains(mLastAcuResponse.getNewlevel())) {
                startColor = mColorAB;
            } else if ("CD".contains(mLastAcuResponse.getNewlevel())) {
                startColor = 0xffff9915;
            } else if ("EF".contains(mLastAcuResponse.getNewlevel())) {
                startColor = 0xffff3366;
            } else {
                startColor = mColorAB;
            }
        } else {
            startColor = mColorAB;
        }

        mLastAcuResponse = currAcuResponse;
        if ("AB".contains(currAcuResponse.getNewlevel())) {
            endColor = mColorAB;
        } else if ("CD".contains(currAcuResponse.getNewlevel())) {
            endColor = 0xffff9915;
        } else if ("EF".contains(currAcuResponse.getNewlevel())) {
            endColor = 0xffff3366;
        } else {
            endColor = mColorAB;
        }

        // When the colors match, any running transition is cancelled and the color is set
        // directly. For mColorAB this shows the fixed gradient.
        if (startColor == endColor) {
            if (flowBgColorAnimator != null && flowBgColorAnimator.isRunning()) {
                flowBgColorAnimator.cancel();
            }
            setFlowBallBg(startColor);
            return;
        }

        if (flowBgColorAnimator == null) {
            // Animates a fraction from 0 to 1 over 3000 ms. Each update blends the red, green and
            // blue channels with evaluate, and Color.rgb makes the result opaque.
            flowBgColorAnimator = ValueAnimator.ofFloat(0, 1);
            flowBgColorAnimator.setDuration(3000);
        }

        if (flowBgColorAnimator.isRunning()) {
            flowBgColorAnimator.cancel();
        }

        final int finalStartColor = startColor;
        final int finalEndColor = endColor;
        flowBgColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Re-checked on every frame, so a server background applied mid-animation is not
                // overwritten.
                if (isUseNetBg) {
                    return;
                }

                int red = evaluate((float) animation.getAnimatedValue(), Color.red(finalStartColor), Color.red(finalEndColor));
                int green = evaluate((float) animation.getAnimatedValue(), Color.green(finalStartColor), Color.green(finalEndColor));
                int blue = evaluate((float) animation.getAnimatedValue(), Color.blue(finalStartColor), Color.blue(finalEndColor));
                int color = Color.rgb(red, green, blue);
                setFlowBallBg(color);
            }
        });

        flowBgColorAnimator.start();
    }

    private static int evaluate(float fraction, int startValue, int endValue) {
        // A straight linear blend truncated to int. For example, a fraction of 0.5 from 0 to 255
        // gives 127.5, stored as 127.
        return (int) (startValue + fraction * (endValue - startValue));
    }

    /**
     * 使用短信校准流量
     */
    private void queryFlowBySms(boolean isForceQuery) {
        long spTime = QueryModuleMgr.getCacheFlowInfoTime();
        long detlaT = System.currentTimeMillis() - spTime;
        // Unless forced, SMS is skipped when a cache time exists and the cache is at most 6 h
        // (21,600,000 ms) old.
        if (!isForceQuery) {
            //缓存未超过6小时则不发短信校准
            if (spTime != 0 && (spTime == 0 || detlaT <= 6 * 60 * 60 * 1000L)) {
                return;
            }
        }
        // After 3 min (180,000 ms) the spinner stops and, when no query is possible, the button
        // shows the set-flow label. The SMS request itself is sent immediately below.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                mCircleWidgetView.stopLoading();
                if (!canGetFlowFromServer() && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                    mBtnFlowCalibrate.setText("设置流量");
                }
            }
        }, 3 * 60 * 1000L);

        SmsModuleMgr.getInstance(
                AccountCenterMgr
                        .getInstance().getAccountInfo()).manualSmsQueryFlow(getActivity());
    }


    private void refreshNoticesByFlowMsg(CurrAcuResponse currAcuResponse, boolean isFromCache, boolean isSmsReadyRequery) {

        // Decides what the notice bar shows after a flow result. It may open a one-time failure
        // prompt, show a tip while another source owns the bar, or write a fixed flow notice. An
        // empty tag first gets the welcome text with a null tag.
        if (mAutoTextView == null) return;

        if (mAutoTextView.getTag() == null || FunctionUtil.isEmpty(mAutoTextView.getTag().toString())) {
            showNotices(null, "流量掌厅欢迎您的使用", null);
        }

        // The failure prompt shows once per install, because the persisted "flow_erro_hint_shown"
        // flag is set after it opens. It needs a fresh failed result without simple monitoring.
        // Its title is newNotice, falling back to msg.
        if (!FSetSpref.getInstance().getSaveBoolean("flow_erro_hint_shown", false) && !isFromCache && currAcuResponse != null
                && !FunctionUtil.isEmpty(currAcuResponse.getCode()) && !currAcuResponse.getCode().equals("0000")) {
            //校准失败且尚未提示过，弹出流量提醒
            String title = currAcuResponse.getNewNotice();
            if (FunctionUtil.isEmpty(title)) {
                title = currAcuResponse.getMsg();
            }

            if (!FunctionUtil.isEmpty(title)
                    && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {

                // An extra line is added either because SMS calibration has just started or to
                // point to manual setting when no query is possible.
                if (isSmsReadyRequery && QueryModuleMgr.isSmsModeQuery()) {
                    title += "<br/><font color=\"#ff7e00\">正在为您尝试短信校准...</font> ";
                } else if (!canGetFlowFromServer() && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                    title += "<br/><font color=\"#ff7e00\">您可以通过手动设置来监控流量变化</font> ";
                }

                // When a query is possible, the dialog has only a confirm button. Otherwise it has
                // a not-now button and a second button that opens manual monitor setting.
                UIUtil.showPromptDialog(getActivity(), "流量提醒", title, canGetFlowFromServer() || FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false) ? "确定" : "暂不设置", canGetFlowFromServer() || FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false) ? "" : "手动设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtil.dismissPromptDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMengTools.uDistributeClickAction(getActivity(), "flow_设置流量");
                        Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
                        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MONITORMANUALSETTING.getValue());
                        startActivity(intent);
                        UIUtil.dismissPromptDialog();
                    }
                }, null);

                FSetSpref.getInstance().setSaveBoolean("flow_erro_hint_shown", true);
                return;
            }
        } else if (mAutoTextView.getTag() != null && !FunctionUtil.isEmpty(mAutoTextView.getTag().toString())
                && !mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_FLOW)
                && !mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_FLOW_ANOMALY)) {
            //公告栏正在显示其他公告时，校准失败仅弹框提示
            if (currAcuResponse != null && !FunctionUtil.isEmpty(currAcuResponse.getCode()) && !currAcuResponse.getCode().equals("0000")) {
                String title = currAcuResponse.getNewNotice();
                if (FunctionUtil.isEmpty(title)) {
                    title = currAcuResponse.getMsg();
                }

                if (!FunctionUtil.isEmpty(title)) {
                    UIUtil.showTipDlg(getActivity(), title, null);
                }

            }
            return;
        }

        // Order status keeps the bar; a flow result does not replace it.
        if (mAutoTextView.getTag() != null && mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_ORDER)) {
            return;
        }

        //设置固定字符显示在公告栏
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {//未登录
            // Without an account, the bar always shows the bind prompt with a null tag.
            showNotices(null, "绑定号码，体验更多服务...", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengTools.uActionCounter(getActivity(), "notices_A_绑定");
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                }
            });
        } else {//已登录
            if (currAcuResponse == null || FunctionUtil.isEmpty(currAcuResponse.getCode())) {
                showNotices(null, "流量掌厅欢迎您的使用", null);
            } else if (!currAcuResponse.getCode().equals("0000")) {//校准失败
                // A failure stops server notice rotation and shows newNotice, or msg when
                // newNotice is empty, under the anomaly tag.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                showNotices(CURRENT_NOTICETAG_FLOW_ANOMALY, TextUtils.isEmpty(currAcuResponse.getNewNotice()) ? currAcuResponse.getMsg() : currAcuResponse.getNewNotice(), null);
            } else if (showNormalNotices(true)) {
                return;
            } else {
                if (mTimer != null) {
                    mTimer.cancel();
                }

                // The warning shows when the threshold switch is on and the threshold exceeds the
                // flow left. Without a stored value the threshold defaults to 20% of the total.
                // For example, a total of 1000 gives a threshold of 200, and 150 left triggers the
                // warning. Levels with E or F show plain text; other levels use colored font.
                if (AccountCenterMgr.getInstance().getAccountInfo() != null
                        && FSetSpref.getInstance().getSaveBoolean("flow_setting_sp_key_threshold_switch", false)
                        && FSetSpref.getInstance().getSaveDouble("flow_setting_sp_key_threshold_value", currAcuResponse.getTotalAll() * 20 / 100f) > currAcuResponse.getLeftAll()) {

                    showNotices(CURRENT_NOTICETAG_FLOW,
                            "EF".contains(currAcuResponse.getNewlevel()) ? "您的剩余流量已经超过您设置的警戒值!" : "<font color=\"#fff600\">您的剩余流量已经超过您设置的警戒值!</font> ",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ProductsListActivityNew.class);
                                    intent.putExtra("SOURCETYPE", 3004);
                                    intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", true);
                                    intent.putExtra("FROMMODEL", "流量充值");
                                    getActivity().startActivity(intent);
                                    UMengTools.uActionCounter(getActivity(), "警戒值_充值");
                                }
                            });
                } else {
                    // An empty newNotice becomes the welcome text inside showNotices.
                    showNotices(CURRENT_NOTICETAG_FLOW, currAcuResponse.getNewNotice(), null);
                }

            }
        }
    }

    private void showNotices(String tag, String msg, View.OnClickListener listener) {
        // The text is parsed as HTML, so the font and br tags that callers add take effect. A null
        // listener removes any earlier click action.
        msg = TextUtils.isEmpty(msg) ? "流量掌厅欢迎您的使用" : msg;
        mLlNotice.setVisibility(View.VISIBLE);
        mAutoTextView.setText(Html.fromHtml(msg));
        mAutoTextView.setTag(tag);
        mAutoTextView.setOnClickListener(listener);
    }

    private boolean showNormalNotices(final boolean fromServer) {

        // Returns true when server notices or an order notice own the bar, or when server notices
        // take it now. Callers then leave the bar alone.
        if (mAutoTextView == null) return false;

        if (mAutoTextView.getTag() != null && mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_NOR)) {
            return true;
        } else if (mAutoTextView.getTag() != null && mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_ORDER)) {
            return true;
        }

        if (mNotices != null && !mNotices.isEmpty()) {
            mAutoTextView.setTag(CURRENT_NOTICETAG_NOR);
            // A single notice shows statically and needs no timer.
            if (mNotices.size() == 1) {
                mLlNotice.setVisibility(View.VISIBLE);
                mAutoTextView.setText(TextUtils.isEmpty(mNotices.get(0).title) ? "" : mNotices.get(0).title);
                mAutoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoticeMgr.getInstance().handleNoticeClick(getActivity(), mNotices.get(0));
                    }
                });
            } else {
                // Several notices rotate every 5000 ms, starting with no delay. Any earlier timer
                // is cancelled first so two rotations never run together.
                if (mTimer != null) {
                    mTimer.cancel();
                }

                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {

                        // The Timer thread only posts each tick to the UI thread. The tag is read
                        // there each tick so the rotation pauses whenever another notice has taken
                        // the bar.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mAutoTextView.getTag() == null || !mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_NOR)) {
                                    return;
                                }

                                // The rotation ends itself once the activity is gone or fewer than
                                // two notices remain.
                                if (getActivity() == null
                                        || getActivity().isFinishing()
                                        || mAutoTextView == null || mNotices == null || mNotices.isEmpty() || mNotices.size() == 1) {
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                    return;
                                }

                                // For example, with three notices the ticks show 0, 1 and 2. The
                                // next tick finds index 3 and starts again at 0.
                                if (mCurrentNoticePosition > mNotices.size() - 1) {//越界了
                                    mCurrentNoticePosition = 0;
                                }
                                final NoticeListResponse.NoticeResponse noticeResponseTemp = mNotices.get(mCurrentNoticePosition);

                                if (noticeResponseTemp == null) {
                                    return;
                                }

                                mLlNotice.setVisibility(View.VISIBLE);
                                mAutoTextView.setText(TextUtils.isEmpty(noticeResponseTemp.title) ? "" : noticeResponseTemp.title);
                                mAutoTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NoticeMgr.getInstance().handleNoticeClick(getActivity(), noticeResponseTemp);
                                    }
                                });
                                mCurrentNoticePosition++;
                            }
                        });
                    }
                };

                mTimer.schedule(mTimerTask, 0, 5000);
            }

            return true;
        }
        return false;
    }

    private void cheackOrderState(CurrAcuResponse currAcuResponse) {
        // The stored string is a pending order number.
        String orderState = FSetSpref.getInstance().getSaveString("ORDER_NOTIFICATION_ORDER_NO");
        // With no pending order, the stored order fields are cleared for bound users. If the order
        // notice still owns the bar, it is released with the tag "null" and the flow notice is
        // recomputed as cached.
        if (TextUtils.isEmpty(orderState)) {
            if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", "");
                FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL", 0);
            }

            if (mAutoTextView.getTag() != null && mAutoTextView.getTag().equals(CURRENT_NOTICETAG_ORDER)) {
                mAutoTextView.setTag("null");
                mAutoTextView.setText("");
                mLlNotice.setVisibility(View.GONE);

                refreshNoticesByFlowMsg(currAcuResponse, true, false);
            }

            return;
        }

        // The query sends the account's token and casId, or nulls without an account. The result
        // returns as a QueryOrderInfoResponse event.
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            PayMgr.getInstance().queryOrderInfo(AccountCenterMgr.getInstance().getAccountInfo().getAccessToken(), AccountCenterMgr.getInstance().getAccountInfo().getCasId(), orderState);
        } else {
            PayMgr.getInstance().queryOrderInfo(null, null, orderState);
        }
    }

    public void onEventMainThread(final QueryOrderInfoResponse bean) {
        // A missing status or message releases an order-owned bar and re-renders the flow notice
        // from the last response.
        if (bean == null || TextUtils.isEmpty(bean.getStatus()) || TextUtils.isEmpty(bean.getNoticeMsg())) {
            if (mAutoTextView.getTag() != null && mAutoTextView.getTag().equals(CURRENT_NOTICETAG_ORDER)) {
                mAutoTextView.setTag("null");
                mAutoTextView.setText("");
                mLlNotice.setVisibility(View.GONE);

                refreshNoticesByFlowMsg(mLastAcuResponse, true, false);
            }
            return;
        }
        // Status "2" takes the bar. Any string saved under the order number is appended in
        // parentheses, and a tap opens that order's detail page.
        if ("2".equals(bean.getStatus())) {
            mLlNotice.setVisibility(View.VISIBLE);
            mAutoTextView.setTag(CURRENT_NOTICETAG_ORDER);
            if (TextUtils.isEmpty(FSetSpref.getInstance().getSaveString(bean.getOrderNo()))) {
                mAutoTextView.setText(bean.getNoticeMsg());
            } else {
                mAutoTextView.setText(bean.getNoticeMsg() + "(" + FSetSpref.getInstance().getSaveString(bean.getOrderNo()) + ")");
            }
            mAutoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengTools.uActionCounter(getActivity(), "notices_" + (AccountCenterMgr.getInstance().getAccountInfo() == null ? "A" : "B") + "订单");
                    Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
                    intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MYORDERDETAIL.getValue());
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", bean.getOrderNo());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else if ("1".equals(bean.getStatus()) || "3".equals(bean.getStatus()) || "4".equals(bean.getStatus()) || "0".equals(bean.getStatus())) {//成功失败轮询超时状态单独处理
            mLlNotice.setVisibility(View.VISIBLE);
            mAutoTextView.setText(bean.getNoticeMsg());
            if (TextUtils.isEmpty(FSetSpref.getInstance().getSaveString(bean.getOrderNo()))) {
                mAutoTextView.setText(bean.getNoticeMsg());
            } else {
                mAutoTextView.setText(bean.getNoticeMsg() + "(" + FSetSpref.getInstance().getSaveString(bean.getOrderNo()) + ")");
            }
            mAutoTextView.setTag(CURRENT_NOTICETAG_ORDER);
            mAutoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengTools.uActionCounter(getActivity(), "notices_" + (AccountCenterMgr.getInstance().getAccountInfo() == null ? "A" : "B") + "订单");
                    Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
                    intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MYORDERDETAIL.getValue());
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", bean.getOrderNo());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else {
            if (mAutoTextView.getTag() != null && mAutoTextView.getTag().equals(CURRENT_NOTICETAG_ORDER)) {
                refreshNoticesByFlowMsg(mLastAcuResponse, true, false);
            }
        }

        // Every status except "2" clears the pending order and its saved extra string. A "2" order
        // stays pending and is queried again on the next flow result that has a code.
        if (!"2".equals(bean.getStatus())) {
            if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", "");
                FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL", 0);
            }

            if (!TextUtils.isEmpty(bean.getOrderNo())) {
                FSetSpref.getInstance().delSaveData(bean.getOrderNo());
            }

        }
    }


    public void onEventMainThread(HpCurrentTabClickEvent hpCurrentTabClickEvent) {

        // Only taps on the already selected homepage tab matter. When the header is scrolled away
        // from the top, the list scrolls up and flow is queried again with type "30".
        if (!"homepage".equals(hpCurrentTabClickEvent.getTabId())) {
            return;
        }

        if (mHeaderView.getTop() != 0) {
            mRecyclerView.smoothScrollToPosition(0);
            queryFlow(true, "30");
        }
    }

    public void onEventMainThread(final BindCancelEventBusBean bindCancelEventBus) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AccountInfo accountInfoTemp = AccountCenterMgr.getInstance().getAccountInfo();
        // A bind counts only when an account now exists. Otherwise the UI returns to the unbound
        // state.
        if (bindCancelEventBus.isBind() && accountInfoTemp != null) {
            reSetUi(true);//绑定号码
        } else {
            //解绑号码
            reSetUi(false);
        }

        if (bindCancelEventBus.isBind() && accountInfoTemp != null) {
            // Binding arms SMS fallback. Unbinding drops the last response, so the next color
            // transition starts from the default, and drops the notices, so rotation has nothing
            // to show.
            canSendQueryFlowSms = true;//登陆后可以启动发送短信校验
        } else {
            mLastAcuResponse = null;
            //解绑就清空内容
            mNotices = null;
        }
        loadData(false);
    }

    public void onEventMainThread(FLowThresholdChangeEvent flowThresholdChangedEvent) {
        // Re-runs the notice logic on cached flow so the threshold warning follows the new
        // setting. Passing true as the from-cache flag keeps the one-time failure prompt from
        // opening.
        refreshNoticesByFlowMsg(QueryModuleMgr.getCacheFlowInfo(), true, false);
    }

    private void queryFlow(boolean isShowLoading, String FlowEnabledMessType) {
        // The button is disabled until a CurrAcuResponse or CommonEventBean handler enables it
        // again. The type string is passed through: "30" comes from loading and tab taps, "31"
        // from manual calibration.
        isNetFlowQueryIng = true;
        if (isShowLoading) mCircleWidgetView.showLoading();
        mBtnFlowCalibrate.setText("正在校准...");
        mBtnFlowCalibrate.setClickable(false);
        QueryModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo()).queryFlowInfoByFirstFragment(getActivity(), true, FlowEnabledMessType, null);

        //好友流量校准
        if (isShowLoading) mCircleWidgetViewFriend.showLoading();
        Query4OthersApi.queryFlowListAsyn();
    }

    public void loadData(final boolean isFromNumClick) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        // Account-specific requests run only with an account. Modules, resources, the friend list
        // and posts are requested in every case.
        if (accountInfo == null) {
            mLastAcuResponse = null;
        } else {
            queryFlow(true, "30");
            //进入首页查询公告
            NoticeMgr.getInstance().requestNoticeList(accountInfo);
            FlowAlertController.getInstance().onEnterHome(FlowCenterMgr.getAppContext());
        }

        //请求所有模块
        DistributeCenterMgr.getInstance().requestAllModuleList(accountInfo, true);

        //请求资源位
        ResourceMgr.getInstance().getAllResources();

        Query4OthersApi.queryFlowListAsyn();

        // The response is stored before re-rendering so onViewCreated can rebuild the list from it
        // later.
        WeiboApi.getWeiboList4HomePage(new SimpleCallBack<WeiboListResponse>() {
            @Override
            public void onResult(WeiboListResponse response) {
                mWeiboListResponse = response;
                setWeiboData();
            }
        });
    }

    private void setWeiboData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        try {
            // With fewer than three posts, all are shown. With three or more, three are drawn at
            // random by index. Pull-to-switch scrolling is allowed only when there are posts.
            mDatas.clear();
            if (mWeiboListResponse != null && mWeiboListResponse.getData() != null && !mWeiboListResponse.getData().isEmpty()) {
                mPullRecyclerViewGroup.setCanScroll(true);
                List<WeiboBean> datas = mWeiboListResponse.getData();
                if (datas.size() < 3) {
                    mDatas.addAll(datas);
                } else {
                    int[] allPositions = new int[datas.size()];
                    for (int i = 0; i < datas.size(); i++) {
                        allPositions[i] = i;
                    }
                    int[] selPositions = getRandomRes(allPositions, 3);
                    for (int i = 0; i < selPositions.length; i++) {
                        mDatas.add(datas.get(selPositions[i]));
                    }
                }
            } else {
                mPullRecyclerViewGroup.setCanScroll(false);
            }
        } finally {
            // The refresh is deferred to the next pre-draw and sits in finally, so the list is
            // notified even if filling fails. The listener removes itself and runs once. It hides
            // the section title when the list is empty and scrolls back to the top when the header
            // is not the first fully visible item.
            mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();

                    if (mDatas.isEmpty()) {
                        mRlQuanZiTitle.setVisibility(View.GONE);

                    } else {
                        mRlQuanZiTitle.setVisibility(View.VISIBLE);
                    }

                    if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }

                    return true;
                }
            });
        }
    }

    private static int[] getRandomRes(int[] arr, int size) {

        // Returns null for a null or empty array, and the same array when it holds no more than
        // size items. For example, exactly three posts return all three indices.
        if (arr == null || arr.length == 0) {
            return null;
        }

        if (arr.length <= size) {
            return arr;
        }

        try {
            int[] resArr = new int[size];
            Random random = new Random();
            int tmp;
            // Round i draws an index below length - 1 - i, records that value, then swaps it to
            // position length - 1 - i. Later rounds draw only below that position, so no value is
            // picked twice. The input array is reordered in place.
            for (int i = 0; i < size; i++) {
                int index = random.nextInt(arr.length - 1 - i);

                resArr[i] = arr[index];

                tmp = arr[index];
                arr[index] = arr[arr.length - 1 - i];
                arr[arr.length - 1 - i] = tmp;
            }
            return resArr;
        } catch (Exception e) {
            return null;
        }
    }

    private void reSetUi(boolean isDoBind) {

        // The bound state shows the calibrate button and the number row, and fetches the number
        // asynchronously. The bar is cleared with a null tag, so the next flow notice starts from
        // the welcome text.
        if (isDoBind) {
            mBtnFlowCalibrate.setText("流量校准");
            mTvSignIn.setText("领果币");
            mBtnFlowCalibrate.setVisibility(View.VISIBLE);
            mLlNotice.setVisibility(View.GONE);
            mAutoTextView.setText("");
            mAutoTextView.setTag(null);
            mAutoTextView.setOnClickListener(null);

            mLlNumber.setVisibility(View.VISIBLE);
            AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
                @Override
                public void onDataReady(Object object) {
                    mTvPhoneNumber.setText("" + object.toString());
                }
            });
        } else {
            mTvSignIn.setText("签到有礼");
            // The label is set before the button is hidden, so it only matters if the button is
            // shown again.
            mBtnFlowCalibrate.setText(FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false) ? "流量校准" : "绑定号码");

            mBtnFlowCalibrate.setVisibility(View.GONE);
            setFlowBallBg(mColorAB);
            mLlNotice.setVisibility(View.VISIBLE);
            mAutoTextView.setText("绑定号码，体验更多服务...");
            mAutoTextView.setTag(null);
            mAutoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengTools.uActionCounter(getActivity(), "notices_A_绑定");
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                }
            });

            mIvRecIcon.setVisibility(View.GONE);
            mTvRecPice.setVisibility(View.GONE);

            mLlNumber.setVisibility(View.GONE);
            mTvPhoneNumber.setText("");

        }

        // Both balls, the recommendation, the resource views and the post list are reset in either
        // state. Clearing the resource views lets setResourceData rebuild its defaults later.
        mCircleWidgetView.resetView();
        mCircleWidgetViewFriend.resetView();

        setRecDate();

        mLLResource.removeAllViews();
        mLLResource.setVisibility(View.GONE);

        mWeiboListResponse = null;
        setWeiboData();
    }

    private boolean canGetFlowFromServer() {
        CurrAcuResponse currAcuResponse = QueryModuleMgr.getCacheFlowInfo();
        // Returns true when the cached flow has code "0000" or SMS query is supported. It returns
        // false only when the cache lacks a success and SMS is unsupported.
        if (currAcuResponse == null || TextUtils.isEmpty(currAcuResponse.getCode()) || !currAcuResponse.getCode().equals("0000")) {//当前订购的套餐不支持流量查询
            if (!QueryModuleMgr.isSupportSmsQuery()) {//是否支持短信校准
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getLayoutid() {
        return R.layout.zt_fragment_homepage_old;
    }

    @Override
    protected boolean needReUsingView() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing the time can hide a stale flow notice. The recommendation is re-checked
        // because its expiry and the night rule depend on the current time.
        showFlowRefreshTime();
        setRecDate();

        mWave.startWave();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWave.stopWave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and its task stops new ticks from being posted to the handler after
        // the fragment is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mCircleWidgetView.stopLoading();
        mCircleWidgetView.stopWave();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (ivNoticeAnimation != null && ivNoticeAnimation.isRunning()) {
            ivNoticeAnimation.stop();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setFlowBallBg(int... color) {
        // A single color equal to mColorAB becomes a fixed left-to-right three-stop gradient, and
        // any other single color becomes a flat fill. Several colors become a top-to-bottom
        // gradient. Below API 16 the deprecated setBackgroundDrawable is used.
        if (color.length == 1) {
            if (color[0] == mColorAB) {
                int[] colors = {Color.parseColor("#2cb6ff"), Color.parseColor("#2ea1ff"), Color.parseColor("#2f8eff")};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mLlFlowBall.setBackgroundDrawable(gradientDrawable);
                } else {
                    mLlFlowBall.setBackground(gradientDrawable);
                }
            } else {
                mLlFlowBall.setBackgroundColor(color[0]);
            }
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mLlFlowBall.setBackgroundDrawable(gradientDrawable);
        } else {
            mLlFlowBall.setBackground(gradientDrawable);
        }
    }


    /**
     * setRecDate reads this flag to decide whether "roam" recommendations may show.
     */
    private boolean isPhoneRoaming = false;

    //更新关注状态
    public void onEventMainThread(WeiboUserFollowEvent event) {
        // Updates the follow state after a follow request. Code "3022" is treated as followed and
        // then handled like success; any other code except "0000" is ignored. Every post by the
        // same account is updated, because one author can appear in several posts.
        if (FunctionUtil.isEmpty(event.getCode()) || FunctionUtil.isEmpty(event.getUserAccount())) {
            return;
        }

        if ("3022".equals(event.getCode())) {
            event.setFollow(true);
        } else if (!"0000".equals(event.getCode())) {
            return;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            if (!FunctionUtil.isEmpty(mDatas.get(i).getUserAccount()) && mDatas.get(i).getUserAccount().equals(event.getUserAccount())) {
                mDatas.get(i).setFollow(event.isFollow());
            }
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    //更新列表微志和评论数
    public void onEventMainThread(WiboChangedEvent event) {
        // Any wait dialog is dismissed first. The loop finds the first post whose themeId matches
        // the returned bean, which is an edit, or, for a delete event, matches the event's id. A
        // match is removed, or replaced in place, before the wrapper is notified. A deletion also
        // reloads the user's overview with 1.
        UIUtil.dismissDlg();
        WeiboBeanResponse mWeiboListResponse = event.getWeiboListResponse();
        if (mWeiboListResponse == null) {
            return;
        }
        WeiboBean rweiboBean = mWeiboListResponse.getData();
        long themeId = event.getWeiboId();
        int changedPonstion = -1;
        boolean isDelWeibo = false;
        for (int i = 0; i < mDatas.size(); i++) {
            WeiboBean weiboBean = mDatas.get(i);
            if (rweiboBean != null && weiboBean.getThemeId() == rweiboBean.getThemeId()) {
                changedPonstion = i;
                break;
            } else {
                if (event.isDelected() && themeId == weiboBean.getThemeId()) {
                    isDelWeibo = true;
                    changedPonstion = i;
                    break;
                }
            }
        }
        if (isDelWeibo && changedPonstion != -1) {
            LogUtil.e("dev_tag", "列表中删除changedPonstion: " + changedPonstion);
            mDatas.remove(changedPonstion);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            WeiboApi.loadMyOverview(
                    1);

        } else if (!isDelWeibo && changedPonstion != -1) {
            LogUtil.e("dev_tag", "列表中修改changedPonstion: " + changedPonstion);
            LogUtil.e("dev_tag", "列表中修改type: " + rweiboBean.getType());
            mDatas.remove(changedPonstion);
            mDatas.add(changedPonstion, rweiboBean);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Receives like and comment changes but leaves the posts unchanged.
     */
    public void onEventMainThread(CommentLikeChangeEvent event) {

    }

    /**
     * Assigned in initView; onResume and onPause start and stop its motion.
     */
    private WaveView mWave;


}
