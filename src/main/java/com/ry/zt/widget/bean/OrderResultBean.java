package com.ry.zt.widget.bean;

import com.ry.zt.coupon.bean.CouponItem;

import java.io.Serializable;

/**
 * 订单支付结果，交给结果页或结果对话框显示
 */
public class OrderResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 1 支付成功, 0 支付失败, -1001 取消支付
	 */
	public int payCode;
	/**
	 * 订单状态 1 成功, 0 失败
	 */
	public int status;
	public String titleMsg;
	public String contentMsg;
	public String orderNo;

	public String bgImg;
	public String type;
	public String params;

	public String couponShareUrl;
	public String couponImg;
	public String couponTitle;
	public String couponMemo;
	public String couponName;
	public long couponId;
	public String couponTypeDesc;
	public String friendlyHint;
	public double totalFee;
	public double saveFee;
	public CouponItem couponGiftResponse;
}
