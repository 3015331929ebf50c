/*
 * Shows the outcome of a product purchase, driven entirely by the arguments Bundle. initView finds
 * the views and attaches the click handlers. initData reads those views, so it must run after
 * initView. It sets the status icon and text, the paid, original and saved amounts, the product
 * name, time and phone number, an optional gifted-coupon card and an optional advert area. The
 * fields it fills (orderNo, productName, productId, the coupon share data and resultBean) are read
 * later by the click handlers for sharing, feedback and advert navigation. The product advert card
 * is filled by setProductModelValue.
 */
package com.ry.zt.product.view;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.widget.bean.OrderResultBean;

/**
 * 购买结果页面
 */
public class ProductResultFragment extends BaseFragment{
	/**
	 * Back button in the header; tapping it finishes the hosting activity rather than only
	 * removing this fragment.
	 */
	private View mBakcBtn = null;
	private TextView payStatusTV;// 支付结果
	private TextView resultFeeTV;// 实际支付金额
	private TextView oldFeeTV;// 原价金额
	private TextView productNameTV;// 购买产品名称
	private TextView exchangeTimeTV;// 兑换时间
	private TextView phoneNumberTV;// 兑换到的手机号码
	private TextView friendlyHintTV;// 友好提示
	/**
	 * Number dialled from the telephone row. initView replaces it with the "flow_customer_service"
	 * config value, or restores this value when the config is empty.
	 */
	String servicePhone = "4000000000";

	private String productName;
	private String phoneNum;
	private String productId;
	private String orderNo;
	private String couponShareUrl; //优惠券的分享地址
	private String couponImg;
	private String couponTitle;
	private String couponMemo;
	private TextView couponMsgTV;//优惠券提示信息
	private TextView couponDiscountTV;//折扣券折扣值
	private TextView couponDescTV;//优惠券标签
	private TextView couponTipTV;//优惠券备注
	private View couponUseLY;
	private TextView couponUseDescTV;
	private TextView couponResultTV;//减免金额
	private View couponLY;
	private View couponDetailLY;

	private View ib_fctitlebar_right;
	private ImageView defaultIV;
	private ImageView shareIV;

	/**优惠券信息**/
	private CouponItem couponGiftResponse;
	private View mAdvertLayoutProduct;
	private View mAdvertLayoutConfiguration;
	private ImageView mCircleImage;

	/**
	 * Advert configuration from the arguments, or null when there is none. The configured-image
	 * click handler reads its type and params when tapped, not when attached.
	 */
	private OrderResultBean resultBean;

	private ViewHolder holder = null;
	private View telephoneLY;

	private Bundle mBundle = null;//购买结果页面传来的参数

	/**
	 * Order type from the arguments, 0 when absent. Only type 0 falls back to the account's own
	 * mobile number when no phone number was passed.
	 */
	private int mOrderType;

	@Override
	protected int getLayoutid() {
		return R.layout.fragment_product_result;
	}

