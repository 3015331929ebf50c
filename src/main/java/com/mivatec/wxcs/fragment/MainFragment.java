/*
 * Drives a home screen fragment that shows the user's remaining data allowance, a rotating notice
 * bar and server-defined resource lists in one RecyclerView, whose header holds the allowance and
 * notice views. init finds the views, and initData then wires the listeners and adapter and
 * registers with EventBus. loadData fires requests without using their return values, so the
 * screen changes only through the onEventMainThread handlers, which EventBus calls on the main
 * thread. Those handlers and reSetUi share the header views, the notice list and the notice text's
 * tag, which records what the notice bar shows. Bind-state events and onResume reset the header,
 * and onDestroy stops the timer, the animation and event delivery.
 */
package com.mivatec.wxcs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.config.AppConfig;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshListener;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.noticelist.NoticeListResponse;
import com.mivatec.noticelist.NoticeMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.wxcs.ActivityStarterExt;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.fragment.homepage.ResourceListAdapter;
import com.ry.zt.homepage.HpViewInflater;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.ry.zt.product.api.QueryProductParaseHelper;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;
import com.ry.zt.widget.ZtAutoTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends BaseLazyFragment {

    private static final String NEWS_FLOW_ID = "5";
    RecyclerView mRecyclerView;
    SmartRefreshLayout refreshLayout;
    View mHeaderView;
    TextView tv_phone_number;
    TextView tv_flow_time;
    TextView tv_flow_left;
    TextView tv_flow_left_tip;
    TextView tv_flow_all;
    private ImageView mIvNotice;
    LinearLayout btn_charge;
    ResourceListAdapter newsAdapter;
    int page = 0;

    private List<NoticeListResponse.NoticeResponse> mNotices;
    /**
     * Index of the next notice the carousel shows. It is advanced on the UI thread after each
     * display and wrapped to 0 once it passes the end, so three notices give 0, 1, 2, 0.
     */
    private int mCurrentNoticePosition;
    private LinearLayout mLlNotice;
    private ZtAutoTextView mAutoTextView;
    private AnimationDrawable ivNoticeAnimation;
    private LinearLayout mLLResource;
    /**
     * Drives the notice carousel. At most one runs at a time because showNormalNotices cancels the
     * previous timer before creating another. It is cancelled and cleared when the carousel has
     * nothing to rotate or the fragment is destroyed.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Values stored as the notice text's tag to record what the notice bar shows.
     * showNormalNotices will not replace a NOR or ORDER notice, and showFlowDate hides the bar
     * only when the tag is FLOW. A null tag leaves the bar free for a new notice.
     */
    private static final String CURRENT_NOTICETAG_FLOW = "current_noticetag_flow";
    private static final String CURRENT_NOTICETAG_FLOW_ANOMALY = "current_noticetag_flow_anomaly";
    private static final String CURRENT_NOTICETAG_NOR = "current_noticetag_nor";
    private static final String CURRENT_NOTICETAG_ORDER = "current_noticetag_order";

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Finds the content views and builds the header from header_flowinfo without attaching it,
     * because the adapter adds it as a header in initData. Every field assigned here is used later
     * by initData and the event handlers.
     */
    @Override
    public void init() {

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        refreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_flowinfo, mRecyclerView, false);
        tv_phone_number = findViewById(mHeaderView, R.id.tv_phone_number);//手机号码
        tv_flow_time = findViewById(mHeaderView, R.id.tv_flow_time);
        tv_flow_left = findViewById(mHeaderView, R.id.tv_flow_left);
        tv_flow_left_tip = findViewById(mHeaderView, R.id.tv_flow_left_tip);
        tv_flow_all = findViewById(mHeaderView, R.id.tv_flow_all);
        mLlNotice = findViewById(mHeaderView, R.id.ll_notices);
        mIvNotice = findViewById(mHeaderView, R.id.iv_notice);

        // Casts the image's drawable, so the layout must give iv_notice an animation drawable or
        // this throws ClassCastException. The animation is stopped in onDestroy.
        ivNoticeAnimation = (AnimationDrawable) mIvNotice.getDrawable();
        ivNoticeAnimation.start();

        mAutoTextView = findViewById(mHeaderView, R.id.tv_notice);
        btn_charge = findViewById(mHeaderView, R.id.btn_charge);

        mNotices = new ArrayList<>();

        mLLResource = findViewById(mHeaderView, R.id.ll_resource);

        // Pull-to-refresh resets the page counter and reissues all requests. The spinner stops in
        // the flow and resource event handlers, which call finishRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                loadData();
            }
        });

    }

    /**
     * Uses views assigned in init, so it must run after init. Registration is guarded because
     * EventBus rejects registering the same subscriber twice.
     */
    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        btn_charge.setOnClickListener(view -> {
            chargeClick();
        });
        newsAdapter = new ResourceListAdapter();

        newsAdapter.addHeaderView(mHeaderView);
        newsAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(newsAdapter);
        // Items whose remark is charge open the charge web page. Any other item opens its url with
        // its name as the page title.
        newsAdapter.setOnItemClickListener((adapter, view, position) -> {
            ResourceBean info = newsAdapter.getItem(position);
            String url = info.getUrl();
            String title = info.getCname();
            if ("charge".equals(info.getRemark())) {
                ActivityStarterExt.jumpToChargeWeb(getActivity());
            } else {
                ActivityStarter.jumpToBroserWithTip(getActivity(), url, title);
            }

        });
        // Stores true unless the remote config parameter is exactly -1, so a missing or null
        // parameter also gives true.
        FSetSpref.getInstance().setSaveBoolean("IS_COMBINE_LOCAL_MONITOR", !"-1".equals(UMengTools.getConfigParam(getActivity(), "IS_COMBINE_LOCAL_MONITOR")));
        // Shows the bound layout only when account info exists. reSetUi requires this because its
        // bound branch reads the nickname from that account info.
        reSetUi(AccountCenterMgr.getInstance().getAccountInfo() != null);

        loadData();

    }

    /**
     * Returns at once if the fragment has no live activity. The flow query runs with whatever
     * account info exists, possibly none, while the notice request is sent only when an account is
     * present.
     */
    public void loadData() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        ResourceMgr.getInstance().getAllResources();//获取全部资源
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            NoticeMgr.getInstance().requestNoticeList(accountInfo);
        }
        QueryModuleMgr.instance(AccountCenterMgr.getInstance()
                .getAccountInfo()).simpleQueryFlowInfo(getActivity(),
                "31", 0.008333334f, null);
        QueryProductMoudleApi.getInstance().getALLFlowProduct(true);// 查询全部产品
    }

    /**
     * 用户/登录状态变化，重置界面
     *
     * @param isBind 是否绑定
     */
    private void reSetUi(boolean isBind) {
        // The bound branch clears the notice bar and its tag, so showNormalNotices can fill the
        // bar again when the next notice list arrives. It relies on non-null account info, which
        // every caller passing true ensures.
        if (isBind) {// 已绑定
            mLlNotice.setVisibility(View.GONE);
            mAutoTextView.setText("");
            tv_flow_left.setText("");
            tv_flow_left_tip.setText("");
            mAutoTextView.setTag(null);
            mAutoTextView.setOnClickListener(null);
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            tv_phone_number.setText(accountInfo.getNickName());
        } else {
            tv_phone_number.setText("绑定号码");
            mLlNotice.setVisibility(View.VISIBLE);
            tv_flow_left.setText("绑定号码");
            tv_flow_left_tip.setText("");
            mAutoTextView.setText("绑定号码，体验更多服务...");
            mAutoTextView.setTag(null);
            mAutoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengTools.uActionCounter(getActivity(),
                            "notices_A_绑定");
                    FlowCenterMgr.instance().auto2LoginOrBindind(
                            getActivity());
                }
            });

            // The bound branch never removes this listener, so it checks the bind state at click
            // time and does nothing once the account is bound.
            tv_flow_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountCenterMgr.getInstance().isAccountBind()) {//已经绑定了就不走这里了
                        return;
                    }
                    UMengTools.uActionCounter(getActivity(),
                            "notices_A_绑定");
                    FlowCenterMgr.instance().auto2LoginOrBindind(
                            getActivity());
                }
            });
        }
        // Both branches drop the resource sections. They are rebuilt only when setResourceData
        // receives a new resource map.
        mLLResource.removeAllViews();
        mLLResource.setVisibility(View.GONE);
    }

    /**
     * 充值
     */
    private void chargeClick() {
        // With a cached, non-empty product list, the native product list screen opens with these
        // extras and the click is counted. Otherwise the charge web page opens instead.
        if (hasProduct()) {
            Intent intent = new Intent(getActivity(),
                    ProductsListActivityNew.class);
            intent.putExtra("SOURCETYPE", 3004);
            intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", true);
            getActivity().startActivity(intent);
            UMengTools.uActionCounter(getActivity(), "homepage_addflow");
        } else {
            ActivityStarterExt.jumpToChargeWeb(getActivity());
        }
    }

    /**
     * 流量查询
     */
    public void onEventMainThread(CurrAcuResponse response) {
        // Stops the pull-to-refresh spinner whichever way the query ended.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        LogUtils.e("XX", "zt  CurrAcuResponse......" + response.toString());
        // Code 0000 marks success. Any other or empty code fills the flow fields with placeholder
        // texts.
        if (!FunctionUtil.isEmpty(response.getCode())
                && "0000".equals(response.getCode())) {
            showFlowDate(response);
        } else {
            tv_flow_time.setText("-");
            tv_flow_left.setText("暂无信息");
            tv_flow_all.setText(" ");
            tv_flow_left_tip.setText("");
        }
    }

    /**
     * 资源
     */
    public void onEventMainThread(LinkedHashMap<String, List<ResourceBean>> resourceBeanMap) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        LogUtils.e("XX", "zt   List<ResourceBean>> resourceBeanMap......" + resourceBeanMap.size());
        // Rebuilds the adapter list and the resource sections from the map, then asks
        // FlowCenterMgr to check for notice dialog info.
        setResourceData(resourceBeanMap);
        FlowCenterMgr.instance().checkNoticeDlgInfo();

    }

    /**
     * 通知列表返回
     */
    public void onEventMainThread(NoticeListResponse response) {
        // Null, error and empty responses leave the current notice list untouched. A non-empty
        // list replaces it and may start the carousel.
        if (response == null)
            return;
        if (response.isError())
            return;

        if (response.data != null && !response.data.isEmpty()) {
            mNotices = response.data;
            showNormalNotices(false);
        }

    }

    /**
     * 绑定状态变化
     *
     */
    public void onEventMainThread(BindCancelEventBusBean eventBusBean) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // The header is reset to bound only when the event says bound and account info exists. In
        // every other case the flow fields are blanked and the notices are dropped, and in every
        // case all data is reloaded.
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        reSetUi(eventBusBean.isBind() && accountInfo != null);

        if (!eventBusBean.isBind() || accountInfo == null) {
            tv_flow_time.setText("-");
            tv_flow_left.setText(" ");
            tv_flow_left_tip.setText("");
            tv_flow_all.setText(" ");
            mNotices = null;
        }
        loadData();
    }

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_main;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while the app is logged out re-applies the unbound layout.
        if (!AppConfig.isLogin()) {
            reSetUi(false);
        }
    }

    /**
     * Repeats the success check and also requires account info, so a successful response that
     * arrives after unbinding leaves the fields untouched.
     */
    private void showFlowDate(CurrAcuResponse response) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (response == null) {
            return;
        }
        if (!FunctionUtil.isEmpty(response.getCode())
                && response.getCode().equals("0000")
                && AccountCenterMgr.getInstance().getAccountInfo() != null
        ) {

            String flow_time = "";
            tv_flow_left.setText(formatFlowSizeMB(response.getLeftAll()));
            String totalAll = "共 " + formatFlowSize(response.getTotalAll());
            tv_flow_all.setText(totalAll);
            String leftTip = "剩余流量";
            tv_flow_left_tip.setText(leftTip);
            // Age of the cached flow info in milliseconds; 24 * 60 * 60 * 1000 is 86,400,000, one
            // day. Past that age, a notice bar holding the FLOW tag is hidden and its click
            // handler removed.
            long cacheFlowTime = System.currentTimeMillis() - QueryModuleMgr.getCacheFlowInfoTime();
            if (cacheFlowTime > 24 * 60 * 60 * 1000) {// 流量更新缓存超过1天，隐藏掉该提示条
                if (mAutoTextView != null && mAutoTextView.getTag() != null
                        && mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_FLOW)) {
                    mLlNotice.setVisibility(View.GONE);
                    mAutoTextView.setText("");
                    mAutoTextView.setOnClickListener(null);
                }
            }

            // Without a tip time the time label is set to an empty string, which clears any
            // earlier text.
            if (!TextUtils.isEmpty(QueryModuleMgr.getFlowTipTime(false))) {
                flow_time = "校准时间：" + QueryModuleMgr.getFlowTipTime(false);
            }
            tv_flow_time.setText(flow_time);

        }
    }

    /**
     * Picks the unit by size and passes the number and unit to FunctionUtil with a 0.5f factor.
     * For example, 512.4 gives 512 MB, 2048 gives 2.00 GB (2048 / 1024) and 15360 gives 15.0 GB.
     * The first assignment keeps the MB form for NaN, which fails every comparison.
     */
    public static SpannableString formatFlowSizeMB(double size_mb) {

        SpannableString spString = FunctionUtil.relativeSizeSpannableString(
                String.format("%.0f",
                        size_mb), "MB", 0.5f);

        if (size_mb >= 1024 && size_mb < 10240) {
            spString = FunctionUtil.relativeSizeSpannableString(String.format("%.2f", size_mb / 1024), "GB", 0.5f);
        } else if (size_mb >= 10240) {
            spString = FunctionUtil.relativeSizeSpannableString(String.format("%.1f", size_mb / 1024), "GB", 0.5f);
        } else if (size_mb < 1024) {
            spString = FunctionUtil.relativeSizeSpannableString(
                    String.format("%.0f",
                            size_mb), "MB", 0.5f);
        }
        return spString;
    }

    /**
     * Uses the same thresholds as formatFlowSizeMB but returns plain text: 1536 gives 1.50GB,
     * 20480 gives 20.0GB and 300 gives 300MB. Negative values take the MB branch.
     */
    public static String formatFlowSize(double size_mb) {

        String flow_string = String.format("%.0f", size_mb) + "MB";

        if (size_mb >= 1024 && size_mb < 10240) {
            flow_string = String.format("%.2f", size_mb / 1024) + "GB";
        } else if (size_mb >= 10240) {
            flow_string = String.format("%.1f", size_mb / 1024) + "GB";
        } else if (size_mb < 1024) {
            flow_string = String.format("%.0f", size_mb) + "MB";
        }

        return flow_string;
    }

    /**
     * Created lazily when the first section is inflated and reused for later rebuilds.
     */
    HpViewInflater hpViewInflater;

    /**
     * 动态获取首页信息的资源view
     */
    private void setResourceData(LinkedHashMap<String, List<ResourceBean>> resourceBeanMap) {
        // A null or empty map changes nothing. home_list replaces the adapter's items, and home
        // lists section headers; each header's deal param names the map key that holds that
        // section's items.
        if (resourceBeanMap == null || resourceBeanMap.isEmpty()) {
            return;
        }
        List<ResourceBean> rcLsit = resourceBeanMap.get("home_list");
        if (rcLsit != null) {
            newsAdapter.setNewData(rcLsit);
        }

        List<ResourceBean> contentList = resourceBeanMap.get("home");
        if (contentList == null || contentList.isEmpty()) {
            return;
        }
        // Maps each header to its items; for example, a header whose deal param is x gets
        // map.get(x). A missing key yields null, and that section is skipped below. Headers that
        // are equal under equals collapse into one entry, which keeps the first position and the
        // last value.
        LinkedHashMap<ResourceBean, List<ResourceBean>> listLinkedHashMap = new LinkedHashMap<>();
        for (ResourceBean resourceBean : contentList) {
            listLinkedHashMap.put(resourceBean, resourceBeanMap.get(resourceBean.getDealParam()));
        }

        if (listLinkedHashMap.isEmpty()) {
            return;
        }

        // Empties and hides the container before the rebuild. It is shown again only if at least
        // one section view was added.
        mLLResource.removeAllViews();
        mLLResource.setVisibility(View.GONE);
        for (ResourceBean resourceBeanKey : listLinkedHashMap.keySet()) {
            LogUtils.e("XX", "zt   List<ResourceBean>> resourceBeanKey----" + listLinkedHashMap.size());

            if (resourceBeanKey != null) {
                List<ResourceBean> listResource = listLinkedHashMap.get(resourceBeanKey);
                if (listResource == null || listResource.isEmpty()) {
                    continue;
                }
                if (hpViewInflater == null) {
                    hpViewInflater = new HpViewInflater(getActivity());
                }
                View view = hpViewInflater.inflate(resourceBeanKey, listResource);
                if (view != null) {
                    mLLResource.addView(view);
                }

            }
        }

        if (mLLResource.getChildCount() != 0) {
            mLLResource.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 缓存中是否有可购买的流量产品
     */
    private boolean hasProduct() {

        // Reads the cached product JSON. Missing or empty data means no product; otherwise the
        // result is true only when parsing yields a non-null model with a non-empty list.
        String productjson = BaseApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        if (FunctionUtil.isEmpty(productjson)) {
            return false;
        }
        QueryProductParaseHelper para = new QueryProductParaseHelper();
        AllProductModel productModel = para.parseAllProductModel(productjson);
        if (productModel != null && productModel.getList() != null && !productModel.getList().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 当有多个通知的时候每5秒轮播展示，否则直接展示那个唯一的通知
     *
     * @return true消息已经显示在mAutoTextView了，否则没有显示
     */
    private boolean showNormalNotices(boolean isDialogShow) {
        if (mAutoTextView == null)
            return false;

        // A normal or order notice already on screen counts as shown, so a new notice list does
        // not restart a running carousel. reSetUi clears the tag to null, which allows a new
        // start.
        if (mAutoTextView.getTag() != null
                && mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_NOR)) {
            return true;
        }

        if (mAutoTextView.getTag() != null
                && mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_ORDER)) {
            return true;
        }

        if (mNotices == null || mNotices.isEmpty())
            return false;

        // Claims the notice bar before showing anything, so the timer task and later calls see it
        // as taken.
        mAutoTextView.setTag(CURRENT_NOTICETAG_NOR);

        if (mNotices.size() == 1) {
            mLlNotice.setVisibility(View.VISIBLE);
            mAutoTextView.setText(
                    TextUtils.isEmpty(mNotices.get(0).title) ? ""
                            : mNotices.get(0).title);
            // Reads mNotices when clicked, not when the listener is set.
            mAutoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticeMgr.getInstance().handleNoticeClick(getActivity(), mNotices.get(0));
                }
            });
            return true;
        } else {
            // Cancels any earlier carousel so that only one timer updates the notice text.
            if (mTimer != null)
                mTimer.cancel();
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread. While the tag is NOR, each tick cancels the
                    // timer if the activity is gone or fewer than two notices remain. With any
                    // other tag the tick does nothing.
                    if (mAutoTextView.getTag() != null
                            && mAutoTextView.getTag().toString().equals(CURRENT_NOTICETAG_NOR)) {
                        final Activity activity = getActivity();
                        // Copies the field once, so the checks and the get below use the same
                        // list.
                        final List<NoticeListResponse.NoticeResponse> notices = mNotices;
                        if (activity == null || activity.isFinishing()
                                || mAutoTextView == null || notices == null
                                || notices.isEmpty() || notices.size() == 1) {
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            return;
                        }
                        // 位置越界时从头开始
                        if (mCurrentNoticePosition > notices.size() - 1)
                            mCurrentNoticePosition = 0;
                        final NoticeListResponse.NoticeResponse noticeResponseTemp = notices
                                .get(mCurrentNoticePosition);
                        if (noticeResponseTemp == null)
                            return;
                        // View changes and the index increment happen on the UI thread. Each click
                        // handler captures the notice shown at that moment.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mLlNotice.setVisibility(View.VISIBLE);
                                mAutoTextView
                                        .setText(TextUtils
                                                .isEmpty(noticeResponseTemp.title) ? ""
                                                : noticeResponseTemp.title);
                                mAutoTextView
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NoticeMgr.getInstance()
                                                        .handleNoticeClick(
                                                                getActivity(),
                                                                noticeResponseTemp);
                                            }
                                        });
                                ++mCurrentNoticePosition;
                            }
                        });

                    }

                }
            };
            // The first tick runs immediately, then one runs every 5000 ms.
            mTimer.schedule(mTimerTask, 0, 5000);
            return true;

        }
    }

    /**
     * Stops the carousel, event delivery and notice animation so that none of them outlive the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (ivNoticeAnimation != null && ivNoticeAnimation.isRunning()) {
            ivNoticeAnimation.stop();
        }
    }

    /*
     * 查询流量包
     */
    public void onEventMainThread(AllProductModel allProductModel) {

    }
}
