/*
 * Holds the result of gaining a coupon as a plain data holder: display texts, a recommended
 * traffic product, and the coupon's share details with a gained flag. Each paired getter and
 * setter returns or stores its value unchanged, with no checks, so a field never set keeps the
 * Java default of null, 0, 0.0 or false.
 */
package com.ry.zt.coupon.bean;

/**
 * 优惠券领取结果处理
 */
public class CouponGainResponse {
	
	
	/**
	 * Texts for showing the result to the user.
	 */
	private String showTitle;
	private String showContext;
	private String showIcon;
	private String showDiscount;
	
	
	
	/**
	 * Id 0 and fee and size 0.0 are both the unset default and a value a caller can store; this
	 * class does not record which.
	 */
	private long recProductId; // 推荐流量商品ID
	private double recProductFee; // 推荐流量商品销售价
	private double recProductSize; // 推荐流量商品流量包大小
	private String recProductDisplayName; // 展示名称：商品名称+规格
	
	
	
	/**
	 * Share group with the same four coupon fields as CouponShareItem, where the URL field is
	 * named shareUrl instead.
	 */
	private String couponShareUrl;	
    private String couponImg;
    private String couponTitle;
    private String couponMemo;
    private boolean isGained;
	
	public String getCouponShareUrl() {
		return couponShareUrl;
	}
	public void setCouponShareUrl(String couponShareUrl) {
		this.couponShareUrl = couponShareUrl;
	}
	public String getCouponImg() {
		return couponImg;
	}
	public void setCouponImg(String couponImg) {
		this.couponImg = couponImg;
	}
	public String getCouponTitle() {
		return couponTitle;
	}
	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}
	public String getCouponMemo() {
		return couponMemo;
	}
	public void setCouponMemo(String couponMemo) {
		this.couponMemo = couponMemo;
	}
	
	
	public String getShowTitle() {
		return showTitle;
	}
	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}
	public String getShowContext() {
		return showContext;
	}
	public void setShowContext(String showContext) {
		this.showContext = showContext;
	}
	public String getShowIcon() {
		return showIcon;
	}
	public void setShowIcon(String showIcon) {
		this.showIcon = showIcon;
	}
	public String getShowDiscount() {
		return showDiscount;
	}
	public void setShowDiscount(String showDiscount) {
		this.showDiscount = showDiscount;
	}
	public long getRecProductId() {
		return recProductId;
	}
	public void setRecProductId(long recProductId) {
		this.recProductId = recProductId;
	}
	public double getRecProductFee() {
		return recProductFee;
	}
	public void setRecProductFee(double recProductFee) {
		this.recProductFee = recProductFee;
	}
	public double getRecProductSize() {
		return recProductSize;
	}
	public void setRecProductSize(double recProductSize) {
		this.recProductSize = recProductSize;
	}
	public String getRecProductDisplayName() {
		return recProductDisplayName;
	}
	public void setRecProductDisplayName(String recProductDisplayName) {
		this.recProductDisplayName = recProductDisplayName;
	}
	/**
	 * Getter and setter named isGained and setGained expose a boolean property called gained under
	 * JavaBeans naming, not isGained.
	 */
	public boolean isGained() {
		return isGained;
	}
	public void setGained(boolean isGained) {
		this.isGained = isGained;
	}

}
