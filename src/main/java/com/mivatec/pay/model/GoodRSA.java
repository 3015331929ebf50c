package com.mivatec.pay.model;

import com.mivatec.common.network.BaseResponse;

/**
 * 下单后调起第三方支付所需的参数
 */
public class GoodRSA extends BaseResponse {

	/**
	 * 支付方式 ALIPAY, WXPAY, WXZXPAY, ICBCWAP, qpay
	 */
	public String payment;

	public String body;
	public String sign_type;
	public String subject;
	public String partner;
	public String totalFee;
	public String notifyUrl;
	public String sign;
	/**
	 * 商户订单号
	 */
	public String partnerOrderNo;
	/**
	 * 0元支付，无需调起第三方
	 */
	public boolean zeroPay;
	public String zeroPayMsg;
}
