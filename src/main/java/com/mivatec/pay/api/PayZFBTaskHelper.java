package com.mivatec.pay.api;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.fclib.manager.OrderManager;
import com.mivatec.pay.model.GoodRSA;

import java.net.URLEncoder;

/**
 * 支付宝支付：用下单结果拼出订单串调起支付，再把支付结果交回订单流程
 */
public class PayZFBTaskHelper {

	private Activity mActivity;

	public PayZFBTaskHelper(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 同步调用支付宝，须在子线程执行；返回支付宝的结果串
	 */
	public String startZfbPayTask(GoodRSA goodRSA, String payType) {
		if (goodRSA == null) {
			return null;
		}
		try {
			StringBuilder order = new StringBuilder();
			order.append("partner=\"").append(goodRSA.partner).append("\"");
			order.append("&out_trade_no=\"").append(goodRSA.partnerOrderNo).append("\"");
			order.append("&subject=\"").append(goodRSA.subject).append("\"");
			order.append("&body=\"").append(goodRSA.body).append("\"");
			order.append("&total_fee=\"").append(goodRSA.totalFee).append("\"");
			order.append("&notify_url=\"").append(goodRSA.notifyUrl).append("\"");
			order.append("&service=\"mobile.securitypay.pay\"");
			order.append("&payment_type=\"1\"");
			order.append("&_input_charset=\"utf-8\"");
			order.append("&sign=\"").append(URLEncoder.encode(goodRSA.sign, "UTF-8")).append("\"");
			order.append("&sign_type=\"").append(goodRSA.sign_type).append("\"");
			LogUtil.i("ZZZ", "alipay " + payType + " order=" + order);
			return new PayTask(mActivity).pay(order.toString(), true);
		} catch (Exception e) {
			LogUtil.e("ZZZ", "startZfbPayTask", e);
			return null;
		}
	}

	/**
	 * 支付宝结果 resultStatus={9000};memo={..};result={..}：9000 支付成功，6001 取消支付，其余支付失败。
	 *。结果以 {"code":..,"message":..} 交给订单观察者，并广播给网页支付
	 */
	public void filterZfbPayResult(Activity activity, String payResult) {
		String status = null;
		if (payResult != null) {
			for (String part : payResult.split(";")) {
				if (part.startsWith("resultStatus=")) {
					status = part.substring("resultStatus=".length()).replaceAll("[{}]", "");
				}
			}
		}
		String code;
		String message;
		if ("9000".equals(status)) {
			code = String.valueOf(PayConsts.PaySuccess);
			message = "支付成功";
		} else if ("6001".equals(status)) {
			code = String.valueOf(PayConsts.PayCancel);
			message = "取消支付";
		} else {
			code = String.valueOf(PayConsts.PayFail);
			message = "支付失败";
		}
		String result = "{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}";

		Intent intent = new Intent();
		intent.putExtra("result", result);
		OrderManager.getInstance().notifyThirdPayResult(intent);

		Intent broadcast = new Intent(PayConsts.PAY_ACTION);
		broadcast.putExtra("result", result);
		activity.sendBroadcast(broadcast);
	}
}
