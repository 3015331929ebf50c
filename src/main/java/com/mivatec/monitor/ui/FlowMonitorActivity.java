/*
 * Hosts the flow usage screen: a pager that holds the detail fragment when the query module
 * reports one, an add-flow button that routes to purchase pages, and an optional title button for
 * targeted packages. onCreate registers with EventBus before it requests the app product list. The
 * answer arrives through onEventMainThread, which stores the products and reveals the title
 * button. onDestroy clears the shared product list and unregisters, pairing with the registration
 * in onCreate.
 */
package com.mivatec.monitor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.appProduct.AppProductManager;
import com.mivatec.appProduct.AppProductModel;
import com.mivatec.appProduct.AppProductResponse;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.distribute.bean.ModuleBean;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.fclib.manager.ProductManager;
import com.mivatec.query.api.QueryModuleMgr;
import com.ry.zt.product.bean.ProductModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FlowMonitorActivity extends BaseFragmentActivity implements
        OnPageChangeListener {

    public static final String FRAGMENT_MONTHRANK = "month_rank";
    public static final String TARGET_FRAGMENT = "target";

    private ViewPager mPager;
    private MonitorFragmentAdapter mAdapter;

    private List<Fragment> mFragList = new ArrayList<Fragment>();
    private Fragment mFlowDetailFragment;
    /**
     * Set in initViews from the query module; it decides whether the detail fragment is added and
     * whether the wait dialog is skipped.
     */
    private boolean hasFlowDetail = false;

    AccountInfo mAccountInfo;

    private FcTitleBar mTitle;

    /**
     * Filled by onEventMainThread on a successful response; the title button's click reads it, and
     * that button appears only once the list is non-empty.
     */
    private ArrayList<AppProductModel> appProductModelList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowmonitor);
        // The guard avoids registering twice, which EventBus rejects with an exception;
        // registering before the product request keeps the response event from being missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mAccountInfo = AccountCenterMgr.getInstance().getAccountInfo();

        initViews();

        // The wait dialog is skipped only when the detail page exists and is already selected.
        if (!(hasFlowDetail && mPager.getCurrentItem() == 0)) {
            // 显示等待框
            UIUtil.showWaitDialog(this);
        }

        ProductManager.getInstance().getAppProductList(AccountCenterMgr.getInstance().getAccountInfo(), null);
    }

    private void initViews() {
        hasFlowDetail = QueryModuleMgr.instance(mAccountInfo).hasDetail();
        mTitle = (FcTitleBar) findViewById(R.id.title_monitor);
        mTitle.setTitle("流量去哪了");
        mTitle.setLeftClickFinish(this);
        mPager = (ViewPager) findViewById(R.id.pager_monitor);
        mPager.setOffscreenPageLimit(3);
        mFlowDetailFragment = new FlowDetailFragment();
        mFragList.clear();
        if (hasFlowDetail) {
            mFragList.add(mFlowDetailFragment);
        }

        if (mAdapter == null) {
            mAdapter = new MonitorFragmentAdapter(getSupportFragmentManager());
        }
        mAdapter.setFragList(mFragList);
        mPager.setAdapter(mAdapter);


        findViewById(R.id.ll_addflow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleBean moduleBean = null;
                try {
                    // Reads the first cached module under this key; any failure, such as a missing
                    // key or an empty list, is caught and leaves moduleBean null, which falls back
                    // to the product list below.
                    ArrayList list = (ArrayList) DistributeCenterMgr.getCachedModuleList().getBeans().get("homepage_addflow");
                    moduleBean = (ModuleBean) list.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without an account the help-buy module opens; with one, a module parameter, when
                // present, takes priority over the built-in product list.
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    DistributeCenterMgr.getInstance().distributeModuleAction(FlowMonitorActivity.this, "helpbuy", "",
                            3004);
                    // umeng统计！
                    UMengTools.uActionCounter(FlowMonitorActivity.this,
                            "FlowMonitorActivity_充值");
                } else {
                    if (moduleBean == null || FunctionUtil.isEmpty(moduleBean.getParam())) {
                        Intent intent = new Intent(FlowMonitorActivity.this, ProductsListActivityNew.class);
                        intent.putExtra("SOURCETYPE", 3004);
                        intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", true);
                        startActivity(intent);
                        UMengTools.uActionCounter(FlowMonitorActivity.this, "FlowMonitorActivity_充值");
                    } else {
                        DistributeCenterMgr.getInstance().distributeModuleAction(FlowMonitorActivity.this, moduleBean.getParam(), 3004);
                        UMengTools.uActionCounter(FlowMonitorActivity.this, "FlowMonitorActivity_帮他买");
                    }
                }
            }
        });

        // Unless the intent asks for the detail page, the pager moves to index 1 when the detail
        // page exists, else to 0.
        if (getIntent() != null && !getIntent().getBooleanExtra("flowDetail", false)) {
            mPager.setCurrentItem(hasFlowDetail ? 1 : 0);
        }


    }


    /**
     * Converts each AppProductModel into a ProductModel labeled as a targeted package and opens
     * the product list with them, telling that page not to reload from the server.
     */
    public void showAppProductListTitle() {
        mTitle.showRightTextButton();
        mTitle.setRightTextButton("定向包", new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到列表页面 进行展示
                ArrayList<ProductModel> productModelList = new ArrayList<>();
                for (int i = 0; i < appProductModelList.size(); i++) {
                    ProductModel productModel = new ProductModel();
                    productModel.setProductId(Long.parseLong(appProductModelList.get(i).getProductId()));
                    productModel.setDisplayName(appProductModelList.get(i).getDisplayName());
                    productModel.setFee(appProductModelList.get(i).getFee());
                    productModel.setFlowSize(appProductModelList.get(i).getFlowSize());
                    productModel.setRegionTypeTmp("定向包");
                    productModelList.add(productModel);
                }

                Intent intent = new Intent(FlowMonitorActivity.this, ProductsListActivityNew.class);
                intent.putExtra("productModelList", productModelList);
                intent.putExtra("sourcetype", 3010);
                intent.putExtra("updateFromServer", false);
                startActivity(intent);

            }
        });
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * EventBus calls this on the main thread by its method-name convention. Only code 0000 with a
     * non-empty list shows the title button; any other response is just logged.
     */
    public void onEventMainThread(AppProductResponse appProductResponse) {

        if (appProductResponse != null) {
            LogUtil.e("zyf", "FlowMonitor onEventMainThread AppProductResponse code: " + appProductResponse.getCode());
        }

        if (appProductResponse != null && appProductResponse.getCode().equals("0000")) {
            appProductModelList = appProductResponse.getAppProductModelList();
            if (appProductModelList != null && appProductModelList.size() > 0) {
                showAppProductListTitle();
            }
        }
    }

    @Override
    public void onPageSelected(int index) {
        LogUtil.e("zyf", "onPageSelected index: " + index);
    }

    /**
     * Clears the product list held by AppProductManager and unregisters from EventBus so no
     * further events reach this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppProductManager.getInstance().getAppProductModelList().clear();
        EventBus.getDefault().unregister(this);
    }
}
