/*
 * Shows a paged list of posts, either the signed-in user's own circle (no "userAccount" extra) or
 * another user's circle, under a header with avatar, blurred avatar background, name and counts.
 * getWeiboList pages through WeiboApi using pageindex and the lastTime cursor, and
 * isDataRequestIng lets only one request run at a time. loadUserInfo fills the header. EventBus
 * events from other screens patch mDatas in place: a released post, a changed or deleted post, a
 * follow change, scratch-card prize steps and login binding. While the screen is in front, a
 * Handler loop shows notice toasts fetched by getBarrages, and onPause reports bytes received
 * since onResume.
 */
package com.ry.weibo.ui.activity;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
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
import com.ry.weibo.Bean.SimplePersonMessage;
import com.ry.weibo.Bean.SimplePersonMessageResponse;
import com.ry.weibo.Bean.UserOverviewBean;
import com.ry.weibo.Bean.UserOverviewResponse;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.Bean.WeiboChangeBean;
import com.ry.weibo.Bean.WeiboListResponse;
import com.ry.weibo.Bean.WeiboNoticeItem;
import com.ry.weibo.Bean.WeiboUserBehavior;
import com.ry.weibo.Weibo;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.adapter.WeiboAdapter;
import com.ry.weibo.event.ActivityFinishEvent;
import com.ry.weibo.event.UserOverviewEvent;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.event.WiboRelesedEvent;
import com.ry.weibo.processors.BlurPostprocessor;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.utils.ToastUtil;

