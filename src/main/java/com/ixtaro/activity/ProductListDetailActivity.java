/*
 * Shows one data-plan product, lets the user pick a payment channel and coupon, and starts the
 * order. On create it reads the product id, an optional prefilled ProductModel, the source type
 * and the phone number from the launch intent, and binds the views. It then asks ProductManager
 * for the product and its share info. Product results come back through callbacks and are posted
 * to a weakly held Handler, which calls fillProductInfo to render price, carrier, payment choice
 * and the default coupon. Clicks, coupon-selection results and payment results then update shared
 * fields such as mCurrentBackPayType, selectCoupon and finalyFee, which onOrderPay reads when the
 * pay button is pressed.
 */
package com.ixtaro.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.inter.GetProductShareCallback;
import com.ixtaro.inter.ProductDetailCallback;
import com.ixtaro.manager.OrderManager;
import com.ixtaro.manager.OrderObserverImp;
import com.ixtaro.manager.ProductManager;
import com.ixtaro.model.ProductFilter;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.AnimationUtil;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.coupon.CouponActivity;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.product.bean.OrderMode;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductShareModel;
import com.ry.zt.product.config.FcProductConstant;
import com.ry.zt.product.view.ProductWindowsRuleView;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener, as the product-detail callback for ProductManager and as the
 * share-info callback, so all async results come back through methods of this class.
 */