	@Override
	protected void initView(View root) {
		mBakcBtn = root.findViewById(R.id.fragment_product_result_left);
		mBakcBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		payStatusTV = (TextView) root.findViewById(R.id.payStatusTV);
		resultFeeTV = (TextView) root.findViewById(R.id.resultFeeTV);
		oldFeeTV = (TextView) root.findViewById(R.id.oldFeeTV);
		couponUseLY = root.findViewById(R.id.couponUseLY);
		couponUseDescTV = (TextView) root.findViewById(R.id.couponUseDescTV);
		couponResultTV = (TextView) root.findViewById(R.id.couponResultTV);
		productNameTV = (TextView) root.findViewById(R.id.productNameTV);
		exchangeTimeTV = (TextView) root.findViewById(R.id.exchangeTimeTV);
		phoneNumberTV = (TextView) root.findViewById(R.id.phoneNumberTV);
		friendlyHintTV = (TextView) root.findViewById(R.id.friendlyHintTV);
		couponLY = root.findViewById(R.id.couponLY);
		couponDetailLY = root.findViewById(R.id.couponDetailLY);
		// Sizes the coupon card to 475/720 of the screen width with a 475:160 ratio. For example,
		// a 1080px screen gives width 712 and height 239, because each integer division truncates.
		// The cast requires the card's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) couponDetailLY.getLayoutParams();
		params.width = UIUtil.getScreenWidth(getActivity()) * 475 / 720;
		params.height = (params.width  * 160) / 475;
		couponDetailLY.setLayoutParams(params);
		couponMsgTV = (TextView) root.findViewById(R.id.couponMsgTV);
		couponDiscountTV = (TextView) root.findViewById(R.id.couponDiscountTV);
		defaultIV = (ImageView) root.findViewById(R.id.defaultIV);
		couponDescTV = (TextView) root.findViewById(R.id.couponDescTV);
		couponTipTV = (TextView) root.findViewById(R.id.couponTipTV);
		shareIV = (ImageView) root.findViewById(R.id.shareIV);
		shareIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FunctionUtil.preventFastClick(view);
				UMengTools.uCouponAction(getActivity(), "order_share");
				// The fields are read when tapped, so the values set by initData are used. With a
				// coupon share URL, the coupon's title, memo, link and image are shared; otherwise
				// a generic text naming the purchased product is shared. Both branches pass the
				// order number plus the same fixed suffix.
				if (!TextUtils.isEmpty(couponShareUrl)) {
					FlowCenterMgr.getILogicTool().handleShareTask(getActivity(), couponTitle, couponMemo, couponShareUrl, null, couponImg, orderNo + "优惠券" + "*#*", "");
				} else {
					FlowCenterMgr.getILogicTool().handleShareTask(getActivity(), "流量掌厅", "我在流量掌厅购买了【" + productName + "】", null, null, null, orderNo + "优惠券" + "*#*", "");
				}
			}
		});
		shareIV = (ImageView) root.findViewById(R.id.shareIV);

		telephoneLY = root.findViewById(R.id.telephoneLY);
		telephoneLY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(String.format("tel:%s", servicePhone)));
				startActivity(dialIntent);
			}
		});

		//广告布局
		mAdvertLayoutProduct = root.findViewById(R.id.fragment_product_result_advert_layout_product);
		mAdvertLayoutConfiguration = root.findViewById(R.id.fragment_product_result_advert_layout_configuration);
		//展示的图片
		mCircleImage = (ImageView)root.findViewById(R.id.fragment_product_result_configuration_image);

		ib_fctitlebar_right = root.findViewById(R.id.ib_fctitlebar_right);
		ib_fctitlebar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the feedback module with "orderNo=<number>" when an order number is known,
				// else with empty parameters. It passes the same 304 used by the other module
				// actions here.
				DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(),
						"feedback",
						(FunctionUtil.isEmpty(orderNo) ? "" : "orderNo=" + orderNo),
						304);
			}
		});

		// Overrides the field's initial value on every initView. An empty config result falls back
		// to the built-in number.
		servicePhone = FlowCenterMgr.getIStatisticsTool().getConfigParam(getActivity(), "flow_customer_service");
		if (FunctionUtil.isEmpty(servicePhone))
			servicePhone = "4000000000";

		// Collects the product advert card's views so that setProductModelValue can fill them
		// without further lookups.
		holder = new ViewHolder();
		holder.tvflowSize = (TextView) root.findViewById(R.id.tv_flow_size);
		holder.tvPkgRegin = (TextView) root.findViewById(R.id.tv_pkg_regin);
		holder.ivflag = (TextView) root.findViewById(R.id.iv_flag);
		holder.ivflagHot = (ImageView) root.findViewById(R.id.iv_flag_hot);
		holder.tvPkgName = (TextView) root.findViewById(R.id.tv_pkg_name);
		holder.tvPkgExtinfo = (TextView) root.findViewById(R.id.tv_pkg_extInfo);
		holder.tvPkgPrice = (TextView) root.findViewById(R.id.tv_pkg_price);
		holder.layLeft = (LinearLayout) root.findViewById(R.id.layLeft);

		holder.oldPrice = (TextView) root.findViewById(R.id.tv_old_price);

	}

	/**
	 * Plain holder for the product card views. ivflag is a TextView that shows the discount text.
	 */
	class ViewHolder {
		TextView ivflag;
		TextView tvflowSize;
		TextView tvPkgRegin;
		ImageView ivflagHot;
		TextView tvPkgName;
		TextView tvPkgExtinfo;
		TextView tvPkgPrice;
		LinearLayout layLeft;
		TextView oldPrice;
	}

	@Override
	protected void initData() {
		// With no arguments, nothing below runs and every view keeps its layout defaults.
		mBundle = getArguments();
		if (mBundle != null) {
			// Status codes pick a failed, success or in-progress icon. Any other code, including
			// the -1 default for a missing key, shows no icon. The label text always comes from
			// the separate pay-status string.
			int status = mBundle.getInt("PRODUCT_BUSINESS_RESULT_STATUS", -1);
			String payStatus = mBundle.getString("PRODUCT_BUSINESS_RESULT_PAY_STATUS_KEY", "未知状态");
			switch (status) {
				case 0:
				case 2:
				case 5:
				case 7:
				case 8:
				case 9:
				case 22:
				case 23:
				case 25:
				case 27: {
					// setCompoundDrawables draws using the drawable's own bounds, so the bounds
					// must be set first or the icon has no size.
					Drawable drawable = getResources().getDrawable(R.drawable.ic_pay_failed);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					payStatusTV.setCompoundDrawables(drawable, null, null, null);
					payStatusTV.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 10));
					break;
				}
				case 1:
				case 4:
				case 6:
				case 12:
				case 24:
				case 26:
				case 31: {
					Drawable drawable = getResources().getDrawable(R.drawable.ic_pay_success);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					payStatusTV.setCompoundDrawables(drawable, null, null, null);
					payStatusTV.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 10));
					break;
				}
				case 21: {
					Drawable drawable = getResources().getDrawable(R.drawable.ic_pay_progress);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					payStatusTV.setCompoundDrawables(drawable, null, null, null);
					payStatusTV.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 10));
					break;
				}
				default:
					payStatusTV.setCompoundDrawables(null, null, null, null);
					payStatusTV.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 10));
					break;
			}
			payStatusTV.setText(payStatus);

			// The original price is rebuilt as paid plus saved. For example, paid 8.5 and saved
			// 1.5 shows 10 struck through, with 1.5 as the coupon reduction. When saved is zero or
			// missing, the old price and coupon rows are hidden.
			double resultFee = mBundle.getDouble("PRODUCT_BUSINESS_RESULT_PRICE_KEY", 0d);
			double saveFee = mBundle.getDouble("PRODUCT_BUSINESS_RESULT_SAVE_FEE", 0d);
			resultFeeTV.setText("￥" + FunctionUtil.formatDouble2f(resultFee));

			if (saveFee > 0d) {
				oldFeeTV.setVisibility(View.VISIBLE);
				oldFeeTV.setText("￥" + FunctionUtil.formatDouble2f(resultFee + saveFee));
				// OR-ing keeps the paint's existing flags and only adds strike-through.
				oldFeeTV.getPaint().setFlags(oldFeeTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				couponUseLY.setVisibility(View.VISIBLE);
				couponResultTV.setText("-￥" + FunctionUtil.formatDouble2f(saveFee));
				couponUseDescTV.setText(mBundle.getString("PRODUCT_BUSINESS_RESULT_COUPON_TYPE_DESC", ""));
			} else {
				oldFeeTV.setVisibility(View.GONE);
				couponUseLY.setVisibility(View.GONE);
			}

			productName = mBundle.getString("PRODUCT_BUSINESS_RESULT_NAME_KEY", "--");
			productNameTV.setText(productName);
			exchangeTimeTV.setText(mBundle.getString("PRODUCT_BUSINESS_RESULT_TIME_KEY", "--"));
			phoneNum = mBundle.getString("PRODUCT_BUSINESS_RESULT_PHONENUM_KEY", "");
			phoneNumberTV.setText(phoneNum);
			/**
			 * 号码为空时取当前账号的号码
			 */
			mOrderType = mBundle.getInt("PRODUCT_BUSINESS_RESULT_PAY_ORDERTYPE", 0);
			// The account lookup is asynchronous. Its callback overwrites phoneNum and the shown
			// text later, turning a null result into an empty string.
			if (mOrderType == 0 && FunctionUtil.isEmpty(phoneNum)) {
				AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
					@Override
					public void onDataReady(Object o) {
						phoneNum = o != null ? o.toString() : "";
						phoneNumberTV.setText(phoneNum);
					}
				});
			}

			String friendlyHint = mBundle.getString("PRODUCT_BUSINESS_RESULT_COUPON_FRIENDLYHINT");
			// Hidden when the hint is missing, empty or the literal text "null".
			if (!TextUtils.isEmpty(friendlyHint) && !"null".equals(friendlyHint)) {
				friendlyHintTV.setVisibility(View.VISIBLE);
				friendlyHintTV.setText(friendlyHint);
			} else {
				friendlyHintTV.setVisibility(View.GONE);
			}
			productId = mBundle.getString("PRODUCT_BUSINESS_RESULT_PRODUCT_KEY", null);
			orderNo = mBundle.getString("PRODUCT_BUSINESS_RESULT_NO_KEY", "");
			couponShareUrl = mBundle.getString("PRODUCT_BUSINESS_RESULT_SHARE_URL");
			// The icon choice follows the same test on couponShareUrl that the share click handler
			// uses to pick what it shares.
			if (!TextUtils.isEmpty(couponShareUrl)) {
				shareIV.setBackgroundResource(R.drawable.ic_share_coupon);
			} else {
				shareIV.setBackgroundResource(R.drawable.ic_share);
			}
			couponMemo = mBundle.getString("PRODUCT_BUSINESS_RESULT_COUPON_MEMO");
			couponImg = mBundle.getString("PRODUCT_BUSINESS_RESULT_COUPON_IMG");
			couponTitle = mBundle.getString("PRODUCT_BUSINESS_RESULT_COUPON_TITLE");
			couponGiftResponse = (CouponItem)mBundle.getSerializable("PRODUCT_BUSINESS_RESULT_COUPON");
			// A missing or null coupon hides the whole coupon card.
			if (couponGiftResponse != null) {
				couponLY.setVisibility(View.VISIBLE);
				couponMsgTV.setText("厅仔送您" + couponGiftResponse.getName());
				// Types 1 to 3 show the value name when it is present and not "null" in any letter
				// case. In every other case, including types 4 and above, the default image is
				// shown instead.
				if (couponGiftResponse.getCouponType() == 1 || couponGiftResponse.getCouponType() == 2
						|| couponGiftResponse.getCouponType() == 3) {
					if (!TextUtils.isEmpty(couponGiftResponse.getCouponValueName())
							 && !"null".equalsIgnoreCase(couponGiftResponse.getCouponValueName())) {
						couponDiscountTV.setText(couponGiftResponse.getCouponValueName());
						defaultIV.setVisibility(View.GONE);
						couponDiscountTV.setVisibility(View.VISIBLE);
					} else {
						defaultIV.setVisibility(View.VISIBLE);
						couponDiscountTV.setVisibility(View.GONE);
					}
				} else if (couponGiftResponse.getCouponType() == 4) {
					defaultIV.setVisibility(View.VISIBLE);
					couponDiscountTV.setVisibility(View.GONE);
				} else {
					defaultIV.setVisibility(View.VISIBLE);
					couponDiscountTV.setVisibility(View.GONE);
				}
				couponDescTV.setText(couponGiftResponse.getLabel());
				// An empty description hides the tip line, so no blank row is left.
				if (!TextUtils.isEmpty(couponGiftResponse.getDescription())) {
					couponTipTV.setText(couponGiftResponse.getDescription());
					couponTipTV.setVisibility(View.VISIBLE);
				} else {
					couponTipTV.setVisibility(View.GONE);
				}
			} else {
				couponLY.setVisibility(View.GONE);
			}

			// A failed cast or read leaves resultBean null, and both advert layouts are then
			// hidden.
			try {
				//resultBean为广告配置信息，为空表示没有
				resultBean = (OrderResultBean) mBundle.getSerializable("PRODUCT_BUSINESS_RESULT_BEAN_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An advert needs a bean with a non-empty type or params. The product card is used
			// only when type is "product", params is non-empty and there is no background image;
			// every other case shows the configured image.
			if (resultBean != null && (!FunctionUtil.isEmpty(resultBean.type) || !FunctionUtil.isEmpty(resultBean.params))) {
				if ("product".equals(resultBean.type) && !FunctionUtil.isEmpty(resultBean.params) && FunctionUtil.isEmpty(resultBean.bgImg)) {
					mAdvertLayoutProduct.setVisibility(View.VISIBLE);
					// Looks the product up by productId from the arguments, not by params. If
					// nothing is found, the product layout stays visible but unfilled and without
					// a click handler.
					ProductModel model = QueryProductMoudleApi.getInstance().getProductForId(productId);
					if (model != null) {
						setProductModelValue(model);
						//设置点击事件
						mAdvertLayoutProduct.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(),
										"product",
										productId,
										304);
							}
						});
					}
				} else {
					if (mAdvertLayoutConfiguration != null)
						mAdvertLayoutConfiguration.setVisibility(View.VISIBLE);
					if (mCircleImage != null) {
						FlowCenterMgr.getICommonTool().loadImg(getActivity(), resultBean.bgImg, mCircleImage, R.drawable.logo_rect_default);
					}
					mCircleImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//点击事件处理
							String type = resultBean.type;
							String params = resultBean.params;
							DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(), type, params, 304);
						}
					});
				}
			} else {
				// Reached when there is no bean, or when both its type and params are empty.
				mAdvertLayoutConfiguration.setVisibility(View.GONE);
				mAdvertLayoutProduct.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Fills the product advert card from a ProductModel.
	 */
	private void setProductModelValue(final ProductModel model) {
		// A size that is a multiple of 1024 is shown as whole GB; for example, 2048 shows 2 with
		// the unit GB. Any other size is shown as MB.
		int flowSize = model.getFlowSize();
		if (flowSize % 1024 == 0) {
			holder.tvflowSize.setText(FunctionUtil.relativeSizeSpannableString((flowSize / 1024) + "", "GB", 0.5f));
		} else {
			holder.tvflowSize.setText(FunctionUtil.relativeSizeSpannableString(FunctionUtil.formatDouble2f(flowSize), "MB", 0.5f));
		}

		// The per-unit price is the fee divided by the flow size, formatted to 4 digits and
		// labelled per M.
		holder.tvPkgRegin.setText(FunctionUtil.formatDoubleBit(model.getFee() / flowSize, 4) + "元/M");
		holder.tvPkgName.setText(model.getDisplayName());
		String title = "";
		// A non-empty region type is prefixed, with a separator, to the type description.
		if (!FunctionUtil.isEmpty(model.getRegionTypeTmp())) {
			title = model.getRegionTypeTmp() + "流量  , ";
		}
		holder.tvPkgExtinfo.setText(title + model.getTypeDesc());
		holder.tvPkgPrice.setText(FunctionUtil.relativeSizeSpannableString("￥", FunctionUtil.formatDouble2f(model.getFee()), 1.5f));

		// An old fee above zero shows the struck-through original price and a discount label;
		// otherwise both are hidden.
		if (model.getOldFee() > 0d) {
			holder.oldPrice.setVisibility(View.VISIBLE);
			holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.oldPrice.setText(" 原价￥" + FunctionUtil.formatDouble2f(model.getOldFee()) + " ");

			holder.ivflag.setVisibility(View.VISIBLE);
			// The discount is fee divided by old fee, times 10. For example, fee 8 and old fee 10
			// gives 0.8 times 10, so 8 is shown before 折.
			holder.ivflag.setText(FunctionUtil.formatDouble2f((model.getFee() / model.getOldFee()) * 10) + "折");
		} else {
			holder.ivflag.setVisibility(View.GONE);
			holder.oldPrice.setVisibility(View.GONE);
		}
		// The hot badge is shown only for hot products. The card's left block always gets the blue
		// rounded background.
		holder.ivflagHot.setVisibility(model.isHot() ? View.VISIBLE : View.GONE);
		holder.layLeft.setBackgroundResource(R.drawable.zt_round_blue_bg);

	}

	/**
	 * After the base handling, also finishes the hosting activity, which matches the header back
	 * button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		getActivity().finish();
	}
}
