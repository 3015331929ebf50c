/*
 * Shows one data-plan product for a phone number, lets the user pick a payment method and places
 * the order. The product comes either as a serialized bean in the launch extras or, given only an
 * id, from ProductManager. Either way fillProductData renders it and then asks ProductManager for
 * the order check mode. Both requests answer through the callback methods, which post messages to
 * ProductDetailHandler so that rendering happens on the main thread while the activity is alive.
 * The order button hands the chosen payment type and the check-mode result to OrderManager, whose
 * observer is registered in onCreate and removed in onDestroy.
 */
package com.mivatec.fclib.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.fclib.inter.CheckModeListener;
import com.mivatec.fclib.inter.ProductDetailCallback;
import com.mivatec.fclib.manager.OrderManager;
import com.mivatec.fclib.manager.OrderObserverImp;
import com.mivatec.fclib.manager.ProductManager;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.config.FcProductConstant;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ProductDetailActivity extends BasePayActivity implements View.OnClickListener,
        ProductDetailCallback, CheckModeListener {

    /**
     * Message codes for ProductDetailHandler. Each callback method posts one of these four, and
     * handleMessage switches on them.
     */
    private static final int PRODUCT_READY = 0;

    private static final int PRODUCT_FAILED = 1;

    private static final int CHECK_MODE_READY = 2;

    private static final int CHECK_MODE_FAILED = 3;

    private FcTitleBar fcTitleBar;

    private TextView displayNameTV;

    private TextView tagLabelTV;

    private TextView flowsizeTV;

    private TextView flowsizeUnitTV;

    private TextView phoneTV;

    private TextView operatorTV;

    private View privilegeLY;

    private TextView originalPriceTV;

    private TextView privilegeTV;

    private View privilegeSplit;

    private LinearLayout weixinPayLY;

    private ImageView weixinPayIV;

    private LinearLayout zhifubaoPayLY;

    private ImageView zhifubaoPayIV;

    private LinearLayout telChargeLY;

    private LinearLayout noticeLY;

    private TextView noticeTV;

    private TextView protocolTV;

    private Button orderBT;

    private OrderObserverImp orderObserverImp;

    private int sourceType;

    private ProductModel productModel;

    private String productId;

    /**
     * Validation type passed to OrderManager.onOrderPay. It stays 2 until refreshOrderStatus
     * replaces it from a check-mode result.
     */
    private int mCurrentValidatePrevType = 2;

    private ProductDetailHandler productDetailHandler;

    private String mRecommonId;

    private String phone;

    /**
     * Selected payment, "ALIPAY" or "WXPAY". fillProductData and the pay-row clicks set it, and it
     * keeps "ALIPAY" when neither pay row is offered.
     */
    private String payType = "ALIPAY";

    /**
     * Order type sent with the product, check-mode and pay requests: 2 with no signed-in account,
     * 1 for source type 2002, otherwise 0. It stays 0 when the intent has no extras.
     */
    private int orderType = 0;

    private AccountInfo accountInfo;

    /**
     * Launches with only a product id and source type, so initData finds no bean and fetches the
     * product. The phone extra is missing, so the number shown then comes from the account.
     */
    public static final void startActivity(Context conetxt, String productId,
            int sourceType) {
        Intent intent = new Intent(conetxt, ProductDetailActivity.class);
        intent.putExtra(
                "FLOW_PRODUCT_PARAMETE_TYPE_BY_ID",
                productId);
        intent.putExtra("SOURCETYPE", sourceType);
        conetxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_activity_product_detai);
        // The observer is registered before any order can start and removed in onDestroy. It is
        // also handed to onOrderPay and receives third-party pay results from onActivityResult.
        orderObserverImp = new OrderObserverImp(this);
        OrderManager.getInstance().addOrderObserver(orderObserverImp);
        initView();
        // initView must run first: initData may call fillProductData at once, which writes to the
        // views and needs productDetailHandler for the later check-mode reply.
        initData();
    }

    private void initView() {
        // Built here in onCreate on the main thread, so the handler is bound to the main looper
        // and every message is handled there.
        productDetailHandler = new ProductDetailHandler(
                ProductDetailActivity.this);
        fcTitleBar = (FcTitleBar) findViewById(R.id.fcTitleBar);
        fcTitleBar.setTitle("产品详情", R.color.white);
        fcTitleBar.setLeftClickFinish(this);

        displayNameTV = (TextView) findViewById(R.id.displayNameTV);
        tagLabelTV = (TextView) findViewById(R.id.tagLabelTV);
        flowsizeUnitTV = (TextView) findViewById(R.id.flowsizeUnitTV);
        flowsizeTV = (TextView) findViewById(R.id.flowsizeTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        operatorTV = (TextView) findViewById(R.id.operatorTV);
        privilegeLY = findViewById(R.id.privilegeLY);
        originalPriceTV = (TextView) findViewById(R.id.originalPriceTV);
        privilegeTV = (TextView) findViewById(R.id.privilegeTV);
        privilegeSplit = findViewById(R.id.privilegeSplit);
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

    private void initData() {
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            sourceType = bundle.getInt("SOURCETYPE", 0);
            productId = bundle.getString(
                    "FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", "");
            productModel = (ProductModel) bundle
                    .getSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN");
            phone = bundle.getString(
                    "FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", "");
            mRecommonId = bundle.getString(
                    "FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ID", null);
            // Example: a signed-in user arriving with source type 2002 gets orderType 1. With no
            // account the type is 2 whatever the source.
            if (null == accountInfo) {
                orderType = 2;
            } else {
                if (sourceType == 2002) {
                    orderType = 1;
                } else {
                    orderType = 0;
                }
            }
        }
        // A bean in the extras is shown at once. Otherwise a non-empty id starts an asynchronous
        // fetch whose result reaches onProductReady or onProductFail. With neither, the views stay
        // unfilled and no check mode is requested.
        if (null != productModel) {
            fillProductData();
        } else {
            if (!FunctionUtil.isEmpty(productId)) {
                UIUtil.showWaitDialog(ProductDetailActivity.this, "正在加载产品数据");
                // The wait dialog opened above is closed by the handler when the product message
                // arrives.
                ProductManager.getInstance().getFlowProductByProductId(
                        AccountCenterMgr.getInstance().getAccountInfo(),
                        productId + "", 1,
                        sourceType, phone, orderType, this);
            }
        }
    }

    /**
     * Fills every view from productModel and chooses the visible payment rows and default payment.
     * It then requests the check mode, whose result may later replace the notice and the button's
     * enabled state.
     */
    private void fillProductData() {
        displayNameTV.setText(productModel.getDisplayName());
        List<String> tagLabelList = productModel.getTagLabel();
        if (null != tagLabelList) {
            String tagLabels = "";
            // Joins labels with commas and no trailing comma, so ["a","b"] becomes "a,b". An empty
            // list gives an empty text.
            for (int i = 0; i < tagLabelList.size(); i++) {
                tagLabels = tagLabels
                        + tagLabelList.get(i)
                        + (i != tagLabelList.size() - 1 ? "," : "");
            }
            tagLabelTV.setText(tagLabels);
        }
        int flowSize = productModel.getFlowSize();
        int flowSizeGB = flowSize / 1024;
        // Sizes are in MB, and whole multiples of 1024 are shown in GB. 2048 shows 2 GB and 1536
        // shows 1536 MB. 0 shows 0 MB because flowSizeGB must be positive.
        if (flowSize % 1024 == 0 && flowSizeGB > 0) {
            flowsizeTV.setText(flowSizeGB + "");
            flowsizeUnitTV.setText("GB");
        } else {
            flowsizeTV.setText(flowSize + "");
            flowsizeUnitTV.setText("MB");
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneTV.setText(phone);
        } else {
            // With no phone and no account the activity closes and returns early, so the rest of
            // the screen is not filled and no check mode is requested.
            if (accountInfo == null) {
                Toast.makeText(ProductDetailActivity.this, "无手机号码", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The number arrives asynchronously and only fills phoneTV. The phone field stays
            // empty, so the check-mode and pay requests still receive the empty phone.
            AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
                @Override
                public void onDataReady(Object obj) {
                    if (obj != null) {
                        phoneTV.setText(obj.toString());
                    } else {
                        Toast.makeText(ProductDetailActivity.this, "手机号码获取失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
        // Operator codes 0, 1 and 2 map to the three carrier names, and any other value shows
        // "--".
        if (productModel.getOperators() == 0) {
            operatorTV.setText("中国电信");
        } else if (1 == productModel.getOperators()) {
            operatorTV.setText("中国移动");
        } else if (2 == productModel.getOperators()) {
            operatorTV.setText("中国联通");
        } else {
            operatorTV.setText("--");
        }
        double fee = productModel.getFee();
        double oldFee = productModel.getOldFee();
        double preference = 0;
        // With an original price, the saving is oldFee minus fee. For example, oldFee 30 and fee
        // 25 show "30.0元" as the original price and a saving of 5 formatted by formatDouble2f.
        if (oldFee > 0) {
            originalPriceTV.setText(oldFee + "元");
            preference = oldFee - fee;
            privilegeTV.setText(FunctionUtil.formatDouble2f(preference) + "元");
        } else {
            originalPriceTV.setText(fee + "元");
            privilegeTV.setText("0元");
        }
        // Hides the discount row whenever the saving is zero or negative, which includes every
        // product without an original price.
        if (preference <= 0) {
            privilegeLY.setVisibility(View.GONE);
            privilegeSplit.setVisibility(View.GONE);
        } else {
            privilegeLY.setVisibility(View.VISIBLE);
            privilegeSplit.setVisibility(View.VISIBLE);
        }
        ProductFilter.getInstance();
        // Products for which ProductFilter.isPrevOrder holds offer no app payment: both pay rows
        // are hidden and only the phone-bill charge row shows.
        if (ProductFilter.isPrevOrder(productModel)) {
            weixinPayLY.setVisibility(View.GONE);
            zhifubaoPayLY.setVisibility(View.GONE);
            telChargeLY.setVisibility(View.VISIBLE);
        } else {
            telChargeLY.setVisibility(View.GONE);
            // Alipay is preselected when offered. WeChat Pay is shown only if the listener allows
            // more than Alipay, and it becomes selected when it was the last saved choice or is
            // the only one offered.
            Map payList = productModel.getPaymentList();
            if (payList.containsKey("ALIPAY")) {
                zhifubaoPayLY.setVisibility(View.VISIBLE);
                zhifubaoPayIV
                        .setImageResource(R.drawable.zt_product_pay_type_check_img);
                weixinPayIV
                        .setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
                payType = "ALIPAY";
            } else {
                zhifubaoPayLY.setVisibility(View.GONE);
            }
            if (!FlowCenterMgr.getIPayListener().isOnlyAlipay() && payList.containsKey("WXPAY")) {
                weixinPayLY.setVisibility(View.VISIBLE);
                String tempPayType = FSetSpref.getInstance().getSaveString(FcProductConstant.PAY_MODE_TYPE);
                // The saved choice is the preference written in onClick, so the last tapped method
                // is selected again on a later visit.
                if ("WXPAY".equals(tempPayType) || !payList.containsKey("ALIPAY")) {
                    weixinPayIV
                            .setImageResource(R.drawable.zt_product_pay_type_check_img);
                    zhifubaoPayIV
                            .setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
                    payType = "WXPAY";
                }
            } else {
                weixinPayLY.setVisibility(View.GONE);
            }
        }
        // An empty special note hides the notice, though refreshOrderStatus can show it again with
        // a check-mode notice.
        String specialNote = productModel.getSpecialNote();
        if (TextUtils.isEmpty(specialNote)) {
            noticeLY.setVisibility(View.GONE);
            noticeTV.setVisibility(View.GONE);
        } else {
            noticeLY.setVisibility(View.VISIBLE);
            noticeTV.setVisibility(View.VISIBLE);
            noticeTV.setText(specialNote);
        }
        protocolTV.setText(productModel.getOrderAgreement());
        orderBT.setText(productModel.getFee() + "元  立即支付");

        // Runs last, once the product is known. Its wait dialog is closed by either check-mode
        // message in the handler.
        getCheckMode(productModel.getProductId());
    }

    /**
     * Applies a check-mode result. It shows ProductFilter's notice for this product when
     * non-empty, replacing any special note, and stores the validation type for the next order.
     * The order button is enabled only when ProductFilter says the product can be ordered.
     */
    private void refreshOrderStatus(V3CheckOrderModeResponse result) {
        // This local string shadows the productId field; both ProductFilter lookups use the id of
        // the current model.
        String productId = productModel.getProductId() + "";
        String notice = ProductFilter.getInstance().getChechModeNotice(result, productId);
        if (!FunctionUtil.isEmpty(notice)) {
            noticeLY.setVisibility(View.VISIBLE);
            noticeTV.setVisibility(View.VISIBLE);
            // Notices longer than 24 characters drop to 12sp, while shorter ones keep the layout's
            // size. The length is measured before trimming.
            if (notice.length() > 24) {
                noticeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            noticeTV.setText(notice.trim());
        }
        ProductFilter.getInstance();
        mCurrentValidatePrevType = ProductFilter.getCheckModeValidateType(result, productId);
        boolean ispass = ProductFilter.getInstance().getCheckModeIsCanOrder(result, productId);
        if (!ispass) {
            orderBT.setEnabled(false);
        } else {
            orderBT.setEnabled(true);
        }
    }

    private void getCheckMode(long productId) {
        UIUtil.showWaitDialog(ProductDetailActivity.this, "");
        ProductManager.getInstance().checkOrderMode(productId + "", sourceType, phone,
                orderType, this);
    }

    /**
     * Pay-row taps move the check mark and persist the choice, which fillProductData reads on
     * later visits.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.zhifubaoPayLY) {
            UMengTools.uOrderPageClickAction(this, "detail_pay_wx");
            payType = "ALIPAY";
            zhifubaoPayIV
                    .setImageResource(R.drawable.zt_product_pay_type_check_img);
            weixinPayIV
                    .setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
            FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, payType);
        } else if (id == R.id.weixinPayLY) {
            UMengTools.uOrderPageClickAction(this, "detail_pay_zfb");
            payType = "WXPAY";
            weixinPayIV
                    .setImageResource(R.drawable.zt_product_pay_type_check_img);
            zhifubaoPayIV
                    .setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
            FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, payType);
        } else if (id == R.id.orderBT) {
            // Blocks repeated taps while an order is in progress; reSetUI makes the button
            // clickable again.
            orderBT.setClickable(false);
            OrderManager.getInstance().onOrderPay(ProductDetailActivity.this,
                    orderObserverImp, productModel, payType,
                    mCurrentValidatePrevType, mRecommonId, sourceType, orderType, phone + "", -1L);
        }
    }

    /**
     * The result is posted to the handler so the views are touched on the main thread. It is
     * dropped once the activity is finishing.
     */
    @Override
    public void onProductReady(ProductModel productModel) {
        Log.i("XX", "getFlowProductByProductId,响应内容:   " + productModel.isError());
        if (!isFinishing()) {
            Message message = productDetailHandler.obtainMessage();
            message.what = PRODUCT_READY;
            message.obj = productModel;
            productDetailHandler.sendMessage(message);
        }
    }

    @Override
    public void onProductFail(String message) {
        Log.i("XX", "getFlowProductByProductId,响应内容 1 :   " + message);
        if (!isFinishing()) {
            Message handlerMsg = productDetailHandler.obtainMessage();
            handlerMsg.what = PRODUCT_FAILED;
            handlerMsg.obj = message;
            productDetailHandler.sendMessage(handlerMsg);
        }
    }

    /**
     * A null result is still posted, and the handler then only closes the wait dialog.
     */
    @Override
    public void onCheckModeReady(V3CheckOrderModeResponse result) {
        if (!isFinishing()) {
            Message message = productDetailHandler.obtainMessage();
            message.what = CHECK_MODE_READY;
            message.obj = result;
            productDetailHandler.sendMessage(message);
        }
    }

    /**
     * On check-mode failure the handler only closes the wait dialog. The button and validation
     * type keep their current values.
     */
    @Override
    public void onCheckModeFail(String message) {
        if (!isFinishing()) {
            Message handlerMsg = productDetailHandler.obtainMessage();
            handlerMsg.what = CHECK_MODE_FAILED;
            handlerMsg.obj = message;
            productDetailHandler.sendMessage(handlerMsg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrderManager.getInstance().removeOrderObserver(orderObserverImp);
    }

    @Override
    public void reSetUI(boolean success) {
        UIUtil.dismissDlg();
        orderBT.setClickable(true);
        if (success) {
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 224 carries a third-party payment result for the observer. Any other code
        // closes the wait dialog and leaves the order button unclickable.
        if (resultCode == 224) {
            orderObserverImp.onThirdPayResult(data);
        } else {
            if (orderBT != null) {
                orderBT.setClickable(false);
            }
            UIUtil.dismissDlg();
        }
    }

    /**
     * The error text replaces the button label only when non-empty; the button is disabled either
     * way.
     */
    private void showProductFailed(String errorMsg) {
        orderBT.setEnabled(false);
        if (!TextUtils.isEmpty(errorMsg)) {
            orderBT.setText(errorMsg);
        }
    }

    /**
     * However the tip dialog is dismissed, the activity finishes.
     */
    private void showFaildDlg(String errorMsg) {
        UIUtil.showTipDlg(ProductDetailActivity.this,
                errorMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ProductDetailActivity.this.finish();
                    }
                });
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed activity
     * alive. If the activity has been collected, the message is ignored.
     */
    public static class ProductDetailHandler extends Handler {
        private WeakReference<ProductDetailActivity> weakProductDetailActivity;

        public ProductDetailHandler(ProductDetailActivity activity) {
            weakProductDetailActivity = new WeakReference<ProductDetailActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ProductDetailActivity activity = weakProductDetailActivity
                    .get();
            if (activity != null) {
                switch (msg.what) {
                    // A null product closes the dialog but leaves the screen unfilled.
                    case PRODUCT_READY:
                        UIUtil.dismissDlg();
                        ProductModel productModel = (ProductModel) msg.obj;
                        if (null != productModel) {
                            activity.productModel = productModel;
                            activity.fillProductData();
                        }
                        break;
                    case PRODUCT_FAILED:
                        UIUtil.dismissDlg();
                        String faildData = (String) msg.obj;
                        activity.showProductFailed(faildData);
                        activity.showFaildDlg(faildData);
                        break;
                    case CHECK_MODE_READY:
                        UIUtil.dismissDlg();
                        V3CheckOrderModeResponse result = (V3CheckOrderModeResponse) msg.obj;
                        if (result != null) {
                            activity.refreshOrderStatus(result);
                        }
                        break;
                    case CHECK_MODE_FAILED:
                        UIUtil.dismissDlg();
                        break;
                }
            }
        }
    }
}
