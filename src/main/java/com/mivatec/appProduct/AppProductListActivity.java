/*
 * Shows the product list screen: onCreate inflates the layout, creates the handler, wires
 * pull-to-refresh and starts the first load. Each load asks ProductManager for the current
 * account's product list. The callback turns success or failure into a message for
 * ProductListHandler, which stops the refresh indicator and dismisses the wait dialog. The
 * isLoading flag is shared between the refresh listener and the callbacks, so a second load cannot
 * start while one is in flight.
 */
package com.mivatec.appProduct;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.manager.ProductManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppProductListActivity extends BaseFragmentActivity {

    /**
     * Message codes sent by the load callbacks and switched on in ProductListHandler.
     */
    private static final int REFRESH_SUCCESS = 0x00;
    private static final int REFRESH_FAILED = 0x01;

    private FcTitleBar mTitleBar;
    private ScrollSwipeRefreshLayout mScrollSwipeRefreshLayout;

    private ProductListHandler mHandler;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_product_list);
        // Created before loadData, since the callbacks post to it; built here on the main thread
        // with the no-argument constructor, it uses this thread's Looper, so handleMessage runs on
        // the UI thread.
        mHandler = new ProductListHandler(this);
        initViews();
        loadData();
    }

    private void loadData() {
        // Set before the request goes out, so a pull during the first load is ignored by
        // onRefresh.
        isLoading = true;
        ProductManager.getInstance().getAppProductList(AccountCenterMgr.getInstance().getAccountInfo(), new AppProductCallback() {
            @Override
            public void onProductListReady(AppProductResponse response) {
                LogUtil.e("zyf","onProductListReady......");
                Message message = new Message();
                message.what = REFRESH_SUCCESS;
                mHandler.sendMessage(message);
                // Cleared in both callbacks after the message is queued, so the next pull can
                // start a new load.
                isLoading = false;
            }

            @Override
            public void onProductListFail(String errorMsg) {
                LogUtil.e("zyf","onProductListFail......");
                Message message = new Message();
                message.what = REFRESH_FAILED;
                mHandler.sendMessage(message);
                isLoading = false;
            }
        });
    }

    private void initViews() {
        mTitleBar = findViewById(R.id.mFcTitleBar);
        mTitleBar.setTitle("定向包");
        mScrollSwipeRefreshLayout = findViewById(R.id.mScrollSwipeRefreshLayout);
        mScrollSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load starts no request, but its spinner is still stopped
                // when that load's message arrives, because the handler checks isRefreshing.
                if (!isLoading) {
                    UIUtil.showWaitDialog(AppProductListActivity.this);
                    loadData();
                }

            }
        });
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * alive; a message arriving after the activity is gone is dropped.
     */
    public static class ProductListHandler extends Handler {
        private WeakReference<AppProductListActivity> weakActivity;

        public ProductListHandler(AppProductListActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppProductListActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_FAILED:
                    // Guarded by isRefreshing, so one path serves both the initial load from
                    // onCreate and a pulled refresh.
                    if (activity.mScrollSwipeRefreshLayout.isRefreshing()) {
                        activity.mScrollSwipeRefreshLayout.stopRefreshing();
                    }
                    // This class shows the wait dialog only in onRefresh, and it is dismissed on
                    // both the failure and the success path.
                    UIUtil.dismissDlg();
                    break;
                case REFRESH_SUCCESS:
                    if (activity.mScrollSwipeRefreshLayout.isRefreshing()) {
                        activity.mScrollSwipeRefreshLayout.stopRefreshing();
                    }
                    List<AppProductModel> appProductModelList = (List<AppProductModel>) msg.obj;

                    UIUtil.dismissDlg();
                    break;
            }
        }
    }
}
