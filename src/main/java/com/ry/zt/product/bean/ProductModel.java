/*
 * Carries the attributes of one mobile data (流量) package as plain fields behind getters and
 * setters: identity, price, tags, images and stock, the texts shown around ordering and payment,
 * SMS ordering settings, region and fragment (碎片) limits, coupon details and the order flow. No
 * method computes anything or checks another field. Rules between fields, such as inventory -1
 * meaning unlimited or canBackFlow 2 marking a package with fragments, are kept only by the code
 * that fills and reads the model. Java serialization of an instance succeeds only if CouponItem,
 * OrderMode and the objects held in its lists and map are serializable too.
 */
package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;
import com.ry.zt.coupon.bean.CouponItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 单个流量产品包属性
 **/
public class ProductModel extends BaseResponse implements Serializable {
	/**
	 * Fixed stream version for Java serialization. Changing it makes instances written with the
	 * old value fail to read back with InvalidClassException. Adding fields under the same value
	 * still reads old data, with the new fields left at their defaults.
	 */
	private static final long serialVersionUID = -8410309712239364015L;

	/**
	 * 产品ID
	 * */
	private Long productId;
	/**
	 * 品牌名称
	 * productName
	 * */
	private String displayName;

	/**
	 * 品牌价格
	 * productFee
	 */
	private Double fee;

	/**
	 * 流量包标签类型
	 */
	private Integer tagType;

	/**
	 * 标签费用
	 */
	private Integer tagFee;

	/**
	 * 品牌图片
	 * productMarkImg
	 * */
	private String img;

	/**
	 * 总流量值
	 */
	private Integer flowSize;

	/**
	 * 剩余量  -1表示无限量
	 * leftCount
	 * */
	private Integer inventoryCount;

	/**
	 * 1：不填写需要确认  0：填写不需要确认
	 * */
	private String needConfirm;

	/**
	* 描述
	* message
	* */
	private String describe;

	/**
	* 通知
	* notification
	* */
	private String memo;

	/**
	 * 订单协议
	 */
	private String orderAgreement;

	/**
	 * 特别提示
	 */
	private String specialNote;

	/**
	 * 支付提示信息
	 */
	private String payInfo;

	/**
	 * 支付步骤提示图
	 */
	private String payImg;

	/**
	 * 流量类型
	 * productType
	 * */
	private String flowType;

	/**
	 * 支付方式列表
	 */
	private HashMap<String, String> paymentList;


	/**
	 * 运营商
	 */
	private Integer operators;

	/**
	 *  收取要提醒的网络
	 *  4G,3G,2G
	 * */
	private String tagNet;

	/**
	 * 短信接收号码
	 */
	private String smsTo;

	/**
	 * 短信内容
	 */
	private String smsContent;

	/**
	 * 监听号码
	 */
	private String smsListen;

	/**
	 * 订单有效时间
	 */
	private String smsTimeout;

	/**
	 * Held only as text; this class never compiles or applies it as a pattern, so an invalid
	 * expression is not caught here.
	 */
	private String smsRegex;

	/**
	 * 活动流量包的  使用省份为 ["limited"] 的数据
	 * */
	private List<String> regionTypeList;

	/**
	 * 活动流量包的  是否支持退流
	 * */
	private Integer canBackFlow;

	/**
	 * 如果活动流量包 是有碎片的包  canBackFlow=2
	 * */
	/*
	 * 碎片使用量上限(个)
	 * */
	private String debrisUseMaxCount;
	/*
	 * 碎片使用金额上限
	 * */
	private String debrisUseMaxFee;
	/*
	 * 碎片获得上限(个)
	 * */
	private String debrisGetMaxCount;
	/*
	 * 每次使用碎片数量(个)
	 * */
	private String debrisUseCount;
	/*
	 * 每次使用碎片金额
	 * */
	private String debrisUseFee;
	/*
	 * 每次获得碎片数量(个)
	 * */
	private String debrisGetCount;
	/*
	 * 碎片描述
	 * */
	private String typeDesc;
	/*
	 * 选择省份时 手机所在省份是后台配置范围内，但不在此字段内，作不同的提示
	 * */
	private String regionTypeTmp;
	/*
	 * 是否允许定向
	 * */
	private Integer isDirectional;

