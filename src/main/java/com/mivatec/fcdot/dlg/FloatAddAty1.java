/*
 * Shows one recommended product, passed in the intent, as a full-screen purchase window, then lets
 * the user buy it, close it, open the order agreement or rebind the phone number. onCreate reads
 * the extras and picks one of two layouts: the first when the cached usage data has code "0000"
 * and the trigger type is "not_enough", otherwise the second. It then binds the views and fills
 * them. A buy click either opens a configured module intent or starts payment through OrderManager
 * with an OrderObserverImp. That observer is registered in onCreate, removed in onDestroy, and
 * also gets third-party payment results for request code 224. Statistics are sent with action 0
 * when shown, 15 on buy and 5 on close.
 */
package com.mivatec.fcdot.dlg;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.fclib.activity.BasePayActivity;
import com.mivatec.fclib.manager.OrderManager;
import com.mivatec.fclib.manager.OrderObserverImp;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.count.CircleCountBean;
import com.mivatec.count.EventCountTools;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.flowAlert.FlowAlertApi;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;

/**
 * 类描述：首页闪购组件全局窗口类型1
 */
public class FloatAddAty1 extends BasePayActivity implements View.OnClickListener {
	
	private RelativeLayout mRlFlowMsg;
	private TextView mTvFlowLeft;//剩余流量
	private TextView mTvFlowHint;//流量提示
	private TextView mTvPhoneNumber;//手机号码

	private ImageView mIvOperators_Logo;//运营商logo
	private TextView mTvPhoneNumberHint;//手机号码错误提示
	private TextView mTvTitle;//标题
	private TextView mTvRecMemo;//副标题
	private TextView mTvSizePice;//尺寸、价格
	private Button mBtnBuy;//购买按钮
	private TextView mTvOrdeAgreement;
	private TextView mTvOrdeAgreementDetail;
	
	/**
	 * Required; onCreate finishes the activity when it or its product is null, so later code reads
	 * it without checks.
	 */
	private SmartRecommendProduct mRecProduct;//推荐的产品信息实体
	/**
	 * May be null; when present, it supplies the validation type for payment instead of the
	 * product's own check type.
	 */
	private V3CheckOrderModeResponse mCheckOrderModeResponse;

	/**
	 * Cached usage data, or null when none is cached; it controls the flow panel and fills the
	 * memo field of the statistics.
	 */
	private CurrAcuResponse curAcu;//当前流量使用情况

	/**
	 * Created in onCreate after the views are filled; only preventRepeatOnclick uses it.
	 */
	private Handler mHandler;
	private OrderObserverImp orderObserverImp;
	/**
	 * Filled from the cached usage at the end of onCreate, so the show event sent by
	 * setEventsCount(0) still carries the empty string.
	 */
	private String level = "";
	private boolean isFromHomeClick = false;//是不是点击首页主推产品
	
	/**
	 * 是否有流量信息（缓存的流量信息有效且触发类型为不足）
	 */
	private boolean hasFlowInfo = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer is registered before the early finish below, and onDestroy removes it in
		// both cases.
		orderObserverImp = new OrderObserverImp(this);
		OrderManager.getInstance().addOrderObserver(orderObserverImp);

		disposeIntent();//处理传过来的参数

		if(mRecProduct==null || mRecProduct.getProduct()==null){
			finish();
			return;
		}
		
		curAcu = QueryModuleMgr.getCacheFlowInfo();//获取缓存的流量使用情况
		
		/**
		 * 有流量信息：有缓存的流量信息且触发类型为不足
		 */
		if(curAcu!=null && curAcu.getCode().equals("0000") && "not_enough".equals(mRecProduct.getTriggerType())){
			hasFlowInfo = true;
		}
		
		/**
		 * 根据是否有流量信息加载不同的UI
		 * hasFlowInfo 为true 加载fc_aty_charge1.xml
		 * hasFlowInfo 为false 加载fc_aty_charge2.xml
		 * 
		 */
		View root =  LayoutInflater.from(this).inflate(hasFlowInfo?R.layout.fc_aty_charge1:R.layout.fc_aty_charge2, null);
		setContentView(root);

		// getLayoutParams is only non-null once setContentView has attached the root, so this must
		// come after it; it stretches the root to the screen size.
		root.getLayoutParams().height=UIUtil.getScreenHeight(this);
		root.getLayoutParams().width=UIUtil.getScreenWidth(this);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// initViews must run first because setUiData writes to the fields it assigns.
		initViews();
		setUiData();
		
