package com.mivatec.paylib.bean;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONObject;

/**
 * 支付服务的下单结果，按支付方式取用其中的字段
 */
public class GetPrepayIdResult {

	// 微信
	public String appid;
	public String partnerid;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	// 中信微信: 1 下单成功
	public int status;
	public String token_id;
	// 支付宝订单串
	public String alipayInf;
	// WAP支付地址及其订单号
	public String url;
	public String orderNo;
	// 中信异度
	public String cyberpayinfo;
	// 手Q
	public PayApi payApi;

	private String payType;
	private String payName;

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	/**
	 * 解析 {"code":"0000","data":{...}}，code 不为 0000 时各字段留空
	 */
	public void setContent(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (!"0000".equals(obj.optString("code"))) {
				return;
			}
			JSONObject data = obj.optJSONObject("data");
			if (data == null) {
				return;
			}
			orderNo = data.optString("orderNo", null);
			appid = data.optString("appid", null);
			partnerid = data.optString("partnerid", null);
			prepayId = data.optString("prepayid", null);
			nonceStr = data.optString("noncestr", null);
			timeStamp = data.optString("timestamp", null);
			packageValue = data.optString("package", null);
			sign = data.optString("sign", null);
			status = data.optInt("status");
			token_id = data.optString("token_id", null);
			alipayInf = data.optString("alipayInf", null);
			url = data.optString("url", null);
			cyberpayinfo = data.optString("cyberpayinfo", null);
			JSONObject qpay = data.optJSONObject("qpay");
			if (qpay != null) {
				payApi = new PayApi();
				payApi.appId = qpay.optString("appId");
				payApi.serialNumber = qpay.optString("serialNumber");
				payApi.tokenId = qpay.optString("tokenId");
				payApi.pubAcc = qpay.optString("pubAcc");
				payApi.pubAccHint = qpay.optString("pubAccHint");
				payApi.nonce = qpay.optString("nonce");
				payApi.timeStamp = qpay.optLong("timeStamp");
				payApi.bargainorId = qpay.optString("bargainorId");
				payApi.sig = qpay.optString("sig");
				payApi.sigType = qpay.optString("sigType");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
