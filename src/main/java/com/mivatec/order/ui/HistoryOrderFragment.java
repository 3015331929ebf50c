/*
 * Shows the user's order history as a paged list, with pull-to-refresh, load-more by scrolling or
 * tapping a footer, order cancelling, buy-again and a detail screen per order. initData or an
 * incoming event calls getData. getData asks OrderManager for one page, and its callback fills the
 * shared mOrderList that LVAdapter draws. The footer's text acts as the load-more state. When
 * nothing can be shown, showErrorView puts an error adapter on the list, and the next non-empty
 * result puts LVAdapter back. EventBus registration starts in getLayoutid and ends in
 * onDestroyView.
 */
package com.mivatec.order.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanodor.core.widget.XBaseTitleBar;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.ErrorAdapter;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.events.DisconnectEvent;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.inter.CancelOrderResponseListener;
import com.mivatec.fclib.inter.HistoryOrderListResponseInterface;
import com.mivatec.fclib.manager.OrderManager;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.order.bean.CancelOrderResponse;
import com.mivatec.order.bean.HistoryOrderBean;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.pay.model.QueryOrderInfoResponse;
import com.mivatec.pay.model.SyncPayResponse;
import com.ry.zt.coupon.bean.CouponShareItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The list shows either the order adapter or an error adapter, and the shared fields below tell
 * the two modes apart; between registration and onDestroyView the fragment also receives
 * disconnect, cancel, bind-cancel and pay-sync events.
 */