		mHandler = new Handler();

		setEventsCount(0);
		UMengTools.recommendOrderActionNew(this, mRecProduct.getTriggerType() + "_" + isFromHomeClick);
		FlowAlertApi.uploadPopDlg(""+mRecProduct.getProductId(), mRecProduct.getTriggerType(), mRecProduct.getRecNo());
		
		if(curAcu != null){
			level = curAcu.getNewlevel();
		}
	}


	/**
	 * 类描述：处理传过来的数据
	 */
	private void disposeIntent() {
		// Keys "product", "isHomeClick" and "V3CheckOrderModeResponse"; a missing home flag
		// defaults to false.
		mRecProduct = (SmartRecommendProduct) getIntent().getSerializableExtra("product");
		isFromHomeClick = getIntent().getBooleanExtra("isHomeClick", false);
		mCheckOrderModeResponse = (V3CheckOrderModeResponse) getIntent().getSerializableExtra("V3CheckOrderModeResponse");
	}


	private void initViews() {
		
		mTvTitle = ((TextView) findViewById(R.id.tv_title));
		mTvSizePice = ((TextView) findViewById(R.id.tv_flow_price_size));
		mTvSizePice.getPaint().setFakeBoldText(true);
		mTvRecMemo = ((TextView) findViewById(R.id.tv_rec_memo));
		
		//关闭按钮
		findViewById(R.id.iv_close).setOnClickListener(this);

		//购买按钮
		mBtnBuy = ((Button) findViewById(R.id.btn_buy));
		mBtnBuy.setOnClickListener(this);
		// 协议
		mTvOrdeAgreement = ((TextView) findViewById(R.id.tv_orde_agreement));
		mTvOrdeAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
	    mTvOrdeAgreement.getPaint().setAntiAlias(true);//抗锯齿  
	    mTvOrdeAgreement.setOnClickListener(this);
		
		//协议详细，原生展示
		mTvOrdeAgreementDetail = ((TextView) findViewById(R.id.tv_orde_agreement_detail));
		// Hidden at start; the agreement link shows it, and a tap on it or the back key hides it
		// again.
		mTvOrdeAgreementDetail.setVisibility(View.GONE);
		mTvOrdeAgreementDetail.setOnClickListener(this);
		mTvOrdeAgreementDetail.setAlpha(0.8f);
		
		mRlFlowMsg = (RelativeLayout) findViewById(R.id.rl_flow_msg);
		mTvFlowLeft = (TextView) findViewById(R.id.tv_flow_left);
		mTvFlowHint = (TextView) findViewById(R.id.tv_flow_hint);
		mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);

		// Tapping the underlined hint opens the rebind dialog in onClick.
		mTvPhoneNumberHint = (TextView) findViewById(R.id.tv_phone_number_hint);
		mTvPhoneNumberHint.setOnClickListener(this);
		mTvPhoneNumberHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mTvPhoneNumberHint.getPaint().setAntiAlias(true);//抗锯齿  
		
		mIvOperators_Logo = (ImageView) findViewById(R.id.iv_operators_logo);
	}

	
	/**
	 * 
	 * 类描述：设置UI数据
	 */
	private void setUiData() {
		
		//标题
		if(mTvTitle!=null){
			// Title priority: recommendation title, then the product display name, then the fixed
			// text "推荐".
			if (!FunctionUtil.isEmpty(mRecProduct.getRecTitle())) {
				mTvTitle.setText(Html.fromHtml(mRecProduct.getRecTitle()));
			} else if(!FunctionUtil.isEmpty(mRecProduct.getProduct().getDisplayName())){
				mTvTitle.setText(Html.fromHtml(mRecProduct.getProduct().getDisplayName()));
			}else{
				mTvTitle.setText("推荐");//如果title为空则显示推荐
			}
		}

		//副标题
		if (!FunctionUtil.isEmpty(mRecProduct.getMemo())) {
			mTvRecMemo.setText(Html.fromHtml(mRecProduct.getMemo()));
			mTvRecMemo.setVisibility(View.VISIBLE);
		}else{
			mTvRecMemo.setVisibility(View.GONE);
		}

		//流量大小和价格
		String fee = ""+mRecProduct.getProduct().getFee();
		if(!TextUtils.isEmpty(fee) && fee.endsWith(".0")){
			fee = fee.replace(".0", "");
		}
		// The first layout shows size, unit and price as plain text; the second shrinks the unit
		// and "元" with three nested small tags.
		FlowCenterMgr.FlowSize size = FlowCenterMgr.formatFlowSize(mRecProduct.getProduct().getFlowSize().intValue());
		if(hasFlowInfo){
			mTvSizePice.setText(Html.fromHtml(size.size+size.unit+"仅需"+fee+"元"));
		}else{
			mTvSizePice.setText(Html.fromHtml(size.size+"<small><small><small> "+size.unit+"</small></small></small> = "+fee+"<small><small><small> 元</small></small></small>"));
		}

		//手机号码
		mTvPhoneNumber.setText(""+AccountCenterMgr.getInstance().getMobileNumber());

		// Covers the flow panel and the operator logo; an exception is only printed, and the
		// agreement and button text are still set.
		try {
			//流量信息-剩余
			if (null != curAcu) {
				mRlFlowMsg.setVisibility(View.VISIBLE);
				mTvFlowLeft.setVisibility(View.VISIBLE);
				mTvFlowHint.setVisibility(View.VISIBLE);
				// The remaining amount is shown with a small "MB" suffix; an empty notice becomes
				// an empty hint.
				mTvFlowLeft.setText(Html.fromHtml(curAcu.getLeftAll()+"<small><small><small> MB</small></small></small>"));
				mTvFlowHint.setText(FunctionUtil.isEmpty(curAcu.getNewNotice()) ? "" : curAcu.getNewNotice());
			} else {
				mRlFlowMsg.setVisibility(View.GONE);
				mTvFlowLeft.setVisibility(View.GONE);
				mTvFlowHint.setVisibility(View.GONE);
				mTvFlowLeft.setText("?");
			}
			
			//运营商图标
			if(mRecProduct.getProduct().getOperators()!=null){
				switch (mRecProduct.getProduct().getOperators()) {
				case 0:
					mIvOperators_Logo.setImageResource(R.drawable.zt_product_window_telecom_icon);
					break;
				case 1:
					mIvOperators_Logo.setImageResource(R.drawable.zt_product_window_cmcc_icon);
					break;
				case 2:
					mIvOperators_Logo.setImageResource(R.drawable.zt_product_window_unicome_icon);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//协议
		if (!FunctionUtil.isEmpty(mRecProduct.getProduct().getOrderAgreement())) {
			mTvOrdeAgreement.setVisibility(View.VISIBLE);
			// Html.fromHtml collapses whitespace, so newlines become <br/> and spaces become
			// &nbsp; to keep the agreement's layout.
			String agreement = mRecProduct.getProduct().getOrderAgreement().replace("\n", "<br/>").replace(" ", "&nbsp;");
			mTvOrdeAgreementDetail.setText(Html.fromHtml(agreement));
		}else{
			mTvOrdeAgreement.setVisibility(View.GONE);
		}
		
		//配置的购买按钮文案
		if (!FunctionUtil.isEmpty(mRecProduct.getButtonText())) {
			mBtnBuy.setText(mRecProduct.getButtonText());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_close) {//退出
			onBackPressed();
		} else if (id == R.id.btn_buy) {//购买
			// Payment source is 200 by default and 201 when the trigger type is "home".
			int source = 200;
			if(!FunctionUtil.isEmpty(mRecProduct.getTriggerType()) && mRecProduct.getTriggerType().equals("home")){
			    source = 201;
			}
			UMengTools.recommendOrderActionNew(this, mRecProduct.getTriggerType() + "_" + isFromHomeClick + "_buy");
			setEventsCount(15);
			
			/**
			 * 购买按钮跳转配置：
			 * buttonKey不为空且不为product时，优先按配置跳转；
			 * 没有可用的跳转时，按原流程跳转到支付
			 */
			if(!FunctionUtil.isEmpty(mRecProduct.getButtonKey()) && !mRecProduct.getButtonKey().equals("product")){
				Intent intent = DistributeCenterMgr.getInstance().filterModuleActionIntent(this, mRecProduct.getButtonKey(), mRecProduct.getButtonParams(), 200);
				if(intent!=null){
					startActivity(intent);
					finish();
					return;
				}
			}
			
			/**
			 *  1.如果有下单检查信息，则使用下单检查结果返回的校验方式
			 *  2.如果没有，则使用产品推荐返回信息的校验类型
			 *  先开户的产品不传订单类型
			 */
			if (mCheckOrderModeResponse != null) {
				OrderManager.getInstance().onOrderPay(this, orderObserverImp, mRecProduct.getProduct(),
						ProductFilter.isPrevOrder(mRecProduct.getProduct())?null:(FlowCenterMgr.getIPayListener().isOnlyAlipay() ? "ALIPAY" : ProductFilter.getOrderType(mRecProduct.getProduct())),
								ProductFilter.getCheckModeValidateType(mCheckOrderModeResponse, "" + mRecProduct.getProductId()),
								mRecProduct.getRecNo(),source, 0, "", -1L);
			}else {
				OrderManager.getInstance().onOrderPay(this, orderObserverImp, mRecProduct.getProduct(),
						ProductFilter.isPrevOrder(mRecProduct.getProduct())?null:(FlowCenterMgr.getIPayListener().isOnlyAlipay() ? "ALIPAY" : ProductFilter.getOrderType(mRecProduct.getProduct())),
								mRecProduct.getCheckType(),mRecProduct.getRecNo(),source, 0, "", -1L);
			}
			
			// Reached only on the payment path; the button stays unclickable for 2 seconds.
			preventRepeatOnclick(mBtnBuy);
		} else if (id == R.id.tv_orde_agreement) {
			mTvOrdeAgreementDetail.setVisibility(View.VISIBLE);
		} else if (id == R.id.tv_orde_agreement_detail) {
			mTvOrdeAgreementDetail.setVisibility(View.GONE);
		} else if (id == R.id.tv_phone_number_hint) {//重新绑定
			// Cancel only dismisses the dialog. Confirm unbinds the user, marks that an unbind was
			// done, starts login or binding, then dismisses the dialog and closes this window.
			UIUtil.showPromptDialog(this, "亲! 您的号码是否有误?", "提醒:重新绑定会注销哦", "取消", "重新绑定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIUtil.dismissPromptDialog();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					//1.退出登录
					FlowCenterMgr.instance().unBindUserInfo();
					FlowCenterMgr.instance().setHasDoUnbindAction(true);//标记已执行解绑
					//2.去重新登录或绑定
					FlowCenterMgr.instance().auto2LoginOrBindind(FloatAddAty1.this);
					UIUtil.dismissPromptDialog();
					finish();
				}
			}, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate, so OrderManager no longer calls back into a
		// destroyed activity.
		OrderManager.getInstance().removeOrderObserver(orderObserverImp);
	}

	/**
	 * 类描述：关闭窗口按钮操作
	 */
	@Override
	public void onBackPressed() {
		// A first back press only collapses an open agreement detail; the next one logs close
		// action 5 and closes the window.
		if(mTvOrdeAgreementDetail.getVisibility() == View.VISIBLE){
			mTvOrdeAgreementDetail.setVisibility(View.GONE);
		}else{
			UMengTools.recommendOrderActionNew(this, mRecProduct.getTriggerType() + "_" + isFromHomeClick + "_close");
			setEventsCount(5);
			super.onBackPressed();
		}
	}
	
	/**
	 * 
	 * 类描述：统计
	 */
	private void setEventsCount(int action){
		// With no product there is nothing to report, so nothing is sent.
		if(mRecProduct==null){
			return;
		}
		
		// Both branches send the same event name and differ only in tag: "FC_ORDER_CIRCLE" for
		// home clicks, "FC_ORDER_SERVICE" otherwise.
		if(isFromHomeClick){
			CircleCountBean countBean = new CircleCountBean(mRecProduct.getRecNo(), level, curAcu==null ? "" : curAcu.getMemo(), action, ""+mRecProduct.getProductId(), "FC_ORDER_CIRCLE", 0.0, "", "");
			EventCountTools.eventsCount("log.one.click.buy", countBean.toJsonString());
		}else{
			CircleCountBean countBean = new CircleCountBean(mRecProduct.getRecNo(), level, curAcu==null ? "" : curAcu.getMemo(), action, ""+mRecProduct.getProductId(), "FC_ORDER_SERVICE", 0.0, "", "");
			EventCountTools.eventsCount("log.one.click.buy", countBean.toJsonString());
		}
	}
	
	  /**
     * 
       * 类描述：按钮点击事件防重操作
     */
	private void preventRepeatOnclick(final View view) {
		  view.setClickable(false);
		  // Uses mHandler, so this must not be called before onCreate has created it.
		  mHandler.postDelayed(new Runnable() {  
		      @Override  
		      public void run() {  
		    	  view.setClickable(true);
		      }  
		  }, 2000);
	}

	@Override
	public void reSetUI(boolean flag) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 224 is forwarded to the observer as a third-party payment result;
		// other codes reach only the super call.
		if(requestCode == 224){
			orderObserverImp.onThirdPayResult(data);
		}
	}
}
