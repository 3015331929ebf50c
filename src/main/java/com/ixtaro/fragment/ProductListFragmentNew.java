/*
 * Shows data-package products for a phone number that is typed in or picked from contacts, lets
 * the user narrow them with four filter menus, and opens a detail screen for the tapped product.
 * loadDataForAllProduct picks one of three sources: a list passed in the arguments, the products
 * of a coupon, or ProductManager queried with the account and the entered number. Results arrive
 * through ProductCallback or a coupon callback and are posted to ProductListHandler, which refills
 * productModelsAll, the unfiltered list. FilterCondition derives both the displayed list and the
 * filter grid options from productModelsAll. Edits to the number reach notify, which resets the
 * filters and reloads; the isLoading flag skips overlapping loads unless an account change forces
 * one.
 */
package com.ixtaro.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.activity.ProductListDetailActivity;
import com.ixtaro.adapter.PhoneHintAdapter;
import com.ixtaro.inter.ProductCallback;
import com.ixtaro.manager.ProductManager;
import com.ixtaro.model.ConditionItem;
import com.ixtaro.model.FilterCondition;
import com.ixtaro.view.PhoneEditText;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.div.ScrollSwipeRefreshLayout;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.charge.ChargeListAdapter;
import com.ry.zt.charge.ContactItem;
import com.ry.zt.coupon.CouponMgr;
import com.ry.zt.coupon.bean.CouponProducts;
import com.ry.zt.event.HpCurrentTabClickEvent;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.widget.tabbtn.LCheckMenuView;
import com.ry.zt.widget.tabbtn.LImgCheckButton;
import com.ry.zt.widget.tabbtn.OnLCheckMenuClickListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表查询界面
 * （优化）
 */