public class HistoryOrderFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    XBaseTitleBar titleBar;
    ImageView ivRight;
    ListView mlistView;
    ScrollSwipeRefreshLayout mRefreshLayout;
    /**
     * One-based page number sent to the server. Every caller except load-more resets it to 1;
     * load-more increments it and steps it back if the request fails, so a retry asks for the same
     * page.
     */
    private int mPageIndex = 1;
    // 第一次加载
    private static final int CALLER_ENTER = 0;
    // 下拉刷新
    private static final int CALLER_PULL = 1;
    //  上拉加载
    private static final int CALLER_UPSWIPE = 2;
    // 取消订单后刷新
    private static final int CALLER_CANCELORDER = 3;
    LayoutInflater inflater;
    /**
     * Footer row whose text doubles as the load-more state. "点击加载更多" lets a tap or scroll start a
     * load, "正在加载..." marks a load in flight, and "没有更多订单了" marks the end; both the scroll
     * listener and the click listener read this text before loading.
     */
    TextView footView;
    /**
     * Backing list shared with LVAdapter by reference, so it is cleared and appended in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<HistoryOrderBean> mOrderList = new ArrayList<HistoryOrderBean>();
    LVAdapter mAdapter;
    /**
     * Set just before a request and cleared only in its response callback; while it is set,
     * getData returns at once, so overlapping triggers such as a scroll and a footer tap start one
     * request.
     */
    private boolean isLoding;
    /**
     * True while an ErrorAdapter is installed on the list; the next non-empty load uses it to put
     * mAdapter back.
     */
    private boolean isInErrorPage;
    /**
     * Index of the last visible row, footer included, updated on every scroll callback.
     */
    private int lastVisiblePosition;
    /**
     * Page size sent with each request and compared with the number of returned orders to detect
     * the last page; normally DEFAULT_PAGE_SIZE, but set to the current list length after a
     * cancel.
     */
    private int mPageSize = 10;
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Order number passed as a filter to the history request; taken from the fragment arguments,
     * or from the saved notification preference when the argument is absent or empty.
     */
    String orderNo = null;

    /**
     * The isRegistered guard keeps a repeated call from registering twice; the matching unregister
     * is in onDestroyView.
     */
    protected int getLayoutid() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return R.layout.activity_order_history;
    }

    /**
     * Public entry for a page-1 reload that shows the wait dialog, the same as the initial load.
     */
    public void refreshData() {
        getData(CALLER_ENTER);
    }

    @Override
    protected void initData() {
        // The argument lookup and first load run after a 300 ms delay on a Handler of the current
        // thread. initData is also called from the bind-cancel and pay-sync handlers, so each of
        // those events rereads orderNo and reloads page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    orderNo = bundle.getString("orderNo");
                }
                if (FunctionUtil.isEmpty(orderNo)) {
                    orderNo = FSetSpref.getInstance().getSaveString(
                            "ORDER_NOTIFICATION_ORDER_NO");
                }
                getData(CALLER_ENTER);
            }
        }, 300);
    }

    @Override
    protected void initView(View view) {
        // Paging starts again at 1 each time the view is built, since the list and adapter are
        // recreated below.
        mPageIndex = 1;
        mRefreshLayout = (ScrollSwipeRefreshLayout) view
                .findViewById(R.id.syrl_order);
        mlistView = (ListView) view.findViewById(R.id.lv_orders);
        titleBar = view
                .findViewById(R.id.title_order_history);
        titleBar.setTitle("我的订单");
        titleBar.setLeftLayoutClickListener(v -> {
            getActivity().finish();
        });
        inflater = LayoutInflater.from(getActivity());
        // The footer is built in code rather than inflated. It starts GONE, and after
        // addFooterView it is switched to INVISIBLE so it keeps its row height, which lets the
        // scroll check below count it as the last row.
        footView = new TextView(getActivity());
        footView.setBackgroundColor(getResources().getColor(R.color.white));
        footView.setTextColor(getResources().getColor(
                R.color.color_bottomtxt_black));
        footView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.view_size_10dp),
                getResources().getDimensionPixelSize(R.dimen.view_size_10dp),
                getResources().getDimensionPixelSize(R.dimen.view_size_10dp),
                getResources().getDimensionPixelSize(R.dimen.view_size_10dp));
        footView.setText("点击加载更多");
        footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        footView.setGravity(Gravity.CENTER);
        footView.setVisibility(View.GONE);

        // A tap loads the next page only when the footer reads "点击加载更多"; the loading and end texts
        // make the tap do nothing.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(footView.getText()))
                    return;
                if (footView.getText().toString().equals("点击加载更多"))
                    getData(CALLER_UPSWIPE);
            }
        });
        mlistView.addFooterView(footView);
        footView.setVisibility(View.INVISIBLE);
        mAdapter = new LVAdapter(mOrderList);
        mlistView.setAdapter(mAdapter);

        // Pull-to-refresh reloads page 1 without the wait dialog, since the refresh spinner is
        // already showing.
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        getData(CALLER_PULL);
                    }
                });
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 加载中或已无更多时不再触发加载
                if (!TextUtils.isEmpty(footView.getText())
                        && (footView.getText().toString().equals("正在加载...")
                        || footView.getText().toString().equals("没有更多订单了")))
                    return;
                // Reaching the bottom is detected when scrolling stops and the last visible row
                // index equals the adapter count, which is the footer's position. For example,
                // with 10 orders the footer sits at index 10; with firstVisibleItem 5 and 6 rows
                // visible, lastVisiblePosition is 10, so the next page is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mAdapter.getCount() == lastVisiblePosition) {
                        getData(CALLER_UPSWIPE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    /**
     * Single loader for every caller. It picks the page index and size from the caller, requests
     * the page from OrderManager, and in the callback merges the result into mOrderList, updates
     * the footer state or falls back to the error view. Only CALLER_ENTER and CALLER_CANCELORDER
     * show the blocking wait dialog.
     */
    private void getData(final int caller) {
        if (isLoding)
            return;
        // Without a network the request is skipped. isLoding is not set, so a later trigger can
        // retry, and the spinner and footer are reset so the UI does not stay in a loading state.
        if (!FunctionUtil.isNetworkConnected(getActivity())) {
            UIUtil.showShortToast(getActivity(),
                    "网络无连接，请检查网络设置!");
            UIUtil.dismissDlg();
            showErrorView("未加载到订单信息");
            mRefreshLayout.stopRefreshing();
            footView.setText("点击加载更多");
            return;
        }

        isLoding = true;
        if (!(caller == CALLER_PULL || caller == CALLER_UPSWIPE))
            UIUtil.showWaitDialog(getActivity());
        switch (caller) {
            case CALLER_ENTER:
                this.mPageIndex = 1;
                footView.setText("点击加载更多");
                mPageSize = DEFAULT_PAGE_SIZE;
                break;
            case CALLER_PULL:
                this.mPageIndex = 1;
                footView.setText("点击加载更多");
                mPageSize = DEFAULT_PAGE_SIZE;
                break;
            case CALLER_UPSWIPE:
                // The next page keeps the current mPageSize, so after a cancel reload with a
                // larger size, paging continues from the end of that larger first page.
                this.mPageIndex++;
                footView.setVisibility(View.VISIBLE);
                footView.setText("正在加载...");
                break;
            case CALLER_CANCELORDER:
                this.mPageIndex = 1;
                footView.setText("点击加载更多");
                // Reloads everything shown so far as one page, so the cancelled order's new status
                // appears without losing rows already loaded. For example, after three pages of
                // 10, mOrderList holds 30 orders and the reload asks for page 1 with size 30.
                mPageSize = mOrderList.size();
                break;
        }
        OrderManager.getInstance().getHistoryOrderList(mPageIndex, mPageSize, orderNo, new HistoryOrderListResponseInterface() {
            @Override
            public void onHistoryOrderListResponse(HistoryOrderListResponse response) {
                // The flag and dialogs are reset before any result handling, so every response,
                // successful or not, frees getData for the next call.
                isLoding = false;
                UIUtil.dismissDlg();
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.stopRefreshing();
                // A null response means the request failed. Undoing the page increment for
                // load-more makes the next tap ask for the same page again.
                if (response == null) {
                    showErrorView("未加载到订单信息");
                    footView.setText("点击加载更多");
                    if (caller == CALLER_UPSWIPE) {
                        mPageIndex--;
                    }
                } else {
                    // "0000" is the only code treated as success; any other code takes the same
                    // path as a null response.
                    if ("0000".equals(response.getCode())) {
                        // Item clicks are attached again here because showErrorView and
                        // onItemClick detach them.
                        mlistView.setOnItemClickListener(HistoryOrderFragment.this);
                        ArrayList<HistoryOrderBean> beans = response.getBeans();
                        // On load-more, an empty page ends paging but leaves the existing rows
                        // visible. For a reset caller it empties the list and shows the no-orders
                        // error view.
                        if (beans == null || beans.size() == 0) {
                            switch (caller) {
                                case CALLER_ENTER:
                                case CALLER_CANCELORDER:
                                    footView.setVisibility(View.GONE);
                                    mOrderList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    showErrorView("当前无订单信息");
                                    break;
                                case CALLER_PULL:
                                    footView.setVisibility(View.GONE);
                                    mOrderList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    showErrorView("当前无订单信息");
                                    break;
                                case CALLER_UPSWIPE:
                                    footView.setVisibility(View.VISIBLE);
                                    footView.setText("没有更多订单了");
                                    break;
                            }
                        } else {
                            // Reset callers drop the old rows before the new page is appended;
                            // load-more keeps them and returns the footer to its tappable state.
                            switch (caller) {
                                case CALLER_ENTER:
                                case CALLER_CANCELORDER:
                                    mOrderList.clear();
                                    break;
                                case CALLER_PULL:
                                    mOrderList.clear();
                                    break;
                                case CALLER_UPSWIPE:
                                    footView.setText("点击加载更多");
                                    break;
                            }
                            // A page of a different size than requested is taken as the last one.
                            // For example, with mPageSize 10 a reply of 7 orders sets the footer
                            // to "没有更多订单了", which then blocks further scroll and tap loads. A
                            // reply of exactly 10 leaves it tappable, even if nothing follows.
                            if (beans.size() != mPageSize) {// 表明加载到底了
                                footView.setVisibility(View.VISIBLE);
                                footView.setText("没有更多订单了");
                            }
                            mOrderList.addAll(beans);
                            mAdapter.notifyDataSetChanged();
                            // showErrorView replaced the list's adapter, so notifying mAdapter
                            // alone would not show the rows; setting it back restores them.
                            if (isInErrorPage) {
                                mlistView.setAdapter(mAdapter);
                                isInErrorPage = false;
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showErrorView("未加载到订单信息");
                        footView.setText("点击加载更多");
                        if (caller == CALLER_UPSWIPE)
                            mPageIndex--;
                    }
                }
            }
        });
    }

    /**
     * Swaps the list to an ErrorAdapter showing errorMsg. The ternary binds after the ||, so the
     * condition reads (isInErrorPage || list is null) ? true : list is empty. An error page is
     * therefore shown only when no orders are displayed, and a failed refresh over existing rows
     * leaves them in place.
     */
    private void showErrorView(String errorMsg) {
        if (isInErrorPage
                || mOrderList == null ? true : mOrderList.isEmpty()) {
            footView.setVisibility(View.GONE);
            isInErrorPage = true;
            mlistView.setOnItemClickListener(null);
            ErrorAdapter mErrorAdapter = new ErrorAdapter(getActivity(),
                    -8, errorMsg);
            mlistView.setAdapter(mErrorAdapter);
        }
    }

    /**
     * Binds each HistoryOrderBean to a row, reading the same list object as mOrderList; getItemId
     * is just the position.
     */
    class LVAdapter extends BaseAdapter {
        ArrayList<HistoryOrderBean> vos;
        LayoutAnimationController mController;

        public LVAdapter(ArrayList<HistoryOrderBean> vos) {
            this.vos = vos;
        }

        @Override
        public int getCount() {
            return vos != null ? vos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return vos != null ? vos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HistoryOrderBean fItem = (HistoryOrderBean) getItem(position);
            // A fresh holder is made on every call but replaced by the tagged one when a row is
            // recycled, so the child views are looked up once per inflated row.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.zt_activity_order_history_item, null);
                holder.orderItemLeft = convertView
                        .findViewById(R.id.order_item_left);
                holder.orderItemFee = (TextView) convertView
                        .findViewById(R.id.order_item_fee);
                holder.orderItemType = (TextView) convertView
                        .findViewById(R.id.order_item_type);
                holder.orderItemDisplayName = (TextView) convertView
                        .findViewById(R.id.order_item_display_name);
                holder.orderItemPhone = (TextView) convertView
                        .findViewById(R.id.order_item_phone);
                holder.orderItemCreatTime = (TextView) convertView
                        .findViewById(R.id.order_item_creat_time);
                holder.orderItemStatus = (TextView) convertView
                        .findViewById(R.id.order_item_status);
                holder.orderItemCancel = (TextView) convertView
                        .findViewById(R.id.order_item_cancelorder);
                holder.tvDebres = (TextView) convertView
                        .findViewById(R.id.tvDebres);
                holder.order_arrive_time = (TextView) convertView.findViewById(R.id.order_arrive_time);
                holder.order_item_onemore = (TextView) convertView.findViewById(R.id.order_item_onemore);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null region type is treated as empty here, like the check further down.
            String regionType = fItem.getRegionType() != null ? fItem.getRegionType() : "";
            // The badge colour depends on the region text: containing "全国" gives red, "省内" gives
            // blue, and anything else gives violet.
            if (regionType.contains("全国")) {
                holder.orderItemLeft
                        .setBackgroundResource(R.drawable.zt_round_red_bg);
            } else if (regionType.contains("省内")) {
                holder.orderItemLeft
                        .setBackgroundResource(R.drawable.zt_round_blue_bg);
            } else {
                holder.orderItemLeft
                        .setBackgroundResource(R.drawable.zt_round_violet_bg);
            }


            // The buy-again button needs both an enabled order and a logged-in account; otherwise
            // it is hidden.
            if (fItem.isEnable()) {// 是否可以再买一份
                if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                    holder.order_item_onemore.setVisibility(View.VISIBLE);
                } else
                    holder.order_item_onemore.setVisibility(View.GONE);
            } else
                holder.order_item_onemore.setVisibility(View.GONE);

            // Buy-again opens the product detail screen with the order's product id as a string,
            // its mobile number and a fixed source type.
            holder.order_item_onemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductListDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", "" + fItem.getProductId());
                    bundle.putInt("SOURCETYPE", 2004);
                    bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", fItem.getMobile());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.orderItemFee.setText("￥" + FunctionUtil
                    .formatDouble2f(fItem.getCashFee()));

            // An empty region type falls back to the label "流量包".
            holder.orderItemType
                    .setText(FunctionUtil.isEmpty(fItem.getRegionType()) ? "流量包"
                            : fItem.getRegionType());
            holder.orderItemDisplayName.setText(FunctionUtil.ToDBC(fItem.getDisplayName()));
            if (FunctionUtil.isEmpty(fItem.getMobile())) {
                holder.orderItemPhone.setVisibility(View.GONE);
                holder.orderItemPhone.setText("");
            } else {
                holder.orderItemPhone.setVisibility(View.VISIBLE);
                holder.orderItemPhone.setText(fItem.getMobile());
            }

            if (FunctionUtil.isEmpty(fItem.getToAccountDes())) {
                holder.order_arrive_time.setVisibility(View.GONE);
                holder.order_arrive_time.setText("");
            } else {
                holder.order_arrive_time.setVisibility(View.VISIBLE);
                holder.order_arrive_time.setText(fItem.getToAccountDes());
            }

            // The creation time is reparsed from "yyyy/MM/dd HH:mm" to the date part only, the
            // same format the detail screen receives.
            holder.orderItemCreatTime.setText("订购时间：" + FunctionUtil.ChangeDateFormat(
                    "yyyy/MM/dd HH:mm", "yyyy/MM/dd", fItem.getCreateTime()));

            // Spent and returned counts are joined on one line with four spaces between them; the
            // line is hidden when both counts are empty.
            StringBuilder debresStr = new StringBuilder();
            if (!FunctionUtil.isEmpty(fItem.getUseDebrisCount())) {
                debresStr.append("耗");
                debresStr.append(fItem.getUseDebrisCount());
                debresStr.append("金豆");
                debresStr.append("    ");
            }
            if (!FunctionUtil.isEmpty(fItem.getGiftDebrisCount())) {
                debresStr.append("返");
                debresStr.append(fItem.getGiftDebrisCount());
                debresStr.append("金豆");
            }
            if (!FunctionUtil.isEmpty(debresStr.toString())) {
                holder.tvDebres.setText(debresStr.toString());
                holder.tvDebres.setVisibility(View.VISIBLE);
            } else {
                holder.tvDebres.setVisibility(View.GONE);
            }

            // Status steps are joined with "----", and the step at statusIndex is coloured red by
            // recording its character range. For example, steps ["A","B","C"] with index 1 give
            // "A----B----C" with start 5 and end 6. If the index matches no step, start and end
            // stay 0 and the span covers nothing.
            StringBuffer sbf = new StringBuffer();
            List<String> statusDesc = fItem.getStatusDesc();
            int statusIndex = fItem.getStatusIndex();
            int start = 0;
            int end = 0;
            if (statusDesc != null && statusDesc.size() > 0) {
                for (int i = 0; i < statusDesc.size(); i++) {
                    if (sbf.length() > 0) {
                        sbf.append("----");
                    }
                    if (i == statusIndex) {
                        start = sbf.length();
                        end = start + statusDesc.get(i).length();

                    }
                    sbf.append(statusDesc.get(i));
                }
            }
            SpannableString ss = new SpannableString(sbf.toString());
            ss.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.orderItemStatus.setText(ss);

            // The cancel button is shown only for status 21, and the click checks the status again
            // before calling the server.
            if (fItem.getStatus() == 21) {
                holder.orderItemCancel.setVisibility(View.VISIBLE);
                holder.orderItemCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On a successful cancel the list is reloaded with CALLER_CANCELORDER,
                        // which keeps the current number of rows; a failure only shows a toast.
                        FunctionUtil.preventFastClick(v);
                        if (fItem.getStatus() == 21) {
                            UIUtil.showWaitDialog(getActivity());
                            OrderManager.getInstance().cancelOrder(fItem.getOrderId(), new CancelOrderResponseListener() {
                                @Override
                                public void onCancelOrderResponse(CancelOrderResponse response) {
                                    UIUtil.dismissDlg();
                                    if (!response.isError()) {
                                        UIUtil.showShortToast(getActivity(),
                                                "取消订单成功！");
                                        getData(CALLER_CANCELORDER);
                                    } else {
                                        UIUtil.showShortToast(getActivity(),
                                                "取消订单失败！");
                                    }
                                }
                            });

                        }
                    }
                });
            } else {
                holder.orderItemCancel.setVisibility(View.GONE);
            }

            // A row whose order number matches the saved notification order is handed to
            // refreshcurrentOrder. This happens on every bind of that row until the preference is
            // deleted.
            String orderNo = FSetSpref.getInstance().getSaveString(
                    "ORDER_NOTIFICATION_ORDER_NO");
            if (!TextUtils.isEmpty(orderNo)
                    && !TextUtils.isEmpty(fItem.getOrderNo())) {
                if (fItem.getOrderNo().equals(orderNo)) {
                    refreshcurrentOrder(fItem);
                }
            }
            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row's tag.
         */
        class ViewHolder {
            View orderItemLeft;
            TextView orderItemFee;
            TextView orderItemType;
            TextView orderItemDisplayName;
            TextView orderItemPhone;
            TextView orderItemCreatTime;
            TextView orderItemStatus;
            TextView orderItemCancel;
            TextView tvDebres;
            TextView order_arrive_time;
            TextView order_item_onemore;

        }
    }

    /**
     * Unregisters the subscriber registered in getLayoutid, so events stop reaching a fragment
     * whose views are gone.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread, so the toast can
     * be shown directly.
     */
    public void onEventMainThread(DisconnectEvent msg) {
        showDisconnectInfo();
    }

    public void showDisconnectInfo() {
        UIUtil.showShortToast(getActivity(),
                "网络无连接，请检查网络设置!");
    }

    /**
     * Same handling as the cancel callback in the adapter, but for responses arriving over
     * EventBus. Because it is named onEvent, it is delivered on the thread that posted the event,
     * not necessarily the main thread.
     */
    public void onEvent(CancelOrderResponse response) {
        UIUtil.dismissDlg();
        if (!response.isError()) {
            UIUtil.showShortToast(getActivity(), "取消订单成功！");
            getData(CALLER_CANCELORDER);
        } else {
            UIUtil.showShortToast(getActivity(), "取消订单失败！");
        }
    }

    /**
     * Acts on the notification order once it reaches status 1. The saved order number is deleted
     * only when an account is logged in, and a QueryOrderInfoResponse is posted on EventBus either
     * way.
     */
    private void refreshcurrentOrder(HistoryOrderBean fItem) {
        String orderNo = FSetSpref.getInstance().getSaveString(
                "ORDER_NOTIFICATION_ORDER_NO");
        if (TextUtils.isEmpty(orderNo))
            return;
        if (fItem == null)
            return;
        if (fItem.getOrderNo().equals(orderNo) && fItem.getStatus() == 1) {
            if (AccountCenterMgr.getInstance().getAccountInfo() != null)
                FSetSpref.getInstance().delSaveData("ORDER_NOTIFICATION_ORDER_NO");
            EventBus.getDefault().post(new QueryOrderInfoResponse());
        }
    }

    /**
     * A bind-cancel event reruns the delayed initial load.
     */
    public void onEventMainThread(BindCancelEventBusBean cancelbean) {
        initData();
    }

    /**
     * A pay-sync event reruns the delayed initial load, so the order list is requested again from
     * page 1.
     */
    public void onEventMainThread(SyncPayResponse response) {
        initData();
    }


    /**
     * Re-attaches the item clicks that onItemClick detached before starting the detail screen,
     * once the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mlistView != null)
            mlistView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Detached first so repeated taps do not start several detail screens. It comes back
            // in onResume or after the next successful load. If an exception is thrown, the
            // listener is attached again in the catch block.
            mlistView.setOnItemClickListener(null);

            // Without an account, the login or bind flow starts instead of the detail screen, and
            // the listener stays detached until onResume.
            if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
            } else {
                if (mOrderList == null || position > mOrderList.size())
                    return;
                HistoryOrderBean detail = mOrderList.get(position);
                Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
                intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.ORDERBUSINESSDETAL.getValue());
                Bundle bundle = new Bundle();
                // Same status join as in LVAdapter.getView, used here only to cut out the
                // highlighted step, which is passed to the detail screen as the pay status. If
                // statusIndex matches no step, the substring is empty.
                StringBuffer sbf = new StringBuffer();
                List<String> statusDesc = detail.getStatusDesc();
                int statusIndex = detail.getStatusIndex();
                int start = 0;
                int end = 0;
                if (statusDesc != null && statusDesc.size() > 0) {
                    for (int i = 0; i < statusDesc.size(); i++) {
                        if (sbf.length() > 0) {
                            sbf.append("----");
                        }
                        if (i == statusIndex) {
                            start = sbf.length();
                            end = start + statusDesc.get(i).length();

                        }
                        sbf.append(statusDesc.get(i));
                    }
                }
                // isPrevOrder returns a Boolean that may be null: null gives "--", true gives
                // "话费支付", and false maps the order's payment code through getBackPayTypeCN.
                Boolean prevOrder = ProductFilter.isPrevOrder(detail.getFlowType());
                String payType = prevOrder != null ? (prevOrder ? "话费支付" : ProductFilter.getBackPayTypeCN(detail.getPayment())) : "--";
                bundle.putString("PRODUCT_BUSINESS_RESULT_PAY_STATUS_KEY", sbf.toString().substring(start, end));
                bundle.putString("PRODUCT_BUSINESS_RESULT_NAME_KEY",
                        FunctionUtil.ToDBC(detail.getDisplayName()));
                bundle.putString("PRODUCT_BUSINESS_RESULT_PHONENUM_KEY",
                        !FunctionUtil.isEmpty(detail.getMobile()) ? detail.getMobile() : "--");
                bundle.putString("PRODUCT_BUSINESS_RESULT_TIME_KEY",
                        FunctionUtil.ChangeDateFormat(
                                "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
                                detail.getCreateTime()));
                bundle.putString("PRODUCT_BUSINESS_RESULT_PAYTYPE_KEY", payType);
                bundle.putBoolean("PRODUCT_BUSINESS_RESULT_ISNEEDSEARCH_KEY", false);
                bundle.putString("PRODUCT_BUSINESS_RESULT_NO_KEY", detail.getOrderNo());


                // Coupon share fields are added only when the order carries a coupon; the coupon
                // name, id and hint are added regardless.
                CouponShareItem couponShareItem = detail.getCoupon();
                if (couponShareItem != null) {
                    bundle.putString("PRODUCT_BUSINESS_RESULT_SHARE_URL", couponShareItem.getShareUrl());
                    bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_IMG", couponShareItem.getCouponImg());
                    bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_TITLE", couponShareItem.getCouponTitle());
                    bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_MEMO", couponShareItem.getCouponMemo());
                }
                bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_NAME", detail.couponName);
                bundle.putLong("PRODUCT_BUSINESS_RESULT_COUPON_ID", detail.couponId);
                bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_FRIENDLYHINT", detail.getFriendlyHint());

                intent.putExtra("BUNDLE_KEY_ARGS", bundle);

                bundle.putDouble("PRODUCT_BUSINESS_RESULT_PRICE_KEY", detail.getCashFee());
                bundle.putInt("PRODUCT_BUSINESS_RESULT_STATUS", detail.getStatus());
                bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_TYPE_DESC", detail.getCouponTypeDesc());
                bundle.putDouble("PRODUCT_BUSINESS_RESULT_SAVE_FEE", detail.getSaveFee());
                bundle.putSerializable("PRODUCT_BUSINESS_RESULT_COUPON", detail.getCouponGiftResponse());
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception while building or starting the detail screen re-attaches the listener,
            // so later taps still respond.
            mlistView.setOnItemClickListener(this);
        }
    }
}
