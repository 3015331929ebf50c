package com.mivatec.order.bean;

import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.coupon.bean.CouponShareItem;

import java.util.List;

/**
 * 历史订单
 */
public class HistoryOrderBean {

	private String orderId;

	private String orderNo;

	private String productId;

	private String orderType;

	/**
	 * PREVIOUS 话费支付, BACK 在线支付
	 */
	private String flowType;

	private String payment;

	private String productName;

	private String displayName;

	private String describe;

	private double fee;

	private int status;

	private String statusName;

	/**
	 * 订单进度描述
	 */
	private List<String> statusDesc;

	/**
	 * 当前进度位置
	 */
	private int statusIndex;

	/**
	 * yyyy/MM/dd HH:mm
	 */
	private String createTime;

	private double totalFee;

	/**
	 * 实付金额
	 */
	private double cashFee;

	private int count;

	private String img;

	private String toAccountDes;

	private String className;

	private String useDebrisCount;

	private String giftDebrisCount;

	private String mobile;

	private String regionType;

	private int tagType;

	public String couponName;

	public long couponId;

	private String friendlyHint;

	private CouponShareItem coupon;

	private CouponItem couponGiftResponse;

	private String couponTypeDesc;

	private double saveFee;

	/**
	 * 可否取消
	 */
	private boolean enable;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getFlowType() {
		return flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public List<String> getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(List<String> statusDesc) {
		this.statusDesc = statusDesc;
	}

	public int getStatusIndex() {
		return statusIndex;
	}

	public void setStatusIndex(int statusIndex) {
		this.statusIndex = statusIndex;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public double getCashFee() {
		return cashFee;
	}

	public void setCashFee(double cashFee) {
		this.cashFee = cashFee;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getToAccountDes() {
		return toAccountDes;
	}

	public void setToAccountDes(String toAccountDes) {
		this.toAccountDes = toAccountDes;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUseDebrisCount() {
		return useDebrisCount;
	}

	public void setUseDebrisCount(String useDebrisCount) {
		this.useDebrisCount = useDebrisCount;
	}

	public String getGiftDebrisCount() {
		return giftDebrisCount;
	}

	public void setGiftDebrisCount(String giftDebrisCount) {
		this.giftDebrisCount = giftDebrisCount;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRegionType() {
		return regionType;
	}

	public void setRegionType(String regionType) {
		this.regionType = regionType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public String getFriendlyHint() {
		return friendlyHint;
	}

	public void setFriendlyHint(String friendlyHint) {
		this.friendlyHint = friendlyHint;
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

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