public class ProductListFragmentNew extends BaseFragment implements AdapterView.OnItemClickListener, OnLCheckMenuClickListener,
        View.OnClickListener,PhoneEditText.Notifier,ProductCallback {

    /**
     * Passed as the cache time to ProductManager only by the first load in initData; refreshes,
     * number edits, resets and account changes all pass 0 instead.
     */
    private static final float CACHE_TIME = 0.5f;
    // 刷新数据
    private static final int REFRESH_DATA = 0;

    // 刷新数据失败
    private static final int REFRESH_FAILED = 1;

    // 获取运营商信息
    private static final int REFRESH_OPERATOR = 2;
    /**
     * Number input; this fragment is its Notifier, so edits reach notify, and getTextWithoutSpace
     * supplies the digits sent to ProductManager, validated on click and handed to the detail
     * screen.
     */
    private PhoneEditText phoneET;
    /**
     * Drop-down of previously used numbers, refilled from the saved record on every onResume.
     */
    private PhoneHintAdapter phoneHintAdapter;
    /**
     * operatorTV shows the operator string delivered with a server product list; it reads "-"
     * while a server load is pending and is blanked together with the number by the clear button.
     */
    private TextView operatorTV,contactTV;
    private ImageView numberClearIV,phoneIV;

    private ListView productLV;
    /**
     * Feeds the option grid for whichever filter menu was opened last.
     */
    private ConditionAdapter conditionAdapter;

    // 传入的产品列表
    private ArrayList<ProductModel> productModelList;

    // 存储所有原始流量包
    private List<ProductModel> productModelsAll = new ArrayList<ProductModel>();

    private RelativeLayout errorLY;
    private TextView errorTip;

    /**
     * Shows the filtered view of productModelsAll; every setData call in this class passes the
     * result of filterCondition.filterProductsByCondition, so the list tracks the current filters.
     */
    private ChargeListAdapter productAdapter = null;

    // 筛选条件对象
    private FilterCondition filterCondition = new FilterCondition();

    // 流量包类型
    private LImgCheckButton mFilterbuttonPkgType;

    // 流量支付方式
    private LImgCheckButton mFilterbuttonPayType;

    // 流量范围
    private LImgCheckButton mFilterbuttonScope;

    // 流量排序
    private LImgCheckButton mFilterbuttonSort;

    /**
     * Holds the four filter buttons, created in initView with ids 1 to 4; the id of the tapped one
     * arrives as checkedItem in OnLCheckMenuClickListener.
     */
    private LCheckMenuView lCheckMenuView;
    /**
     * Set when a load starts and cleared in the product and coupon callbacks; while it is set,
     * loadDataForAllProduct returns at once unless isFromAccount is true.
     */
    private boolean isLoading = false;

    /**
     * Latch for notify: starts true, and after one short input (under seven characters) has reset
     * the filters and reloaded, it stays false until a seven- or eleven-character input sets it
     * back.
     */
    private boolean needglobal = true; // 是否需要加载全网信息
    private boolean isFromCouponMap = false; // 是否是从优惠列表进入产品列表
    /**
     * Only a value above 0, together with isFromCouponMap, selects the coupon source; the default
     * -1 never does.
     */
    private long couponId = -1; // 优惠券id
    /**
     * When false and productModelList is non-empty, the passed list is shown as it is, with no
     * server call, no pull-to-refresh and no input or filter bar.
     */
    private boolean updateFromServer = true ; //是否需要从服务器更新数据

    private ScrollSwipeRefreshLayout scrollSwipeRefreshLayout;
    /**
     * sortBackGround and sortGridView are shown and hidden together as the filter option popup;
     * tapping the backdrop closes both without changing any filter.
     */
    private View sortBackGround;
    private GridView sortGridView;
    /**
     * Moves results from the load callbacks onto the thread that created it in initView, which is
     * where the views are updated.
     */
    private ProductListHandler productListHandler;
    /**
     * Request code shared by the permission request in onClick and the case in
     * onRequestPermissionsResult.
     */
    public static final int READ_CONTACT_PERMISSION = 101;
    private RelativeLayout inputLY;
    private View splitbland;
    private View split;
    private FcTitleBar fcTitleBar;
    /**
     * Registers with EventBus here so that BindCancelEventBusBean and HpCurrentTabClickEvent reach
     * the onEventMainThread methods. The isRegistered check stops repeated calls from registering
     * twice, and onDestroy unregisters.
     */
    @Override
    protected int getLayoutid() {
        if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
        return R.layout.zt_fragment_products_list_new;
    }
    /**
     * Both are filled by handleIntent from the arguments; a non-empty tranNumber is prefilled in
     * initData in place of the account number.
     */
    private String title = "", tranNumber = "";

    // 标示符
    private int mSourceType = 0;

    // 是否加载全量流量包
    private boolean isAll;

    // 指定的产品id
    private String mProductIdArray = null;


    // 当前用户的手机号
    private String accountPhone = "";

    /**
     * Looks up and wires every view and listener. handleIntent and initData use fcTitleBar,
     * phoneET, lCheckMenuView, inputLY and the other view fields, so they require these
     * assignments to have run.
     */
    @Override
    protected void initView(View v){

        fcTitleBar = (FcTitleBar)findViewById(R.id.fcTitleBar);
        if(TextUtils.isEmpty(title)){
            title = "产品列表";
        }
        fcTitleBar.setTitle(title, R.color.white);
        fcTitleBar.setLeftClickFinish(getActivity());
        // "重置" clears all filters, reloads with no cache and hides itself; onItemClick shows it
        // again after any filter choice.
        fcTitleBar.setRightTextButton("重置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCondition();
                loadDataForAllProduct(AccountCenterMgr.getInstance()
                        .getAccountInfo(), 0f, false);
                fcTitleBar.hideRightTextButton();
            }
        });
        // 重置按钮默认隐藏
        fcTitleBar.hideRightTextButton();
        // 增加与statusBar相同高度的占位图
        inputLY = (RelativeLayout)findViewById(R.id.inputLY);
        // Adds a status-bar-height placeholder in the theme colour only on API 21 and above, and
        // only when the host activity is the class named in the check.
        if (Build.VERSION.SDK_INT >= 21 && getActivity().getClass().getName()
                .equals("com.ry.zt.homepage.ZTMainActivity_New")) {
            LinearLayout placeholder = (LinearLayout)findViewById(
                    R.id.ll_noticebar_placeholder);
            placeholder.setVisibility(View.VISIBLE);
            placeholder.setBackgroundResource(R.color.common_theme_blue);
            placeholder.getLayoutParams().height = UIUtil.getStatusHeight(getActivity());
        }
        phoneET = (PhoneEditText) findViewById(R.id.phoneET);
        phoneET.setNotifier(this);
        phoneHintAdapter = new PhoneHintAdapter(getActivity(),phoneET);
        phoneET.setAdapter(phoneHintAdapter);
        phoneIV = (ImageView)findViewById(R.id.phoneIV);
        operatorTV = (TextView) findViewById(R.id.operatorTV);
        contactTV = (TextView) findViewById(R.id.contactTV);
        contactTV.setOnClickListener(this);
        numberClearIV = (ImageView) findViewById(R.id.numberClearIV);
        // Clearing the text starts no load by itself; if the empty text reaches notify, it returns
        // early on empty input.
        numberClearIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 phoneET.setText("");
                 operatorTV.setText("");
            }
        });

        lCheckMenuView = (LCheckMenuView) findViewById(R.id.lCheckMenuView);
        scrollSwipeRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.scrollSwipeRefreshLayout);
        // A pull while a load is running is ignored rather than queued; a refresh always bypasses
        // the cache by passing 0.
        scrollSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isLoading){
                    loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0f, false);
                }
            }
        });

        productLV = (ListView) findViewById(R.id.productLV);
        productAdapter = new ChargeListAdapter(getActivity(), LayoutInflater.from(getActivity()));
        productLV.setAdapter(productAdapter);
        productLV.setOnItemClickListener(this);
        sortBackGround = findViewById(R.id.sortBackGround);
        sortBackGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBackGround.setVisibility(View.GONE);
                sortGridView.setVisibility(View.GONE);
            }
        });
        sortGridView = (GridView) findViewById(R.id.sortGridView);
        conditionAdapter = new ConditionAdapter();
        sortGridView.setAdapter(conditionAdapter);
        // The product list and this grid share onItemClick, which tells them apart by the parent's
        // view id.
        sortGridView.setOnItemClickListener(this);

        errorLY = (RelativeLayout) findViewById(R.id.errorLY);
        errorTip = (TextView) findViewById(R.id.errorTip);

        productListHandler = new ProductListHandler(this);
        // Menu ids 1 to 3 are the left-side filters (package type, payment type, scope) and id 4
        // is the sort; onItemClick uses the same split on getLastSelect.
        lCheckMenuView.addMenuBtn("包类型", "包类型", 1, null, false, true, Color.parseColor("#eeeeee"));
        lCheckMenuView.addMenuBtn("支付方式", "支付方式", 2, null, false, true, Color.parseColor("#eeeeee"));
        lCheckMenuView.addMenuBtn("范围", "范围", 3, null, false, true, Color.parseColor("#eeeeee"));
        lCheckMenuView.addMenuBtn("排序", "排序", 4, null, false, false, -1);
        lCheckMenuView.setBackgroundColorS(Color.parseColor("#ffffff"));
        lCheckMenuView.setCheckedBg(Color.parseColor("#50eeeeee"));
        lCheckMenuView.setCheckedTextColor(Color.parseColor("#ff1cbafb"));
        lCheckMenuView.setUnCheckedTextColor(Color.parseColor("#707070"));
        lCheckMenuView.setMenuTextViewDrawable(null, R.drawable.fc_triangle);

        // Screens narrower than 500 pixels get text size 11 so the four labels fit, and wider ones
        // get 14.
        if(UIUtil.getScreenWidth(getActivity()) < 500){
            lCheckMenuView.setMenuTextSize(11);
        }else{
            lCheckMenuView.setMenuTextSize(14);
        }
        lCheckMenuView.setOnLCheckMenuClickListener(this);
        // Buttons are fetched by their label; resetCondition and onItemClick later overwrite the
        // shown text with either a selection or the label itself.
        mFilterbuttonPkgType = lCheckMenuView.getCheckedBtn("包类型");
        mFilterbuttonPayType = lCheckMenuView.getCheckedBtn("支付方式");
        mFilterbuttonScope = lCheckMenuView.getCheckedBtn("范围");
        mFilterbuttonSort = lCheckMenuView.getCheckedBtn("排序");
        splitbland = findViewById(R.id.splitbland);
        split = findViewById(R.id.split);
    }

    /**
     * Refreshes the number suggestions from the saved record and handles any account change that
     * arrived while the fragment was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The account event handler sets the notifier to null, so it is attached again on every
        // resume.
        phoneET.setNotifier(this);
        if(phoneHintAdapter != null){
            phoneHintAdapter.setPhones(getRecord());
        }
        // isAccountChanged is set by the BindCancelEventBusBean handler. Passing true as
        // isFromAccount reloads even if a load is still marked as running, and the flag is cleared
        // afterwards in every case.
        if (isAccountChanged) {
            if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                String accountPhoneNumber = AccountCenterMgr
                        .getInstance().getMobileNumber();
                if (accountPhoneNumber != null) {
                    tempPhone = accountPhoneNumber;
                    // 更新accountPhone
                    accountPhone = accountPhoneNumber;
                    phoneET.setPhone11(accountPhoneNumber.toString().trim());
                    phoneET.setSelection(phoneET.getText().toString().length());
                }
                loadDataForAllProduct(AccountCenterMgr.getInstance()
                        .getAccountInfo(), 0f, true);
            } else {
                loadDataForAllProduct(AccountCenterMgr.getInstance()
                        .getAccountInfo(), 0f, true);
            }
        }
        isAccountChanged = false;

    }

    /**
     * Runs handleIntent first, so the arguments decide the data source and which bars are hidden
     * before the first load. The wait dialog shown here is dismissed by the handler or by the
     * local-list branch. Both branches load with CACHE_TIME; they differ only in prefilling the
     * number.
     */
    @Override
    protected void initData() {
        handleIntent();
        UIUtil.showWaitDialog(getActivity(), "正在加载产品数据");
        AccountInfo accountInfo = AccountCenterMgr.getInstance()
                .getAccountInfo();
        if (accountInfo != null) {
            String accountPhoneNumber = AccountCenterMgr.getInstance()
                    .getMobileNumber();
            if (!TextUtils.isEmpty(accountPhoneNumber)) {
                accountPhone = accountPhoneNumber;
            }
            // A number passed in the arguments takes precedence over the account's own number for
            // the prefill.
            if (!TextUtils.isEmpty(tranNumber)) {
                phoneET.setPhone11(tranNumber.trim());
            } else if (!TextUtils.isEmpty(accountPhoneNumber)) {
                phoneET.setPhone11(accountPhoneNumber.toString().trim());
            }
            phoneET.setSelection(phoneET.getText().toString().length());

            loadDataForAllProduct(accountInfo, CACHE_TIME, false);
        } else {
            loadDataForAllProduct(accountInfo, CACHE_TIME, false);
        }
    }

    /**
     * 处理Intent数据
     */
    @SuppressLint("NewApi")
    private void handleIntent() {
        // Reads all launch options from the fragment arguments. With no arguments the defaults
        // stay in place, meaning a full server load and a visible input bar.
        Bundle bundle = getArguments();
        if(bundle != null){
            // The cast of productModelList can throw; the catch leaves any fields read before the
            // failure set and the rest at their defaults.
            try {
                title = bundle.getString("FLOW_PRODUCT_PARAMETE_LIST_TIELE", "产品列表");
                mSourceType = bundle.getInt("SOURCETYPE", 0);
                isAll = bundle.getBoolean("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", false);
                mProductIdArray = bundle.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS", null);
                isFromCouponMap = bundle.getBoolean("FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_MAP", false);
                couponId = bundle.getLong("FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_ID", -1);
                updateFromServer = bundle.getBoolean("updateFromServer",true);
                productModelList = (ArrayList<ProductModel>) bundle.getSerializable("productModelList");
                tranNumber = bundle.getString("MOBILE_NUMBER", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 没有参数时隐藏标题栏，输入区域改为主题色样式
        if(bundle == null){
            fcTitleBar.setVisibility(View.GONE);
            inputLY.setBackgroundResource(R.color.common_theme_blue);
            splitbland.setVisibility(View.GONE);
            phoneET.setBackgroundResource(R.color.common_theme_blue);
            phoneET.setTextColor(getResources().getColor(R.color.white));
            phoneET.setHintTextColor(getResources().getColor(R.color.phone_hint));
            operatorTV.setTextColor(getResources().getColor(R.color.white));
            contactTV.setTextColor(getResources().getColor(R.color.white));
            phoneIV.setBackgroundResource(R.drawable.zt_iv_write_tip_white);
            Drawable drawable= getResources().getDrawable(R.drawable.zt_iv_contact_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contactTV.setCompoundDrawables(null, drawable, null, null);
        }

        // Coupon mode: the product set is fixed by couponId, so number input and filters are
        // hidden.
        if(isFromCouponMap && couponId > 0){
            inputLY.setVisibility(View.GONE);
            splitbland.setVisibility(View.GONE);
            lCheckMenuView.setVisibility(View.GONE);
        }

        // A fixed id list also hides the number input, the filter bar and the split line.
        if (!TextUtils.isEmpty(mProductIdArray)) {
            inputLY.setVisibility(View.GONE);
            splitbland.setVisibility(View.GONE);
            lCheckMenuView.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        }

        // Local-list mode uses the same rule as the first branch of loadDataForAllProduct, so the
        // layout and the data source always agree.
        if(!updateFromServer && productModelList != null && productModelList.size() > 0) {
            inputLY.setVisibility(View.GONE);
            splitbland.setVisibility(View.GONE);
            lCheckMenuView.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     *
     * @param accountInfo
     * @param cacheTime
     * @param isFromAccount 为true时即使正在加载也重新加载
     */
    private void loadDataForAllProduct(AccountInfo accountInfo, float cacheTime, boolean isFromAccount) {

        // Example: during a running load a pull-to-refresh calls with isFromAccount false and
        // returns here, while onResume after an account change passes true and starts a second
        // load.
        if (isLoading && !isFromAccount) {
            return;
        }

        isLoading = true;

        // Local list: productModelsAll is rebuilt from productModelList and shown through
        // refreshFilterData, with no network call and pull-to-refresh disabled.
        if(!updateFromServer && productModelList != null && productModelList.size() > 0){
            scrollSwipeRefreshLayout.setEnabled(false);
            productModelsAll.clear();
            productAdapter.setData(filterCondition.filterProductsByCondition(productModelsAll));
            productModelsAll.addAll(productModelList);
            refreshFilterData();
            UIUtil.dismissDlg();
            return;
        }

        // Coupon source: the callback drops the result if the activity is gone and otherwise posts
        // the list as REFRESH_DATA, or REFRESH_FAILED on a null result.
        if (isFromCouponMap && couponId > 0) {
            CouponMgr.getInstance().getCouponProducts(couponId, new SimpleCallBack<CouponProducts>() {

                @Override
                public void onResult(CouponProducts result) {
                    isLoading = false;
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (result != null) {
                        Message message = productListHandler.obtainMessage();
                        message.what = REFRESH_DATA;
                        message.obj = result.getList();
                        productListHandler.sendMessage(message);
                    } else {
                        productListHandler.sendEmptyMessage(REFRESH_FAILED);
                    }

                }
            });
        } else {
            // Server source: the operator label shows "-" until REFRESH_OPERATOR arrives, and the
            // number is sent without spaces. The shown list is emptied right away so packages for
            // the previous number are not visible while the new list loads.
            operatorTV.setText("-");
            ProductManager.getInstance().getProductList(accountInfo, mProductIdArray, cacheTime, phoneET.getTextWithoutSpace().toString().trim(),this);
            // 加载数据前清除流量列表所有正在展示的流量包
            productModelsAll.clear();
            productAdapter.setData(filterCondition.filterProductsByCondition(productModelsAll));
        }
    }

    /**
     * Number captured by the account event so that onViewStateRestored can put it back into the
     * input.
     */
    private String tempPhone = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * onViewStateRestored runs before onStart, so a captured number is reapplied on one view
     * restore and then discarded here.
     */
    @Override
    public void onStart() {
        super.onStart();
        tempPhone = "";
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!TextUtils.isEmpty(tempPhone)) {
            phoneET.setPhone11(tempPhone);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
    }

    private boolean isAccountChanged = false;
    /**
     * Fired when the account binding changes. It sets the input to the account number, records the
     * change for onResume, and reloads with isFromAccount false, so this load is skipped if one is
     * already running.
     */
    public void onEventMainThread(BindCancelEventBusBean event) {
        isAccountChanged = true;
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            String accountPhoneNumber = AccountCenterMgr
                    .getInstance().getMobileNumber();
            if (accountPhoneNumber != null) {
                tempPhone = accountPhoneNumber;
                accountPhone = accountPhoneNumber;
                phoneET.setPhone11(accountPhoneNumber.toString().trim());
                phoneET.setSelection(phoneET.getText().toString().length());
                phoneET.setNotifier(null);
            }
            loadDataForAllProduct(AccountCenterMgr.getInstance()
                    .getAccountInfo(), 0f, false);
        } else {
            loadDataForAllProduct(AccountCenterMgr.getInstance()
                    .getAccountInfo(), 0f, false);
        }
    }

    /****
     * 再次点击当前tab时列表回到顶部
     *
     * @param event
     */
    public void onEventMainThread(HpCurrentTabClickEvent event) {
        // Only a repeat tap on the tab with id "order" scrolls; the list is already at the top
        // when the first visible position is 0.
        if ("order".equals(event.getTabId())) {
            if (productLV.getFirstVisiblePosition() > 0) {
                productLV.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * @Title: onProductListReady
     * @Description: 产品信息获取完成
     * @param products
     * @param operator
     * @see com.ixtaro.inter.ProductCallback#onProductListReady(java.util.List,
     * java.lang.String)
     */
    @Override
    public void onProductListReady(List<ProductModel> products, String operator) {
        // isLoading is cleared before the activity check, so even a result for a finishing screen
        // unblocks later loads. The two messages are handled in order, so the list is filled
        // before the operator label is set.
        isLoading = false;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Message message = productListHandler.obtainMessage();
        message.what = REFRESH_DATA;
        message.obj = products;
        productListHandler.sendMessage(message);

        message = productListHandler.obtainMessage();
        message.what = REFRESH_OPERATOR;
        message.obj = operator;
        productListHandler.sendMessage(message);
    }

    @Override
    public void onProductListFail(String error) {
        // A failure only stops the refresh spinner and the wait dialog through REFRESH_FAILED; the
        // list is left empty, as the load emptied it.
        isLoading = false;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Message message = productListHandler.obtainMessage();
        message.what = REFRESH_FAILED;
        productListHandler.sendMessage(message);
    }

    /** ListView条目监听，进入详情页 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a product requires a non-empty, valid mobile number in the input; otherwise a
        // toast is shown and nothing happens.
        if (parent.getId() == R.id.productLV) {
            final String accountPhoneNumber = phoneET.getTextWithoutSpace().toString();
            if (FunctionUtil.isEmpty(accountPhoneNumber.trim())) {
                UIUtil.showToast(getActivity(), "请输入手机号！");
                return;
            } else if (!FunctionUtil.isMobileNumber(accountPhoneNumber.trim())) {
                UIUtil.showToast(getActivity(), "请输入有效手机号！");
                return;
            }
            UMengTools.uOrderPageClickAction(getActivity(), "list_" + position);
            UMengTools.uOrderPageClickAction(getActivity(),	"list_" + productAdapter.getItem(position).getDisplayName());
            Intent intent = new Intent(getActivity(), ProductListDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", ""
                    + productAdapter.getItem(position).getProductId());
            // The full product object is attached only when the list did not come from the
            // passed-in local list; in local mode only the id is sent.
            if(updateFromServer || productModelList == null || productModelList.size() <= 0) {
                bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", productAdapter.getItem(position));
            }
            // With a signed-in account, ordering for a number other than the account's own sends
            // source type 2002 instead of the value from the arguments.
            if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                if (!accountPhoneNumber.equals(accountPhone)) {
                    mSourceType = 2002;
                }
            }
            bundle.putInt("SOURCETYPE", mSourceType);
            bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER",accountPhoneNumber);
            //保存号码
            saveRecord(accountPhoneNumber);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (parent.getId() == R.id.sortGridView) {
            sortBackGround.setVisibility(View.GONE);
            sortGridView.setVisibility(View.GONE);
            // Types 1 to 3 share one left condition, so picking one replaces the other two; their
            // buttons are set back to their plain labels. The size check ignores a position beyond
            // the current option list.
            if (filterCondition.getLastSelect() == 1 || filterCondition.getLastSelect() == 2
                    || filterCondition.getLastSelect() == 3) {
                if (filterCondition.getLeftCondition().getDatas().size() > position) {
                    filterCondition.getLeftCondition().setSelectName((String) filterCondition.getLeftCondition().getDatas().get(position));
                    switch (filterCondition.getLastSelect()) {
                        case 1:
                            mFilterbuttonPkgType.setDataTxt(filterCondition.getLeftCondition().getSelectName());
                            mFilterbuttonPayType.setDataTxt("支付方式");
                            mFilterbuttonScope.setDataTxt("范围");

                            UMengTools.uProductListFILTERAction(
                                    getActivity(),
                                    "包类型_"
                                            + filterCondition.getLeftCondition()
                                            .getSelectName());

                            break;
                        case 2:
                            mFilterbuttonPkgType.setDataTxt("包类型");
                            mFilterbuttonPayType.setDataTxt(filterCondition
                                    .getLeftCondition().getSelectName());
                            mFilterbuttonScope.setDataTxt("范围");

                            UMengTools.uProductListFILTERAction(
                                    getActivity(),
                                    "支付方式_"
                                            + filterCondition.getLeftCondition()
                                            .getSelectName());

                            break;
                        case 3:
                            mFilterbuttonPkgType.setDataTxt("包类型");
                            mFilterbuttonPayType.setDataTxt("支付方式");
                            mFilterbuttonScope.setDataTxt(filterCondition.getLeftCondition().getSelectName());

                            UMengTools
                                    .uProductListFILTERAction(
                                            getActivity(),
                                            "范围_"
                                                    + filterCondition
                                                    .getLeftCondition()
                                                    .getSelectName());
                            break;
                        default:
                            break;
                    }
                }
            } else if (filterCondition.getLastSelect() == 4) {
                // The sort keeps its own right condition, so it combines with whichever left
                // filter is active.
                if (filterCondition.getRightCondition().getDatas().size() > position) {
                    filterCondition.getRightCondition().setSelectName((String) filterCondition.getRightCondition().getDatas().get(position));
                    mFilterbuttonSort.setDataTxt(filterCondition.getRightCondition().getSelectName());
                    UMengTools.uProductListFILTERAction(getActivity(), "排序_" + filterCondition.getRightCondition().getSelectName());
                }
            }

            refreshFilterData();
            fcTitleBar.showRightTextButton();
        }
    }

    /**
     * Stored value is the used numbers joined by "#", the most recent first.
     */
    private static final String MOBILE_RECORD_KEY = "FC_MOBILE_RECORD";

    /**
     * Moves the number to the front of the record. Example: record "B#A" with phoneNumber "A"
     * drops "#A" to get "B" and stores "A#B"; with an empty record it stores "A" alone. A record
     * that already starts with the number is left unchanged.
     */
    private void saveRecord(String phoneNumber) {
        String record = FSetSpref.getInstance().getSaveString(MOBILE_RECORD_KEY);
        if(record.startsWith(phoneNumber)){
            return;
        }else{
            if(record.contains("#" + phoneNumber)){
                record = record.replace("#" + phoneNumber, "");
            }
            FSetSpref.getInstance().setSaveString(MOBILE_RECORD_KEY, phoneNumber + (FunctionUtil.isEmpty(record) ? "" : "#" +  record));
        }
    }

    /**
     * Splits the record on "#" for the suggestion adapter; an empty record gives an empty array.
     */
    private String[] getRecord(){
        String record = FSetSpref.getInstance().getSaveString(MOBILE_RECORD_KEY);
        if(!FunctionUtil.isEmpty(record)){
            return record.split("#");
        }else{
            return new String[0];
        }
    }

    /** 筛选菜单点击，显示对应的条件列表 */
    @Override
    public Object OnLCheckMenuClickListener(LImgCheckButton item, String id,int checkedItem) {
        // The options are computed from the unfiltered productModelsAll for the tapped menu id, so
        // they list every value the current products offer and not only those left after
        // filtering. The return value is always null.
        conditionAdapter.setData(filterCondition.getProductConditionList(productModelsAll,checkedItem));
        sortBackGround.setVisibility(View.VISIBLE);
        sortGridView.setVisibility(View.VISIBLE);
        return null;
    }

    /**
     * 刷新筛选数据
     */
    private void refreshFilterData() {
        // Reapplies the current filters to the unfiltered list; productModelsAll itself is never
        // filtered in place.
        productAdapter.setData(filterCondition.filterProductsByCondition(productModelsAll));
    }

    @Override
    public void notify(String text) {
        if(TextUtils.isEmpty(text)){
            return;
        }
        text = text.trim();
        int length = text.length();
        //没有格式化的无效号码
        if(length != 7 && length != 11){
            if(length < 7){
                if(needglobal){ //只执行一次
                    resetCondition();
                    loadDataForAllProduct(AccountCenterMgr.getInstance()
                            .getAccountInfo(), 0f, false);
                }
                needglobal = false;
            }
            return;
        }
        needglobal = true;
        // An invalid seven-character prefix empties the input and starts no load.
        if(length == 7 && !FunctionUtil.isMobileNumber7(text)){
            phoneET.setText("");
            return;
        }else if(length == 11){
            // Eleven characters is a complete number, so the keyboard is hidden before validation
            // whatever the result.
            UIUtil.hideSoftKeyboard(getActivity(), phoneET);
            if(!FunctionUtil.isMobileNumber(text)){
                phoneET.setText("请输入正确的手机号");
                return;
            }
        }
        // Filters are cleared before the reload because the option values may differ for the new
        // number's product list.
        resetCondition();
        loadDataForAllProduct(AccountCenterMgr.getInstance()
                .getAccountInfo(), 0f, false);
    }

    /**
     * Clears the stored filter state and puts the plain labels back on all four buttons; it does
     * not refresh the shown list itself.
     */
    private void resetCondition(){
        filterCondition.clearFilterCondition();
        mFilterbuttonPkgType.setDataTxt("包类型");
        mFilterbuttonPayType.setDataTxt("支付方式");
        mFilterbuttonScope.setDataTxt("范围");
        mFilterbuttonSort.setDataTxt("排序");
    }
    @Override
    public void onClick(View v) {
        // On Marshmallow and later, the contact picker opens only once READ_CONTACTS is granted.
        // When the rationale should be shown, a toast appears and the request is then made.
        if(v.getId() == R.id.contactTV){
            if(PhoneUtil.isMarshmallow()){
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.READ_CONTACTS)) {
                        Toast.makeText(getActivity(), "请授权读取联系人手机号.",Toast.LENGTH_SHORT).show();
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},READ_CONTACT_PERMISSION);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},READ_CONTACT_PERMISSION);
                    }
                }else{
                    // Request code 10 is the one onActivityResult checks for a picked contact.
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 10);
                }
            }else{
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 10);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only READ_CONTACT_PERMISSION is handled; on a grant the picker opens at once, so the
        // user does not have to tap again.
        switch (requestCode) {
            case READ_CONTACT_PERMISSION:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 已授权，打开联系人选择
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 10);
                } else {
                    // 权限被拒绝
                    Toast.makeText(getActivity(), "读取联系人权限被拒绝.",Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns null data and is ignored. A contact with one number is filled
        // in, validated and loaded; with several numbers the user chooses in a dialog; with none a
        // toast is shown.
        if(requestCode == 10){
            if(data == null){
                return;
            }
            Uri contactData = data.getData();
            ArrayList<ContactItem> contactItems = PhoneUtil.getContactPhone(getActivity(),contactData);

            if(contactItems != null && contactItems.size() > 0){
                if(contactItems.size() == 1){
                    String phoneNumber = FunctionUtil.formatNumber(contactItems.get(0).mobile);
                    phoneET.setPhone11(phoneNumber);
                    phoneET.setSelection(phoneET.getText().toString().length());
                    if (!FunctionUtil.isMobileNumber(phoneET.getTextWithoutSpace().toString().trim())) {
                        phoneET.setText("请输入正确的手机号");
                        return;
                    }
                    loadDataForAllProduct(AccountCenterMgr.getInstance()
                            .getAccountInfo(), 0f, false);
                }else if(contactItems.size() > 1){
                    showPickDlg(getActivity(),contactItems);
                }
            }else{
                UIUtil.showToast(getActivity(),
                        "未取到合适的号码");
            }
        }
    }
    /**
     * The dialog title is the first entry's name, or a fallback when it is empty. Choosing an
     * entry follows the same format, validate and reload steps as the single-number case.
     */
    private void showPickDlg(final Activity context,final ArrayList<ContactItem> citems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.commonDialog);
        String title = citems.get(0).name;
        builder.setTitle(FunctionUtil.isEmpty(title) ? "号码选择" : title);
        // ArrayAdapter shows each ContactItem with its toString in the given row layout.
        ArrayAdapter<ContactItem> aa = new ArrayAdapter<ContactItem>(context,R.layout.zt_item_phone_selector,citems);
        builder.setAdapter(aa, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                String phoneNumber = FunctionUtil.formatNumber(citems.get(index).mobile);
                phoneET.setPhone11(phoneNumber);
                phoneET.setSelection(phoneET.getText().toString().length());
                if (!FunctionUtil.isMobileNumber(phoneET.getTextWithoutSpace().toString().trim())) {
                    phoneET.setText("请输入正确的手机号");
                    return;
                }
                loadDataForAllProduct(AccountCenterMgr.getInstance()
                        .getAccountInfo(), 0f, false);
            }
        });
        builder.show();
    }
    /**
     * 数据适配器
     */
    class ConditionAdapter extends BaseAdapter {
        // Animation
        LayoutAnimationController mController;

        /**
         * Starts with an empty ConditionItem so getCount works before any menu has been opened.
         */
        private ConditionItem conditionItem = new ConditionItem();
        /**
         * A null argument is ignored, so the grid keeps its previous options.
         */
        public void setData(ConditionItem conditionItem){
            if(conditionItem != null){
                this.conditionItem = conditionItem;
                notifyDataSetChanged();
            }
        }
        @Override
        public int getCount() {
            return conditionItem.getDatas().size();
        }

        @Override
        public Object getItem(int position) {
            return conditionItem.getDatas().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder tag; each option value is cast to
         * CharSequence, so the condition data must hold text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View contentView = convertView;
            if (contentView == null) {
                viewHolder = new ViewHolder();
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.zt_layout_product_search_item, null);
                viewHolder.itemLay = contentView;
                viewHolder.flowFilterTv = (TextView) (viewHolder.itemLay.findViewById(R.id.layout_product_view_search_txt));
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            viewHolder.flowFilterTv.setText((CharSequence) conditionItem.getDatas().get(position));
            return contentView;
        }

        class ViewHolder {
            View itemLay;
            TextView flowFilterTv;
        }
    }

    /**
     * Static, and holds the fragment only weakly, so queued messages do not keep a destroyed
     * fragment in memory; messages that arrive after it is collected are dropped.
     */
    public static class ProductListHandler extends Handler {
        private WeakReference<ProductListFragmentNew> weakProductListFragmentNew;

        public ProductListHandler(ProductListFragmentNew productListFragmentNew) {
            this.weakProductListFragmentNew = new WeakReference<ProductListFragmentNew>(productListFragmentNew);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProductListFragmentNew productListFragmentNew = weakProductListFragmentNew.get();
            if (productListFragmentNew != null) {
                switch (msg.what) {
                    // Replaces productModelsAll with the new list and then reapplies the kept
                    // filter state. The menu's checked highlight is cleared only while the menu is
                    // visible. A null list only stops the spinner and the dialog.
                    case REFRESH_DATA:
                        UIUtil.dismissDlg();
                        if(productListFragmentNew.scrollSwipeRefreshLayout.isRefreshing()){
                            productListFragmentNew.scrollSwipeRefreshLayout.stopRefreshing();
                        }
                        List<ProductModel> productModels = (List<ProductModel>)msg.obj;
                        if (productModels != null) {

                            if(productListFragmentNew.productModelsAll != null) {
                                productListFragmentNew.productModelsAll.clear();
                            } else {
                                productListFragmentNew.productModelsAll = new ArrayList<ProductModel>();
                            }
                            productListFragmentNew.productModelsAll.addAll(productModels);
                            if(productListFragmentNew.lCheckMenuView.getVisibility() == View.VISIBLE){
                                productListFragmentNew.lCheckMenuView.setMenuTextViewDrawable(null, R.drawable.fc_triangle);
                                productListFragmentNew.lCheckMenuView.clearCheckedMenuItem();
                            }
                            productListFragmentNew.refreshFilterData();
                        }
                        break;

                    case REFRESH_FAILED:
                        if(productListFragmentNew.scrollSwipeRefreshLayout.isRefreshing()){
                            productListFragmentNew.scrollSwipeRefreshLayout.stopRefreshing();
                        }
                        UIUtil.dismissDlg();
                        break;
                    case REFRESH_OPERATOR:
                        // The operator string from onProductListReady is used as it is; this case
                        // has no null check on msg.obj.
                        productListFragmentNew.operatorTV.setText(msg.obj.toString() );
                        UIUtil.dismissDlg();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
