/*
 * Shows a list of products that can be filtered and sorted, with a phone-number field above it.
 * Products come from ProductManager, from a coupon lookup in CouponMgr, or from a list passed in
 * the fragment arguments. Every async result is posted to ProductListHandler, which copies it into
 * productModelsAll and shows it through the current FilterCondition. Changes to the phone number,
 * swipe-to-refresh, account events and the reset button all call loadDataForAllProduct, which the
 * isLoading flag guards. handleIntent must run before the first load, because it sets the mode
 * flags that decide which data source is used.
 */
package com.mivatec.fclib.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.adapter.PhoneHintAdapter;
import com.mivatec.fclib.inter.ProductCallback;
import com.mivatec.fclib.manager.ProductManager;
import com.mivatec.fclib.model.ConditionItem;
import com.mivatec.fclib.model.FilterCondition;
import com.mivatec.fclib.view.PhoneEditText;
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
 * 在线购产品列表
 */
public class ProductListFragmentNew extends BaseFragment implements AdapterView.OnItemClickListener, OnLCheckMenuClickListener, PhoneEditText.Notifier, ProductCallback {
    public static final int READ_CONTACT_PERMISSION = 101;
    /**
     * Cache time for the first load in initData only; refreshes, phone changes and account events
     * pass 0.0f instead.
     */
    private static final float CACHE_TIME = 0.5f;

    private int mSourceType = 0;
    private String title = "";
    private String tranNumber = "";
    private TextView errorTip;

    /**
     * Values for Message.what, dispatched in ProductListHandler.handleMessage.
     */
    private static final int REFRESH_DATA = 0;
    private static final int REFRESH_FAILED = 1;
    private static final int REFRESH_OPERATOR = 2;
    private boolean isAll;
    /**
     * Read from the arguments and passed to ProductManager.getProductList; when it is non-empty,
     * handleIntent hides the phone input and the filter menu.
     */
    private String mProductIdArray = null;
    /**
     * Account mobile number; onItemClick compares the typed phone with it to decide whether to
     * override mSourceType.
     */
    private String accountPhone = "";

    private ListView productLV;
    private ChargeListAdapter productAdapter = null;



    private ArrayList<ProductModel> productModelList;


    private FcTitleBar fcTitleBar;
    private RelativeLayout inputLY;
    private ImageView numberClearIV;
    private TextView operatorTV;
    private ImageView phoneIV;
    private TextView contactTV;
    private PhoneEditText phoneET;
    private PhoneHintAdapter phoneHintAdapter;
    private LCheckMenuView lCheckMenuView;
    private ScrollSwipeRefreshLayout scrollSwipeRefreshLayout;
    private View sortBackGround;
    private GridView sortGridView;
    private View splitbland;
    private View split;
    /**
     * Unfiltered copy of the last loaded list; the adapter always receives filterCondition's
     * filtered view of it, never this list itself.
     */
    private List<ProductModel> productModelsAll = new ArrayList<>();
    /**
     * Holds the selected left filter and right sort option; it is consulted every time
     * refreshFilterData runs.
     */
    private FilterCondition filterCondition = new FilterCondition();
    private ConditionAdapter conditionAdapter;
    private LImgCheckButton mFilterbuttonPkgType;
    private LImgCheckButton mFilterbuttonPayType;
    private LImgCheckButton mFilterbuttonScope;
    private LImgCheckButton mFilterbuttonSort;
    private ProductListHandler productListHandler;
    private RelativeLayout errorLY;
    /**
     * Set when a load starts and cleared in each async callback, so a second non-forced load is
     * ignored while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Lets a number shorter than 7 digits trigger only one reload until the length reaches 7 or 11
     * again; see notify.
     */
    private boolean needglobal = true;
    private boolean isFromCouponMap = false;
    private long couponId = -1;
    private boolean updateFromServer = true; //打开接口请求数据


    @Override
    protected int getLayoutid() {
        // Registration happens here, and onDestroy undoes it; the isRegistered check keeps a
        // second layout inflation from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return R.layout.zt_fragment_products_list_new;
    }

