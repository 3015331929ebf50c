/*
 * Asks the user to confirm an SMS, either a free flow query or an order for a named product, then
 * hands the send to FcSmsService. The confirm button picks the path: with an empty displayname and
 * a productId of "0" or empty, it starts the manual send action at once. Otherwise it first
 * requests an order through SmsModuleMgr, and only on a "0000" reply does it start the order send
 * action and store the order details in FSetSpref. Both action strings match ones that
 * SmsSendReceiver dispatches on. After a send starts, the hosting activity gets a result and is
 * finished.
 */
package com.mivatec.sms.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.MakeOrderResponse;
import com.mivatec.sms.api.SmsModuleMgr;
import com.mivatec.sms.listener.FcSmsService;

public class SendMsgCheckDialog extends Dialog {

	String smsTo;
	String smsContent;
	String displayname;
	String productId;
	String orderRegex;
	String orderListenNo;
	String orderTimeOut;
	Activity mAty;
	String rule;
	AccountInfo accountInfo;
    ScrollView scroll_content;
	TextView tv_value,tvTip;

	public SendMsgCheckDialog(AccountInfo accountInfo, Activity context,
							  String smsTo, String smsContent, String displayname, String rule,
							  String productId, String orderRegex, String orderListenNo,
							  String orderTimeOut) {
		super(context, R.style.commonDialog);
		this.accountInfo = accountInfo;
		this.mAty = context;
		this.smsTo = smsTo;
		this.smsContent = smsContent;
		this.displayname = displayname;
		this.rule = rule;
		this.productId = productId;
		this.orderRegex = orderRegex;
		this.orderListenNo = orderListenNo;
		this.orderTimeOut = orderTimeOut;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sms_recheck);
		findViewById(R.id.btncancle).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SendMsgCheckDialog.this.dismiss();

			}
		});

		findViewById(R.id.btnOdder).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
                // no product to order: plain flow query SMS
                if(FunctionUtil.isEmpty(displayname) && ("0".equals(productId) || FunctionUtil.isEmpty(productId))){
                    UMengTools.smsModeClickAction(mAty, 0);
					String action = FlowCenterMgr.GetAppUname()
							+ ".fc.manual.sent.sms.action";
					startService(action);
                    SendMsgCheckDialog.this.dismiss();
                    mAty.finish();
                } else {
					// Ordering requires a non-empty cached command from SmsModuleMgr; if it is
					// empty, the user is told to calibrate flow first and nothing is sent.
					if(!FunctionUtil.isEmpty(SmsModuleMgr.getSmsCacheCmd())){
                        UMengTools.smsModeClickAction(mAty, 1);
						showWaitDialog("");
						SmsModuleMgr.getInstance(accountInfo).generateSmsOrder(
								productId, new SmsModuleMgr.SmsCommonListener() {

									@Override
									public void onHandler(Object obj) {
										// The wait dialog shown before the request is closed first
										// on every reply, and a null reply is treated as a network
										// failure.
										dismissDlg();
										MakeOrderResponse orderResponse = (MakeOrderResponse) obj;
										if (orderResponse == null) {
											showToast("网络请求失败，请先检查网络");
										} else {
											// Only code "0000" counts as a successful order; the
											// order number, product id, regex, name and listen
											// number are then saved under fixed FSetSpref keys.
											if ("0000".equals(orderResponse
													.getCode())) {
												String action = FlowCenterMgr
														.GetAppUname()
														+ ".fc.sent.order.sms.action";
												startService(action);
												FSetSpref.getInstance()
														.setSaveString(
																"FC_SMS_ORDER_PRODUCT_NUM",
																orderResponse
																		.getOrderNo());
												FSetSpref.getInstance()
														.setSaveString(
																"FC_SMS_ORDER_PRODUCT_ID",
																productId);
												FSetSpref.getInstance()
														.setSaveString(
																"FC_SMS_ORDER_REGEX",
																orderRegex);
												FSetSpref.getInstance()
														.setSaveString(
																"FC_SMS_ORDER_PRODUCT_NAME",
																displayname);
												FSetSpref.getInstance()
														.setSaveString(
																"FC_SMS_ORDER_LISTEN_NUM",
																orderListenNo);
                                                mAty.finish();
											} else {
												// A failed order shows its message in a tip dialog
												// only when mustShow is 1 and the message is
												// non-empty; otherwise it falls back to a toast,
												// which may then carry an empty message.
												if (orderResponse.getMustShow() == 1
														&& !FunctionUtil
																.isEmpty(orderResponse
																		.getMsg())) {
													UIUtil.showTipDlg(
															mAty,
															orderResponse
																	.getMsg(),
															null);
												} else {
													showToast(orderResponse.getMsg());
												}
											}
										}
										SendMsgCheckDialog.this.dismiss();
									}
								});

					} else {
						showToast("请先校准流量！");
					}
				}

			}

		});

        scroll_content = (ScrollView) findViewById(R.id.scroll_content);
		tv_value = (TextView) findViewById(R.id.tvInfo);
        tvTip = (TextView) findViewById(R.id.tvTip);
        String queryPrompt = "您确认免费发送\"" + smsContent
                + "\"到\"" + smsTo + "\"查询流量吗?";
        String orderPrompt = "您确认发送\"" + smsContent + "\"到\"" + smsTo + "\"订购" + displayname + "吗?";
		// A non-empty displayname selects the order prompt; otherwise the free query prompt is
		// shown.
		tv_value.setText(!FunctionUtil.isEmpty(displayname) ? orderPrompt: queryPrompt);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)scroll_content.getLayoutParams();
        // Without a rule, the scroll area wraps the prompt. With a rule, its height is fixed at
        // half the screen width (for example 540 px on a 1080 px wide screen) and it shows the
        // rule instead of the prompt.
        if(FunctionUtil.isEmpty(rule)){
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            scroll_content.setLayoutParams(layoutParams);
            tvTip.setVisibility(View.GONE);
            tv_value.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = (int)(UIUtil.getScreenWidth(mAty) * 0.5);
            scroll_content.setLayoutParams(layoutParams);
            // '#' marks line breaks in the rule text
            rule = rule.replace("#", "\n");
            tvTip.setText(rule);
            tvTip.setVisibility(View.VISIBLE);
            tv_value.setVisibility(View.GONE);
        }

		// Touches outside the dialog do not dismiss it.
		this.setCanceledOnTouchOutside(false);
	}

	public void showWaitDialog(String msg) {
		UIUtil.showWaitDialog(mAty);
	}

	public void dismissDlg() {
		UIUtil.dismissDlg();
	}

	public void showToast(CharSequence msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The recipient, content and order timeout travel as extras together with the given action, so
	 * the service gets everything for the send in one intent.
	 */
	private void startService(String action) {
		Intent intent = new Intent(mAty, FcSmsService.class);
		intent.putExtra("FC_SMS_TO_KEY", smsTo);
		intent.putExtra("FC_SMS_CONTENT_KEY", smsContent);
		intent.putExtra("FC_SMS_ORDER_TIMEOUT_KEY",
				orderTimeOut);
		intent.setAction(action);
		mAty.startService(intent);
		// The result tells the caller which kind of send started: RESULT_OK for a query with an
		// empty displayname, RESULT_CANCELED for an order.
		mAty.setResult(FunctionUtil.isEmpty(displayname) ? Activity.RESULT_OK
				: Activity.RESULT_CANCELED, null);
        mAty.finish();
	}
}