public class ProductListDetailActivity extends BasePayActivity implements
		View.OnClickListener, ProductDetailCallback, GetProductShareCallback {
	/**
	 * Values for Message.what that tell the Handler whether the product loaded or failed.
	 */
	private final static int PRODUCT_READY = 0;
	private final static int PRODUCT_FAILED = 1;

	private View zt_activity_product_detail_bgview;

	private String mPhone = null;
	private ImageView tv_phone_change;

	private ProductListDetailHandler productListDetailHandler;
	private PopupWindow mPopupWindow = null;
	private ProductWindowsRuleView mRuleView = null;
	private TextView tv_flow_size;
	private TextView tv_flow_desc;
	private TextView tv_flow_arrt;
	private TextView tv_phone;
	private TextView tv_operator;
	private TextView tv_notice;
	private TextView tvmb;
	private TextView tv_old_price;
	private FcTitleBar titleBar;
	private View wxPayView;
	private View aliPayView;
	private View phonePayView;
	private ImageView wxPayCheckImage;
	private ImageView aliPayCheckImage;
	private LinearLayout mRuleCheckBtn = null;
	private TextView mRuleTv = null;
	private Button mOrderBtn = null;
	private Intent mIntent = null;
	
	/**
	 * Set by initdata: 2 when no account is logged in, 1 for source type 2002 or for source type
	 * 2004 with a phone different from the account's, and 0 otherwise. It is passed unchanged to
	 * the product query and to onOrderPay.
	 */
	private int mOrderType = 0;
	
	/**
	 * Read from the "SOURCETYPE" extra; 0 when absent. Besides deciding mOrderType it is forwarded
	 * to the product query and the order call.
	 */
	private int mSourceType = 0;
	private String mProductId = null;
	private String mClassId = null;
	private String mRecommonId = null;

	private ProductModel mProductModel = null;
	/**
	 * Filled from the server's OrderMode in fillProductInfo only when showTips is true, and passed
	 * to onOrderPay.
	 */
	private int mCurrentValidatePrevType = 0;
	/**
	 * Stays true until a server-loaded product says it cannot be ordered; refreshOrderButton
	 * enables or disables the pay button from it.
	 */
	private boolean mCurrentCanOrder = true;
	private String mCurrentOrderMsg = null;
	private boolean isPrevOrder = false;
	/**
	 * Map of payment channel keys such as "WXPAY" and "WXZXPAY" from the product; a non-empty
	 * value marks that channel as available.
	 */
	private HashMap<String, String> mCurrentBackPayment = null;
	/**
	 * Currently selected channel key; it starts as "ALIPAY" and is changed by fillProductInfo and
	 * the payment-view clicks, then passed to onOrderPay.
	 */
	private String mCurrentBackPayType = "ALIPAY";

	private TextView mDiscountCouponTV;
	private TextView offerCouponTV;
	private View offerCouponLine;
    private List<CouponItem> couponList;
	private TextView maxFeeTipTV;
	private View offerCouponLY;
	/**
	 * Final price after the chosen coupon; -1 means no coupon applies and the product fee is
	 * charged.
	 */
	private double finalyFee = -1;
	/**
	 * Coupon whose couponUserId goes to onOrderPay; null sends -1.
	 */
	private CouponItem selectCoupon;
	private TextView mDiscountCouponLabelTV;
	private View ib_fctitlebar_right;

	private View mDiscountCouponView;
	private View mDiscountCouponLine;

	private View mBlankBg;

	private View guide_bg;

	private View contactGudieIcon;

	private ImageView couponGuideIcon;

	private ImageView couponGuideLY;

	// 是否已经展示过引导层
	private boolean isCouponGuide = false;
	/**
	 * Set from the "guide" preferences and written back as true once the overlay is dismissed, so
	 * each guide appears once per install.
	 */
	private boolean isContactGudie = false;

	private RelativeLayout contactGuideLY;

	/**
	 * Private "guide" preferences holding the "coupon_guide" and "contact_guide" flags.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Registered with OrderManager in onCreate and removed in onDestroy; it also receives payment
	 * results from onActivityResult.
	 */
	private OrderObserverImp orderObserverImp;
	private TextView helpMeBuyTV;
	private String insteadPayUrl;
	private String insteadPayTitle;
	private String insteadPayContent;

	/**
	 * Puts the product id under two keys, because handlerData reads
	 * "FLOW_PRODUCT_PARAMETE_TYPE_BY_ID" and other screens may read "productId".
	 */
	public static void startActivity(Context context, String productId,
			int sourceType) {
		Intent intent = new Intent(context, ProductListDetailActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", productId);
		intent.putExtra("SOURCETYPE", sourceType);
		// If the caller is already this screen, its stored intent is replaced first. A Context
		// that is not an Activity throws on the cast, and the catch skips that step while still
		// starting the screen.
		try {
			Activity act = (Activity) context;
			if (act instanceof ProductListDetailActivity) {
				((ProductListDetailActivity) act).setIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		context.startActivity(intent);
	}

	/**
	 * Order matters: the Handler and observer must exist before any load, and handlerData must
	 * fill the ids before initView and initdata use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_activity_product_detail);
		productListDetailHandler = new ProductListDetailHandler(this);
		orderObserverImp = new OrderObserverImp(this);
		OrderManager.getInstance().addOrderObserver(orderObserverImp);
		handlerData();
		initView();
		initdata();
	}

	/**
	 * Copies the launch extras into fields. It returns early with defaults when there is no intent
	 * or no extras, and any exception while reading leaves the fields as far as they were filled.
	 */
	@SuppressLint("NewApi")
	@TargetApi(12)
	private void handlerData() {
		mIntent = getIntent();
		if (mIntent == null) {
			return;
		}
		try {
			Bundle bundle = mIntent.getExtras();
			if (bundle == null) {
				return;
			}
			// 获得类型
			mSourceType = bundle.getInt("SOURCETYPE", 0);
			// Falls back to the int extra when the bundle gave 0, so 0 remains the default when
			// neither holds a value.
			if (mSourceType == 0)
				mSourceType = mIntent.getIntExtra("SOURCETYPE", 0);
			
			// The string extra wins, and the bundle value is only read when that extra is empty.
			mProductId = mIntent.getStringExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID");
			if (TextUtils.isEmpty(mProductId)) {
				mProductId = bundle.getString(
						"FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", null);
			}
			// 这是数据传输Bean
			mProductModel = (ProductModel) bundle
					.getSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN");

			mPhone = bundle.getString(
					"FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", null);
			mRecommonId = bundle.getString(
					"FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ID", null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// The guide flags are read before any view is shown, so fillProductInfo and onGetShareInfo
		// can decide whether to show the overlays.
		sharedPreferences = getSharedPreferences("guide",
				Context.MODE_PRIVATE);
		isCouponGuide = sharedPreferences.getBoolean(
				"coupon_guide", false);
		isContactGudie = sharedPreferences.getBoolean(
				"contact_guide", false);

		ib_fctitlebar_right = findViewById(R.id.ib_fctitlebar_right);
		titleBar = (FcTitleBar) findViewById(R.id.zt_activity_product_detail_title_bar);
		titleBar.setTitle("", R.color.white);
		titleBar.setLeftClickFinish(this);
		
		// 这里动态管理客服资源，资源中存了一个客服入口
		List<ResourceBean> cache = ResourceMgr.getInstance().getCache("system_config");
		// Adds the right title button only when a "feedback" entry exists in the cached
		// "system_config" resources, and again for each such entry.
		if (cache != null) {
			for (ResourceBean bean : cache) {
				if ("feedback".equals(bean.getKey())) {
					titleBar.setRightButton(R.drawable.customer_service, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String param = "";
							// Prefers the id from the intent; the model's id is used only when
							// that is empty, and with neither the param stays empty.
							if (FunctionUtil.isEmpty(mProductId)) {
								if (mProductModel != null) {
									param = "productId=" + mProductModel.getProductId();
								}
							} else {
								param = "productId=" + mProductId;
							}
							
							DistributeCenterMgr.getInstance().distributeModuleAction(ProductListDetailActivity.this, 
								"feedback", param, 304);
						}
					});
				}
			}
		}

		zt_activity_product_detail_bgview = findViewById(R.id.zt_activity_product_detail_bgview);
		FunctionUtil.setThemeColor(this, zt_activity_product_detail_bgview);
		tv_flow_size = (TextView) findViewById(R.id.zt_activity_product_detail_tv_flow_size);
		tv_flow_desc = (TextView) findViewById(R.id.zt_activity_product_detail_tv_flow_desc);
	    tv_flow_arrt = (TextView) findViewById(R.id.zt_activity_product_detail_tv_flow_artt);
		offerCouponLY = findViewById(R.id.offerCouponLY);
	    offerCouponTV = (TextView) findViewById(R.id.offerCouponTV);
	    offerCouponLine = findViewById(R.id.offerCouponLine);

		tv_phone = (TextView) findViewById(R.id.zt_activity_product_detail_flow_tv_phone);

		tv_phone_change = (ImageView) findViewById(R.id.zt_activity_product_detail_flow_tv_phone_change);
		// The change-phone icon starts visible and initdata hides it for source type 2002.
		if (tv_phone_change != null)
			tv_phone_change.setVisibility(View.VISIBLE);
		tv_operator = (TextView) findViewById(R.id.zt_activity_product_detail_agv_operator_tv);

		tv_old_price = (TextView) findViewById(R.id.zt_activity_product_detail_old_price_tv);
		mDiscountCouponTV = (TextView) findViewById(R.id.zt_activity_product_detail_discount_coupon_tv);
        mDiscountCouponTV.setOnClickListener(this);
		maxFeeTipTV = (TextView) findViewById(R.id.maxFeeTipTV);

		wxPayView = (View) findViewById(R.id.zt_activity_product_detail_wx_tv_layout);
		wxPayCheckImage = (ImageView) findViewById(R.id.zt_activity_product_detail_wx_check_img);
		aliPayView = (View) findViewById(R.id.zt_activity_product_detail_ali_tv_layout);
		aliPayCheckImage = (ImageView) findViewById(R.id.zt_activity_product_detail_ali_check_img);
		phonePayView = (View) findViewById(R.id.zt_activity_product_detail_phone_tv_layout);

		tv_notice = (TextView) findViewById(R.id.zt_activity_product_detail_tv_notice);

		mOrderBtn = (Button) findViewById(R.id.mOrderBtn);
		// Listeners are cleared here and attached all at once in registerLinster further down.
		mOrderBtn.setOnClickListener(null);
		mRuleCheckBtn = (LinearLayout) findViewById(R.id.zt_activity_product_detail_rule_btn);
		mRuleCheckBtn.setOnClickListener(null);

		mRuleTv = (TextView) findViewById(R.id.zt_activity_product_detail_rule_tv);
		if (mRuleTv != null)
			mRuleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvmb = (TextView) findViewById(R.id.zt_activity_product_detail_detail_tvmb);

		mDiscountCouponView = findViewById(R.id.zt_activity_product_detail_discount_coupon_layout);
		mDiscountCouponLabelTV = (TextView) findViewById(R.id.zt_activity_product_detail_discount_coupon_label_tv);
		mDiscountCouponLine = findViewById(R.id.zt_activity_product_detail_discount_coupon_line);

		mBlankBg = findViewById(R.id.zt_activity_product_detail_blank_bg);

		guide_bg = findViewById(R.id.guide_bg);
		guide_bg.setOnClickListener(this);

		contactGudieIcon = findViewById(R.id.contactGudieIcon);
		contactGuideLY = (RelativeLayout) findViewById(R.id.contactGuideLY);

		couponGuideIcon = (ImageView) findViewById(R.id.couponGuideIcon);
		couponGuideLY = (ImageView) findViewById(R.id.couponGuideLY);

		registerLinster();

		// Smaller screens, under 500 px wide or 720 px tall, get smaller fixed text sizes so the
		// header fits.
		if (UIUtil.getScreenWidth(this) < 500
				|| UIUtil.getScreenHeight(this) < 720) {
			tvmb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv_flow_size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			tv_flow_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv_notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}

		helpMeBuyTV = (TextView) findViewById(R.id.helpMeBuyTV);
		helpMeBuyTV.setOnClickListener(this);

	}

	/**
	 * Works out mOrderType from the login state, source type and phone, shows a wait dialog only
	 * when logged in, and starts loading. It is also called again from the pay click when the
	 * button carries the "ERROR" tag.
	 */
	private void initdata() {
		if (AccountCenterMgr.getInstance().getAccountInfo() == null)
			mOrderType = 2;
		else {
			if (mSourceType == 2002) {
				if (tv_phone_change != null)
					tv_phone_change.setVisibility(View.GONE);
				mOrderType = 1;
			} else {
				if (mSourceType == 2004
						&& !FunctionUtil.isEmpty(mPhone)
						&& !FunctionUtil.isEmpty(AccountCenterMgr
								.getInstance().getMobileNumber())) {
					if (!mPhone.equals(AccountCenterMgr.getInstance()
							.getMobileNumber())) {
						mOrderType = 1;
					} else {
						mOrderType = 0;
					}
				} else {
					mOrderType = 0;
				}
			}
		}
		// The wait dialog is closed by the Handler when the product result arrives.
		if (AccountCenterMgr.getInstance().getAccountInfo() != null)
			UIUtil.showWaitDialog(this, "");
		// A prefilled model is drawn at once without tips and then refreshed from the server. With
		// no model and no id, nothing is loaded.
		if (mProductModel != null) {
			fillProductInfo(false);
			loadProduct(mProductModel.getProductId() + "");
		} else if (!FunctionUtil.isEmpty(mProductId)) {
			loadProduct(mProductId);
		}
	}

	/**
	 * Starts two independent requests. The product result arrives in onProductReady or
	 * onProductFail, and the share result in onGetShareInfo, in no fixed order.
	 */
	private void loadProduct(String productId) {
		ProductManager.getInstance().getFlowProductByProductId(
				AccountCenterMgr.getInstance().getAccountInfo(),
				productId + "",
				1,
				mSourceType,
				mPhone,
				mOrderType,
				this);
		ProductManager.getInstance().getProductShareInfo(
				AccountCenterMgr.getInstance().getAccountInfo(),
				productId + "",
				this);
	}

	/**
	 * Static so the Handler holds no strong reference to the screen. Messages after the activity
	 * is collected are dropped by the null check.
	 */
	public static class ProductListDetailHandler extends Handler {
		private WeakReference<ProductListDetailActivity> weakProductListDetailActivity;

		public ProductListDetailHandler(ProductListDetailActivity activity) {
			weakProductListDetailActivity = new WeakReference<ProductListDetailActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null here means the activity was collected while the message was queued.
			ProductListDetailActivity activity = weakProductListDetailActivity
					.get();
			if (activity == null)
				return;

			switch (msg.what) {
			// Closes the wait dialog and redraws with showTips true, so the server's order mode
			// now drives the tips and the button state.
			case PRODUCT_READY: {
				UIUtil.dismissDlg();
				ProductModel product = (ProductModel) msg.obj;
				if (product != null) {
					activity.mProductModel = product;
					activity.fillProductInfo(true);
				}
			}
				break;
			case PRODUCT_FAILED: {
				UIUtil.dismissDlg();
				String info = (String) msg.obj;
				activity.showTip(info);
				// After a failure, the pay button is disabled only when nothing has been shown
				// yet; an earlier prefilled model stays orderable.
				if (activity.mProductModel == null && activity.mOrderBtn != null)
					activity.mOrderBtn.setEnabled(false);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts the result to the Handler so the view work runs on the Handler's looper thread.
	 * Results that arrive while the screen is finishing are dropped.
	 */
	@Override
	public void onProductReady(ProductModel obj) {
		if (!this.isFinishing()) {
			Message msg = productListDetailHandler.obtainMessage();
			msg.what = PRODUCT_READY;
			msg.obj = obj;
			productListDetailHandler.sendMessage(msg);

		}
	}

	@Override
	public void onProductFail(String obj) {
		if (!this.isFinishing()) {
			Message msg = productListDetailHandler.obtainMessage();
			msg.what = PRODUCT_FAILED;
			msg.obj = obj;
			productListDetailHandler.sendMessage(msg);

		}
	}

	/**
	 * Redraws every product-dependent view from mProductModel. showTips is false for the prefilled
	 * model and true for the server result. It reads mProductModel from its first lines, so
	 * callers must set it first. It ends by refreshing the pay button.
	 */
	private void fillProductInfo(boolean showTips) {
		if (tv_flow_size != null && tvmb != null) {
		    int flowSize = mProductModel.getFlowSize();
			tv_flow_size.setVisibility(View.VISIBLE);
			tvmb.setText("M");
		    // Sizes are in MB: 2048 shows "2" with "G" because it divides evenly by 1024, 1536
		    // shows "1536" with "M", and 500 shows "500" with "M".
		    if (flowSize > 0) {
                int f = flowSize / 1024;
                if (flowSize % 1024 == 0 && f > 0) {
                    tv_flow_size.setText("" + f);
                    tvmb.setText("G");
                } else {
                    tv_flow_size.setText("" + flowSize);
                }
            } else if (flowSize == -1) {
                tv_flow_size.setText("不限");
				tvmb.setText("");
		    } else {
				tv_flow_size.setVisibility(View.INVISIBLE);
		    	tv_flow_size.setText("");
				tvmb.setText("");
		    }
		}
		if (tv_flow_desc != null)
			tv_flow_desc
					.setText(mProductModel.getDisplayName() == null ? "当前流量包暂无说明"
							: mProductModel.getDisplayName());

		// The region prefix is added only when getRegionTypeTmp is non-empty.
		tv_flow_arrt.setText((FunctionUtil.isEmpty(mProductModel.getRegionTypeTmp()) ? "" : mProductModel.getRegionTypeTmp() + "流量  , ")
		        + mProductModel.getTypeDesc()
		        );
		
		// Uses the intent phone when it is a valid mobile number. Otherwise the account number is
		// fetched and set when its callback delivers a String.
		if (FunctionUtil.isMobileNumber(mPhone))
			tv_phone.setText(mPhone);
		else 
			AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
				public void onDataReady(Object data) {
					if (tv_phone != null && data != null && data instanceof String)
						tv_phone.setText(data.toString());
				}
			});

		// Operator codes 0, 1 and 2 map to three fixed carrier names; null or any other code shows
		// "--".
		if (mProductModel.getOperators() == null) {
			tv_operator.setText("--");
		} else {
			if (mProductModel.getOperators() == 0) {
				tv_operator.setText("中国电信");
			} else if (1 == mProductModel
					.getOperators()) {
				tv_operator.setText("中国移动");
			} else if (2 == mProductModel
					.getOperators()) {
				tv_operator.setText("中国联通");
			} else {
				tv_operator.setText("--");
			}
		}

		// The crossed-out price shows oldFee only when it is positive and above fee, for example
		// oldFee 30 and fee 25 shows "30.0元". Otherwise fee is shown.
		if (mProductModel.getOldFee() > 0.0
				&& mProductModel.getOldFee() - mProductModel.getFee() > 0.0)
			tv_old_price.setText(mProductModel.getOldFee() + "元");
		else
			tv_old_price.setText(mProductModel.getFee() + "元");

		mCurrentBackPayment = mProductModel.getPaymentList();

		// Default layout: Alipay only. Prepaid-by-phone-bill products replace both app channels
		// with the phone-bill view.
		wxPayView.setVisibility(View.GONE);
		aliPayView.setVisibility(View.VISIBLE);
		phonePayView.setVisibility(View.GONE);
		isPrevOrder = ProductFilter.isPrevOrder(mProductModel);
		if (isPrevOrder) {
			wxPayView.setVisibility(View.GONE);
			aliPayView.setVisibility(View.GONE);
			phonePayView.setVisibility(View.VISIBLE);
		} else {
			// WeChat is offered only when it is installed and the pay listener does not restrict
			// to Alipay. WXPAY is preferred over WXZXPAY when the payment list has both.
			if (mCurrentBackPayment != null && FunctionUtil.checkIfWXExists(FlowCenterMgr.getAppContext()) && !FlowCenterMgr.getIPayListener().isOnlyAlipay()) {
				if (!FunctionUtil.isEmpty(mCurrentBackPayment.get("WXPAY"))) {
					wxPayView.setVisibility(View.VISIBLE);
					mCurrentBackPayType = "WXPAY";
				} else if (!FunctionUtil.isEmpty(mCurrentBackPayment.get("WXZXPAY"))) {
					wxPayView.setVisibility(View.VISIBLE);
					mCurrentBackPayType = "WXZXPAY";
				}
			}
			// A preferred type from ProductFilter overrides the WeChat choice when the payment map
			// has that key, and setBackPayType then shows the final choice.
			String preferredPayType = ProductFilter.getOrderType(mProductModel);
			if (mCurrentBackPayment != null && mCurrentBackPayment.containsKey(preferredPayType)) {
				mCurrentBackPayType = preferredPayType;
			}
			setBackPayType();
		}

		// Repeats the price rule and also labels the product discount, for example oldFee 30 and
		// fee 25 shows 5.00. The coupon block below may overwrite this text.
		if (mProductModel.getOldFee() > 0.0
				&& mProductModel.getOldFee() - mProductModel.getFee() > 0.0) {
			tv_old_price.setText(mProductModel.getOldFee() + "元");
			mDiscountCouponLabelTV.setText("优惠券");
			mDiscountCouponTV.setText("产品优惠"
					+ FunctionUtil.formatDouble2f(mProductModel
							.getOldFee() - mProductModel.getFee()) + "元");
		} else {
			tv_old_price.setText(mProductModel.getFee() + "元");
		}

		// The notice shows the product's special note with a prefix, or is hidden when there is
		// none; showTip may later reuse the same view.
		if (FunctionUtil.isEmpty(mProductModel.getSpecialNote())) {
			tv_notice.setVisibility(View.GONE);
		} else {
			tv_notice.setVisibility(View.VISIBLE);
			String noticeStr = "";
			if (FunctionUtil.isEmpty(mProductModel.getSpecialNote())) {
				noticeStr = "";
			} else {
				noticeStr = mProductModel.getSpecialNote();
			}
			if (noticeStr != null)
				tv_notice.setText("友情提示:" + noticeStr.trim());
		}

		if (mProductModel == null) {
			return;
		}
		
		// The coupon row shows when there is a product discount or at least one coupon. It only
		// becomes clickable, with an arrow, when coupons exist.
		couponList = mProductModel.getCouponList();

		maxFeeTipTV.setVisibility(View.GONE);
		if ((mProductModel.getOldFee() > 0.0 && mProductModel.getOldFee()
				- mProductModel.getFee() > 0.0)
				|| (couponList != null && couponList.size() > 0)
				) {
			mDiscountCouponTV.setClickable(false);
			mDiscountCouponTV.setCompoundDrawables(null, null, null, null);
			mDiscountCouponView.setVisibility(View.VISIBLE);
			mDiscountCouponLine.setVisibility(View.VISIBLE);
			if (couponList != null && couponList.size() > 0) {
				mDiscountCouponTV.setClickable(true);
				// On the first visit with coupons, the dimmed guide overlay is shown and the
				// coupon guide icon is placed once the row has been laid out.
				if (!isCouponGuide) {
					guide_bg.setVisibility(View.VISIBLE);
					mDiscountCouponView.getViewTreeObserver().addOnGlobalLayoutListener(
		                    new ViewTreeObserver.OnGlobalLayoutListener() {
		                        @Override
		                        public void onGlobalLayout() {
									couponGuideIcon.setVisibility(View.VISIBLE);
									
									// 获取控件相对转换后的坐标值
									int top = titleBar.getHeight() + zt_activity_product_detail_bgview.getHeight() + mDiscountCouponView.getTop() + DensityUtil.dip2px(ProductListDetailActivity.this, 10);
									// The top margin adds the title bar, the header background and
									// the row's own top, plus 10 dp, to line the icon up with the
									// coupon row inside the overlay.
									int right = DensityUtil.dip2px(ProductListDetailActivity.this, 13);

									RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) couponGuideIcon
											.getLayoutParams();
									layoutParams.topMargin = top;
									layoutParams.rightMargin = right;
									couponGuideIcon.setLayoutParams(layoutParams);
									
									couponGuideLY.setVisibility(View.VISIBLE);
									
		                            // Removed after the first pass so later layouts do not move
		                            // the icon again.
		                            mDiscountCouponView
		                                    .getViewTreeObserver()
		                                    .removeGlobalOnLayoutListener(this);
		                        }
		                    });
				}
				Drawable rightIcon = getResources().getDrawable(
						R.drawable.zt_iv_next_level);
				rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(),
						rightIcon.getMinimumHeight());
				mDiscountCouponTV.setCompoundDrawables(null, null, rightIcon,
						null);
				// The coupon base is oldFee when positive, else fee, while minPrice is the plain
				// fee. A coupon is only applied when it beats that fee.
				double price = 0;
				if (mProductModel.getOldFee() > 0.0) {
					price = mProductModel.getOldFee();
				} else {
					price = mProductModel.getFee();
				}
				double minPrice = mProductModel.getFee();
				
				defaultCoupon = mProductModel.getDefaultCoupon();
				if (defaultCoupon != null) {
					switch (defaultCoupon.getCouponType()) {
					// Fixed-amount coupon: price minus the value, raised to price minus maxFee
					// when maxFee is set, for example price 30, value 10 and maxFee 6 gives 24. A
					// positive payFee replaces the result.
					case 1: { 
						double diff = doubleSubtraction(price, defaultCoupon.getCouponValue());
						if (defaultCoupon.getMaxFee() > 0) {
							double maxDiff = doubleSubtraction(price, defaultCoupon.getMaxFee());
							if (diff < maxDiff) {
								diff = maxDiff;
							}
						}
						if (defaultCoupon.getPayFee() > 0) {
							diff = defaultCoupon.getPayFee();
						}
						// With fee 28 and a result of 24 the coupon is selected, finalyFee becomes
						// 24, and the row shows the 6 saved from price.
						if (diff < minPrice) {
							selectCoupon = defaultCoupon;
							finalyFee = diff;
							mDiscountCouponLabelTV.setText("优惠券");
							mDiscountCouponTV.setText("优惠抵用"
									+ doubleSubtraction(price, diff) + "元");
							if (selectCoupon.getPayFee() > 0) {
								mDiscountCouponTV.setText("优惠抵用" + doubleSubtraction(price, selectCoupon.getPayFee()) + "元");
								finalyFee = diff;
							}
						}
					}
						break;
					case 2: {
						// Percentage coupon: value 80 on price 30 gives 24. With maxFee 5 the
						// floor is 25, so 25 is used. A positive payFee replaces the result.
						double value = price * defaultCoupon.getCouponValue() / 100;
						if (defaultCoupon.getMaxFee() > 0) {
							double maxDiff = doubleSubtraction(price, defaultCoupon.getMaxFee());
							if (value < maxDiff) {
								value = maxDiff;
							}
						}
						if (defaultCoupon.getPayFee() > 0) {
							value = defaultCoupon.getPayFee();
						}
						// Applied only when below the plain fee; the max-amount tip is shown only
						// for coupons that have a maxFee.
						if (value < minPrice) {
							selectCoupon = defaultCoupon;
							finalyFee = value;
							mDiscountCouponLabelTV.setText("优惠券");
							mDiscountCouponTV.setText("优惠折扣" + defaultCoupon.getCouponValueName());
							if (defaultCoupon.getMaxFee() > 0) {
								maxFeeTipTV.setVisibility(View.VISIBLE);
								maxFeeTipTV.setText("最大抵用" + defaultCoupon.getMaxFee() + "元");
							} else {
								maxFeeTipTV.setVisibility(View.GONE);
							}
						}
					}
						break;
					default: {
					}
						break;
					}
				}
			}
		} else {
			tv_old_price.setText(mProductModel.getFee() + "元");
			mDiscountCouponTV.setClickable(false);
			mDiscountCouponTV.setCompoundDrawables(null, null, null, null);
			mDiscountCouponView.setVisibility(View.GONE);
			mDiscountCouponLine.setVisibility(View.GONE);
		}
		
		//处理营销说明
		String couponValueName = mProductModel.getCouponValueName();
		// The offer row is shown only when couponValueName is non-empty and not the text "null";
		// it is never hidden here once shown.
		if(!TextUtils.isEmpty(couponValueName) && !("null").equalsIgnoreCase(couponValueName)) {
			offerCouponLY.setVisibility(View.VISIBLE);
			offerCouponTV.setText(mProductModel.getCouponValueName());
		}

	    //处理不限流量
	    String noLimit = mProductModel.getNoLimit();
	    // A noLimit value of "1" overrides whatever the size block above wrote.
	    if (!TextUtils.isEmpty(noLimit) && ("1").equalsIgnoreCase(noLimit)) {
	    	tv_flow_size.setText("不限流量");
			tvmb.setText("");
	    }

		OrderMode orderMode = mProductModel.getOrderMode();
		// Order mode is only applied for server results. Without an order mode, the product is
		// marked not orderable and a fixed refusal message is shown.
		if (showTips) {
			if (orderMode != null) {
				if (mProductModel != null && mProductModel != null) {
					mCurrentOrderMsg = ProductFilter.getCheckModeMsg(orderMode);
					mCurrentValidatePrevType = ProductFilter
							.getOrderModeValidateType(orderMode);
					mCurrentCanOrder = ProductFilter.getOrderModeIsCanOrder(orderMode);
					showTip(mCurrentOrderMsg);
				}
			} else {
				mCurrentOrderMsg = "对不起您无法订购该产品";
				mCurrentCanOrder = false;
				showTip(mCurrentOrderMsg);
			}
		}
		
		insteadPayUrl = mProductModel.getInsteadPayUrl();
		insteadPayTitle = mProductModel.getInsteadPayTitle();
		insteadPayContent = mProductModel.getInsteadPayContent();
		// The help-me-buy link shows only for a non-empty URL that is not the text "null".
		if (!TextUtils.isEmpty(insteadPayUrl) && !"null".equals(insteadPayUrl)) {
			helpMeBuyTV.setVisibility(View.VISIBLE);
		} else {
			helpMeBuyTV.setVisibility(View.GONE);
		}
		
		refreshOrderButton();
	}

	/**
	 * Sets the pay button label from finalyFee or the product fee, using two-decimal formatting,
	 * and enables the button from mCurrentCanOrder.
	 */
	private void refreshOrderButton() {
		// finalyFee starts at -1, meaning no coupon has been applied. In that case the formatted
		// product fee is shown. A coupon result is formatted the same way.
		if (finalyFee >= 0) {
			mOrderBtn.setText("支付" + "  " + FunctionUtil.formatDouble2f(finalyFee) + "元");
		} else {
			mOrderBtn.setText("支付" + "  "
					+ FunctionUtil.formatDouble2f(mProductModel.getFee()) + "元");
		}
		if (mCurrentCanOrder) {
			mOrderBtn.setEnabled(true);
		} else {
			mOrderBtn.setEnabled(false);
		}
	}

	/**
	 * WXPAY and WXZXPAY share the WeChat check mark; every other value, ALIPAY included, checks
	 * Alipay.
	 */
	private void setBackPayType() {
		if (mCurrentBackPayType.equals("WXPAY")) {
			wxPayCheckImage
					.setImageResource(R.drawable.zt_product_pay_type_check_img);
			aliPayCheckImage
					.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
		} else if (mCurrentBackPayType.equals("WXZXPAY")) {
			wxPayCheckImage
					.setImageResource(R.drawable.zt_product_pay_type_check_img);
			aliPayCheckImage
					.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
		} else {
			wxPayCheckImage
					.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
			aliPayCheckImage
					.setImageResource(R.drawable.zt_product_pay_type_check_img);
		}
	}

	/**
	 * Empty titles are ignored. Text over 24 characters drops to 12 sp, and that size stays for
	 * later calls.
	 */
	public void showTip(String title) {
		if (tv_notice != null) {
			if (FunctionUtil.isEmpty(title)) {
				return;
			}
			tv_notice.setVisibility(View.VISIBLE);
			if (title.length() > 24) {
				tv_notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
			tv_notice.setText(title.trim());
		}
	}

	/**
	 * Each listener is attached only when its view exists in the layout.
	 */
	private void registerLinster() {
		if (mRuleCheckBtn != null)
			mRuleCheckBtn.setOnClickListener(this);
		if (mOrderBtn != null)
			mOrderBtn.setOnClickListener(this);
		if (wxPayView != null)
			wxPayView.setOnClickListener(this);
		if (aliPayView != null)
			aliPayView.setOnClickListener(this);
		if (phonePayView != null)
			phonePayView.setOnClickListener(this);
		if (tv_phone_change != null)
			tv_phone_change.setOnClickListener(this);
	}

	/**
	 * Dispatches on view id. The pay branch submits the order; other branches switch payment
	 * channel, open rules, change the phone, pick a coupon, dismiss guides or share.
	 */
	@Override
	public void onClick(final View clickedView) {
		if (clickedView.getId() == R.id.mOrderBtn) {
			if (mProductModel == null) {
				return;
			}
			// Products with needConfirm "1" go through a confirmation dialog. Others order right
			// away with the same steps.
			if ("1".equals(mProductModel.getNeedConfirm())) {
				String confirmMsg = String.format(
						"<big>(%s)</big>", 
						mProductModel.getDisplayName());
				// The phone and fee line is added only for phone-bill orders or when no channel is
				// set, showing the number currently displayed and the plain product fee.
				if (mCurrentBackPayType == null || ProductFilter.getInstance().isPrevOrder(mProductModel)) 
					confirmMsg +=	String.format(
						"<br/><font color=\"#1cbafb\">温馨提示:将从(</font><font color=\"#003399\">%s</font><font color=\"#1cbafb\">)扣取</font><font color=\"#003399\">%s</font><font color=\"#1cbafb\">元话费哦</font>", 
						tv_phone.getText(),
						FunctionUtil.formatDouble2f(mProductModel.getFee())); 
				UIUtil.showSureDlg(this, "你确定要订购", confirmMsg
						, true, 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIUtil.dismissDlg();
								UMengTools.uOrderPageClickAction(ProductListDetailActivity.this,
										"detail_pay_按钮");
								// A view tagged "ERROR" reloads the data instead of ordering.
								Object obj = clickedView.getTag();
								if (obj != null && obj instanceof String
										&& obj.toString().equals("ERROR")) {
									initdata();
									return;
								}
								
								// The button is disabled before paying so repeated taps cannot
								// start a second order. It is enabled again by reSetUI or by an
								// unhandled activity result.
								if (mOrderBtn != null) {
									mOrderBtn.setEnabled(false);
									OrderManager
									.getInstance()
									.onOrderPay(ProductListDetailActivity.this, orderObserverImp,
											mProductModel, mCurrentBackPayType,
											mCurrentValidatePrevType,
											mRecommonId,
											mSourceType,
											mOrderType, mPhone + "", 
											selectCoupon != null ? selectCoupon.getCouponUserId() : -1);
								}
							}
						});
				
			} else {
				UMengTools.uOrderPageClickAction(this,
						"detail_pay_按钮");
				Object obj = clickedView.getTag();
				if (obj != null && obj instanceof String
						&& obj.toString().equals("ERROR")) {
					initdata();
					return;
				}
				
				if (mOrderBtn != null) {
					mOrderBtn.setEnabled(false);
					OrderManager
					.getInstance()
					.onOrderPay(ProductListDetailActivity.this, orderObserverImp,
							mProductModel, mCurrentBackPayType,
							mCurrentValidatePrevType,
							mRecommonId,
							mSourceType,
							mOrderType, mPhone + "", 
							selectCoupon != null ? selectCoupon.getCouponUserId() : -1);
				}
			}
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_rule_btn) {
			// The rule popup opens after a 300 ms grow animation on the button, with 500 passed as
			// the delay.
			AnimationUtil.getInstance().setSmallToBigView(clickedView, 300);
			showRuleView(500);
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_wx_tv_layout) {
			UMengTools.uOrderPageClickAction(this,
					"detail_pay_wx");
			// Without a payment map, WXPAY is chosen and saved. Otherwise WXPAY is preferred, then
			// WXZXPAY, then WXPAY as a fallback.
			if (mCurrentBackPayment == null) {
				mCurrentBackPayType = "WXPAY";
				setBackPayType();
				FSetSpref.getInstance().setSaveString(
						FcProductConstant.PAY_MODE_TYPE, mCurrentBackPayType);
			} else {
				if (!FunctionUtil.isEmpty(mCurrentBackPayment
						.get("WXPAY"))) {
					mCurrentBackPayType = "WXPAY";
					setBackPayType();
					FSetSpref.getInstance().setSaveString(
							FcProductConstant.PAY_MODE_TYPE,
							mCurrentBackPayType);
				} else if (!FunctionUtil.isEmpty(mCurrentBackPayment
						.get("WXZXPAY"))) {
					// WXZXPAY is selected but, unlike the other branches, not written to the saved
					// pay mode.
					mCurrentBackPayType = "WXZXPAY";
					setBackPayType();
				} else {
					mCurrentBackPayType = "WXPAY";
					setBackPayType();
					FSetSpref.getInstance().setSaveString(
							FcProductConstant.PAY_MODE_TYPE,
							mCurrentBackPayType);
				}
			}
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_ali_tv_layout) {
			UMengTools.uOrderPageClickAction(this,
					"detail_pay_zfb");
			// Alipay is always available, so the choice is applied and saved with no check.
			mCurrentBackPayType = "ALIPAY";
			setBackPayType();
			FSetSpref.getInstance().setSaveString(
					FcProductConstant.PAY_MODE_TYPE, mCurrentBackPayType);
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_flow_tv_phone_change) {
			UIUtil.showPromptDialog(this, "亲! 您的号码是否有误?", "提醒:重新绑定会注销哦",
					"取消", "重新绑定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIUtil.dismissPromptDialog();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The confirm action does nothing without a logic tool. Otherwise it
							// unbinds the user, marks the unbind, opens login or binding, and
							// closes this screen.
							if (FlowCenterMgr.getILogicTool() == null) {
								return;
							}
							UIUtil.dismissPromptDialog();
							FlowCenterMgr.instance().unBindUserInfo();
							FlowCenterMgr.instance().setHasDoUnbindAction(true);
							FlowCenterMgr.instance()
									.auto2LoginOrBindind(ProductListDetailActivity.this);
							finish();
						}
					}, null);
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_discount_coupon_tv) {
			UMengTools.uCouponAction(this, "coupon_product");
			// When there is a product discount, a synthetic fixed-amount entry for that discount
			// is passed along with the coupon list, for example oldFee 30 and fee 25 gives
			// "5.00元".
			CouponItem defaultCouponItem = null;
			if (mProductModel != null && mProductModel.getOldFee() > 0.0 && mProductModel.getOldFee() - mProductModel.getFee() > 0.0) {
				
				defaultCouponItem = new CouponItem();
				
				defaultCouponItem.setLabel("#店铺特惠#");
				defaultCouponItem.setRemark("店铺通用券");
				defaultCouponItem.setCouponValueName(FunctionUtil.formatDouble2f(mProductModel.getOldFee() - mProductModel.getFee()) + "元");
				defaultCouponItem.setCouponType(1);
			}
			// The choice comes back in onActivityResult; request code 101 is handled there as the
			// coupon result.
			CouponActivity.startActivity(this, 1, "可用优惠券", couponList, defaultCouponItem);
		} else if (clickedView.getId() == R.id.guide_bg) {
			// Closing the overlay saves each guide flag that was not yet set. The coupon flag is
			// only saved when the coupon row was clickable, which means its guide was shown.
			guide_bg.setVisibility(View.GONE);
			if (!isContactGudie) {
				contactGuideLY.setVisibility(View.GONE);
				sharedPreferences.edit().putBoolean(
						"contact_guide", true).commit();
				isContactGudie = true;
			}
			if (!isCouponGuide && mDiscountCouponTV.isClickable()) {
				couponGuideLY.setVisibility(View.GONE);
				couponGuideIcon.setVisibility(View.GONE);
				sharedPreferences.edit().putBoolean(
						"coupon_guide", true).commit();
				isCouponGuide = true;
			}
			
		} else if (clickedView.getId() == R.id.helpMeBuyTV) {
			UMengTools.uShareAction(this, "product_helpme_buy");
			FlowCenterMgr.getILogicTool().handleShareTask(this, insteadPayTitle, insteadPayContent, insteadPayUrl, null, null, null, "");
		}
	}

	/**
	 * Builds the rule view and popup the first time and reuses them later. Each call refreshes the
	 * agreement text, shows the popup centred over mBlankBg and shows the dim background, which
	 * the dismiss listener hides.
	 */
	private void showRuleView(long delay) {
		// The close button inside the rule view dismisses the popup, which in turn triggers
		// closeWaitDialogBg.
		if (mRuleView == null) {
			mRuleView = new ProductWindowsRuleView(this);
			mRuleView
					.setRuleViewListener(new ProductWindowsRuleView.RuleViewListener() {
						@Override
						public void closeRule() {
							if (mPopupWindow != null)
								mPopupWindow.dismiss();
						}
					});
		}

		if (mPopupWindow == null && mRuleView != null) {

			double menuHeight = (int) (mBlankBg.getHeight() * 0.6);

			if (menuHeight < 200) {
				menuHeight = UIUtil.getScreenHeight(this);
			}

			int menuWidth = mBlankBg.getWidth();
			if (menuWidth < 100) {
				menuWidth = UIUtil.getScreenWidth(this);
			}

			// Focusable, with a transparent background drawable so the popup draws no frame of its
			// own.
			mPopupWindow = new PopupWindow(mRuleView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setContentView(mRuleView);

			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setAnimationStyle(R.style.popwin_add_notification);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mPopupWindow.setBackgroundDrawable(dw);
			mPopupWindow.update();
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					closeWaitDialogBg();
				}
			});

		}
		// Text is set on each show, so a product loaded after the first show is reflected.
		if (mProductModel != null) {
			mRuleView.setRuleValue(mProductModel.getOrderAgreement());
		} else {
			mRuleView.setRuleValue("抱歉，当前订购协议显示失败....");
		}

		mPopupWindow.showAtLocation(mBlankBg, Gravity.CENTER, 0, 0);
		showWaitDialogBg();
	}

	/**
	 * Request code 224 goes to the order observer, 101 handles the coupon choice, and any other
	 * code re-enables the pay button and hides the dim background and dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 224:
				orderObserverImp.onThirdPayResult(data);
				break;
			case 101:
				// 选择优惠券返回
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						maxFeeTipTV.setVisibility(View.GONE);
						CouponItem couponItem = (CouponItem) data.getSerializableExtra("couponItem");
						// A returned coupon id of 0 clears the selection. In that case finalyFee
						// is reset and the order button is refreshed in this branch.
						if (couponItem.getCouponId() == 0) {
							selectCoupon = null;
							finalyFee = -1;
							refreshOrderButton();
							if (mProductModel.getOldFee() > 0.0) {
								tv_old_price.setText(mProductModel.getOldFee() + "元");
								mDiscountCouponLabelTV.setText("优惠券");
								mDiscountCouponTV.setText("产品优惠"
										+ FunctionUtil.formatDouble2f(mProductModel
												.getOldFee() - mProductModel.getFee()) + "元");
								mOrderBtn.setText("支付" + "  "
										+ FunctionUtil.formatDouble2f(mProductModel.getFee()) + "元");
							}
						} else {
							// The returned item is replaced by the matching entry in couponList by
							// coupon id, so its full fields are used. When there is no match, the
							// returned item is kept.
							selectCoupon = couponItem;
							if (couponList != null) {
								for (int i = 0; i < couponList.size(); i++) {
									if (couponList.get(i).getCouponId() == selectCoupon.getCouponId()) {
										selectCoupon = couponList.get(i);
										break;
									}
								}
							}
						}
						// Same base as the default coupon: oldFee when positive, otherwise fee.
						double price = mProductModel.getFee();
						if (mProductModel.getOldFee() > 0.0) {
							price = mProductModel.getOldFee();
						}
						if (selectCoupon != null) {
							switch (selectCoupon.getCouponType()) {
							// Fixed-amount coupon: price 30 with value 10 gives 20. With maxFee 6
							// the result becomes 24 and the text shows the max. A positive payFee
							// replaces finalyFee.
							case 1: { 
								double diff = doubleSubtraction(price, selectCoupon.getCouponValue());
								mDiscountCouponLabelTV.setText("优惠券");
								mDiscountCouponTV.setText("优惠抵用" + selectCoupon.getCouponValueName());
								if (selectCoupon.getMaxFee() > 0) {
									double maxDiff = doubleSubtraction(price, selectCoupon.getMaxFee());
									if (diff < maxDiff) {
										diff = maxDiff;
										finalyFee = diff;
										mDiscountCouponTV.setText("优惠抵用" + selectCoupon.getMaxFee() + "元");
									}
								}
								finalyFee = diff;
								mOrderBtn.setText("支付" + "  " + finalyFee + "元");
								if (selectCoupon.getPayFee() > 0) {
									finalyFee = selectCoupon.getPayFee();
									mDiscountCouponTV.setText("优惠抵用" + doubleSubtraction(price, selectCoupon.getPayFee()) + "元");
									mOrderBtn.setText("支付" + "  " + finalyFee + "元");
									
								}
								// Rewrites the button texts set just above with the two-decimal
								// format.
								refreshOrderButton();
							}
								break;
							case 2: {
								mDiscountCouponLabelTV.setText("优惠券");
								// Percentage coupon: price 30 at value 80 gives 24, raised to
								// price minus maxFee when that is larger. A positive payFee
								// replaces the result.
								double value = price * selectCoupon.getCouponValue() / 100;
								mDiscountCouponTV.setText("优惠折扣" + selectCoupon.getCouponValueName());
								if (selectCoupon.getMaxFee() > 0) {
									maxFeeTipTV.setVisibility(View.VISIBLE);
									maxFeeTipTV.setText("最大抵用" + selectCoupon.getMaxFee() + "元");
									double maxDiff = doubleSubtraction(price, selectCoupon.getMaxFee());
									if (value < maxDiff) {
										value = maxDiff;
										finalyFee = value;
									}
								} else {
									maxFeeTipTV.setVisibility(View.GONE);
								}
								finalyFee = value;
								mOrderBtn.setText("支付" + "  " + finalyFee + "元");
								if (selectCoupon.getPayFee() > 0) {
									finalyFee = selectCoupon.getPayFee();
									mOrderBtn.setText("支付" + "  " + finalyFee + "元");
								}
								refreshOrderButton();
							}
								break;
							default : {
							}
								break;
							}
						}
					}
				}
				break;
			default:
				// Any other result is treated as a return from an outside screen, so the pay
				// button is enabled again and the dim background and dialog are cleared.
				if (mOrderBtn != null)
					mOrderBtn.setEnabled(true);
				closeWaitDialogBg();
				break;
		}
	}

	/**
	 * Shows the dim background behind the rule popup.
	 */
	private void showWaitDialogBg() {
		if (mBlankBg != null)
			mBlankBg.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the dim background and also closes any shared dialog shown through UIUtil.
	 */
	private void closeWaitDialogBg() {
		if (mBlankBg != null)
			mBlankBg.setVisibility(View.GONE);
		UIUtil.dismissDlg();
	}
	
	/**
	   * 提供（相对）精确的减法运算。
	   * 
	   * @param v1
	   *            被减数
	   * @param v2
	   *            减数
	   * @return 两个参数的差
	   */

	private  double doubleSubtraction(double v1, double v2) {
			// Going through Double.toString keeps the short decimal form, so 0.3 minus 0.1 gives
			// 0.2 rather than 0.19999999999999998.
			BigDecimal b1 = new BigDecimal(Double.toString(v1));
			BigDecimal b2 = new BigDecimal(Double.toString(v2));
			return b1.subtract(b2).doubleValue();
	}

	/**
	 * Default coupon from the loaded product, set in fillProductInfo and used only there.
	 */
	private CouponItem defaultCoupon;

	/**
	 * Unregisters the observer added in onCreate so OrderManager stops calling into this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OrderManager.getInstance().removeOrderObserver(orderObserverImp);
	}

	@Override
	public void onBackPressed() {
		// With the guide overlay visible, Back only closes it and saves the guide flags, following
		// the same rules as tapping the overlay.
		if (guide_bg.getVisibility() == View.VISIBLE) {
			guide_bg.setVisibility(View.GONE);
			if (!isContactGudie){
				contactGuideLY.setVisibility(View.GONE);
				sharedPreferences.edit().putBoolean(
						"contact_guide", true).commit();
				isContactGudie = true;
			}

			if (!isCouponGuide && mDiscountCouponTV.isClickable()) {
				couponGuideLY.setVisibility(View.GONE);
				couponGuideIcon.setVisibility(View.GONE);
				sharedPreferences.edit().putBoolean(
						"coupon_guide", true).commit();
				isCouponGuide = true;
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Enables the pay button. When updateProduct is true it keeps the button disabled and reloads
	 * the product, and the result re-enables it through fillProductInfo. It uses mProductModel's
	 * id, so a model must already be loaded.
	 */
	@Override
	public void reSetUI(boolean updateProduct) {
		UIUtil.dismissDlg();
		mOrderBtn.setEnabled(true);
		if (updateProduct) {
			mOrderBtn.setEnabled(false);
			loadProduct(mProductModel.getProductId() + "");
		}
	}

	@Override
	public void onGetShareInfo(final ProductShareModel productShareModel) {
		// On the first visit the overlay and contact guide are shown when share info arrives,
		// whether or not it has a URL.
		if (!isContactGudie) {
			guide_bg.setVisibility(View.VISIBLE);
		}
		if (!isContactGudie) {
			contactGuideLY.setVisibility(View.VISIBLE);
		}
		// 有分享链接时调整引导图标位置并显示分享按钮
		if (productShareModel != null && !TextUtils.isEmpty(productShareModel.getUrl())) {
			// With a share URL, the contact guide icon is moved to the right edge, 36 dp in, and a
			// second title button is added that shares the title, content, URL and image.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contactGudieIcon.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			layoutParams.topMargin = 0;
			layoutParams.rightMargin = DensityUtil.dip2px(getApplicationContext(), 36);
			contactGudieIcon.setLayoutParams(layoutParams);
			
			titleBar.setSecondRightButton(R.drawable.iv_product_share, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UMengTools.uShareAction(ProductListDetailActivity.this, "product_share");
					FlowCenterMgr.getILogicTool().handleShareTask(ProductListDetailActivity.this, productShareModel.getTitle(), productShareModel.getContent(), productShareModel.getUrl(), null, productShareModel.getImg(), null, "");
				}
			});
		}
	}
}
