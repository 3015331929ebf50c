package com.mivatec.order.bean;

import com.mivatec.common.network.BaseResponse;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.coupon.bean.CouponShareItem;

/**
 * 流量购买下单结果
 */
public class FlowOrderResponse extends BaseResponse {

	/**
	 * 结果页背景图
	 */
	private String bgImg;

	/**
	 * 结果页跳转类型
	 */
	private String type;

	/**
	 * 结果页跳转参数
	 */
	private String params;

	private String orderNo;

	private String couponName;

	private long couponId;

	private double totalFee;

	private String friendlyHint;

	/**
	 * 订单状态
	 */
	private int status;

	private String couponTypeDesc;

	private double saveFee;

	/**
	 * 可分享的优惠券
	 */
	private CouponShareItem coupon;

	/**
	 * 赠送的优惠券
	 */
	private CouponItem couponGiftResponse;

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public long getCouponId() {
		return couponId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public String getFriendlyHint() {
		return friendlyHint;
	}

	public void setFriendlyHint(String friendlyHint) {
		this.friendlyHint = friendlyHint;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCouponTypeDesc() {
		return couponTypeDesc;
	}

	public void setCouponTypeDesc(String couponTypeDesc) {
		this.couponTypeDesc = couponTypeDesc;
	}

	public double getSaveFee() {
		return saveFee;
	}

	public void setSaveFee(double saveFee) {
		this.saveFee = saveFee;
	}

	public CouponShareItem getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponShareItem coupon) {
		this.coupon = coupon;
	}

	public CouponItem getCouponGiftResponse() {
		return couponGiftResponse;
	}

	public void setCouponGiftResponse(CouponItem couponGiftResponse) {
		this.couponGiftResponse = couponGiftResponse;
	}
}