	/**
	 * A primitive with an initializer, so it is never null, unlike fee; for example, new
	 * ProductModel().getParities() returns 1.0 until setParities is called.
	 */
	private double parities = 1;//兑换比例 默认是1

	/**
	 * 所选支付接口的可返现流量即,后台配置的订单额外加赠-流量
	 * */
	private String returnBean;

	/***
	 * 首页产品包标签
	 * */
	private List<String> tagLabel;

	/*** 标识是否是推荐的产品包 */
	private boolean hot;

	/*** 产品包详细说明图 */
	private String imgDetail;

	/*** 当月已经订购量 */
	private Integer monthOrderCount;

	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it changes this model;
	 * null until setClassIdList is called.
	 */
	public List<Long> getClassIdList() {
		return classIdList;
	}

	public void setClassIdList(List<Long> classIdList) {
		this.classIdList = classIdList;
	}

	/**
	 * Nullable like fee: it returns null until set, so unboxing it into a double throws
	 * NullPointerException for a model that never received a value.
	 */
	public Double getOldFee() {
		return oldFee;
	}

	public void setOldFee(Double oldFee) {
		this.oldFee = oldFee;
	}

	/**
	 * Declared after its accessors above; Java resolves fields by class, not by position, so the
	 * order has no effect.
	 */
	private List<Long> classIdList;

	/***
	 * 描述
	 * */
	private String specialTip;


	/** 1表示代找支付、其他表示正常 **/
	private Integer isInsteadPay;

	/**
	 * Kept beside isInsteadPay, but no code here ties them together; this field and the two below
	 * can hold values whatever isInsteadPay says.
	 */
	private String insteadPayUrl;

	private String insteadPayTitle;

	private String insteadPayContent;

	/**
	 * A primitive, so it reads 0 both when never set and when set to 0; callers cannot tell the
	 * two apart.
	 */
	private int couponType;

	private String couponValue;

	private String couponValueName;

	private String noLimit;

	private String availableCouponDes;

	private String giveCouponDes;

	/**
	 * Independent of the boolean hot field: setting one never updates the other, so code that
	 * reads only one of them can disagree with code that reads the other.
	 */
	private int hotFlag;

	private List<CouponItem> couponList;

	/**
	 * Not checked against couponList; nothing here makes it one of that list's items or clears it
	 * when the list is replaced.
	 */
	private CouponItem defaultCoupon;

	private Double oldFee;

	/**
	 * Per the field note the values are the strings "1" and "0", so compare with
	 * "1".equals(getNeedConfirm()), which also returns false for null.
	 */
	public String getNeedConfirm() {
		return needConfirm;
	}

	public void setNeedConfirm(String needConfirm) {
		this.needConfirm = needConfirm;
	}

	public String getInsteadPayUrl() {
		return insteadPayUrl;
	}

	public void setInsteadPayUrl(String insteadPayUrl) {
		this.insteadPayUrl = insteadPayUrl;
	}

	public String getInsteadPayTitle() {
		return insteadPayTitle;
	}

	public void setInsteadPayTitle(String insteadPayTitle) {
		this.insteadPayTitle = insteadPayTitle;
	}

	public String getInsteadPayContent() {
		return insteadPayContent;
	}

	public void setInsteadPayContent(String insteadPayContent) {
		this.insteadPayContent = insteadPayContent;
	}

	public String getCouponValueName() {
		return couponValueName;
	}

	public void setCouponValueName(String couponValueName) {
		this.couponValueName = couponValueName;
	}

	public String getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public String getNoLimit() {
		return noLimit;
	}

	public void setNoLimit(String noLimit) {
		this.noLimit = noLimit;
	}