public class MyWeiboListActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Request code passed to the image selector started when the header background is clicked.
     */
    public static final int HEAD_BG_REQUESTCODE = 1398;
    public static final String HEAD_BG_SP_KEY = "HEAD_BG_sp_key";
    private RecyclerView mRecyclerView;
    private ScrollSwipeRefreshLayout mRefreshLayout;
    private FcTitleBar mTitleBar;
    private SimpleDraweeView mDraweeViewUserHead;
    private TextView mTvUserName;
    private TextView mTvWeiboCount;
    private TextView mTvDaShanCount;
    private TextView mTvFollowsCount;
    private TextView mTvFansCount;
    private Button mGotoTopBtn;
    private View mHeadView;
    private View mFooterView;
    private View mEmptyView;
    private LinearLayoutManager mLinearLayoutManager;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private WeiboAdapter mAdapter;
    private EmptyWrapper mEmptyWrapper;

    private TextView mTvEmpty;
    private TextView mTvFooter;

    /**
     * Backing list shared with WeiboAdapter, which is built on this same list. Changes here take
     * effect once a wrapper is notified. Indices here exclude the header view.
     */
    private List<WeiboBean> mDatas;

    private Dialog mSenddialog;

    private long showEndTime;

    //以下参数为当前页面的数据请求类型和参数
    private int pageindex;
    /**
     * Read from the intent in initData; empty or null selects the own-circle mode everywhere in
     * this class.
     */
    private String userAccount;
    /**
     * Sent with userAccount for another user's list and counts; defaults to 0 when the extra is
     * absent.
     */
    private int userType;
    private SimpleDraweeView mDraweeViewUserHeadBg;
    private FrameLayout mFrameLayoutTop;
    /**
     * Queue of HTML strings filled by getBarrages and consumed from the head by the handler, one
     * per message.
     */
    private ArrayList<String> barrages = new ArrayList<String>();

    /**
     * True only between onResume and onPause; the handler checks it to stop the toast loop.
     */
    private boolean isFront = false;
    private static final int PLY_BARRGES = 21;

    /**
     * Receive-byte baselines captured in onResume and subtracted in onPause.
     */
    private long mobileBytes = 0;
    private long totalBytes = 0;


    /**
     * Set from each successful response; false blocks load-more requests, but a refresh ignores
     * it.
     */
    private boolean hasmoreData = true;
    /**
     * Cursor taken from the last loaded item, or -1 when the list is empty; a refresh sends -1
     * instead.
     */
    private long lastTime = -1;

    /**
     * Drives the notice loop: each PLY_BARRGES message shows one queued notice, then re-posts
     * itself 3500 ms later. When the queue is empty it calls getBarrages, which posts the next
     * message either at once or after two minutes.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == PLY_BARRGES)
            {
                // A message that arrives after onPause clears the queue and cancels pending
                // messages, so the loop cannot restart in the background.
                if (!isFront)
                {
                    barrages.clear();
                    removeMessages(PLY_BARRGES);
                    return;
                }
                if (barrages == null || barrages.isEmpty())
                {
                    getBarrages();
                } else
                {
                    String barrage = barrages.get(0);
                    barrages.remove(barrage);
                    ToastUtil.getToast(FlowCenterMgr.getAppContext()).showToast(FlowCenterMgr.getAppContext(), barrage);
                    // 2500 + 1000 gives 3500 ms between toasts.
                    sendEmptyMessageDelayed(PLY_BARRGES, 2500 + 1000);
                }
            }
        }
    };

    private boolean isAlreadyEnter = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Guards against registering twice. onDestroy unregisters, and the onEventMainThread
        // overloads receive the events.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        setContentView(R.layout.activity_myweibolist);
        // initView must run first, because initData uses the title bar, header, footer and
        // RecyclerView that it looks up.
        initView();
        initData();
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void initView()
    {
        mTitleBar = (FcTitleBar) findViewById(R.id.title_my_wbbd);
        mTitleBar.setLeftClickFinish(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_weibo);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_wb_list, mRecyclerView, false);
        mTvFooter = (TextView) mFooterView.findViewById(R.id.tv_footer);

        mHeadView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_my_wb_list, mRecyclerView, false);
        mDraweeViewUserHead = (SimpleDraweeView) mHeadView.findViewById(R.id.weibo_user_head);
        mDraweeViewUserHeadBg = (SimpleDraweeView) mHeadView.findViewById(R.id.head_list_bg);
        mTvUserName = (TextView) mHeadView.findViewById(R.id.weibo_user_name);
        mTvWeiboCount = (TextView) mHeadView.findViewById(R.id.tv_weibo_send_count);
        mTvDaShanCount = (TextView) mHeadView.findViewById(R.id.tv_weibo_dashan_count);
        mTvFollowsCount = (TextView) mHeadView.findViewById(R.id.tv_weibo_follow_count);
        mTvFollowsCount.setOnClickListener(this);
        mHeadView.findViewById(R.id.tv_weibo_follow_count_hint).setOnClickListener(this);
        mTvFansCount = (TextView) mHeadView.findViewById(R.id.tv_weibo_fans_count);
        mTvFansCount.setOnClickListener(this);
        mHeadView.findViewById(R.id.tv_weibo_fans_count_hint).setOnClickListener(this);

        mFrameLayoutTop = (FrameLayout) mHeadView.findViewById(R.id.fl_head_bg);
        mFrameLayoutTop.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Keeps the header banner at a 720:348 ratio to the screen width; for example, a 1080 px
        // wide screen gives 1080 * 348 / 720 = 522 px.
        mFrameLayoutTop.getLayoutParams().height = UIUtil.getScreenWidth(this) * 348 / 720;

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging and refresh decisions are made only when scrolling stops, so one fling
                // fires at most one request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int top = 0;
                    if ((recyclerView != null) && (recyclerView.getChildCount() != 0))
                        top = recyclerView.getChildAt(0).getTop();
                    // Treats the stop as a pull-down refresh when the first child is at or below
                    // the top and the refresh layout's child at index 1 sits more than 40 dp down.
                    // mRefreshLayout is assigned later in initView, but this callback only runs
                    // after initView has returned.
                    if ((top >= 0) && (mRefreshLayout.getChildAt(1) != null) && (mRefreshLayout.getChildAt(1).getTop() > DensityUtil.dip2px(MyWeiboListActivity.this, 40)))
                    {
                        LogUtil.e("zyf", "下拉刷新1......");
                        pageindex = 1;
                        getWeiboList(true);
                        loadUserInfo();
                    } else
                    {
                        //最后一个item可见时自动预加载
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        int itemCount = layoutManager.getItemCount();
                        // Item count includes the header and footer wrapper rows. With a header,
                        // 10 posts and a footer, the count is 12, so a last visible position of 11
                        // triggers load-more.
                        if (itemCount == lastVisibleItemPosition + 1)
                        {
                            LogUtil.e("zyf", "自动预加载数据2......");
                            getWeiboList(false);
                        }
                    }

                    // Image decoding is paused while the list moves and resumed once it is idle.
                    Fresco.getImagePipeline().resume();
                } else
                {
                    Fresco.getImagePipeline().pause();
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe refresh is enabled only when the header row (position 0) is fully visible,
                // so pulling down mid-list scrolls instead of refreshing.
                mRefreshLayout.setEnabled((mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0));

                // The go-to-top button appears as soon as the header row has scrolled out of view.
                if (mLinearLayoutManager.findFirstVisibleItemPosition() > 0)
                {
                    mGotoTopBtn.setVisibility(View.VISIBLE);
                } else
                {
                    mGotoTopBtn.setVisibility(View.GONE);
                }

            }
        });

        mRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.syrl_weibo_list);
        mRefreshLayout.setProgressViewEndTarget(true, DensityUtil.dip2px(this, 60));
        // A swipe resets pageindex to 1 and reloads both the list and the header counts.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                UMengTools.uWeiboClickAction(MyWeiboListActivity.this, "广场下拉");
                LogUtil.e("zyf", "下拉刷新......");
                pageindex = 1;
                getWeiboList(true);
                loadUserInfo();
            }
        });

        // Assigned after the scroll listener that uses it, which is fine because scroll callbacks
        // only arrive later.
        mGotoTopBtn = (Button) findViewById(R.id.mGotoTopBtn);
        mGotoTopBtn.setOnClickListener(this);


    }

    protected void initData()
    {
        userAccount = getIntent().getStringExtra("userAccount");
        userType = getIntent().getIntExtra("userType", 0);
        //查看自己的圈子时显示发布按钮
        if (FunctionUtil.isEmpty(userAccount))
        {
            mTitleBar.setTitle("我的圈子");
            mTitleBar.setRightButton(R.drawable.weibo_send, new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Without account info, the publish button starts the login or binding flow
                    // instead of the release screen.
                    if (AccountCenterMgr.getInstance().getAccountInfo() == null)
                    {
                        FlowCenterMgr.instance().auto2LoginOrBindind(MyWeiboListActivity.this);
                    } else
                    {
                        startActivity(new Intent(MyWeiboListActivity.this, ReleasedActivity.class));
                    }
                }
            });
        } else
        {
            mTitleBar.setTitle("TA的圈子");
        }

        mDatas = new ArrayList<>();
        mAdapter = new WeiboAdapter(this, R.layout.item_rv_weibo, mDatas);
        // When an item's text collapses and that item now lies above the first visible row, the
        // list scrolls back to it. post defers the check until the collapse has been laid out.
        mAdapter.setTextExpandListener(new WeiboAdapter.TextExpandListener()
        {
            @Override
            public void onTextExpandabled(boolean expandable, final int position)
            {
                if (!expandable)
                {
                    if ((mRecyclerView != null) && (mLinearLayoutManager != null))
                    {
                        mRecyclerView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (mLinearLayoutManager.findFirstVisibleItemPosition() > position)
                                {
                                    mRecyclerView.scrollToPosition(position);
                                }
                            }
                        });

                    }
                }
            }
        });

        mEmptyWrapper = new EmptyWrapper<>(mAdapter);
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, mRecyclerView, false);
        mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        // The empty view first reads as "loading"; the load callback replaces the text with an
        // empty-state or retry message.
        mTvEmpty.setText("正在为您加载数据...");
        // A click on the empty view reaches onClick as ll_empty and retries as a refresh.
        mEmptyView.findViewById(R.id.ll_empty).setOnClickListener(this);
        mEmptyWrapper.setEmptyView(mEmptyView);

        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mEmptyWrapper);
        mHeaderAndFooterWrapper.addHeaderView(mHeadView);
        mHeaderAndFooterWrapper.addFootView(mFooterView);

        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position)
            {
                //跳转到微博详情
                if (mDatas.get(position - 1).getType() == 2)
                {
                    Intent intent = new Intent(MyWeiboListActivity.this, WeiboDetailsNewActivity.class);
                    intent.putExtra("weibo_detail", mDatas.get(position - 1));
                    LogUtil.e("zyf", "jump  type5: " + mDatas.get(position - 1).getType());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
            {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        // The first load is not a refresh and uses the initial field values: pageindex 0, lastTime
        // -1, hasmoreData true.
        getWeiboList(false);
        loadUserInfo();


    }

    private void loadUserInfo()
    {
        if (FunctionUtil.isEmpty(userAccount))
        {
            //没有头像时显示默认头像
            if (FunctionUtil.isEmpty(Weibo.getAccountIcon()))
            {
                mDraweeViewUserHead.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.iv_user_head_m));
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse("res://" + getPackageName() + "/" + R.drawable.iv_user_head_m))
                        .setPostprocessor(new BlurPostprocessor(this, 20, 1))
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        //设置请求图片的uri
                        .setImageRequest(request)
                        //旧的DraweeController传进来
                        .setOldController(mDraweeViewUserHeadBg.getController())
                        .build();
                mDraweeViewUserHeadBg.setController(controller);
            } else
            {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("" + Weibo.getAccountIcon()))
                        .setAutoPlayAnimations(true)
                        .build();
                mDraweeViewUserHead.setController(controller);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse("" + Weibo.getAccountIcon()))
                        .setPostprocessor(new BlurPostprocessor(this, 20, 1))
                        .build();
                PipelineDraweeController bgController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        //设置请求图片的uri
                        .setImageRequest(request)
                        //旧的DraweeController传进来
                        .setOldController(mDraweeViewUserHeadBg.getController())
                        .build();
                mDraweeViewUserHeadBg.setController(bgController);
            }
            mTvUserName.setText(Weibo.getAccountNikeName() + "");
            // The own-circle path reads the casId of the current account, so the counts are only
            // requested while account info is present.
            if (AccountCenterMgr.getInstance().getAccountInfo() != null)
            WeiboApi.getUserSimpleMsg(
                    1, AccountCenterMgr.getInstance().getAccountInfo().getCasId()
                    , new SimpleCallBack<SimplePersonMessageResponse>()
                    {
                        @Override
                        public void onResult(SimplePersonMessageResponse simplePersonMessageResponse)
                        {
                            // A null response leaves the header counts as they were.
                            if (simplePersonMessageResponse == null)
                            {
                                return;
                            }
                            SimplePersonMessage data = simplePersonMessageResponse.getData();
                            if (data != null)
                            {
                                mTvDaShanCount.setText("" + data.getRewardCount());
                                mTvWeiboCount.setText("" + data.getReleaseCount());
                                mTvFollowsCount.setText("" + data.getFollowCount());
                                mTvFansCount.setText("" + data.getFansCount());
                            }

                        }
                    });
        } else
        {
            WeiboApi.getUserSimpleMsg(userType, userAccount, new SimpleCallBack<SimplePersonMessageResponse>()
            {
                @Override
                public void onResult(SimplePersonMessageResponse simplePersonMessageResponse)
                {
                    if (simplePersonMessageResponse == null)
                    {
                        return;
                    }
                    SimplePersonMessage data = simplePersonMessageResponse.getData();
                    // The avatar, name, counts and blurred background are all updated from this
                    // one response, and only when data is present.
                    if (data != null)
                    {
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse("" + data.getUserIcon()))
                                .setAutoPlayAnimations(true)
                                .build();
                        mDraweeViewUserHead.setController(controller);
                        mTvUserName.setText("" + data.getNickName());
                        mTvDaShanCount.setText("" + data.getRewardCount());
                        mTvWeiboCount.setText("" + data.getReleaseCount());
                        mTvFollowsCount.setText("" + data.getFollowCount());
                        mTvFansCount.setText("" + data.getFansCount());

                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse("" + data.getUserIcon()))
                                .setPostprocessor(new BlurPostprocessor(MyWeiboListActivity.this, 20, 1))
                                .build();
                        PipelineDraweeController bgController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                //设置请求图片的uri
                                .setImageRequest(request)
                                //旧的DraweeController传进来
                                .setOldController(mDraweeViewUserHeadBg.getController())
                                .build();
                        mDraweeViewUserHeadBg.setController(bgController);
                    }

                }
            });
        }
    }

    /**
     * Set when a request is scheduled and cleared only in its callback. Scroll, swipe, footer and
     * empty-view triggers that arrive meanwhile are dropped.
     */
    private boolean isDataRequestIng;

    private void getWeiboList(final boolean isRefresh)
    {
        if (isDataRequestIng)
        {
            return;
        }
        // Load-more stops once the end is reached, but a refresh always proceeds.
        if (!hasmoreData&&!isRefresh)
        {
            return;
        }
        isDataRequestIng = true;
        mRefreshLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Turns the spinner on for refreshes that did not start from a swipe, such as the
                // scroll-idle detection or the empty-view retry.
                if (isRefresh && !mRefreshLayout.isRefreshing())
                {
                    mRefreshLayout.setRefreshing(true);
                }
                mTvEmpty.setText("正在为您加载数据...");
                mTvFooter.setText(getResources().getString(R.string.weibo_loading));
                mTvFooter.setOnClickListener(null);


                // The footer stays hidden while there are no items, so the empty view appears
                // alone.
                mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);

                // Only the other-user list sends showTime: 0 on refresh, otherwise the showTime of
                // the last item, e.g. a last item shown at 1000 sends 1000.
                long showTime = 0;//刷新时填0
                if (!isRefresh && mDatas != null && !mDatas.isEmpty())
                {
                    int size = mDatas.size();
                    //加载更多时取历史最后一条数据的时间
                    showTime = mDatas.get(size - 1).getShowTime();
                }
                if (mDatas != null && mDatas.size() > 0)
                {
                    WeiboBean weiboBean = mDatas.get(mDatas.size() - 1);
                    weiboBean.getThemeId();
                }

                SimpleCallBack callBack = new SimpleCallBack<WeiboListResponse>()
                {
                    @Override
                    public void onResult(WeiboListResponse weiboListResponse)
                    {

                        if (MyWeiboListActivity.this == null || MyWeiboListActivity.this.isFinishing())
                        {
                            return;
                        }
                        // The spinner and the in-flight flag are reset before the response is
                        // checked, so a failed load still allows a retry.
                        if (mRefreshLayout.isRefreshing())
                        {
                            mRefreshLayout.setRefreshing(false);
                        }
                        isDataRequestIng = false;

                        // "0000" is the success code checked throughout this class.
                        if ((weiboListResponse != null) && "0000".equals(weiboListResponse.getCode()))
                        {
                            // The next page is the server's page plus one; a response for page 2
                            // makes the next request ask for page 3.
                            pageindex = weiboListResponse.getPageIndex() + 1;
                            if (isRefresh)
                            {
                                // A refresh clears the old items only on success, so a failed
                                // refresh keeps the current list.
                                mDatas.clear();
                            }
                            if ((weiboListResponse.getData() != null) && !weiboListResponse.getData().isEmpty())
                            {
                               for (int i=0;i<weiboListResponse.getData().size();i++)
                               {
                                   // Every newly loaded post starts with scratch-card state 0
                                   // before it joins the list.
                                   weiboListResponse.getData().get(i).setAlreadyGetPrize(0);
                               }
                                mDatas.addAll(weiboListResponse.getData());
                                // The title-bar follow button depends on the first item, so it is
                                // recomputed after new items are added.
                                doFollow4TitleBtn();
                            }
                            mHeaderAndFooterWrapper.notifyDataSetChanged();

                            // Pages are requested 10 at a time, but any page of 5 or more counts
                            // as "more". For example, 7 items keep paging on, 4 items stop it, and
                            // null data stops it.
                            if ((weiboListResponse.getData() != null) && weiboListResponse.getData().size() >= 5)
                            {
                                hasmoreData = true;
                            } else
                            {
                                hasmoreData = false;
                            }

                            WeiboBean weiboBean = null;
                            if (!mDatas.isEmpty())
                            {
                                weiboBean = mDatas.get(mDatas.size() - 1);
                            }

                            // The cursor comes from the last item: its behavior time if it has a
                            // behavior, otherwise its showTime, and -1 for an empty list.
                            if (weiboBean == null)
                            {
                                lastTime = -1;
                            } else
                            {
                                if ((weiboBean.getBehavior() != null))
                                {
                                    if (weiboBean.getBehavior() != null)
                                        lastTime = weiboBean.getBehavior().getBehaviorTime();

                                } else
                                {
                                    lastTime = weiboBean.getShowTime();
                                }
                            }
                            mTvFooter.setText(getResources().getString(hasmoreData ? R.string.weibo_loading : R.string.weibo_not_has_more));
                            mTvFooter.setOnClickListener(null);

                            mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
                            //更新加载为空的提示信息
                            mTvEmpty.setText(FunctionUtil.isEmpty(userAccount) ? "这里还没有内容哦，快去发布吧！" : "TA还没有内容哦.");
                        } else
                        {
                            // On failure, the footer becomes a clickable retry that loads more,
                            // and the empty view's text invites a tap that refreshes.
                            mTvFooter.setText(getResources().getString(R.string.weibo_load_failed));
                            mTvFooter.setOnClickListener(MyWeiboListActivity.this);
                            mTvFooter.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
                            mTvEmpty.setText("获取数据失败，点我重试");
                        }
                    }
                };

                if (FunctionUtil.isEmpty(userAccount))
                {
                    // The own list sends no showTime. Both branches request 10 items and send -1
                    // as the cursor on refresh.
                    WeiboApi.getMyWeiboList(pageindex, 10, isRefresh ? -1 : lastTime, callBack);
                } else
                {
                    WeiboApi.getUserWeiboList(showTime, pageindex, 10, userType, userAccount, isRefresh ? -1 : lastTime, callBack);
                }

            }
        }, 200);
    }

    private void initSendDialog()
    {
        mSenddialog = new Dialog(this, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.item_pop_send, null);
        view.findViewById(R.id.tv_pop_send_1).setOnClickListener(this);
        view.findViewById(R.id.tv_pop_send_2).setOnClickListener(this);
        view.findViewById(R.id.tv_pop_send_3).setOnClickListener(this);

        Window window = mSenddialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom); //添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        mSenddialog.setContentView(view);
    }

    @Override
    public void onClick(View view) {
        FunctionUtil.preventFastClick(view);
        // Options 1 and 2 dismiss the dialog and open the release screen with operation "select"
        // or "photograph"; option 3 only dismisses.
        if (view.getId() == R.id.tv_pop_send_1) {
            if (mSenddialog != null && mSenddialog.isShowing())
                mSenddialog.dismiss();
            Intent intent = new Intent(this, ReleasedActivity.class);
            intent.putExtra("operation", "select");
            startActivity(intent);
        } else if (view.getId() == R.id.tv_pop_send_2) {
            if (mSenddialog != null && mSenddialog.isShowing())
                mSenddialog.dismiss();
            Intent intent = new Intent(this, ReleasedActivity.class);
            intent.putExtra("operation", "photograph");
            startActivity(intent);
        } else if (view.getId() == R.id.tv_pop_send_3) {
            if (mSenddialog != null && mSenddialog.isShowing())
                mSenddialog.dismiss();
        } else if (view.getId() == R.id.tv_footer) {
            //提交请求
            getWeiboList(false);
        } else if (view.getId() == R.id.ll_empty) {
            //提交请求
            getWeiboList(true);
        } else if (view.getId() == R.id.head_list_bg) {
            // Opens a single-image picker with the camera option, and the result is tagged with
            // HEAD_BG_REQUESTCODE.
            MultiImageSelector.create().showCamera(true).single().start(MyWeiboListActivity.this, HEAD_BG_REQUESTCODE);
        } else if (view.getId() == R.id.mCheckInContainer) {//打开流量圈子签到页
            UMengTools.uWeiboClickAction(this, "广场签到");
            UMengTools.uActionCounter(this, "流量圈子_签到");
            DistributeCenterMgr.getInstance().distributeModuleAction(MyWeiboListActivity.this,
                    "checkin", "", 3014);
        } else if (view.getId() == R.id.mGotoTopBtn) {//返回顶部
            if (mDatas != null) {
                // Position 0 is the header row, so this returns to the very top.
                mRecyclerView.scrollToPosition(0);
            }

        } else if (view.getId() == R.id.tv_weibo_follow_count || view.getId() == R.id.tv_weibo_follow_count_hint) {
            Intent intent = new Intent(this, WeiboInterpersonalActivity.class);
            // In own mode this reads the current account's casId, so account info must be present.
            // Otherwise the viewed userAccount is passed.
            intent.putExtra("casid", FunctionUtil.isEmpty(userAccount) ? (AccountCenterMgr.getInstance().getAccountInfo().getCasId() + "") : userAccount);
            intent.putExtra("isFollows", true);
            this.startActivity(intent);
        } else if (view.getId() == R.id.tv_weibo_fans_count_hint || view.getId() == R.id.tv_weibo_fans_count) {
            Intent intent = new Intent(this, WeiboInterpersonalActivity.class);
            // Same account choice as the follow-count branch; isFollows false asks the next screen
            // for fans instead of follows.
            intent.putExtra("casid", FunctionUtil.isEmpty(userAccount) ? (AccountCenterMgr.getInstance().getAccountInfo().getCasId() + "") : userAccount);
            intent.putExtra("isFollows", false);
            this.startActivity(intent);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(UserOverviewEvent event)
    {
        UserOverviewResponse userOverviewResponse = event.getUserOverviewResponse();
        if ((userOverviewResponse == null) || !"0000".equals(userOverviewResponse.getCode()))
        {
            return;
        }
        UserOverviewBean data = userOverviewResponse.getData();
        if (data == null)
        {
            return;
        }

        // 如果悬浮消息类型并且时间更大
        if (event.getSource() == 1 && data.getShowTime() > FSetSpref.getInstance().getSaveLong("weibo_latest_get_userinfo_barrage_time"))
        {
            FSetSpref.getInstance().setSaveLong("weibo_latest_get_userinfo_barrage_time", data.getShowTime());
        }
    }

    public void onEventMainThread(WiboRelesedEvent event)
    {
        WeiboBeanResponse weiboListResponse = event.getWeiboListResponse();
        if ((weiboListResponse == null) || !"0000".equals(weiboListResponse.getCode()))
        {
            return;
        }
        WeiboBean data = weiboListResponse.getData();
        if (data != null)
        {
            mDatas.add(0, data);
            mAdapter.notifyDataSetChanged();
            mHeaderAndFooterWrapper.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            WeiboApi.loadMyOverview(1);

        }
    }

    public void onEventMainThread(final GuaGuaKaEvent event)
    {
        if (event.getAction() == 0)
        {
            UIUtil.showWaitDialog(this);
        } else if (event.getAction() == 1)
        {
            UIUtil.dismissDlg();
            // On success the prize and share fields are copied from the response; otherwise the
            // card shows a "thanks for participating" prize with sharing off.
            if ("0000".equals(event.getGuaGuaKaResponse().getCode()))
            {
                LogUtil.e("zyf", "onEventMainThread guaGuaKaResponse...index:"+event.getGuaGuaKaResponse().getPosition());
                LogUtil.e("zyf", "onEventMainThread guaGuaKaResponse...prizeName:"+event.getGuaGuaKaResponse().getPrizeName());
                WeiboBean weiboBean = mDatas.get(event.getGuaGuaKaResponse().getPosition());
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
                mAdapter.notifyDataSetChanged();
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            } else
            {
                WeiboBean weiboBean = mDatas.get(event.getGuaGuaKaResponse().getPosition());
                weiboBean.setAlreadyGetPrize(1);
                weiboBean.setAwardUrl("");
                weiboBean.setPrizeName("谢谢参与");
                weiboBean.setPrizeDesc("感谢您的参与");
                weiboBean.setIsShare(0);
                weiboBean.setShareContent("");
                weiboBean.setShareTitle("");
                weiboBean.setShareImage("");
                weiboBean.setShareUrl("");
                mAdapter.notifyDataSetChanged();
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        } else if (event.getAction() == 2)
        {
            mDatas.get(event.getGuaGuaKaResponse().getPosition()).setAlreadyGetPrize(2);
            mAdapter.notifyDataSetChanged();
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        } else if (event.getAction() == 3)
        {
            //执行分享
            WeiboBean weiboBean = mDatas.get(event.getGuaGuaKaResponse().getPosition());
            LogUtil.e("zyf", "shareTitle: " + weiboBean.getShareTitle());
            LogUtil.e("zyf", "shareContent: " + weiboBean.getShareContent());
            LogUtil.e("zyf", "shareImage: " + weiboBean.getShareImage());
            LogUtil.e("zyf", "shareUrl: " + weiboBean.getShareUrl());
            // Shares using the fields stored on the item at action 1; the other arguments are
            // passed as empty strings and null.
            FlowCenterMgr.getILogicTool().handleShareTask(this,
                    weiboBean.getShareTitle(),
                    weiboBean.getShareContent(),
                    weiboBean.getShareUrl(),
                    "",
                    weiboBean.getShareImage(),
                    "",
                    null);
        } else if (event.getAction() == 4)
        {
            UIUtil.dismissDlg();
            // A successful coupon claim moves the item to state 3 with its target URL; a failure
            // only shows a toast.
            if ("0000".equals(event.getGuaGuaKaResponse().getCode()))
            {
                LogUtil.e("zyf", "优惠券领取成功......");
                WeiboBean weiboBean = mDatas.get(event.getGuaGuaKaResponse().getPosition());
                weiboBean.setAlreadyGetPrize(3);
                weiboBean.setToUrl(event.getGuaGuaKaResponse().getToUrl());
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            } else
            {
                LogUtil.e("zyf", "优惠券领取失败......");
                UIUtil.showShortToast(this, "领取失败.");
            }
        } else if (event.getAction() == 5)
        {
            LogUtil.e("zyf", "登录去领取优惠券......");
            // Remembers the card position so the BindCancelEventBusBean handler can claim the
            // coupon once login or binding completes.
            isLoginToReceivePrize = true;
            loginToReceivePrizePosition = event.getGuaGuaKaResponse().getPosition();
            FlowCenterMgr.instance().auto2LoginOrBindind(this);
        }
    }

    public void onEventMainThread(WiboChangedEvent event)
    {
        UIUtil.dismissDlg();
        WeiboBeanResponse weiboListResponse = event.getWeiboListResponse();
        if (weiboListResponse == null)
        {
            return;
        }
        WeiboBean data = weiboListResponse.getData();
        long weiboId = event.getWeiboId();
        //查找需要更新或删除的位置
        List<WeiboChangeBean> list = new ArrayList<>();

        for (int i = 0; i < mDatas.size(); i++)
        {
            WeiboBean bean = mDatas.get(i);

            // A match on the returned data wins: that post is updated even when the event is also
            // a delete.
            if (data != null && bean.getThemeId() == data.getThemeId())
            {
                //如果数据有，则更新数据，否则不动；如果是存在的话，则更新状态
                list.add(new WeiboChangeBean(i, false));
            } else
            { //如果有数据，并且是要删除的，则删除
                if (event.isDelected() && weiboId == bean.getThemeId())
                {
                    list.add(new WeiboChangeBean(i, true));
                }
            }
        }
        //删除与修改
        //关注状态改变标识
        boolean attentionChanged = false;
        for (int k = list.size() - 1; k >= 0; k--)
        {
            WeiboChangeBean bean = list.get(k);
            if (bean.isDeleted && (bean.ponstion != -1))
            {
                mDatas.remove(bean.ponstion);
            }

            if (!bean.isDeleted && (bean.ponstion != -1))
            {
                WeiboBean mBean = mDatas.get(bean.ponstion);
                boolean isAlreadyFollow = mBean.isFollow();
                //更新需要更新的字段，特殊字段以外的字段都不会更新
                mBean.setFollow(data.isFollow());
                mBean.setBehaviors(data.getBehaviors());
                mBean.setLikeCount(data.getLikeCount());
                mBean.setCommentCount(data.getCommentCount());
                mBean.setRewardCount(data.getRewardCount());
                if (data.isFollow() != isAlreadyFollow)
                {
                    attentionChanged = true;
                }
            }
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();

        if (attentionChanged)
        {
            doAfterFollowChange(data.getUserAccount(), data.isFollow());
        }

    }


    public void onEventMainThread(WeiboUserFollowEvent event)
    {
        if (FunctionUtil.isEmpty(event.getCode()) || FunctionUtil.isEmpty(event.getUserAccount()))
        {
            return;
        }
        //3022按已关注处理
        if ("3022".equals(event.getCode()))
        {
            event.setFollow(true);
        } else if (!"0000".equals(event.getCode()))
        {
            return;
        }
        doAfterFollowChange(event.getUserAccount(), event.isFollow());
        doFollow4TitleBtn();
    }

    public void doAfterFollowChange(String userAccount, boolean isFollow)
    {
        if (FunctionUtil.isEmpty(userAccount))
        {
            return;
        }
        //更新列表中该用户的关注状态
        for (int i = 0; i < mDatas.size(); i++)
        {
            WeiboBean mBean = mDatas.get(i);
            //判空后再比较
            if (!FunctionUtil.isEmpty(mBean.getUserAccount()) && mBean.getUserAccount().equals(userAccount))
            {
                mDatas.get(i).setFollow(isFollow);
            }
            if (mBean.getBehavior() != null && !FunctionUtil.isEmpty(mBean.getBehavior().getuAccount()) && mBean.getBehavior().getuAccount().equals(userAccount))
            {
                mBean.getBehavior().setFollow(isFollow);
            }
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        loadUserInfo();
    }

    private boolean isLoginToReceivePrize;//记录登录后领取刮刮卡的优惠券
    private int loginToReceivePrizePosition;//记录登录后领取刮刮卡的优惠券的位置

    public void onEventMainThread(BindCancelEventBusBean bean)
    {
        LogUtil.e("zyf", "onEventMainThread BindCancelEventBusBean......");
        if (bean.isBind())
        {
            LogUtil.e("zyf", "用户绑定号码成功...更新刮刮卡显示信息");
            //如果最后点击的是去领取优惠券
            if (isLoginToReceivePrize)
            {
                LogUtil.e("zyf", "直接帮用户领取刮取的优惠券......");
                UIUtil.showWaitDialog(this);
                WeiboApi.receivePrize(
                        loginToReceivePrizePosition
                        , mDatas.get(loginToReceivePrizePosition).getRecordId());
                isLoginToReceivePrize = false;
            }
        } else
        {
            LogUtil.e("zyf", "用户注销号码成功...更新刮刮卡显示信息");
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    public void onEventMainThread(ActivityFinishEvent event)
    {
        // Finishes only when the event names this exact class, compared by class name.
        if (event.mClass != null && event.mClass.getName().equals(this.getClass().getName()))
        {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mobileBytes = TrafficStats.getMobileRxBytes();
        totalBytes = TrafficStats.getTotalRxBytes();
        isFront = true;
        handler.sendEmptyMessage(PLY_BARRGES);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void getBarrages() {

        WeiboApi.getBarrages(FSetSpref.getInstance().getSaveLong("weibo_latest_barrage_time"), 50, new SimpleCallBack<BarragesResponse>() {
            @Override
            public void onResult(BarragesResponse response) {
                if (response == null || response.getData() == null || response.getData().getBarrages() == null || response.getData().getBarrages().isEmpty()) {
                    handler.sendEmptyMessageDelayed(PLY_BARRGES, 120000L);
                    return;
                }

                if (response.getData().getShowTime() > 0) {
                    FSetSpref.getInstance().setSaveLong("weibo_latest_barrage_time", response.getData().getShowTime());
                }

                ArrayList<WeiboNoticeItem> weiboNoticeList = response.getData().getBarrages();
                int length = weiboNoticeList.size();

                for (int i = 0; i < length; i++) {
                    WeiboNoticeItem weiboNoticeItem = weiboNoticeList.get(i);
                    if ("REWARD".equals(weiboNoticeItem.getBehaviorType())) {
                        barrages.add("<font color='#FF8300'>" + weiboNoticeItem.getNickName() + "</font> "
                                + "打赏了<font color='#FF8300'>" + weiboNoticeItem.getToNickName() + "</font>"
                                + weiboNoticeItem.getBehaviorValue() + "个" + weiboNoticeItem.getCurrency());
                    } else if ("LIKE".equals(weiboNoticeItem.getBehaviorType())) {
                        barrages.add("<font color='#FF8300'>" + weiboNoticeItem.getNickName() + "</font>" + "给<font color='#FF8300'>" + weiboNoticeItem.getToNickName() + "</font>" + "点了一个赞");
                    }
                }

                if (barrages.size() > 0) {
                    handler.sendEmptyMessage(PLY_BARRGES);
                } else if (barrages.size() == 0) {
                    handler.sendEmptyMessageDelayed(PLY_BARRGES, 120000L);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
        barrages.clear();
        handler.removeMessages(PLY_BARRGES);
        ToastUtil.getToast(FlowCenterMgr.getAppContext()).dismissToast();

        long mobile = TrafficStats.getMobileRxBytes() - mobileBytes;
        long wifi = TrafficStats.getTotalRxBytes() - totalBytes - mobile;
        UserBehaviorStatisticsUtil.onFlowConsuming(this.getClass(), -2, mobile, wifi);
        mobileBytes = 0;
        totalBytes = 0;
    }

    /**
     * 右上角关注按钮
     */
    private void doFollow4TitleBtn()
    {

        // Decides the title-bar follow button from the first list item only, and hides it when no
        // one is logged in or the list is empty.
        if ((AccountCenterMgr.getInstance().getAccountInfo() == null) || mDatas == null || mDatas.isEmpty())
        {
            mTitleBar.hideRightTextButton();
            return;
        } else
        {
            final WeiboBean weiboBeanTemp = mDatas.get(0);

            if (weiboBeanTemp == null)
            {
                mTitleBar.hideRightTextButton();
                return;
            } else
            {
                //behavior为空时按微博作者判断
                final WeiboUserBehavior finalWeiboUserBehavior = weiboBeanTemp.getBehavior();
                if (finalWeiboUserBehavior == null)
                {
                    //是自己就隐藏
                    if (weiboBeanTemp.getIsMe() == 1)
                    {
                        mTitleBar.hideRightTextButton();
                        return;
                    } else
                    {
                        mTitleBar.setRightTextButton(weiboBeanTemp.isFollow() ? "取消关注" : "+关注", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // The follow flag is read at click time, so later changes to this
                                // same item object decide between the confirm dialog and a direct
                                // followUser call.
                                if (weiboBeanTemp.isFollow())
                                {
                                    UIUtil.showSureDlg(MyWeiboListActivity.this, "确定取消对 \" " + weiboBeanTemp.getNickName() + " \" 的关注", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            UIUtil.dismissDlg();
                                            WeiboApi.followUser(weiboBeanTemp.getUserAccount(), weiboBeanTemp.getUserType(), weiboBeanTemp.isFollow());
                                        }
                                    });
                                } else
                                {
                                    WeiboApi.followUser(weiboBeanTemp.getUserAccount(), weiboBeanTemp.getUserType(), weiboBeanTemp.isFollow());
                                }
                            }
                        });
                        mTitleBar.showRightTextButton();
                        return;
                    }
                }

                // The button is hidden when the behavior's user is the current account or its
                // follow state is unknown (null).
                if ((finalWeiboUserBehavior.getuAccount().equals(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) || (finalWeiboUserBehavior.getFollow() == null))
                {
                    mTitleBar.hideRightTextButton();
                } else
                {
                    mTitleBar.setRightTextButton(finalWeiboUserBehavior.getFollow() ? "取消关注" : "+关注", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Reads the behavior's follow flag at click time, so updates from
                            // doAfterFollowChange to this same object are seen. A null flag is
                            // treated as not followed.
                            if ((finalWeiboUserBehavior.getFollow() != null) && finalWeiboUserBehavior.getFollow())
                            {
                                UIUtil.showSureDlg(MyWeiboListActivity.this, "确定取消对 \" " + finalWeiboUserBehavior.getuName() + " \" 的关注", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        UIUtil.dismissDlg();
                                        WeiboApi.followUser(finalWeiboUserBehavior.getuAccount(), finalWeiboUserBehavior.getuType(), ((finalWeiboUserBehavior.getFollow() == null) ? false : finalWeiboUserBehavior.getFollow()));
                                    }
                                });
                            } else
                            {
                                WeiboApi.followUser(finalWeiboUserBehavior.getuAccount(), finalWeiboUserBehavior.getuType(), ((finalWeiboUserBehavior.getFollow() == null) ? false : finalWeiboUserBehavior.getFollow()));
                            }
                        }
                    });
                    mTitleBar.showRightTextButton();
                }
            }
        }
    }
}
