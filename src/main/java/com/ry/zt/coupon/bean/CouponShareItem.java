/*
 * Holds one coupon's share details (memo, share URL, title and image), each through a getter and
 * setter that store and return values unchanged. These match the share group in
 * CouponGainResponse, whose URL field is named couponShareUrl.
 */
package com.ry.zt.coupon.bean;

public class CouponShareItem {
	
	private String couponMemo;
	private String shareUrl;
	private String couponTitle;
	private String couponImg;
	
	
	public String getCouponMemo() {
		return couponMemo;
	}
	public void setCouponMemo(String couponMemo) {
		this.couponMemo = couponMemo;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getCouponTitle() {
		return couponTitle;
	}
	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}
	public String getCouponImg() {
		return couponImg;
	}
	public void setCouponImg(String couponImg) {
		this.couponImg = couponImg;
	}

}
