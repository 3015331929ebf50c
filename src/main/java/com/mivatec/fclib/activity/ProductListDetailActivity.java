/*
 * Shows one data-plan product and lets the user pay for it. handlerData reads the intent extras,
 * initView binds the views, and initdata picks an order type and asks ProductManager for the
 * product and its share info. The product callbacks post to a Handler built in onCreate, so
 * fillProductInfo runs on the main thread and renders size, operator, price, payment choice,
 * coupons, notice and order state. finalyFee holds the coupon-adjusted price and
 * refreshOrderButton shows it; onActivityResult recomputes it when a coupon is picked. The order
 * button hands the pay type, order type and coupon to OrderManager, whose observer is registered
 * in onCreate and removed in onDestroy.
 */
package com.mivatec.fclib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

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
import com.mivatec.fclib.inter.GetProductShareCallback;
import com.mivatec.fclib.inter.ProductDetailCallback;
import com.mivatec.fclib.manager.OrderManager;
import com.mivatec.fclib.manager.OrderObserverImp;
import com.mivatec.fclib.manager.ProductManager;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.coupon.CouponActivity;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.product.bean.OrderMode;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductShareModel;
import com.ry.zt.product.config.FcProductConstant;
import com.ry.zt.product.view.ProductWindowsRuleView;
import com.ry.zt.product.view.ProductWindowsRuleView.RuleViewListener;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 产品详情页 <br />
 * ClassName: ProductListDetailActivity<br />
 */
