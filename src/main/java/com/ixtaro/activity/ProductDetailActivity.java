/*
 * Shows one data product's details (name, tags, data size, phone, carrier, prices) and lets the
 * user pick a payment method and place the order. The product comes either as a serialized bean in
 * the launching intent or is fetched by ID. Once it is present, fillProductData fills the views
 * and requests an order-mode check. The check's answer sets the notice text, the validate type and
 * whether the order button is enabled. ProductManager callbacks become messages on
 * ProductDetailHandler, so view updates run on that handler's thread. An OrderObserverImp is
 * registered with OrderManager in onCreate, removed in onDestroy and handed to onOrderPay.
 */
package com.ixtaro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.inter.CheckModeListener;
import com.ixtaro.inter.ProductDetailCallback;
import com.ixtaro.manager.OrderManager;
import com.ixtaro.manager.OrderObserverImp;
import com.ixtaro.manager.ProductManager;
import com.ixtaro.model.ProductFilter;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.config.FcProductConstant;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 商品列表明细页面
 * 1,产品详情列表页面；
 */
public class ProductDetailActivity extends BasePayActivity implements View.OnClickListener, ProductDetailCallback, CheckModeListener {
    //产品数据结果
    private static final int PRODUCT_READY = 0;//产品数据
    /**
     * For this code msg.obj holds the failure description String; PRODUCT_READY carries a
     * ProductModel instead.
     */
    private static final int PRODUCT_FAILED = 1;
    //预验证购买结果
    private static final int CHECK_MODE_READY = 2;//购买信息结果
    /**
     * CHECK_MODE_READY carries a V3CheckOrderModeResponse; for this code the handler ignores
     * msg.obj and only closes the wait dialog.
     */
    private static final int CHECK_MODE_FAILED = 3;

    private FcTitleBar fcTitleBar;
    private TextView displayNameTV;//产品名
    private TextView tagLabelTV;//产品tag
    private TextView flowsizeTV;//流量
    private TextView flowsizeUnitTV;//流量
    private TextView phoneTV;//手机号
    private TextView operatorTV;//运营商标准没有值为0
    private TextView originalPriceTV;//原价
    private TextView privilegeTV;//优惠
    private View privilegeLY;//优惠条目
    private View privilegeSplit;//分隔线
    private LinearLayout weixinPayLY;//微信支付
    private ImageView weixinPayIV;
    private LinearLayout zhifubaoPayLY;//支付宝支付
    private ImageView zhifubaoPayIV;
    private LinearLayout telChargeLY;//话费充值
    private LinearLayout noticeLY;//信息提示
    private TextView noticeTV;
    private TextView protocolTV;
    private Button orderBT;

    /**
     * Set from the intent bean or by the PRODUCT_READY message; fillProductData,
     * refreshOrderStatus and the order click all need it non-null.
     */
    private ProductModel productModel;
    /**
     * Read only from the intent, so it stays empty when the number is fetched from the account
     * instead; the check and the order both receive this field.
     */
    private String phone;
    private int sourceType;
    private String productId;
    /**
     * Optional ID from the intent, forwarded unchanged to onOrderPay; null when the extra is
     * absent.
     */
    private String mRecommonId;

    /**
     * Null means no login, which forces orderType 2 and makes a missing phone end the page.
     */
    private AccountInfo accountInfo;
    // 充当手机充值方式的标志
    private int mCurrentValidatePrevType = 2;
    /**
     * Built around this activity, registered with OrderManager for the activity's lifetime, and
     * passed to onOrderPay on each order.
     */
    private OrderObserverImp orderObserverImp;
    /**
     * Either "ALIPAY" or "WXPAY"; set by the defaults in fillProductData or by the user's taps,
     * and sent with the order.
     */
    private String payType = "ALIPAY";//支付方式
    private int orderType = 0;// 是否是流量池用户订购; 0表示不使用流量资格,1表示使用流量资格,2表示当前没有登录,登录后才有这资格

    /**
     * Created in initView, which must therefore run before any ProductManager callback posts to
     * it.
     */
    private ProductDetailHandler productDetailHandler;

