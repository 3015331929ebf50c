/*
 * Shows the usage detail list of the current package. The data can come from the cache, from a
 * network query answered over EventBus, or from an SMS query answered by broadcast. initView
 * starts a background task that either calls loadData, when there is no cache or SMS mode is on,
 * or fills the adapter from the cached items unless a live response has already arrived. loadData
 * asks QueryModuleMgr for the detail, and the answer arrives in onEvent. Code "0000" fills the
 * list, "0002" starts the SMS service and arms a timeout, and any other code shows the tip panel.
 * SmsDetailReceiver handles the SMS reply and clears isWaitDetail so the pending timeout does
 * nothing.
 */
package com.mivatec.monitor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.api.SmsModuleMgr;
import com.mivatec.sms.listener.FcSmsService;
import com.mivatec.sms.utils.FcSmsHelper;
import com.ry.zt.product.bean.ProductModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 套餐流量详情
 */

public class FlowDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RelativeLayout rlayout;
    AccountInfo accountInfo = null;
    ListView listlayout;
    CurrAcuResponse mCurrAcu = null;
    FlowListAdapter flAdapter = null;
    private Activity mAty;
    private View headerView;
    private FcTitleBar mTitleBar;
    SmsDetailReceiver smsDetailReceiver;
    private ScrollSwipeRefreshLayout mRefreshLayout;
    private FrameLayout mFlHead;

    /**
     * Runs the SMS timeout. Its pending callbacks are dropped in onDestroy.
     */
    public Handler mHandler = new Handler();
    /**
     * Set when an SMS query starts and cleared by either broadcast. The timeout acts only while it
     * is still true.
     */
    boolean isWaitDetail = false;
    public boolean isFirst = false;
    /**
     * Set by loadData. The background task and initData both check it so that the query is not
     * sent twice.
     */
    boolean hasDataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps the fragment from registering twice with EventBus if onCreate runs again
        // on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutid() {
        return R.layout.fragment_flowdetail;
    }

    @Override
    protected void initView(View parent) {
        mAty = getActivity();
        mTitleBar = (FcTitleBar) findViewById(R.id.title_flow_detail);
        mTitleBar.setTitle("套餐详情");
        mTitleBar.setLeftClickFinish(getActivity());

        rlayout = (RelativeLayout) findViewById(R.id.rl_monitor_tip);
        listlayout = (ListView) findViewById(R.id.monitor_flow_list);
        mRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.ssrl_monitor_flowdetail);
        mRefreshLayout.setOnRefreshListener(this);
        // Overrides upShift to open the product list with the given models, source type 3011, and
        // no server refresh.
        flAdapter = new FlowListAdapter(mAty) {
            @Override
            public void upShift(ArrayList<ProductModel> data) {
                super.upShift(data);
                LogUtil.e("zyf", "upShift...");
                Intent intent = new Intent(FlowDetailFragment.this.getActivity(), ProductsListActivityNew.class);
                intent.putExtra("productModelList", data);
                intent.putExtra("SOURCETYPE", 3011);
                intent.putExtra("updateFromServer", false);
                FlowDetailFragment.this.startActivity(intent);
            }
        };
        listlayout.setAdapter(flAdapter);
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        rlayout.setVisibility(View.GONE);

        // The receiver exists only in SMS mode. onDestroy checks the same mode before
        // unregistering it.
        if (SmsModuleMgr.isSmsMode()) {
            registerSmsReceiver();
        }
        // 设置第一页面的默认值
        ThreadFactory.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                final CurrAcuResponse cacheAcu = QueryModuleMgr.getCacheFlowInfo();
                // In SMS mode the cache is ignored and a fresh query is always made. The task ends
                // here either way.
                if (cacheAcu == null || SmsModuleMgr.isSmsMode()) {
                    // initData may already have called loadData, and the activity may be gone by
                    // the time this background check runs.
                    if (!hasDataLoaded && getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadData(false);
                            }
                        });
                    }
                    return;
                }
                final ArrayList citems = cacheAcu.getCumulItems();
                if (citems != null && citems.size() > 0) {
                    // The activity can finish while the cache is being read, so it is checked
                    // again before posting to the UI thread.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Cached items fill the list only if no live response has set it yet,
                            // and a later onEvent response replaces them.
                            if (mCurrAcu != null) return;
                            flAdapter.setData(citems);
                            showHead();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (!hasDataLoaded) {
            loadData(false);
        }
    }

    /**
     * The container is looked up once and then rebuilt on each call. removeAllViews keeps earlier
     * headers from stacking, and the header reflects whatever data the adapter currently holds.
     */
    private void showHead() {
        if (mFlHead == null) mFlHead = (FrameLayout) findViewById(R.id.fl_head);
        mFlHead.setVisibility(View.VISIBLE);
        mFlHead.removeAllViews();
        headerView = flAdapter.createHeaderView();
        if (headerView != null) mFlHead.addView(headerView);
    }

    /**
     * When the call comes from a swipe (isSwipe true), the refresh spinner already shows progress,
     * so the wait dialog is skipped.
     */
    public void loadData(boolean isSwipe) {
        if (!isSwipe) UIUtil.showWaitDialog(mAty);
        hasDataLoaded = true;
        //获取套餐详情
        QueryModuleMgr.instance(accountInfo).queryFlowDetail(1, null);
    }

    /**
     * EventBus delivers here by parameter type. The dialog and the spinner are cleared first so
     * that every outcome, including a null response, ends the loading state.
     */
    public void onEvent(CurrAcuResponse currAcu) {
        UIUtil.dismissDlg();
        if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
        if (currAcu != null) {
            if ("0000".equals(currAcu.getCode())) {
                rlayout.setVisibility(View.GONE);
                // Recorded only on success. The cached-items task checks this field so that it
                // never overwrites a live result.
                this.mCurrAcu = currAcu;
                flAdapter.setData(currAcu.getCumulItems());
                showHead();
                listlayout.startLayoutAnimation();
            } else if ("0002".equals(currAcu.getCode())) {// 切换成短信查询
                Intent intent = new Intent(mAty, FcSmsService.class);
                // The action string is built from the app name, and the SMS service decides what
                // to do from it.
                intent.setAction(FlowCenterMgr.GetAppUname() + ".fc.sent.detail.sms.action");
                mAty.startService(intent);
                // postDelayed takes milliseconds, so the helper's value is used as milliseconds.
                handlerDetailTimeOut(FcSmsHelper.getSmsDetailTimeOut());

            } else {
                rlayout.setVisibility(View.VISIBLE);
                flAdapter.setData(null);
                showHead();
                String showTip;
                showTip = currAcu.getMsg();
                // A mustShow of 1 forces a dialog, and anything else becomes a toast. The "" +
                // concatenation turns a null message into the text "null".
                if (1 == currAcu.getMustShow()) {
                    UIUtil.showTipDlg(mAty, showTip, null);
                } else {
                    UIUtil.showToast(mAty, "" + showTip);
                }
            }
        } else {
            rlayout.setVisibility(View.VISIBLE);
            flAdapter.setData(null);
            showHead();
            UIUtil.showTipDlg(mAty, "网络异常或服务器升级中，请稍候尝试。", null);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and dropping the pending timeout stop both from touching views after the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // 注销短信监听的广播
        if (null != smsDetailReceiver && SmsModuleMgr.isSmsMode()) {
            mAty.unregisterReceiver(smsDetailReceiver);
            smsDetailReceiver = null;
        }
    }

    /**
     * 短信查询超时处理
     */
    private void handlerDetailTimeOut(int time) {
        isWaitDetail = true;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A broadcast that arrived first has cleared the flag, so the timeout then does
                // nothing.
                if (isWaitDetail) {
                    if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                    rlayout.setVisibility(View.VISIBLE);
                    flAdapter.setData(null);
                    showHead();
                    UIUtil.showToast(mAty, "查询超时，请稍候尝试!");
                }
            }
        }, time);
    }

    /**
     * 短信查询后返回结果的监听的注册
     */
    public void registerSmsReceiver() {
        // The null check keeps a single receiver registered even if this method is called again.
        if (null == smsDetailReceiver) {
            smsDetailReceiver = new SmsDetailReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("FC_SMS_DETAIL_SEND_FAIL_ACTION");
            intentFilter.addAction("FC_SMS_DETAIL_SEND_SUCCESS_ACTION");
            mAty.registerReceiver(smsDetailReceiver, intentFilter);
        }
    }

    /*
     * 短信发送广播
     */
    public class SmsDetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FC_SMS_DETAIL_SEND_FAIL_ACTION")) {
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                // Clearing the flag stops the pending timeout from showing its toast after this
                // result.
                isWaitDetail = false;
                rlayout.setVisibility(View.VISIBLE);
                flAdapter.setData(null);
                showHead();
            } else if (intent.getAction().equals("FC_SMS_DETAIL_SEND_SUCCESS_ACTION")) {
                if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                isWaitDetail = false;
                CurrAcuResponse currAcu =
                        (CurrAcuResponse) intent.getSerializableExtra("FC_SMS_DETAIL_SEND_SUCCESS_ACTION");
                if (currAcu != null) {
                    // Same handling of success and other codes as onEvent, except that "0002" has
                    // no special case here.
                    if ("0000".equals(currAcu.getCode())) {
                        rlayout.setVisibility(View.GONE);
                        FlowDetailFragment.this.mCurrAcu = currAcu;
                        flAdapter.setData(FlowDetailFragment.this.mCurrAcu.getCumulItems());
                        showHead();
                        listlayout.startLayoutAnimation();
                    } else {
                        rlayout.setVisibility(View.VISIBLE);
                        flAdapter.setData(null);
                        showHead();
                        String showTip;
                        showTip = currAcu.getMsg();
                        if (1 == currAcu.getMustShow()) {
                            UIUtil.showTipDlg(mAty, showTip, null);
                        } else {
                            UIUtil.showToast(mAty, "" + showTip);
                        }
                    }
                } else {
                    rlayout.setVisibility(View.VISIBLE);
                    flAdapter.setData(null);
                    showHead();
                    UIUtil.showTipDlg(mAty, "网络异常或服务器升级中，请稍候尝试。", null);
                }
            }
        }
    }
    @Override
    public void onRefresh() {
        // Swipe refresh always sends a new query, without the wait dialog.
        loadData(true);
    }
}