public class ProductListDetailActivity extends BasePayActivity implements OnClickListener, ProductDetailCallback,
        GetProductShareCallback {

	/**
	 * Message codes for ProductListDetailHandler: PRODUCT_READY carries a ProductModel in obj,
	 * PRODUCT_FAILED carries an error string.
	 */
	private static final int PRODUCT_READY = 0;
	private static final int PRODUCT_FAILED = 1;

	/**
	 * Target phone number from the intent. In initdata it is compared with the account number to
	 * choose the order type. It is shown in tv_phone only when FunctionUtil.isMobileNumber accepts
	 * it, and it is passed to onOrderPay as mPhone + "".
	 */
	private String mPhone = null;
	private TextView tv_flow_size, tv_flow_desc, tv_phone, tv_operator, tv_flow_arrt, tv_notice, tv_old_price;
	private View offerCouponLY;// 赠送的特权券条
	private TextView offerCouponTV;
	private View offerCouponLine;
	private TextView mDiscountCouponTV;// XXXX元优惠券 ，产品折扣
	private TextView maxFeeTipTV;// 优惠券提示语，最大抵用XX元
	private FcTitleBar titleBar;

	private PopupWindow mPopupWindow = null;
	private ProductWindowsRuleView mRuleView = null;
	private LinearLayout mRuleCheckBtn = null;
	private TextView mRuleTv = null;
	private Button mOrderBtn = null;
	private ImageView tv_phone_change, wxPayCheckImage, aliPayCheckImage;
	private TextView tvmb;
	private View aliPayView, wxPayView, phonePayView;
	private View zt_activity_product_detail_bgview;

	private Intent mIntent = null;
	/**
	 * 2 when no account is logged in, 1 for source type 2002 or when mPhone differs from the
	 * account number, otherwise 0. The same value goes to both the product request and the payment
	 * call.
	 */
	private int mOrderType = 0;
	private int mSourceType = 0;
	private ProductModel mProductModel;
	private String mProductId = null;
	private String mClassId = null;
	private String mRecommonId = null;
	/**
	 * Set from the order mode only when fillProductInfo runs with showErrorMsg true; until then
	 * onOrderPay receives 0.
	 */
	private int mCurrentValidatePrevType = 0;
	/**
	 * Starts true and becomes false when the order mode is missing or ProductFilter rejects it.
	 * refreshOrderButton enables or disables the order button from this flag.
	 */
	private boolean mCurrentCanOrder = true;
	private String mCurrentOrderMsg = null;
	/**
	 * When true, only the phone-bill payment row is shown and the WeChat and Alipay selection
	 * logic is skipped.
	 */
	private boolean isPrevOrder = false;
	/**
	 * Payment options from the product. Only the presence of the "WXPAY", "WXZXPAY" and
	 * default-type keys is checked here.
	 */
	private HashMap<String, String> mCurrentBackPayment = null;
	/**
	 * Selected payment channel, defaulting to "ALIPAY". setBackPayType ticks the matching check
	 * image, and the value is sent to onOrderPay.
	 */
	private String mCurrentBackPayType = "ALIPAY";
	private OrderObserverImp orderObserverImp;
	private View mDiscountCouponLine;// 优惠券的条
	private View mDiscountCouponView;
	private TextView mDiscountCouponLabelTV;// "优惠券" 字符
	private View mBlankBg;
	private View guide_bg; // 引导页背景
	private View contactGudieIcon;
	private RelativeLayout contactGuideLY;
	private ImageView couponGuideIcon;
	private ImageView couponGuideLY;
	/**
	 * Price after the chosen coupon. -1 means no coupon price applies, and refreshOrderButton then
	 * falls back to the product fee.
	 */
	private double finalyFee = -1;
	/**
	 * Both flags are loaded from the "guide" preferences in initView. True means that guide was
	 * already dismissed and must not be shown again.
	 */
	private boolean isCouponGuide = false;// 优惠引导
	private boolean isContactGudie = false;// 常遇问题
	private SharedPreferences sharedPreferences;

	private ProductListDetailHandler productListDetailHandler;
	/** 优惠券列表 */
	private List<CouponItem> couponList;
	/**
	 * defaultCoupon is the coupon the product suggests. selectCoupon is the one applied, and its
	 * coupon user id goes to onOrderPay (-1L when null).
	 */
	private CouponItem defaultCoupon; // 默认优惠券
	private CouponItem selectCoupon;// 选择的优惠券
	private View ib_fctitlebar_right;
	private TextView helpMeBuyTV;
	// 代付URL
	private String insteadPayUrl;
	// 代付标题
	private String insteadPayTitle;
	// 代付内容
	private String insteadPayContent;

	/**
	 * Stores the id under two keys because handlerData reads "FLOW_PRODUCT_PARAMETE_TYPE_BY_ID".
	 * When the caller is already this activity, setIntent replaces its current intent as well. A
	 * non-Activity context makes the cast throw ClassCastException, which is caught, and the
	 * launch still happens.
	 */
	public static void startActivity(Context context, String id, int sourceType) {
		Intent intent = new Intent(context, ProductListDetailActivity.class);
		intent.putExtra("productId", id);
		intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", id);
		intent.putExtra("SOURCETYPE", sourceType);
		try {
			Activity a = (Activity) context;
			if (a instanceof ProductListDetailActivity) {
				((ProductListDetailActivity) a).setIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.startActivity(intent);
	}

	/**
	 * Static with a weak reference so queued messages do not keep a finished activity alive; once
	 * the activity is collected, messages are dropped.
	 */
	public static class ProductListDetailHandler extends Handler {
		private WeakReference<ProductListDetailActivity> weakProductListDetailActivity;

		public ProductListDetailHandler(ProductListDetailActivity activity) {
			weakProductListDetailActivity = new WeakReference<ProductListDetailActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProductListDetailActivity pda = weakProductListDetailActivity.get();
			if (pda != null) {
				switch (msg.what) {
				case PRODUCT_READY: {
					UIUtil.dismissDlg();
					// A null model is ignored, so the wait dialog closes but the page keeps what
					// it showed before.
					ProductModel modeInfo = (ProductModel) msg.obj;
					if (null != modeInfo) {
						pda.mProductModel = modeInfo;
						pda.fillProductInfo(true);
					}
				}
					break;
				case PRODUCT_FAILED:
					UIUtil.dismissDlg();
					final String msgNow = (String) msg.obj;
					// showFaildDlg finishes the activity when this error dialog is dismissed.
					pda.showFaildDlg(msgNow);
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_activity_product_detail);
		// Handler and observer must exist before initdata, because initdata starts requests whose
		// callbacks post to the handler.
		productListDetailHandler = new ProductListDetailHandler(this);
		orderObserverImp = new OrderObserverImp(this);
		OrderManager.getInstance().addOrderObserver(orderObserverImp);
		handlerData();
		initView();
		initdata();
	}

	/**
	 * Reads the extras into fields and swallows any exception, leaving the defaults. A serialized
	 * ProductModel under "FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN" lets initdata render at once before
	 * the server copy arrives.
	 */
	private void handlerData() {
		mIntent = this.getIntent();
		if (mIntent == null) {
			return;
		}
		try {
			Bundle bd = mIntent.getExtras();
			if (bd != null) {
				mSourceType = bd.getInt("SOURCETYPE", 0);
				if (mSourceType == 0) {
					mSourceType = mIntent.getIntExtra("SOURCETYPE", 0);
				}
				// The direct extra lookup is tried first; the bundle copy is only a fallback when
				// it is empty.
				mProductId = mIntent.getStringExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID");
				if (TextUtils.isEmpty(mProductId)) {
					mProductId = bd.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", null);
				}

				mProductModel = (ProductModel) bd.getSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN");
				mPhone = bd.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", null);

				mRecommonId = bd.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ID", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// The guide flags must be read before fillProductInfo or onGetShareInfo decide whether to
		// show the overlays.
		sharedPreferences = this.getSharedPreferences("guide", Context.MODE_PRIVATE);
		isCouponGuide = sharedPreferences.getBoolean("coupon_guide", false);
		isContactGudie = sharedPreferences.getBoolean("contact_guide", false);
		ib_fctitlebar_right = this.findViewById(R.id.ib_fctitlebar_right);
		titleBar = (FcTitleBar) findViewById(R.id.zt_activity_product_detail_title_bar);
		titleBar.setTitle("", R.color.white);
		titleBar.setLeftClickFinish(this);
		// The customer-service button is added only when the cached "system_config" resources
		// contain a "feedback" key. Its argument prefers mProductId, falls back to the model's id,
		// and is "" when neither exists; 304 is passed through unchanged.
		final List<ResourceBean> resourceBeans = ResourceMgr.getInstance().getCache("system_config");
		if (resourceBeans != null) {
			for (ResourceBean resourceBean : resourceBeans) {
				if ("feedback".equals(resourceBean.getKey())) {
					titleBar.setRightButton(R.drawable.customer_service, new OnClickListener() {

						@Override
						public void onClick(View view) {
							DistributeCenterMgr.getInstance().distributeModuleAction(ProductListDetailActivity.this,
									"feedback", (FunctionUtil.isEmpty(mProductId) ? (null == mProductModel ? "" : ("productId=" + mProductModel.getProductId())) : ("productId=" + mProductId)),
									304);
						}
					});
				}
			}
		}
		// The background view is also kept in a field, because its height is used to place the
		// coupon guide icon.
		FunctionUtil.setThemeColor(ProductListDetailActivity.this,
				zt_activity_product_detail_bgview = findViewById(R.id.zt_activity_product_detail_bgview));
		tv_flow_size = (TextView) findViewById(R.id.zt_activity_product_detail_tv_flow_size);
		tv_flow_desc = (TextView) findViewById(R.id.zt_activity_product_detail_tv_flow_desc);
		tv_flow_arrt = (TextView) findViewById(R.id.zt_activity_product_detail_tv_flow_artt);
		offerCouponLY = findViewById(R.id.offerCouponLY);
		offerCouponTV = (TextView) findViewById(R.id.offerCouponTV);
		offerCouponLine = findViewById(R.id.offerCouponLine);

		tv_phone = (TextView) findViewById(R.id.zt_activity_product_detail_flow_tv_phone);

		tv_phone_change = (ImageView) findViewById(R.id.zt_activity_product_detail_flow_tv_phone_change);
		if (null != tv_phone_change) {
			tv_phone_change.setVisibility(View.VISIBLE);
		}
		tv_operator = (TextView) findViewById(R.id.zt_activity_product_detail_agv_operator_tv);
		tv_old_price = (TextView) findViewById(R.id.zt_activity_product_detail_old_price_tv);

		mDiscountCouponTV = (TextView) findViewById(R.id.zt_activity_product_detail_discount_coupon_tv);
		mDiscountCouponTV.setOnClickListener(this);
		maxFeeTipTV = (TextView) findViewById(R.id.maxFeeTipTV);

		wxPayView = findViewById(R.id.zt_activity_product_detail_wx_tv_layout);
		wxPayCheckImage = (ImageView) findViewById(R.id.zt_activity_product_detail_wx_check_img);
		aliPayView = findViewById(R.id.zt_activity_product_detail_ali_tv_layout);
		aliPayCheckImage = (ImageView) findViewById(R.id.zt_activity_product_detail_ali_check_img);
		phonePayView = findViewById(R.id.zt_activity_product_detail_phone_tv_layout);

		tv_notice = (TextView) findViewById(R.id.zt_activity_product_detail_tv_notice);
		mOrderBtn = (Button) findViewById(R.id.mOrderBtn);
		// Both listeners are cleared here and set again by registerLinster further down.
		mOrderBtn.setOnClickListener(null);
		mRuleCheckBtn = (LinearLayout) findViewById(R.id.zt_activity_product_detail_rule_btn);
		mRuleCheckBtn.setOnClickListener(null);

		mRuleTv = (TextView) findViewById(R.id.zt_activity_product_detail_rule_tv);
		if (mRuleTv != null) {
			mRuleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		tvmb = (TextView) findViewById(R.id.zt_activity_product_detail_detail_tvmb);

		mDiscountCouponView = findViewById(R.id.zt_activity_product_detail_discount_coupon_layout);
		mDiscountCouponLabelTV = (TextView) findViewById(R.id.zt_activity_product_detail_discount_coupon_label_tv);
		mDiscountCouponLine = findViewById(R.id.zt_activity_product_detail_discount_coupon_line);

		mBlankBg = findViewById(R.id.zt_activity_product_detail_blank_bg);

		// 初始化引导
		guide_bg = findViewById(R.id.guide_bg);
		guide_bg.setOnClickListener(this);

		contactGudieIcon = findViewById(R.id.contactGudieIcon);
		contactGuideLY = (RelativeLayout) findViewById(R.id.contactGuideLY);

		couponGuideIcon = (ImageView) findViewById(R.id.couponGuideIcon);
		couponGuideLY = (ImageView) findViewById(R.id.couponGuideLY);

		registerLinster();

		// 屏幕太小
		if (UIUtil.getScreenWidth(this) < 500 || UIUtil.getScreenHeight(this) < 720) {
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
	 * The mobile-number comparison only happens for source 2004 with both numbers present; any
	 * missing number keeps type 0. Example: source 2004, the account is logged in and mPhone
	 * differs from its number, so mOrderType is 1.
	 */
	private void initdata() {
		if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
			mOrderType = 2;
		} else {
			if (mSourceType == 2002) {
				if (null != tv_phone_change) {
					tv_phone_change.setVisibility(View.GONE);
				}
				mOrderType = 1;
			} else if (mSourceType == 2004) {
				if (!FunctionUtil.isEmpty(mPhone) && !FunctionUtil.isEmpty(AccountCenterMgr.getInstance().getMobileNumber())) {
					if (!mPhone.equals(AccountCenterMgr.getInstance().getMobileNumber())) {
						mOrderType = 1;
					} else {
						mOrderType = 0;
					}
				} else {
					mOrderType = 0;
				}
			} else {
				mOrderType = 0;
			}
		}

		if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
			// The wait dialog is dismissed by the handler when the product arrives or fails.
			UIUtil.showWaitDialog(this, "");
		}
		// A bean from the intent is rendered right away without order-mode errors, then reloaded
		// by id. With neither a bean nor an id, no request is made.
		if (mProductModel != null) {
			fillProductInfo(false);
			loadProduct("" + mProductModel.getProductId());
		} else if (!FunctionUtil.isEmpty(mProductId)) {
			loadProduct(mProductId);
		}
	}

	/**
	 * Sends two independent requests: the product (answered through onProductReady/onProductFail)
	 * and its share info (answered through onGetShareInfo).
	 */
	private void loadProduct(String productId) {

		ProductManager.getInstance().getFlowProductByProductId(AccountCenterMgr.getInstance().getAccountInfo(), "" + productId, 1, mSourceType, mPhone, mOrderType, ProductListDetailActivity.this);

		ProductManager.getInstance().getProductShareInfo(AccountCenterMgr.getInstance().getAccountInfo(), "" + productId, ProductListDetailActivity.this);
	}

	@Override
	public void onProductReady(ProductModel modeInfo) {
		// The callback is turned into a handler message so fillProductInfo touches the views on
		// the handler's thread. Nothing is posted once the activity is finishing.
		if (!isFinishing()) {
			Message message = productListDetailHandler.obtainMessage();
			message.what = PRODUCT_READY;
			message.obj = modeInfo;
			productListDetailHandler.sendMessage(message);
		}
	}

	@Override
	public void onProductFail(String modeErrorHit) {
		Log.i("XX", "getFlowProductByProductId,响应内容 2 :   " + modeErrorHit);
		if (!isFinishing()) {
			Message message = productListDetailHandler.obtainMessage();
			message.what = PRODUCT_FAILED;
			message.obj = modeErrorHit;
			productListDetailHandler.sendMessage(message);
		}
	}

	/**
	 * showErrorMsg is true only for a server-loaded product; it decides whether the order mode is
	 * checked and its message shown. mProductModel must be non-null, because its getters are
	 * called before the null check further down.
	 */
	private void fillProductInfo(boolean showErrorMsg) {
		String flowSizeAll = "";
		if (null != tv_flow_size && null != tvmb) {
			int flowSize = mProductModel.getFlowSize();
			tv_flow_size.setVisibility(View.VISIBLE);
			tvmb.setText("M");
			// Sizes that are exact multiples of 1024 are shown in G, others in M. Example: 2048
			// gives "2" with "G"; 1536 gives "1536" with "M".
			if (flowSize > 0) {
				int flowSizeGB = flowSize / 1024;
				if (flowSize % 1024 == 0 && flowSizeGB > 0) {
					flowSizeAll += flowSizeGB;
					tv_flow_size.setText(flowSizeAll + "");
					tvmb.setText("G");
				} else {
					flowSizeAll += flowSize;
					tv_flow_size.setText(flowSizeAll + "");
				}
			} else {
				// -1 means unlimited. Zero or any other negative value hides the number and clears
				// the unit.
				if (flowSize == -1) {
					tv_flow_size.setText("不限");
					tvmb.setText("");
				} else {
					tv_flow_size.setVisibility(View.INVISIBLE);
					tv_flow_size.setText("");
					tvmb.setText("");
				}
			}
		}

		if (tv_flow_desc != null) {
			// A missing display name is replaced by a fixed fallback text.
			tv_flow_desc.setText(mProductModel.getDisplayName() == null ? "当前流量包暂无说明" : mProductModel.getDisplayName());
		}

		// The region text, when present, is prefixed with "流量  , " before the type description.
		tv_flow_arrt.setText((FunctionUtil.isEmpty(this.mProductModel.getRegionTypeTmp()) ? "" : this.mProductModel.getRegionTypeTmp() + "流量  , ") + this.mProductModel.getTypeDesc());

		{
			if (FunctionUtil.isMobileNumber(mPhone)) {
				tv_phone.setText(mPhone);
			} else {
				// With no usable number in the intent, the account's number is fetched
				// asynchronously and written into tv_phone when a String comes back.
				AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {

					@Override
					public void onDataReady(Object resultObj) {
						if (tv_phone != null && resultObj != null && resultObj instanceof String) {
							tv_phone.setText(resultObj.toString());
						}
					}
				});
			}
		}
		// Operator codes 0, 1 and 2 map to the three carrier names; null or any other code shows
		// "--".
		if (mProductModel.getOperators() == null) {
			tv_operator.setText("--");
		} else {
			if (0 == mProductModel.getOperators()) {
				tv_operator.setText("中国电信");
			} else if (1 == mProductModel.getOperators()) {
				tv_operator.setText("中国移动");
			} else if (2 == mProductModel.getOperators()) {
				tv_operator.setText("中国联通");
			} else {
				tv_operator.setText("--");
			}
		}
		// The original price is shown only when it is positive and above the current fee;
		// otherwise the current fee is shown.
		if (mProductModel.getOldFee() > 0 && (mProductModel.getOldFee() - mProductModel.getFee()) > 0) {
			tv_old_price.setText((mProductModel.getOldFee()) + "元");
		} else {
			tv_old_price.setText((mProductModel.getFee()) + "元");
		}

		{
			mCurrentBackPayment = mProductModel.getPaymentList();

			// Only the Alipay row is visible by default. A WeChat row is added when the payment
			// map exists, WeChat is installed, and the pay listener does not restrict payment to
			// Alipay.
			wxPayView.setVisibility(View.GONE);
			aliPayView.setVisibility(View.VISIBLE);
			phonePayView.setVisibility(View.GONE);
			isPrevOrder = ProductFilter.isPrevOrder(mProductModel);
			if (isPrevOrder) {
				wxPayView.setVisibility(View.GONE);
				aliPayView.setVisibility(View.GONE);
				phonePayView.setVisibility(View.VISIBLE);
			} else {
				if (mCurrentBackPayment != null && FunctionUtil.checkIfWXExists(FlowCenterMgr.getAppContext()) && !FlowCenterMgr.getIPayListener().isOnlyAlipay()) {
					// WXPAY is preferred over WXZXPAY when both are present.
					if (!FunctionUtil.isEmpty(mCurrentBackPayment.get("WXPAY"))) {
						wxPayView.setVisibility(View.VISIBLE);
						mCurrentBackPayType = "WXPAY";
					} else if (!FunctionUtil.isEmpty(mCurrentBackPayment.get("WXZXPAY"))) {
						wxPayView.setVisibility(View.VISIBLE);
						mCurrentBackPayType = "WXZXPAY";
					}
				}
				// The product's default order type wins whenever the payment map contains it as a
				// key.
				String defaultBackShow = ProductFilter.getOrderType(mProductModel);
				if (mCurrentBackPayment != null && mCurrentBackPayment.containsKey(defaultBackShow)) {
					mCurrentBackPayType = defaultBackShow;
				}
				setBackPayType();
			}
		}

		// 优惠券：产品打折显示或优惠券列表不为空时显示优惠券
		// 产品优惠
		if (mProductModel.getOldFee() > 0 && (mProductModel.getOldFee() - mProductModel.getFee()) > 0) {
			tv_old_price.setText((mProductModel.getOldFee()) + "元");
			mDiscountCouponLabelTV.setText("优惠券");
			double discount = mProductModel.getOldFee() - mProductModel.getFee();
			mDiscountCouponTV.setText("产品优惠" + FunctionUtil.formatDouble2f(discount) + "元");
		} else {
			tv_old_price.setText((mProductModel.getFee()) + "元");
		}

		// The special note fills tv_notice. showTip may later overwrite it with the order-mode
		// message.
		if (FunctionUtil.isEmpty(mProductModel.getSpecialNote())) {
			tv_notice.setVisibility(View.GONE);
		} else {
			tv_notice.setVisibility(View.VISIBLE);
			String showHitWords = "";
			if (!FunctionUtil.isEmpty(mProductModel.getSpecialNote())) {
				showHitWords = mProductModel.getSpecialNote();
			}
			if (showHitWords != null) {
				tv_notice.setText("友情提示:" + showHitWords.trim());
			}

		}

		if (mProductModel != null) {
			double oldFee = 0;
			couponList = mProductModel.getCouponList();

			maxFeeTipTV.setVisibility(View.GONE);
			// The coupon row appears when the product has a discount or coupons exist. It is made
			// clickable, and given an arrow, only when the coupon list is non-empty.
			if ((mProductModel.getOldFee() > 0 && (mProductModel.getOldFee() - mProductModel.getFee()) > 0) || (couponList != null && couponList.size() > 0)) {
				mDiscountCouponTV.setClickable(false);
				mDiscountCouponTV.setCompoundDrawables(null, null, null, null);
				mDiscountCouponView.setVisibility(View.VISIBLE);
				mDiscountCouponLine.setVisibility(View.VISIBLE);

				if (couponList != null && couponList.size() > 0) {
					mDiscountCouponTV.setClickable(true);
					// The first time coupons appear, the guide overlay is shown. The icon is
					// placed in a global-layout callback because view heights are still 0 before
					// layout, and the listener removes itself after the first pass.
					if (!isCouponGuide) {
						guide_bg.setVisibility(View.VISIBLE);

						ViewTreeObserver vto = mDiscountCouponView.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								couponGuideIcon.setVisibility(View.VISIBLE);
								// Icon top is 10dp plus the title bar height, the header
								// background height, and the coupon row's top.
								int top = DensityUtil.dip2px(ProductListDetailActivity.this, 10) + titleBar.getHeight() + zt_activity_product_detail_bgview.getHeight() + mDiscountCouponView.getTop();
								int right = DensityUtil.dip2px(ProductListDetailActivity.this, 13);

								LayoutParams params = (LayoutParams) couponGuideIcon.getLayoutParams();
								params.topMargin = top;
								params.rightMargin = right;
								couponGuideIcon.setLayoutParams(params);

								couponGuideLY.setVisibility(View.VISIBLE);
								mDiscountCouponView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						});
					}

					Drawable drawable = getResources().getDrawable(R.drawable.zt_iv_next_level);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mDiscountCouponTV.setCompoundDrawables(null, null, drawable, null);
					// Coupons are computed against the original price when it is positive,
					// otherwise against the current fee.
					if (mProductModel.getOldFee() > 0) {
						oldFee = mProductModel.getOldFee();
					} else {
						oldFee = mProductModel.getFee();
					}
					double currentFee = mProductModel.getFee();
					defaultCoupon = mProductModel.getDefaultCoupon();

					double computeValue = 0;
					if (defaultCoupon != null) {
						// Only coupon types 1 (cash) and 2 (percentage) are handled; any other
						// type leaves finalyFee and the texts unchanged.
						switch (defaultCoupon.getCouponType()) {
						case  1: // 现金自动使用  优惠券
							// Cash coupon: base minus coupon value, raised to base minus maxFee
							// when a cap exists; a positive payFee replaces the result outright.
							// Example: base 30, value 10, maxFee 5 gives 20, raised to 25; with
							// fee 28 the coupon applies and the text shows "优惠抵用5.0元".
							computeValue = doubleSubtraction(oldFee, defaultCoupon.getCouponValue());

							if (defaultCoupon.getMaxFee() > 0) {
								double otherF = doubleSubtraction(oldFee, defaultCoupon.getMaxFee());
								if (computeValue < otherF) {
									computeValue = otherF;
								}
							}

							if (defaultCoupon.getPayFee() > 0) {
								computeValue = defaultCoupon.getPayFee();
							}

							// The default coupon is applied only when it beats the current fee.
							// Otherwise selectCoupon stays null and finalyFee stays -1.
							if (computeValue < currentFee) {
								finalyFee = computeValue;
								selectCoupon = defaultCoupon;
								mDiscountCouponLabelTV.setText("优惠券");
								mDiscountCouponTV.setText("优惠抵用" + doubleSubtraction(oldFee, finalyFee) + "元");

								if (selectCoupon.getPayFee() > 0) {
									mDiscountCouponTV.setText("优惠抵用" + doubleSubtraction(oldFee, selectCoupon.getPayFee()) + "元");
									finalyFee = computeValue;
								}
							}
							break;
						case 2: // 折扣自动使用 优惠券
							// Percentage coupon: couponValue is the percent to pay. Example: value
							// 80 on base 30 gives 24; maxFee 3 sets a floor of 27, so 27 is used.
							computeValue = defaultCoupon.getCouponValue() * oldFee / 100.0;

							if (defaultCoupon.getMaxFee() > 0) {
								double otherF = doubleSubtraction(oldFee, defaultCoupon.getMaxFee());
								if (computeValue < otherF) {
									computeValue = otherF;
								}
							}

							if (defaultCoupon.getPayFee() > 0) {
								computeValue = defaultCoupon.getPayFee();
							}

							if (computeValue < currentFee) {
								finalyFee = computeValue;
								selectCoupon = defaultCoupon;
								mDiscountCouponLabelTV.setText("优惠券");
								mDiscountCouponTV.setText("优惠折扣" + (defaultCoupon.getCouponValueName()));

								if (defaultCoupon.getMaxFee() > 0) {
									maxFeeTipTV.setVisibility(View.VISIBLE);
									maxFeeTipTV.setText("最大抵用" + defaultCoupon.getMaxFee() + "元");
								} else {
									maxFeeTipTV.setVisibility(View.GONE);
								}
							}
							break;

						}
					}

				}
			} else {
				tv_old_price.setText((mProductModel.getFee()) + "元");
				mDiscountCouponTV.setClickable(false);
				mDiscountCouponTV.setCompoundDrawables(null, null, null, null);
				mDiscountCouponView.setVisibility(View.GONE);
				mDiscountCouponLine.setVisibility(View.GONE);
			}
			// 赠送特权券条
			String offerCouponLabel = mProductModel.getCouponValueName();
			if (!TextUtils.isEmpty(offerCouponLabel) && !"null".equalsIgnoreCase(offerCouponLabel)) {
				offerCouponLY.setVisibility(View.VISIBLE);
				offerCouponTV.setText(mProductModel.getCouponValueName());
			}

			// noLimit "1" overrides the size text set at the top with "不限流量".
			String nolimit = mProductModel.getNoLimit();
			if (!TextUtils.isEmpty(nolimit) && "1".equalsIgnoreCase(nolimit)) {
				tv_flow_size.setText("不限流量");
				tvmb.setText("");
			}
		}

		OrderMode orderMode = mProductModel.getOrderMode();
		// A null order mode blocks ordering with a fixed message. Otherwise ProductFilter supplies
		// the message, the validate type, and whether ordering is allowed.
		if (showErrorMsg) {
			if (orderMode != null) {
				if (mProductModel != null && mProductModel != null) {
					mCurrentOrderMsg = ProductFilter.getCheckModeMsg(orderMode);
					mCurrentValidatePrevType = ProductFilter.getOrderModeValidateType(orderMode);
					mCurrentCanOrder = ProductFilter.getOrderModeIsCanOrder(orderMode);
					showTip(mCurrentOrderMsg);
				}
			} else {
				mCurrentOrderMsg = "对不起您无法订购该产品";
				mCurrentCanOrder = false;
				showTip("对不起您无法订购该产品");
			}
		}

		// 保存代付Url、标题、内容
		insteadPayUrl = mProductModel.getInsteadPayUrl();
		insteadPayTitle = mProductModel.getInsteadPayTitle();
		insteadPayContent = mProductModel.getInsteadPayContent();

		if (TextUtils.isEmpty(insteadPayUrl) || "null".equals(insteadPayUrl)) {
			helpMeBuyTV.setVisibility(View.GONE);
		} else {
			helpMeBuyTV.setVisibility(View.VISIBLE);

		}
		// Must run last so the button reflects both finalyFee and mCurrentCanOrder as just
		// computed.
		refreshOrderButton();
	}

	/**
	 * 订单信息Button刷新
	 * */
	private void refreshOrderButton() {
		// Example: finalyFee 25 shows "支付  " plus 25 formatted by formatDouble2f and "元". With
		// finalyFee at -1, the product fee is shown instead.
		if (finalyFee >= 0) {
			mOrderBtn.setText("支付  " + FunctionUtil.formatDouble2f(finalyFee) + "元");
		} else {
			mOrderBtn.setText("支付  " + FunctionUtil.formatDouble2f(mProductModel.getFee()) + "元");
		}

		if (mCurrentCanOrder) {
			mOrderBtn.setEnabled(true);
		} else {
			mOrderBtn.setEnabled(false);
		}
	}

	/**
	 * Both WeChat channels tick the same WeChat image; anything else ticks Alipay.
	 */
	private void setBackPayType() {
		if (mCurrentBackPayType.equals("WXPAY")) {
			wxPayCheckImage.setImageResource(R.drawable.zt_product_pay_type_check_img);
			aliPayCheckImage.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
		} else if (mCurrentBackPayType.equals("WXZXPAY")) {
			wxPayCheckImage.setImageResource(R.drawable.zt_product_pay_type_check_img);
			aliPayCheckImage.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
		} else {
			wxPayCheckImage.setImageResource(R.drawable.zt_product_pay_type_uncheck_img);
			aliPayCheckImage.setImageResource(R.drawable.zt_product_pay_type_check_img);
		}
	}

	/**
	 * Empty messages are ignored. Messages longer than 24 characters drop the notice to 12sp so
	 * they fit.
	 */
	public void showTip(String tipMsg) {
		if (tv_notice == null || FunctionUtil.isEmpty(tipMsg)) {
			return;
		}
		tv_notice.setVisibility(View.VISIBLE);
		if (tipMsg.length() > 24) {
			tv_notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		tv_notice.setText(tipMsg.trim());
	}

	/**
	 * 注册相关点击
	 */

	private void registerLinster() {
		if (mRuleCheckBtn != null) {
			mRuleCheckBtn.setOnClickListener(this);
		}
		if (mOrderBtn != null) {
			mOrderBtn.setOnClickListener(this);
		}
		if (wxPayView != null) {
			wxPayView.setOnClickListener(this);
		}

		if (aliPayView != null) {
			aliPayView.setOnClickListener(this);
		}
		if (phonePayView != null) {
			phonePayView.setOnClickListener(this);
		}
		if (tv_phone_change != null) {
			tv_phone_change.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(final View clickedView) {
		// With needConfirm "1", payment waits for a confirmation dialog. That dialog adds a
		// phone-bill warning showing the number in tv_phone and the product fee when the product
		// is a prev order.
		if (clickedView.getId() == R.id.mOrderBtn) {
			if (mProductModel == null) {
				return;
			}
			if ("1".equals(mProductModel.getNeedConfirm())) {
				String prompt = String.format("<big>(%s)</big>", mProductModel.getDisplayName());
				// 话费支付时提示扣费号码和金额
				if (mCurrentBackPayType == null || ProductFilter.getInstance().isPrevOrder(mProductModel)) {
					prompt += String
							.format("<br/><font color=\"#1cbafb\">温馨提示:将从(</font><font color=\"#003399\">%s</font><font color=\"#1cbafb\">)扣取</font><font color=\"#003399\">%s</font><font color=\"#1cbafb\">元话费哦</font>",
									tv_phone.getText(), FunctionUtil.formatDouble2f(mProductModel.getFee()));
				}
				UIUtil.showSureDlg(this, "你确定要订购", prompt, true, new OnClickListener() {
					public void onClick(View v) {
						UIUtil.dismissDlg();
						UMengTools.uOrderPageClickAction(ProductListDetailActivity.this, "detail_pay_按钮");
						// A view tagged "ERROR" reloads the page instead of paying.
						Object tag = clickedView.getTag();
						if (tag != null && tag instanceof String) {
							if (tag.toString().equals("ERROR")) {
								initdata();
								return;
							}
						}
						if (mOrderBtn != null) {
							// The button is disabled before paying so a second tap cannot start
							// another order. reSetUI or the default branch of onActivityResult
							// re-enables it.
							mOrderBtn.setEnabled(false);
							OrderManager.getInstance().onOrderPay(ProductListDetailActivity.this, orderObserverImp, mProductModel, mCurrentBackPayType, mCurrentValidatePrevType, mRecommonId,
									mSourceType, mOrderType, mPhone + "", selectCoupon == null ? -1L : selectCoupon.getCouponUserId());
						}
					}
				});
			} else {
				// Same payment path as the confirmed branch, without the dialog.
				UMengTools.uOrderPageClickAction(this, "detail_pay_按钮");
				Object tag = clickedView.getTag();
				if (tag != null && tag instanceof String) {
					if (tag.toString().equals("ERROR")) {
						initdata();
						return;
					}
				}
				if (mOrderBtn != null) {
					mOrderBtn.setEnabled(false);
					OrderManager.getInstance().onOrderPay(ProductListDetailActivity.this, orderObserverImp, mProductModel, mCurrentBackPayType, mCurrentValidatePrevType, mRecommonId, mSourceType,
							mOrderType, mPhone + "", selectCoupon == null ? -1L : selectCoupon.getCouponUserId());
				}
			}
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_rule_btn) {
			AnimationUtil.getInstance().setSmallToBigView(clickedView, 300);
			showRuleView(500);
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_wx_tv_layout) {
			UMengTools.uOrderPageClickAction(this, "detail_pay_wx");
			// WXPAY is chosen unless the map offers only WXZXPAY. WXZXPAY is applied to the page
			// but, unlike the other choices, is not saved to FSetSpref.
			if (mCurrentBackPayment == null) {
				mCurrentBackPayType = "WXPAY";
				setBackPayType();
				FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, mCurrentBackPayType);
			} else if (!FunctionUtil.isEmpty(mCurrentBackPayment.get("WXPAY"))) {
				mCurrentBackPayType = "WXPAY";
				setBackPayType();
				FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, mCurrentBackPayType);
			} else if (!FunctionUtil.isEmpty(mCurrentBackPayment.get("WXZXPAY"))) {
				mCurrentBackPayType = "WXZXPAY";
				setBackPayType();
			} else {
				mCurrentBackPayType = "WXPAY";
				setBackPayType();
				FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, mCurrentBackPayType);
			}
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_ali_tv_layout) {
			UMengTools.uOrderPageClickAction(this, "detail_pay_zfb");
			mCurrentBackPayType = "ALIPAY";
			setBackPayType();
			FSetSpref.getInstance().setSaveString(FcProductConstant.PAY_MODE_TYPE, mCurrentBackPayType);
		} else if (clickedView.getId() == R.id.zt_activity_product_detail_flow_tv_phone_change) {
			UIUtil.showPromptDialog(ProductListDetailActivity.this, "亲! 您的号码是否有误?", "提醒:重新绑定会注销哦", "取消", "重新绑定", new OnClickListener() {

				@Override
				public void onClick(View v) {
					UIUtil.dismissPromptDialog();
				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rebinding unbinds the user, flags the unbind, routes to login or binding,
					// and closes this page. It does nothing when no logic tool is registered.
					if (FlowCenterMgr.getILogicTool() != null) {
						UIUtil.dismissPromptDialog();
						FlowCenterMgr.instance().unBindUserInfo();
						FlowCenterMgr.instance().setHasDoUnbindAction(true);
						FlowCenterMgr.instance().auto2LoginOrBindind(ProductListDetailActivity.this);
						ProductListDetailActivity.this.finish();
					}
				}
			}, null);

		} else if (clickedView.getId() == R.id.zt_activity_product_detail_discount_coupon_tv) {
			// 优惠券点击
			UMengTools.uCouponAction(this, "coupon_product");
			CouponItem virtualCoupont = null;
			if (mProductModel != null && mProductModel.getOldFee() > 0 && (mProductModel.getOldFee() - mProductModel.getFee()) > 0) {
				virtualCoupont = new CouponItem();
				virtualCoupont.setLabel("#店铺特惠#");
				virtualCoupont.setRemark("店铺通用券");
				double discount = mProductModel.getOldFee() - mProductModel.getFee();
				virtualCoupont.setCouponValueName(FunctionUtil.formatDouble2f(discount) + "元");
				virtualCoupont.setCouponType(1);
			}
			CouponActivity.startActivity(this, 1, "可用优惠券", couponList, virtualCoupont);
		} else if (clickedView.getId() == R.id.guide_bg) {
			// Dismissing the overlay records each guide as seen. The coupon guide counts only when
			// the coupon row is clickable, meaning coupons were shown.
			guide_bg.setVisibility(View.GONE);
			if (!isContactGudie) {
				contactGuideLY.setVisibility(View.GONE);
				sharedPreferences.edit().putBoolean("contact_guide", true).commit();
				isContactGudie = true;
			}
			if (!isCouponGuide && mDiscountCouponTV.isClickable()) {
				couponGuideLY.setVisibility(View.GONE);
				couponGuideIcon.setVisibility(View.GONE);
				sharedPreferences.edit().putBoolean("coupon_guide", true).commit();
				isCouponGuide = true;
			}

		} 
		else if (clickedView.getId() == R.id.helpMeBuyTV) {
			// Shares the pay-for-me link with the title and content stored by fillProductInfo.
			UMengTools.uShareAction(this, "product_helpme_buy");
			FlowCenterMgr.getILogicTool().handleShareTask(this, insteadPayTitle, insteadPayContent, insteadPayUrl, null, null, null, "");
		}
	}

	/***
	 * 功能说明: 弹窗显示订购协议
	 */
	private void showRuleView(long delayTime) {
		// The rule view and popup are built once and reused on later calls; closing the rule
		// dismisses the popup.
		if (null == mRuleView) {
			mRuleView = new ProductWindowsRuleView(this);
			mRuleView.setRuleViewListener(new RuleViewListener() {

				@Override
				public void closeRule() {
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				}
			});
		}
		if (mPopupWindow == null && mRuleView != null) {
			int ruleHeight = (int) (mBlankBg.getHeight() * 0.6);
			if (ruleHeight < 200) {
				ruleHeight = UIUtil.getScreenHeight(this);
			}
			int ruleWidth = (mBlankBg.getWidth());
			if (ruleWidth < 100) {
				ruleWidth = UIUtil.getScreenWidth(this);
			}

			// The popup is focusable with a transparent background drawable, and its dismiss
			// listener hides the dimming view again.
			mPopupWindow = new PopupWindow(mRuleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setContentView(mRuleView);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setAnimationStyle(R.style.popwin_add_notification);
			ColorDrawable cd = new ColorDrawable(0);
			mPopupWindow.setBackgroundDrawable(cd);
			mPopupWindow.update();

			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					closeWaitDialogBg();
				}
			});
		}

		// The agreement text is refreshed on each show, so it reflects the latest loaded product.
		if (mProductModel != null) {
			mRuleView.setRuleValue(mProductModel.getOrderAgreement());
		} else {
			mRuleView.setRuleValue("抱歉，当前订购协议显示失败....");
		}
		// The popup is centred over mBlankBg, which is made visible behind it as a dimmed
		// backdrop.
		mPopupWindow.showAtLocation(mBlankBg, Gravity.CENTER, 0, 0);
		showWaitDialogBg();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Coupon picked. A coupon id of 0 means "use none": the coupon is cleared, finalyFee
		// returns to -1, and any product discount text is restored. Otherwise the item is swapped
		// for the instance from couponList with the same id, when one exists.
		case 101: // 选择优惠券返回
			if (resultCode == Activity.RESULT_OK && data != null) {
				maxFeeTipTV.setVisibility(View.GONE);
				CouponItem couponItem = (CouponItem) data.getSerializableExtra("couponItem");
				// Base price starts as the current fee and becomes oldFee when that is positive,
				// matching fillProductInfo.
				double oldFee = mProductModel.getFee();

				if (couponItem.getCouponId() == 0) {
					selectCoupon = null;
					finalyFee = -1;
					refreshOrderButton();
					if (mProductModel.getOldFee() > 0) {
						tv_old_price.setText((mProductModel.getOldFee()) + "元");
						mDiscountCouponLabelTV.setText("优惠券");
						double discount = mProductModel.getOldFee() - mProductModel.getFee();
						mDiscountCouponTV.setText("产品优惠" + FunctionUtil.formatDouble2f(discount) + "元");
						mOrderBtn.setText("支付  " + FunctionUtil.formatDouble2f(mProductModel.getFee()) + "元");
					}
				} else {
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

				if (mProductModel.getOldFee() > 0) {
					oldFee = mProductModel.getOldFee();
				}
				if (selectCoupon != null) {
					double value = 0;
					switch (selectCoupon.getCouponType()) {
					case 1:
						// Same cash rule as in fillProductInfo: base minus value, floored at base
						// minus maxFee, replaced by payFee when positive. Here the coupon is
						// applied even if it is not cheaper than the fee.
						value = doubleSubtraction(oldFee, selectCoupon.getCouponValue());
						mDiscountCouponLabelTV.setText("优惠券");
						mDiscountCouponTV.setText("优惠抵用" + selectCoupon.getCouponValueName());

						if (selectCoupon.getMaxFee() > 0) {
							double otherF = doubleSubtraction(oldFee, selectCoupon.getMaxFee());
							if (value < otherF) {
								value = otherF;
								mDiscountCouponTV.setText("优惠抵用" + (selectCoupon.getMaxFee()) + "元");
							}
						}

						finalyFee = value;
						mOrderBtn.setText("支付  " + finalyFee + "元");
						if (selectCoupon.getPayFee() > 0) {
							value = selectCoupon.getPayFee();
							finalyFee = value;
							mDiscountCouponTV.setText("优惠抵用" + doubleSubtraction(oldFee, selectCoupon.getPayFee()) + "元");
							mOrderBtn.setText("支付  " + finalyFee + "元");
						}
						// The button texts set above are provisional; refreshOrderButton
						// overwrites them with the formatted finalyFee.
						refreshOrderButton();
						break;
					case 2:
						// Same percentage rule as in fillProductInfo. The max-fee tip is shown
						// whenever a cap exists.
						value = selectCoupon.getCouponValue() * oldFee / 100.0;
						mDiscountCouponLabelTV.setText("优惠券");
						mDiscountCouponTV.setText("优惠折扣" + (selectCoupon.getCouponValueName()));

						if (selectCoupon.getMaxFee() > 0) {
							maxFeeTipTV.setVisibility(View.VISIBLE);
							maxFeeTipTV.setText("最大抵用" + (selectCoupon.getMaxFee()) + "元");
							double otherF = doubleSubtraction(oldFee, selectCoupon.getMaxFee());
							if (value < otherF) {
								value = otherF;
							}
						} else {
							maxFeeTipTV.setVisibility(View.GONE);
						}

						finalyFee = value;
						mOrderBtn.setText("支付  " + finalyFee + "元");
						if (selectCoupon.getPayFee() > 0) {
							value = selectCoupon.getPayFee();
							finalyFee = value;
							mOrderBtn.setText("支付  " + finalyFee + "元");
						}
						refreshOrderButton();
						break;
					}
				}

			}
			break;
		// Third-party payment results are passed straight to the order observer.
		case 224:
			orderObserverImp.onThirdPayResult(data);
			break;
		default:
			// Any other result means a payment flow returned, so the order button and backdrop are
			// reset.
			if (mOrderBtn != null) {
				mOrderBtn.setEnabled(true);
			}
			closeWaitDialogBg();
			break;
		}
	}

	private void showWaitDialogBg() {
		if (mBlankBg != null) {
			mBlankBg.setVisibility(View.VISIBLE);
		}
	}

	private void closeWaitDialogBg() {
		if (mBlankBg != null) {
			mBlankBg.setVisibility(View.GONE);
		}
		UIUtil.dismissDlg();
	}

	/**
	 * BigDecimal double相减
	 */
	private double doubleSubtraction(double a, double b) {
		BigDecimal b1 = new BigDecimal(Double.toString(a));
		BigDecimal b2 = new BigDecimal(Double.toString(b));
		return b1.subtract(b2).doubleValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the observer added in onCreate so OrderManager stops calling this activity.
		OrderManager.getInstance().removeOrderObserver(orderObserverImp);
	}

	@Override
	public void onBackPressed() {
		// While a guide overlay is visible, back only dismisses it and records it as seen,
		// applying the same rules as tapping guide_bg.
		if (guide_bg.getVisibility() == View.VISIBLE) {
			guide_bg.setVisibility(View.GONE);
			if (!isContactGudie) {
				contactGuideLY.setVisibility(View.GONE);
				sharedPreferences.edit().putBoolean("contact_guide", true).commit();
				isContactGudie = true;
			}
			if (!isCouponGuide && mDiscountCouponTV.isClickable()) {
				couponGuideLY.setVisibility(View.GONE);
				couponGuideIcon.setVisibility(View.GONE);
				sharedPreferences.edit().putBoolean("coupon_guide", true).commit();
				isCouponGuide = true;
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void reSetUI(boolean needRequest) {
		// Re-enables ordering after a payment attempt. When needRequest is true the button stays
		// disabled while the product reloads; fillProductInfo then sets it from mCurrentCanOrder.
		UIUtil.dismissDlg();
		mOrderBtn.setEnabled(true);
		if (needRequest) {
			mOrderBtn.setEnabled(false);
			loadProduct("" + mProductModel.getProductId());
		}
	}

	private void showFaildDlg(final String errorMsg) {
		// Loading failures show the message and close the page once the dialog is dismissed.
		UIUtil.showTipDlg(this, errorMsg, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ProductListDetailActivity.this.finish();
			}
		});
	}

	@Override
	public void onGetShareInfo(final ProductShareModel productShareModel) {
		// The contact guide is shown here, on the first page visit whose share info arrives.
		if (!isContactGudie) {
			guide_bg.setVisibility(View.VISIBLE);
		}
		if (!isContactGudie) {
			contactGuideLY.setVisibility(View.VISIBLE);
		}
		// The share button appears only when the share info has a URL. The contact guide icon is
		// then moved to the top, 36dp from the right, so it sits next to that button.
		if (productShareModel != null && !TextUtils.isEmpty(productShareModel.getUrl())) {
			LayoutParams params = (LayoutParams) contactGudieIcon.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			int top = 0;
			int right = DensityUtil.dip2px(getApplicationContext(), 36);

			params.topMargin = top;
			params.rightMargin = right;

			contactGudieIcon.setLayoutParams(params);

			titleBar.setSecondRightButton(R.drawable.iv_product_share, new OnClickListener() {

				@Override
				public void onClick(View v) {
					UMengTools.uShareAction(ProductListDetailActivity.this, "product_share");
					FlowCenterMgr.getILogicTool()
							.handleShareTask(ProductListDetailActivity.this, productShareModel.getTitle(), productShareModel.getContent(), productShareModel.getUrl(), null, productShareModel.getImg(), null, "");
				}
			});
		}
	}
}