    @Override
    protected void initView(View inflaterView) {







        fcTitleBar = (FcTitleBar) findViewById(R.id.fcTitleBar);
        // A title supplied through the arguments is only applied later, in handleIntent; here the
        // default text is used when none is set.
        if(TextUtils.isEmpty(title)) {
            title = "产品列表";
        }
        fcTitleBar.setTitle(title, R.color.white);
        fcTitleBar.setLeftClickFinish(getActivity());
        // Reset clears every filter, reloads with no cache and hides itself; onItemClick shows it
        // again after a filter choice.
        fcTitleBar.setRightTextButton("重置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCondition();
                loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(),0.0f,false);
                fcTitleBar.hideRightTextButton();

            }
        });
        fcTitleBar.hideRightTextButton();


        inputLY = (RelativeLayout) findViewById(R.id.inputLY);

        //兼容沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity().getClass().getName().equals("com.ry.zt.homepage.ZTMainActivity_New")) {
            // Status-bar placeholder sized to the status bar height, used only on API 21+ when the
            // host activity class name matches the one checked.
            LinearLayout ll_noticebar_placeholder = (LinearLayout) findViewById(R.id.ll_noticebar_placeholder);
            ll_noticebar_placeholder.setVisibility(View.VISIBLE);
            ll_noticebar_placeholder.setBackgroundResource(R.color.common_theme_blue);
            ll_noticebar_placeholder.getLayoutParams().height = UIUtil.getStatusHeight(getActivity());
        }

        phoneET = (PhoneEditText) findViewById(R.id.phoneET);
        phoneET.setNotifier(this);
        phoneHintAdapter = new PhoneHintAdapter(getActivity(), phoneET);
        phoneET.setAdapter(phoneHintAdapter);

        phoneIV = (ImageView) findViewById(R.id.phoneIV);
        operatorTV = (TextView) findViewById(R.id.operatorTV);
        contactTV = (TextView) findViewById(R.id.contactTV);

        numberClearIV = (ImageView) findViewById(R.id.numberClearIV);
        numberClearIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneET.setText("");
                operatorTV.setText("");
            }
        });
        lCheckMenuView = (LCheckMenuView) findViewById(R.id.lCheckMenuView);

        scrollSwipeRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.scrollSwipeRefreshLayout);
        // Pulling down reloads with no cache unless a load is already pending; a refresh skipped
        // this way is never stopped by a handler message.
        scrollSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isLoading){
                    loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(),0.0f,false);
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
        sortGridView.setOnItemClickListener(this);
        errorLY = (RelativeLayout) findViewById(R.id.errorLY);
        errorTip = (TextView) findViewById(R.id.errorTip);

        // Created here, on the main thread, so results posted from callbacks are handled on the
        // main thread.
        productListHandler = new ProductListHandler(this);



        // The integer ids given to the menu buttons are the same FilterCondition constants that
        // getProductConditionList and getLastSelect work with in the grid-click code.
        lCheckMenuView.addMenuBtn("包类型", "包类型", FilterCondition.PKG_TYPE_INT, null, false, true, Color.parseColor("#eeeeee"));
        lCheckMenuView.addMenuBtn("支付方式", "支付方式", FilterCondition.PAY_TYPE_INT, null, false, true, Color.parseColor("#eeeeee"));
        lCheckMenuView.addMenuBtn("范围", "范围", FilterCondition.SCOPE_INT, null, false, true, Color.parseColor("#eeeeee"));
        //排序按钮没有选中状态的背景色
        lCheckMenuView.addMenuBtn("排序", "排序", FilterCondition.SORT_INT, null, false, false, -1);
        //背景颜色
        lCheckMenuView.setBackgroundColorS(Color.parseColor("#ffffff"));
        //选中的背景颜色
        lCheckMenuView.setCheckedBg(Color.parseColor("#50eeeeee"));
        //选中状态文字颜色
        lCheckMenuView.setCheckedTextColor(Color.parseColor("#ff1cbafb"));
        //未选中状态文字颜色
        lCheckMenuView.setUnCheckedTextColor(Color.parseColor("#707070"));
        lCheckMenuView.setMenuTextViewDrawable(null, R.drawable.fc_triangle);
        // Narrow screens get smaller menu text: a width of 480 gives size 11, and 720 gives 14.
        if (UIUtil.getScreenWidth(getActivity()) < 500) {
            lCheckMenuView.setMenuTextSize(11);
        } else {
            lCheckMenuView.setMenuTextSize(14);
        }

        // 顶部 4个按钮点击监听
        lCheckMenuView.setOnLCheckMenuClickListener(this);

        //获取4个btn对象用以显示相关的货品数据
        mFilterbuttonPkgType = lCheckMenuView.getCheckedBtn("包类型");
        mFilterbuttonPayType = lCheckMenuView.getCheckedBtn("支付方式");
        mFilterbuttonScope = lCheckMenuView.getCheckedBtn("范围");
        mFilterbuttonSort = lCheckMenuView.getCheckedBtn("排序");

        splitbland = findViewById(R.id.splitbland);
        split = findViewById(R.id.split);
    }
    /**
     * Set by the account event so that onResume performs a forced reload; it is cleared after
     * every onResume.
     */
    private boolean isAccountChanged;    //账号是否改变

    @Override
    public void onResume() {
        super.onResume();
        // Reattached on each resume because the account event handler detaches the notifier.
        phoneET.setNotifier(this);

        // Refreshes the phone suggestions from the saved history, most recent first.
        if (phoneHintAdapter != null)
            phoneHintAdapter.setPhones(getRecord());

        // After an account change the phone field is filled again and the load is forced, even if
        // an earlier load is still pending.
        if(isAccountChanged){
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            if(accountInfo!=null){
                String mobile = AccountCenterMgr.getInstance().getMobileNumber();
                if(mobile!=null){
                    tempPhone = mobile;
                    accountPhone = mobile;
                    phoneET.setPhone11(mobile.toString().trim());
                    phoneET.setSelection(phoneET.getText().toString().length());
                }
                loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0.0f, true);
            }else{
                loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0.0f, true);
            }

        }
        isAccountChanged = false;
    }

    @Override
    protected void initData() {
        // Arguments must be read first: the mode flags, the title and the passed number all affect
        // the load below.
        handleIntent();
        UIUtil.showWaitDialog(getActivity(), "正在加载产品数据");
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String phoneNumber = AccountCenterMgr.getInstance().getMobileNumber();
            if(!TextUtils.isEmpty(phoneNumber)){
                accountPhone = phoneNumber;
            }
            // A number passed in the arguments takes priority over the account's mobile number for
            // prefilling the field.
            if(!TextUtils.isEmpty(tranNumber)) {
                phoneET.setPhone11(tranNumber.trim());
            }else if(!TextUtils.isEmpty(phoneNumber)){
                phoneET.setPhone11(phoneNumber.toString().trim());
            }
            phoneET.setSelection(phoneET.getText().toString().length());

            // Both branches make the same call; accountInfo may be null here and is passed on
            // unchanged.
            loadDataForAllProduct(accountInfo, CACHE_TIME, false);
        } else {
            loadDataForAllProduct(accountInfo, CACHE_TIME, false);
        }
    }


    /**
     * 初始化接口参数
     */
    private void handleIntent() {
        // Every argument is read inside a try block, so a bad cast of productModelList only logs
        // the error and leaves the values read so far.
        Bundle bundle = getArguments();
        try {
            if (bundle != null) {
                title = bundle.getString("FLOW_PRODUCT_PARAMETE_LIST_TIELE","产品列表");
                fcTitleBar.setTitle(title, R.color.white);
                mSourceType = bundle.getInt("SOURCETYPE", 0);
                isAll = bundle.getBoolean("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", false);
                mProductIdArray = bundle.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS", null);
                isFromCouponMap = bundle.getBoolean("FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_MAP", false);
                couponId = bundle.getLong("FLOW_PRODUCT_PARAMETE_TYPE_BY_COUPON_ID", -1);
                updateFromServer = bundle.getBoolean("updateFromServer",true);
                // When updateFromServer is false and this list is non-empty, the list replaces any
                // network request.
                productModelList = (ArrayList<ProductModel>) bundle.getSerializable("productModelList");
                tranNumber = bundle.getString("MOBILE_NUMBER","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no arguments the title bar is hidden and the input area switches to the blue theme
        // with white text and icons.
        if(bundle==null){
            fcTitleBar.setVisibility(View.GONE);
            inputLY.setBackgroundResource(R.color.common_theme_blue);
            splitbland.setVisibility(View.GONE);
            phoneET.setBackgroundResource(R.color.common_theme_blue);
            phoneET.setTextColor(getResources().getColor(R.color.white));
            phoneET.setHintTextColor(getResources().getColor(R.color.phone_hint));
            operatorTV.setTextColor(getResources().getColor(R.color.white));
            contactTV.setTextColor(getResources().getColor(R.color.white));
            phoneIV.setBackgroundResource(R.drawable.zt_iv_write_tip_white);
            Drawable leftDrawable = getResources().getDrawable(R.drawable.zt_iv_contact_white);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            contactTV.setCompoundDrawables(null,leftDrawable,null,null);
        }
        // Coupon mode shows only that coupon's products, so the phone input and the filter menu
        // are hidden.
        if(isFromCouponMap && couponId>0){
            inputLY.setVisibility(View.GONE);
            splitbland.setVisibility(View.GONE);
            lCheckMenuView.setVisibility(View.GONE);
        }
        // A fixed product id set also hides the phone input, the filter menu and the divider.
        if(!TextUtils.isEmpty(mProductIdArray)){
            inputLY.setVisibility(View.GONE);
            splitbland.setVisibility(View.GONE);
            lCheckMenuView.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        }
        // The same condition as in loadDataForAllProduct, so the passed-list mode hides the same
        // controls.
        if(!updateFromServer&&productModelList!=null&&productModelList.size()>0){
            //使用传过来的数据
            inputLY.setVisibility(View.GONE);
            splitbland.setVisibility(View.GONE);
            lCheckMenuView.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        }

    }


    /**
     * 请求交易中心数据列表
     */
    private void loadDataForAllProduct(AccountInfo accountInfo, float cacheTime , boolean force) {
        // force bypasses the pending-load guard; only onResume passes true, after an account
        // change.
        if(isLoading&&!force){
            return ;
        }
        isLoading = true;

        // Passed-list mode: pull-to-refresh is disabled and the list is filled right away, with no
        // async callback.
        if(!updateFromServer&&productModelList!=null&&productModelList.size()>0){
            //使用传过来的数据
            scrollSwipeRefreshLayout.setEnabled(false);
            // The adapter first gets the filtered empty list, then the passed models are copied in
            // and the filters are applied again by refreshFilterData.
            productModelsAll.clear();
            productAdapter.setData(filterCondition.filterProductsByCondition(productModelsAll));
            productModelsAll.addAll(productModelList);
            refreshFilterData();
            UIUtil.dismissDlg();

        }else{
            // Coupon mode returns before the ProductManager request; its result sends only
            // REFRESH_DATA or REFRESH_FAILED, never an operator update.
            if(isFromCouponMap&&couponId>0){

                CouponMgr.getInstance().getCouponProducts(couponId, new SimpleCallBack<CouponProducts>() {
                    @Override
                    public void onResult(CouponProducts couponProduct) {
                        isLoading = false;
                        // No message is sent if the activity is gone or finishing. A null coupon
                        // result sends REFRESH_FAILED.
                        if (null != getActivity() && !getActivity().isFinishing() && couponProduct!=null) {
                            Message msg = productListHandler.obtainMessage();
                            msg.what = REFRESH_DATA;
                            msg.obj = couponProduct.getList();
                            productListHandler.sendMessage(msg);
                        } else if (null != getActivity() && !getActivity().isFinishing()) {
                            productListHandler.sendEmptyMessage(REFRESH_FAILED);
                        }
                    }
                });
                return;
            }
            // A placeholder shown until REFRESH_OPERATOR brings the operator text for the number.
            operatorTV.setText("-");
            // The request uses the typed number with its spaces removed; this fragment receives
            // the result as ProductCallback.
            ProductManager.getInstance().getProductList(accountInfo,mProductIdArray,cacheTime,phoneET.getTextWithoutSpace().toString().trim(),this);
            // The old list is emptied and shown empty while the new one loads.
            productModelsAll.clear();
            productAdapter.setData(filterCondition.filterProductsByCondition(productModelsAll));

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Number to restore after view state restoration; it is set by account changes and cleared in
     * onStart.
     */
    private String tempPhone = "";

    @Override
    public void onStart() {
        super.onStart();
        tempPhone = "";
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after the EditText restores its saved text, so the account
        // number set here wins over the restored text.
        if(tempPhone!=null&&!TextUtils.isEmpty(tempPhone)){
            phoneET.setPhone11(tempPhone);
        }
    }

    //界面销毁时注销事件订阅
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in getLayoutid.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 账号绑定和注销事件
     */
    public void onEventMainThread(BindCancelEventBusBean event) {
        // Also flags onResume to run a forced reload, in case this non-forced load below is
        // skipped because one is already pending.
        isAccountChanged = true;
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if(accountInfo!=null){
            String mobile = AccountCenterMgr.getInstance().getMobileNumber();
            if(mobile!=null){
                tempPhone = mobile;
                accountPhone = mobile;
                phoneET.setPhone11(mobile.toString().trim());
                phoneET.setSelection(phoneET.getText().toString().length());
                // The notifier stays detached until onResume attaches it again, so typing does not
                // reach notify until then.
                phoneET.setNotifier(null);
            }
            loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0.0f , false);
        }else{
            loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0.0f, false);
        }
    }

    /**
     * 首页底部tab点击事件
     *
     * @param event
     */
    public void onEventMainThread(HpCurrentTabClickEvent event) {
        // Reacts only to the tab id "order", and scrolls only when the list is not already at the
        // top.
        if ("order".equals(event.getTabId())){//点击tab产品列表时返回顶部
            if (productLV.getFirstVisiblePosition() > 0) {
                productLV.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * 产品列表回调
     * @param productModels
     * @param operator
     */

    @Override
    public void onProductListReady(List<ProductModel> productModels, String operator) {
        // Cleared before the activity check, so a result that arrives after the activity is gone
        // still unblocks later loads.
        isLoading = false;
        // Posts two messages, the list and then the operator text, which the handler processes in
        // that order.
        if (null != getActivity() && !getActivity().isFinishing()) {
            //刷新列表
            Message msg = productListHandler.obtainMessage();
            msg.what = REFRESH_DATA;
            msg.obj = productModels;
            productListHandler.sendMessage(msg);

            //更新运营商信息
            Message opMsg = productListHandler.obtainMessage();
            opMsg.what = REFRESH_OPERATOR;
            opMsg.obj = operator;
            productListHandler.sendMessage(opMsg);
        }
    }

    @Override
    public void onProductListFail(String errorMessage) {
        // A failure only stops the refresh indicator and the wait dialog; the list keeps whatever
        // it currently shows.
        isLoading = false;
        if (null != getActivity() && !getActivity().isFinishing()) {
            //刷新列表
            Message msg = productListHandler.obtainMessage();
            msg.what = REFRESH_FAILED;
            productListHandler.sendMessage(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long iid) {
        // A single listener serves the product list and the filter grid, told apart by view id.
        if (parent.getId() == R.id.productLV) {

            String phone = phoneET.getTextWithoutSpace().toString();

            // A product can be opened only with a valid mobile number; an empty or invalid one
            // shows a toast and stops.
            if(FunctionUtil.isEmpty(phone.trim())){
                UIUtil.showToast(getActivity(),"请输入手机号！");
                return ;

            }else if(!FunctionUtil.isMobileNumber(phone.trim())){
                UIUtil.showToast(getActivity(),"请输入有效手机号！");

                return ;
            }

            // Records two analytics events for the click, one by position and one by display name.
            UMengTools.uOrderPageClickAction(getActivity(), "list_" + position);
            UMengTools.uOrderPageClickAction(getActivity(), "list_" + productAdapter.getItem(position).getDisplayName());
            Intent intent = new Intent(getActivity(), ProductListDetailActivity.class);
            Bundle bundle = new Bundle();
            // The product id is always sent; the whole product object is sent only when the list
            // did not come from the arguments.
            bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", "" + productAdapter.getItem(position).getProductId());
            //未使用传过来的数据时才传递产品对象
            if(updateFromServer||productModelList==null||productModelList.size()<=0){
                bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", productAdapter.getItem(position));
            }
            //如果登录输入的和用户界面修改的不一致时，则将页面来源还原为产品列表和产品列表入口一致
            if (AccountCenterMgr.getInstance().getAccountInfo() != null && !phone.equals(accountPhone)) {
                mSourceType = 2002;
            }
            bundle.putInt("SOURCETYPE", mSourceType);
            //记录手机号码
            bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", phone);

            //保存手机号
            saveRecord(phone);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (parent.getId() == R.id.sortGridView) {

            // Any grid choice closes the dropdown before the choice is applied.
            sortBackGround.setVisibility(View.GONE);
            sortGridView.setVisibility(View.GONE);

            // The value from getLastSelect is compared with the menu ids passed to addMenuBtn to
            // decide whether the pick is a left filter or a sort.
            if (filterCondition.getLastSelect() == FilterCondition.PKG_TYPE_INT || filterCondition.getLastSelect() == FilterCondition.PAY_TYPE_INT || filterCondition.getLastSelect() == FilterCondition.SCOPE_INT) {
                if (filterCondition.getLeftCondition().getDatas().size()>position) {
                    // A left-filter pick resets the label of the other two left buttons, so only
                    // one of package type, payment type and scope shows a selection; the sort
                    // label is kept.
                    filterCondition.getLeftCondition().setSelectName(filterCondition.getLeftCondition().getDatas().get(position));
                    switch (filterCondition.getLastSelect()) {
                        case FilterCondition.PKG_TYPE_INT:
                            mFilterbuttonPkgType.setDataTxt(filterCondition.getLeftCondition().getSelectName());
                            mFilterbuttonPayType.setDataTxt("支付方式");
                            mFilterbuttonScope.setDataTxt("范围");
                            UMengTools.uProductListFILTERAction(getActivity(), "包类型_" + filterCondition.getLeftCondition().getSelectName());
                            break;
                        case FilterCondition.PAY_TYPE_INT:
                            mFilterbuttonPkgType.setDataTxt("包类型");
                            mFilterbuttonPayType.setDataTxt(filterCondition.getLeftCondition().getSelectName());
                            mFilterbuttonScope.setDataTxt("范围");
                            UMengTools.uProductListFILTERAction(getActivity(), "支付方式_" + filterCondition.getLeftCondition().getSelectName());
                            break;
                        case FilterCondition.SCOPE_INT:
                            mFilterbuttonPkgType.setDataTxt("包类型");
                            mFilterbuttonPayType.setDataTxt("支付方式");
                            mFilterbuttonScope.setDataTxt(filterCondition.getLeftCondition().getSelectName());
                            UMengTools.uProductListFILTERAction(getActivity(), "范围_" + filterCondition.getLeftCondition().getSelectName());
                            break;
                        default:
                            break;
                    }
                }
            } else if (filterCondition.getLastSelect() == FilterCondition.SORT_INT) {
                // The size check skips a position outside the current option list, leaving the
                // selection unchanged.
                if(filterCondition.getRightCondition().getDatas().size()>position) {
                    filterCondition.getRightCondition().setSelectName(filterCondition.getRightCondition().getDatas().get(position));
                    mFilterbuttonSort.setDataTxt(filterCondition.getRightCondition().getSelectName());
                    UMengTools.uProductListFILTERAction(getActivity(), "排序_" + filterCondition.getRightCondition().getSelectName());
                }
            }
            // The saved list is filtered again in memory with no reload, and the reset button is
            // shown.
            refreshFilterData();
            fcTitleBar.showRightTextButton();
        }
    }

    /**
     * 保存手机号码
     *
     * @param mobileNum
     */
    private void saveRecord(String mobileNum) {
        // History is one '#'-joined string with the newest number first; for example, saving B
        // into "A#B#C" gives "B#A#C".
        String records = FSetSpref.getInstance().getSaveString("FC_MOBILE_RECORD");
        // When the number is already at the head, the history stays unchanged; saving A into
        // "A#B#C" does nothing.
        if (records.startsWith(mobileNum)) {
            return;
        }

        // An older copy of the number is removed first, so each number appears once.
        if (records.contains("#" + mobileNum))
            records = records.replace("#" + mobileNum, "");

        // With empty history the result is just the number, with no '#' separator.
        records = mobileNum + (FunctionUtil.isEmpty(records) ? "" : ("#" + records));
        FSetSpref.getInstance().setSaveString("FC_MOBILE_RECORD", records);
    }

    /**
     * 获取保存的手机号
     *
     * @return
     */
    private String[] getRecord() {
        String records = FSetSpref.getInstance().getSaveString("FC_MOBILE_RECORD");
        // Empty history gives an empty array, otherwise the entries in newest-first order.
        return FunctionUtil.isEmpty(records) ? new String[]{} : records.split("#");
    }

    @Override
    public Object OnLCheckMenuClickListener(LImgCheckButton button, String text, int id) {
        // Fills the grid with options built from the full unfiltered list for the tapped menu id,
        // then shows the grid and its dimmed background.
        conditionAdapter.setData(filterCondition.getProductConditionList(productModelsAll, id));
        sortBackGround.setVisibility(View.VISIBLE);
        sortGridView.setVisibility(View.VISIBLE);
        return null;
    }


    /**
     * Applies the current filter and sort to productModelsAll and hands the result to the product
     * adapter.
     */
    private void refreshFilterData(){
        productAdapter.setData(filterCondition.filterProductsByCondition(productModelsAll));
    }
    /**
     * 手机号输入改变回调
     *
     * @param txt
     */
    @Override
    public void notify(String txt) {
        // Empty text is ignored; only the trimmed length chooses the action.
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        int inputcount = txt.trim().length();
        switch (inputcount) {
            // An 11-digit entry hides the keyboard; a valid number clears the filters and reloads,
            // an invalid one replaces the text with a hint.
            case 11:
                needglobal = true;
                UIUtil.hideSoftKeyboard(getActivity(), phoneET);
                if (!FunctionUtil.isMobileNumber(txt.trim())) {
                    phoneET.setText("请输入正确的手机号");
                } else {

                    resetCondition();
                    loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0.0f, false);
                }

                break;
            // A 7-digit entry that passes isMobileNumber7 reloads; otherwise the field is cleared.
            case 7:
                needglobal = true;
                if (FunctionUtil.isMobileNumber7(txt.trim())) {

                    resetCondition();
                    loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0.0f, false);
                } else {
                    phoneET.setText("");
                }
                break;
            default:
                // Below 7 digits only the first edit reloads. Going from 11 digits to 6 reloads
                // once, and going on to 5 does nothing. Lengths 8 to 10 never reload.
                if (inputcount < 7) {
                    if (needglobal) {
                        resetCondition();
                        loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0.0f, false);
                    }
                    needglobal = false;
                    break;
                }
                break;
        }
    }

    /**
     * Clears the stored selections and puts back the default label on every menu button.
     */
    private void resetCondition() {
        filterCondition.clearFilterCondition();
        mFilterbuttonPkgType.setDataTxt("包类型");
        mFilterbuttonPayType.setDataTxt("支付方式");
        mFilterbuttonScope.setDataTxt("范围");
        mFilterbuttonSort.setDataTxt("排序");
    }

    /**
     * Grid adapter for the options of one filter menu; it shows each entry of the current
     * ConditionItem as text.
     */
    class ConditionAdapter extends BaseAdapter {
        private ConditionItem conditionItem = new ConditionItem();
        LayoutAnimationController mController;

        /**
         * A null set is ignored, so the grid keeps its previous options.
         */
        public void setData(ConditionItem items) {
            if (items != null) {
                conditionItem = items;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hodler = null;
            // Reuses recycled rows through the ViewHolder stored in the view's tag, so each row is
            // inflated once.
            if (convertView == null) {
                hodler = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.zt_layout_product_search_item, null);
                hodler.flowFilterTv = (TextView) convertView
                        .findViewById(R.id.layout_product_view_search_txt);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHolder) convertView.getTag();
            }

            // Entries are cast to CharSequence, so the condition data must hold text values.
            hodler.flowFilterTv.setText((CharSequence) conditionItem.getDatas().get(position));
            return convertView;
        }

        class ViewHolder {
            View itemLay;
            TextView flowFilterTv;
        }

    }

    /**
     * Dialog for picking one of a contact's numbers; citems must not be empty, since its first
     * entry gives the title.
     */
    private void showPickDlg(Activity mActivity, final ArrayList<ContactItem> citems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.commonDialog);
        String title = citems.get(0).name;
        builder.setTitle(FunctionUtil.isEmpty(title) ? "号码选择" : title);
        ArrayAdapter<ContactItem> adapter = new ArrayAdapter<ContactItem>(mActivity, R.layout.zt_item_phone_selector, citems);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // The chosen number is formatted and put into the field; only a valid result
                // triggers a reload, otherwise the field shows a hint.
                String mobileNum = FunctionUtil.formatNumber(citems.get(id).mobile);
                phoneET.setPhone11(mobileNum);
                phoneET.setSelection(phoneET.getText().toString().length());
                if (!FunctionUtil.isMobileNumber(phoneET.getTextWithoutSpace().toString().trim())) {
                    phoneET.setText("请输入正确的手机号");
                } else {
                    loadDataForAllProduct(AccountCenterMgr.getInstance().getAccountInfo(), 0.0f, false);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Static class holding the fragment through a WeakReference, so a queued message does not keep
     * the fragment alive, and messages that arrive after it is collected are dropped.
     */
    public static class ProductListHandler extends Handler {
        private WeakReference<ProductListFragmentNew> weakProductListFragmentNew;

        public ProductListHandler(ProductListFragmentNew productListFragmentNew) {
            weakProductListFragmentNew = new WeakReference<>(productListFragmentNew);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every case uses the fragment's fields directly, so a null reference skips the whole
            // message.
            ProductListFragmentNew productListFragmentNew = weakProductListFragmentNew.get();
            if(productListFragmentNew!=null){
                switch (msg.what) {
                    // Closes the wait dialog and the refresh indicator even when the list is null;
                    // a null list keeps the current data.
                    case REFRESH_DATA://商品列表数据返回
                        UIUtil.dismissDlg();
                        productListFragmentNew.scrollSwipeRefreshLayout.stopRefreshing();

                        List<ProductModel> productModels = (List<ProductModel>)msg.obj;
                        if (null != productModels) {
                            // The new models replace the saved list's contents, and the list is
                            // recreated when it is null.
                            if (null != productListFragmentNew.productModelsAll) {
                                productListFragmentNew.productModelsAll.clear();
                            } else {
                                productListFragmentNew.productModelsAll = new ArrayList<>();
                            }

                            productListFragmentNew.productModelsAll.addAll(productModels);
                            //如有筛选条件，清除掉
                            if(productListFragmentNew.lCheckMenuView.getVisibility()==View.VISIBLE) {
                                // Checked menu state and arrow icons are cleared only while the
                                // menu is shown; the filter selections themselves are kept and
                                // applied next.
                                productListFragmentNew.lCheckMenuView.setMenuTextViewDrawable(null, R.drawable.fc_triangle);
                                productListFragmentNew.lCheckMenuView.clearCheckedMenuItem();
                            }

                            productListFragmentNew.refreshFilterData();
                        }
                        break;
                    // Stops the refresh indicator only if it is running and always closes the wait
                    // dialog.
                    case REFRESH_FAILED://刷新失败
                        if (productListFragmentNew.scrollSwipeRefreshLayout.isRefreshing()) {
                            productListFragmentNew.scrollSwipeRefreshLayout.stopRefreshing();
                        }
                        UIUtil.dismissDlg();
                        break;
                    // Replaces the "-" placeholder set when the load started with the operator
                    // text from the callback.
                    case REFRESH_OPERATOR://刷新号码归属地
                        productListFragmentNew.operatorTV.setText(msg.obj.toString());
                        UIUtil.dismissDlg();
                        break;
                    default:
                        break;
                }
            }

        }
    }

}