	public String getAvailableCouponDes() {
		return availableCouponDes;
	}

	public void setAvailableCouponDes(String availableCouponDes) {
		this.availableCouponDes = availableCouponDes;
	}

	public String getGiveCouponDes() {
		return giveCouponDes;
	}

	public void setGiveCouponDes(String giveCouponDes) {
		this.giveCouponDes = giveCouponDes;
	}

	public int getHotFlag() {
		return hotFlag;
	}

	public void setHotFlag(int hotFlag) {
		this.hotFlag = hotFlag;
	}

	public List<CouponItem> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CouponItem> couponList) {
		this.couponList = couponList;
	}

	public CouponItem getDefaultCoupon() {
		return defaultCoupon;
	}

	public void setDefaultCoupon(CouponItem defaultCoupon) {
		this.defaultCoupon = defaultCoupon;
	}

	/**
	 * An Integer, so it is null when unset; a check written as getIsInsteadPay() == 1 unboxes and
	 * throws NullPointerException in that case, while Integer.valueOf(1).equals(getIsInsteadPay())
	 * returns false.
	 */
	public Integer getIsInsteadPay() {
		return isInsteadPay;
	}

	public void setIsInsteadPay(Integer isInsteadPay) {
		this.isInsteadPay = isInsteadPay;
	}

	public double getParities() {
		return parities;
	}

	public void setParities(double parities) {
		this.parities = parities;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Boxed and nullable; parities is a separate field and is not applied to this value here.
	 */
	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public Integer getTagType() {
		return tagType;
	}

	public void setTagType(Integer tagType) {
		this.tagType = tagType;
	}

	public Integer getTagFee() {
		return tagFee;
	}

	public void setTagFee(Integer tagFee) {
		this.tagFee = tagFee;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Integer getFlowSize() {
		return flowSize;
	}

	public void setFlowSize(Integer flowSize) {
		this.flowSize = flowSize;
	}

	/**
	 * Returns -1 for an unlimited package, so a plain stock test misreads it: with -1, count > 0
	 * is false and the package looks sold out, so check for -1 first; the value is null when never
	 * set.
	 */
	public Integer getInventoryCount() {
		return inventoryCount;
	}

	public void setInventoryCount(Integer inventoryCount) {
		this.inventoryCount = inventoryCount;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOrderAgreement() {
		return orderAgreement;
	}

	public void setOrderAgreement(String orderAgreement) {
		this.orderAgreement = orderAgreement;
	}

	public String getSpecialNote() {
		return specialNote;
	}

	public void setSpecialNote(String specialNote) {
		this.specialNote = specialNote;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public String getPayImg() {
		return payImg;
	}

	public void setPayImg(String payImg) {
		this.payImg = payImg;
	}

	public String getFlowType() {
		return flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	/**
	 * Exposes the stored HashMap itself, typed as HashMap rather than Map, so setters must pass
	 * that concrete class and callers' edits change this model.
	 */
	public HashMap<String, String> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(HashMap<String, String> paymentList) {
		this.paymentList = paymentList;
	}

	public Integer getOperators() {
		return operators;
	}

	public void setOperators(Integer operators) {
		this.operators = operators;
	}

	public String getTagNet() {
		return tagNet;
	}

	public void setTagNet(String tagNet) {
		this.tagNet = tagNet;
	}

	public String getSmsTo() {
		return smsTo;
	}

	public void setSmsTo(String smsTo) {
		this.smsTo = smsTo;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSmsListen() {
		return smsListen;
	}

	public void setSmsListen(String smsListen) {
		this.smsListen = smsListen;
	}

	public String getSmsTimeout() {
		return smsTimeout;
	}

	public void setSmsTimeout(String smsTimeout) {
		this.smsTimeout = smsTimeout;
	}

	public String getSmsRegex() {
		return smsRegex;
	}

	public void setSmsRegex(String smsRegex) {
		this.smsRegex = smsRegex;
	}

	public List<String> getRegionTypeList() {
		return regionTypeList;
	}

	public void setRegionTypeList(List<String> regionTypeList) {
		this.regionTypeList = regionTypeList;
	}

	/**
	 * Field comments mark 2 for packages with fragments, where the debris values below apply; this
	 * value is not checked against those fields here.
	 */
	public Integer getCanBackFlow() {
		return canBackFlow;
	}

	public void setCanBackFlow(Integer canBackFlow) {
		this.canBackFlow = canBackFlow;
	}

	/**
	 * Fragment limits are kept as strings that callers must parse; parsing null or non-numeric
	 * text throws, so guard for packages whose fragment fields were never filled.
	 */
	public String getDebrisUseMaxCount() {
		return debrisUseMaxCount;
	}

	public void setDebrisUseMaxCount(String debrisUseMaxCount) {
		this.debrisUseMaxCount = debrisUseMaxCount;
	}

	public String getDebrisUseMaxFee() {
		return debrisUseMaxFee;
	}

	public void setDebrisUseMaxFee(String debrisUseMaxFee) {
		this.debrisUseMaxFee = debrisUseMaxFee;
	}

	public String getDebrisGetMaxCount() {
		return debrisGetMaxCount;
	}

	public void setDebrisGetMaxCount(String debrisGetMaxCount) {
		this.debrisGetMaxCount = debrisGetMaxCount;
	}

	public String getDebrisUseCount() {
		return debrisUseCount;
	}

	public void setDebrisUseCount(String debrisUseCount) {
		this.debrisUseCount = debrisUseCount;
	}

	public String getDebrisUseFee() {
		return debrisUseFee;
	}

	public void setDebrisUseFee(String debrisUseFee) {
		this.debrisUseFee = debrisUseFee;
	}

	public String getDebrisGetCount() {
		return debrisGetCount;
	}

	public void setDebrisGetCount(String debrisGetCount) {
		this.debrisGetCount = debrisGetCount;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public String getRegionTypeTmp() {
		return regionTypeTmp;
	}

	public void setRegionTypeTmp(String regionTypeTmp) {
		this.regionTypeTmp = regionTypeTmp;
	}

	public Integer getIsDirectional() {
		return isDirectional;
	}

	public void setIsDirectional(Integer isDirectional) {
		this.isDirectional = isDirectional;
	}

	public String getReturnBean() {
		return returnBean;
	}

	public void setReturnBean(String returnBean) {
		this.returnBean = returnBean;
	}


	public List<String> getTagLabel() {
		return tagLabel;
	}

	public void setTagLabel(List<String> tagLabel) {
		this.tagLabel = tagLabel;
	}


	/**
	 * A boolean getter named isHot, following JavaBean naming, so bean-based tools expose it as
	 * the property hot; it is false until set.
	 */
	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	/*
	 * 产品包详细说明图
	 * */
	public String getImgDetail() {
		return imgDetail;
	}

	/*
	 * 产品包详细说明图
	 * */
	public void setImgDetail(String imgDetail) {
		this.imgDetail = imgDetail;
	}

	/** 当月已经订购量 */
	public Integer getMonthOrderCount() {
		return monthOrderCount;
	}

	/** 当月已经订购量 */
	public void setMonthOrderCount(Integer monthOrderCount) {
		this.monthOrderCount = monthOrderCount;
	}

	public String getSpecialTip() {
		return specialTip;
	}

	public void setSpecialTip(String specialTip) {
		this.specialTip = specialTip;
	}

	/*
	 * 下单流程
	 * */
	private OrderMode orderMode;

	/**
	 * 下单流程
	 * */
	public OrderMode getOrderMode() {
		// Null until setOrderMode is called; the stored OrderMode is returned as is.
		return orderMode;
	}

	/**
	 * 下单流程
	 * */
	public void setOrderMode(OrderMode orderMode) {
		this.orderMode = orderMode;
	}
}