    /**
     * 启动页面
     *
     * @param context
     * @param productId 产品ID
     */
    public static final void startActivity(Context context, String productId, int sourceType) {
        // Only the ID and the source type go into the extras, so initData finds no bean and
        // fetches the product by ID, and the phone extra reads as empty.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", productId);
        bundle.putInt("SOURCETYPE", sourceType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_activity_product_detai);
        // The observer is registered before views and data load. initView must come before
        // initData because fillProductData writes to the views and the callbacks post to the
        // handler made in initView.
        orderObserverImp = new OrderObserverImp(this);
        OrderManager.getInstance().addOrderObserver(orderObserverImp);
        initView();
        initData();
    }


    private void initView() {
        // The no-argument Handler binds to the looper of the thread running onCreate, and
        // handleMessage runs there.
        productDetailHandler=new ProductDetailHandler(this);
        fcTitleBar = (FcTitleBar) findViewById(R.id.fcTitleBar);
        fcTitleBar.setTitle("产品详情", R.color.white);
        fcTitleBar.setLeftClickFinish(this);

        displayNameTV = (TextView) findViewById(R.id.displayNameTV);
        tagLabelTV = (TextView) findViewById(R.id.tagLabelTV);
        flowsizeUnitTV = (TextView) findViewById(R.id.flowsizeUnitTV);
        flowsizeTV = (TextView) findViewById(R.id.flowsizeTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        operatorTV = (TextView) findViewById(R.id.operatorTV);
        privilegeLY = (View) findViewById(R.id.privilegeLY);
        originalPriceTV = (TextView) findViewById(R.id.originalPriceTV);
        privilegeTV = (TextView) findViewById(R.id.privilegeTV);
        //分隔线
        privilegeSplit = (View) findViewById(R.id.privilegeSplit);
        weixinPayLY = (LinearLayout) findViewById(R.id.weixinPayLY);
        weixinPayLY.setOnClickListener(this);
        weixinPayIV = (ImageView) findViewById(R.id.weixinPayIV);
        zhifubaoPayLY = (LinearLayout) findViewById(R.id.zhifubaoPayLY);
        zhifubaoPayLY.setOnClickListener(this);
        zhifubaoPayIV = (ImageView) findViewById(R.id.zhifubaoPayIV);
        telChargeLY = (LinearLayout) findViewById(R.id.telChargeLY);
        noticeLY = (LinearLayout) findViewById(R.id.noticeLY);
        noticeTV = (TextView) findViewById(R.id.noticeTV);
        protocolTV = (TextView) findViewById(R.id.protocolTV);
        orderBT = (Button) findViewById(R.id.orderBT);
        orderBT.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void initData() {
        // Read again on every initData call, so a retry from reSetUI sees a login made since the
        // last load.
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        Bundle bundle = getIntent().getExtras();
        // With no extras, all of these fields keep their previous values. Otherwise orderType is 2
        // without an account, 1 for source type 2002 with an account, and 0 in all other cases.
        if (bundle != null) {
            sourceType = bundle.getInt("SOURCETYPE", 0);
            productId = bundle.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", "");
            productModel = (ProductModel) bundle.getSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN");
            phone = bundle.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", "");
            mRecommonId = bundle.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ID", null);
            if (accountInfo == null) {
                orderType = 2;
            } else {
                if (sourceType==2002){
                    orderType = 1;
                }else {
                    orderType = 0;
                }
            }
        }
        // A bean in the intent wins over the ID; with neither, nothing loads and the views stay as
        // laid out.
        if (productModel != null) {
            fillProductData();
        } else if (!FunctionUtil.isEmpty(productId)) {
            // The handler closes this dialog on PRODUCT_READY or PRODUCT_FAILED.
            UIUtil.showWaitDialog(this, "正在加载产品数据");
            ProductManager.getInstance().getFlowProductByProductId(AccountCenterMgr.getInstance()
                    .getAccountInfo(), "" + productId, 1, sourceType, phone, orderType, ProductDetailActivity.this);
        }
    }

    /**
     * Runs with productModel set. It writes every product field into the views, picks the default
     * payment method, and ends by starting the order-mode check, whose answer can later override
     * the notice and the order button.
     */
    private void fillProductData() {
        displayNameTV.setText(productModel.getDisplayName());//产品名
        List<String> tagLabels = productModel.getTagLabel();//产品tag
        if (tagLabels != null) {
            // Joins the tags with commas and no trailing comma, e.g. [hot, new] gives "hot,new"; a
            // null list leaves the tag view untouched.
            String tag = "";
            for (int i = 0; i < tagLabels.size(); i++) {
                tag = tag + tagLabels.get(i) + (i == tagLabels.size() - 1 ? "" : ",");
            }
            tagLabelTV.setText(tag);
        }
        int flowsize = productModel.getFlowSize();//流量
        // Only whole gigabytes show as GB: 2048 gives 2 GB, 1536 stays 1536 MB, and 0 shows 0 MB
        // because iGB must be positive.
        int iGB = flowsize / 1024;
        if (flowsize % 1024 == 0 && iGB > 0) {
            flowsizeTV.setText("" + iGB);
            flowsizeUnitTV.setText("GB");
        } else {
            flowsizeTV.setText("" + flowsize);
            flowsizeUnitTV.setText("MB");
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneTV.setText(phone);//手机号
        } else {
            // With no intent number and no account the page ends here, skipping the rest of the
            // method, including the order-mode check.
            if (accountInfo == null) {
                Toast.makeText(ProductDetailActivity.this, "无手机号码", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The fetched number only fills phoneTV. This method carries on without waiting, and
            // the phone field stays empty for the check and the order. A null result ends the
            // page.
            AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
                @Override
                public void onDataReady(Object obj) {
                    if (obj != null) {
                        phoneTV.setText(obj.toString());//手机号
                    } else {
                        Toast.makeText(ProductDetailActivity.this, "手机号码获取失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
        //运营商标准没有值为0
        if (productModel.getOperators() == 0) {
            operatorTV.setText("中国电信");
        } else if (1 == productModel.getOperators()) {
            operatorTV.setText("中国移动");
        } else if (2 == productModel.getOperators()) {
            operatorTV.setText("中国联通");
        } else {
            operatorTV.setText("--");

        }
        // Example: fee 25 with oldFee 30 shows an original price of 30.0元 and a discount of 5,
        // formatted by formatDouble2f. oldFee 0 shows the fee as the original price and 0元. The
        // discount row and divider appear only when the difference is positive, so an oldFee below
        // the fee hides them as well.
        double fPrice = productModel.getFee();//价格
        double oldFee = productModel.getOldFee();
        double fPrivilege = 0.0;
        if (oldFee > 0) {
            originalPriceTV.setText(oldFee + "元");//原价
            fPrivilege = oldFee - fPrice;
            privilegeTV.setText(FunctionUtil.formatDouble2f(fPrivilege) + "元");
        } else {
            originalPriceTV.setText(fPrice + "元");//原价
            privilegeTV.setText("0元");
        }
        if (fPrivilege <= 0) {
            privilegeLY.setVisibility(View.GONE);
            privilegeSplit.setVisibility(View.GONE);
        } else {
            privilegeLY.setVisibility(View.VISIBLE);
            privilegeSplit.setVisibility(View.VISIBLE);
        }
        //是否直充
        boolean isPrevOrder = ProductFilter.getInstance().isPrevOrder(productModel);
        // For products that isPrevOrder accepts, both payment choices are hidden and the
        // phone-bill row is shown instead; payType is left as it was.
        if (isPrevOrder) {
            weixinPayLY.setVisibility(View.GONE);
            zhifubaoPayLY.setVisibility(View.GONE);
            telChargeLY.setVisibility(View.VISIBLE);
        } else {
            telChargeLY.setVisibility(View.GONE);
            // payType is assigned only in the branches below, so when neither choice is made it
            // keeps its earlier value, initially "ALIPAY".
            Map paymentList = productModel.getPaymentList();
            // Alipay is preselected whenever it is offered. A saved WXPAY preference below can
            // override it, but only when WeChat is offered and the pay listener allows more than
            // Alipay. WeChat is selected, too, when it is the only one offered.
            if (paymentList.containsKey("ALIPAY")) {
                zhifubaoPayLY.setVisibility(View.VISIBLE);
                zhifubaoPayIV.setImageResource(R.drawable.zt_product_pay_type_check_img);//
                weixinPayIV.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);//
                payType = "ALIPAY";
            } else {
                zhifubaoPayLY.setVisibility(View.GONE);
            }
            if (FlowCenterMgr.getIPayListener().isOnlyAlipay()) {
                weixinPayLY.setVisibility(View.GONE);
            } else {
                if (paymentList.containsKey("WXPAY")) {
                    //set view 微信
                    weixinPayLY.setVisibility(View.VISIBLE);
                    //是否使用微信支付
                    String savedPayMode = FSetSpref.getInstance().getSaveString(FcProductConstant.PAY_MODE_TYPE);
                    if ("WXPAY".equals(savedPayMode) || !paymentList.containsKey("ALIPAY")) {
                        weixinPayIV.setImageResource(R.drawable.zt_product_pay_type_check_img);//
                        zhifubaoPayIV.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);//
                        payType = "WXPAY";
                    }
                }else{
                    weixinPayLY.setVisibility(View.GONE);
                }
            }
        }
        // A non-empty special note opens the notice area; refreshOrderStatus may later overwrite
        // the same text view with the check-mode notice.
        String specialNote = productModel.getSpecialNote();//信息提示
        if (TextUtils.isEmpty(specialNote)) {
            noticeLY.setVisibility(View.GONE);
            noticeTV.setVisibility(View.GONE);
        } else {
            noticeLY.setVisibility(View.VISIBLE);
            noticeTV.setVisibility(View.VISIBLE);
            noticeTV.setText(specialNote);
        }
        protocolTV.setText(productModel.getOrderAgreement());//服务条款
        // The button shows the raw fee, e.g. 25.0 followed by the pay label; showProductFailed can
        // later replace this text.
        orderBT.setText(productModel.getFee() + "元  立即支付");
        //检查订购方式
        getCheckMode(productModel.getProductId());
    }

    /**
     * Applies the order-mode check to the page. ProductFilter derives three things from the
     * response: the notice, the validate type kept for onOrderPay, and whether ordering is
     * allowed, which enables or greys the order button.
     */
    private void refreshOrderStatus(V3CheckOrderModeResponse response) {
        String productId = productModel.getProductId() + "";
        String notice = ProductFilter.getInstance().getChechModeNotice(response, productId);
        if (!FunctionUtil.isEmpty(notice)) {
            noticeLY.setVisibility(View.VISIBLE);
            noticeTV.setVisibility(View.VISIBLE);
            // Notices over 24 characters, counted before the trim, drop to 12sp; shorter ones keep
            // the layout's size. An empty notice leaves any special note showing.
            if (notice.length() > 24) {
                noticeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            noticeTV.setText(notice.trim());
        }
        // Replaces the default of 2 that onOrderPay would otherwise receive.
        mCurrentValidatePrevType = ProductFilter.getInstance().getCheckModeValidateType(response, productId);
        if (!ProductFilter.getInstance().getCheckModeIsCanOrder(response, productId)) {
            //订购按钮置灰
            orderBT.setEnabled(false);
        } else {
            //订购按钮可用
            orderBT.setEnabled(true);
        }
    }

    private void getCheckMode(long productId) {
        // Shows a blank wait dialog that the handler closes on either check-mode result; the
        // product ID is sent as a decimal string.
        UIUtil.showWaitDialog(this, "");
        ProductManager.getInstance().checkOrderMode(productId + "", sourceType, phone, orderType, ProductDetailActivity.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zhifubaoPayLY) {
            UMengTools.uOrderPageClickAction(this, "detail_pay_wx");
            payType = "ALIPAY";
            zhifubaoPayIV.setImageResource(R.drawable.zt_product_pay_type_check_img);//
            weixinPayIV.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);//
            // 选择支付宝支付
            FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, payType);
        } else if (id == R.id.weixinPayLY) {
            UMengTools.uOrderPageClickAction(this, "detail_pay_zfb");
            // 选择微信支付
            payType = "WXPAY";
            weixinPayIV.setImageResource(R.drawable.zt_product_pay_type_check_img);//
            zhifubaoPayIV.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);//
            // Saved so a later fillProductData preselects WeChat whenever it is offered and
            // allowed.
            FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, payType);
        } else if (id == R.id.orderBT) {
            // Made unclickable so repeated taps cannot start more orders. reSetUI, or an activity
            // result other than 224, makes it clickable again. The order uses the current payType,
            // validate type and orderType, with -1 as the last argument.
            orderBT.setClickable(false);
            OrderManager.getInstance().onOrderPay(this, orderObserverImp, productModel, payType, mCurrentValidatePrevType,
                    mRecommonId, sourceType, orderType, phone+"", -1);
        }
    }

    @Override
    public void onProductReady(ProductModel p) {
        // The callbacks only post messages and do no view work themselves; results that arrive
        // while the page is finishing are dropped.
        if (!isFinishing()) {
            // obtainMessage returns a pooled Message already targeted at this handler.
            Message msg = productDetailHandler.obtainMessage();
            msg.what = PRODUCT_READY;
            msg.obj = p;
            productDetailHandler.sendMessage(msg);
        }
    }

    @Override
    public void onProductFail(String rspDesc) {
        if (!isFinishing()) {
            Message msg = productDetailHandler.obtainMessage();
            msg.what = PRODUCT_FAILED;
            msg.obj = rspDesc;
            productDetailHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCheckModeReady(V3CheckOrderModeResponse bean) {
        if (!isFinishing()) {
            Message msg = productDetailHandler.obtainMessage();
            msg.what = CHECK_MODE_READY;
            msg.obj = bean;
            productDetailHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCheckModeFail(String rspDesc) {
        if (!isFinishing()) {
            Message msg = productDetailHandler.obtainMessage();
            msg.what = CHECK_MODE_FAILED;
            msg.obj = rspDesc;
            productDetailHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the observer does not stay registered once
        // the page is destroyed.
        OrderManager.getInstance().removeOrderObserver(orderObserverImp);
    }

    /**
     * Ends a payment attempt by closing the dialog and making the order button clickable. With
     * retry true, initData runs again: it re-reads the intent, refills or refetches the product,
     * and so restarts the order-mode check.
     */
    @Override
    public void reSetUI(boolean retry) {
        //关闭菊花
        UIUtil.dismissDlg();
        //设置订购按钮可以点击
        orderBT.setClickable(true);
        if (retry) {
            //重新加载数据
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 224 passes the returned data to the observer; any other code closes the
        // dialog and makes the order button clickable again.
        if (resultCode == 224) {
            // 第三方支付结果
            orderObserverImp.onThirdPayResult(data);
        } else {
            if (orderBT != null){
                orderBT.setClickable(true);
            }
            UIUtil.dismissDlg();
        }
    }


    /**
     * A product load failure greys the order button and shows the reason as its text; an empty
     * reason keeps the current label.
     */
    private void showProductFailed(String rspDesc) {
        orderBT.setEnabled(false);
        if (!TextUtils.isEmpty(rspDesc)) {
            orderBT.setText(rspDesc);
        }
    }


    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a closed
     * page alive; once the activity has been collected, messages are dropped.
     */
    public static class ProductDetailHandler extends Handler{
        private WeakReference<ProductDetailActivity> weakProductDetailActivity;

        public ProductDetailHandler(ProductDetailActivity activity){
            weakProductDetailActivity=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProductDetailActivity activity = weakProductDetailActivity.get();

            if (activity != null){
                // Each handled code first closes the wait dialog, since every message answers a
                // request that showed one.
                switch (msg.what) {
                    case PRODUCT_READY://产品
                        UIUtil.dismissDlg();
                        ProductModel p = (ProductModel) msg.obj;
                        // A null product only closes the dialog and leaves the page as it was.
                        if (p != null) {
                            activity.productModel = p;
                            activity.fillProductData();
                        }
                        break;
                    case PRODUCT_FAILED://产品数据获取错误
                        UIUtil.dismissDlg();
                        String strReason = (String) msg.obj;
                        activity.showProductFailed(strReason);
                        break;
                    case CHECK_MODE_READY://购买验证成功
                        UIUtil.dismissDlg();
                        V3CheckOrderModeResponse bean = (V3CheckOrderModeResponse) msg.obj;
                        if (bean != null) {
                            activity.refreshOrderStatus(bean);
                        }
                        break;
                    case CHECK_MODE_FAILED://购买验证错误
                        UIUtil.dismissDlg();
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
