/*
 * Builds a white rounded card of payment-method tiles from a map of payment codes and reports the
 * tapped choice on the default EventBus. The map-taking constructors and setPayment store the map
 * and call init, which clears the card and rebuilds a title, a divider and a horizontal row with
 * one tile per code whose map value FunctionUtil.isEmpty does not report empty. Each tile carries
 * its code as its view tag and uses this view as its click listener. onClick then wraps that tag
 * in a CommonEventBean and posts it. The two constructors without a map draw nothing until
 * setPayment gets a non-empty map.
 */
package com.ry.zt.product.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.product.event.CommonEventBean;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 微信支付、支付宝支付的类型
 */
public class ProductPayTypeView extends LinearLayout implements View.OnClickListener {
	private Context mContext = null;
	/**
	 * Keyed by the codes WXPAY, ICBCWAP, ALIPAY and qpay; only whether a key's value is empty
	 * matters, not the value itself.
	 */
	private HashMap<String, String> mPayment = null;

	public ProductPayTypeView(Context context) {
		super(context);
		mContext = context;
	}

	public ProductPayTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ProductPayTypeView(Context context, AttributeSet attrs, HashMap<String, String> payment) {
		super(context, attrs);
		mContext = context;
		mPayment = payment;
		init();
	}

	public ProductPayTypeView(Context context, HashMap<String, String> payment) {
		super(context);
		mContext = context;
		mPayment = payment;
		init();
	}

	public void setPayment(HashMap<String, String> payment) {
		mPayment = payment;
		// A null or empty map leaves the earlier tiles in place rather than clearing them.
		if (mPayment != null && mPayment.size() > 0) {
			init();
		}
	}

	private void init() {
		initView();
	}

	private void initView() {
		// Without a context no child views can be created.
		if (mContext == null) {
			return;
		}
		// A later setPayment rebuilds the view in place of the earlier options.
		this.removeAllViews();

		this.setBackgroundResource(R.drawable.fc_rect_round15_white_bg);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setLayoutParams(params);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView title = new TextView(mContext);
		title.setText("选择支付方式");
		title.setMinHeight(43);
		title.setTextColor(Color.parseColor("#303030"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		title.setPadding(20, 40, 20, 40);
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(titleParams);
		this.addView(title);

		// Divider line below the title
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		LinearLayout lineLayout = new LinearLayout(mContext);
		lineLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
		lineLayout.setLayoutParams(lineParams);
		this.addView(lineLayout);

		// Zero height with weight 1 lets the tile row take whatever card height the title and
		// divider leave.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0);
		contentParams.weight = 1;

		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setPadding(15, 15, 15, 15);
		contentLayout.setLayoutParams(contentParams);

		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 on every tile splits the row evenly, so three enabled codes get a third of the
		// width each.
		layoutparams.weight = 1;
		layoutparams.gravity = Gravity.CENTER;
		
		// Tiles always appear in this fixed order, whatever order the map holds its keys in.
		if(!FunctionUtil.isEmpty(mPayment.get("WXPAY"))){
			contentLayout.addView(getTypeLayout(R.drawable.zt_product_windows_wx_btn_sel, "微信支付", "WXPAY"),layoutparams);
		}
		
		if(!FunctionUtil.isEmpty(mPayment.get("ICBCWAP"))){
			contentLayout.addView(getTypeLayout(R.drawable.zt_product_windows_icbc_btn_sel, "工行支付", "ICBCWAP"),layoutparams);
		}
		
		if(!FunctionUtil.isEmpty(mPayment.get("ALIPAY"))){
			contentLayout.addView(getTypeLayout(R.drawable.zt_product_windows_zfb_btn_sel, "支付宝", "ALIPAY"),layoutparams);
		}
		
		if(!FunctionUtil.isEmpty(mPayment.get("qpay"))){
			contentLayout.addView(getTypeLayout(R.drawable.zt_product_windows_qq_btn_sel, "QQ支付", "qpay"),layoutparams);
		}
		this.addView(contentLayout);
	}

	private LinearLayout getTypeLayout(int id, String title, String paytype) {
		LinearLayout.LayoutParams linearlayoutparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(25, 25, 25, 25);

		LinearLayout layout2 = new LinearLayout(mContext);

		LinearLayout btnLayout = new LinearLayout(mContext);
		btnLayout.setBackgroundResource(id);

		linearlayoutparam.gravity = Gravity.CENTER;
		btnLayout.setLayoutParams(linearlayoutparam);
		// Button padding scales with screen density, at least 30px
		int padding = (int) (UIUtil.getScreenDensity(mContext) * 15);
		// At density 1.5 the product is 22, which is raised to 30; at density 3 it is 45 and kept.
		if (padding < 30) {
			padding = 30;
		}
		btnLayout.setPadding(padding, padding, padding, padding);

		layout.addView(btnLayout);

		TextView tv = new TextView(mContext);
		tv.setText(title);
		tv.setTextSize(12);
		tv.setPadding(0, 15, 0, 0);
		tv.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
		// The label reuses the icon's centered wrap-content params, so both sit centered in the
		// column.
		layout.addView(tv, linearlayoutparam);

		// This tag is the exact string onClick posts, so it must match the code subscribers
		// expect.
		layout.setTag(paytype);
		layout.setOnClickListener(this);
		return layout;
	}

	/**
	 * Builds a single image button tagged with a payment code, with a 35px right margin, whose
	 * clicks go to the same onClick as the tiles.
	 */
	private ImageView getTypeButton(int id, String title, String paytype) {
		ImageView imageView = null;
		LinearLayout.LayoutParams linearlayoutparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearlayoutparam.rightMargin = 35;
		imageView = new ImageView(mContext);
		imageView.setLayoutParams(linearlayoutparam);
		imageView.setImageResource(id);
		imageView.setTag(paytype);
		imageView.setOnClickListener(this);
		return imageView;
	}

	@Override
	public void onClick(View view) {
		// Clicks on views without a String tag are ignored before toString is reached.
		if (view == null || view.getTag() == null || !(view.getTag() instanceof String)) {
			return;
		}
		CommonEventBean eventBean = new CommonEventBean();
		// Subscribers get CODE 1005 with payType holding the tapped tile's code.
		eventBean.CODE = 1005;
		eventBean.payType = view.getTag().toString();
		EventBus.getDefault().post(eventBean);
	}
}
