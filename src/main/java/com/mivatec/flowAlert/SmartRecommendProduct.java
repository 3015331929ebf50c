/*
 * Serializable data holder for one smart recommendation, as returned by the parser in
 * FlowAlertApi. It holds the button text and action, the recommended product and its id, the
 * recommendation type, level and number, and display and timing fields. Most fields are boxed
 * types, so a value absent from the reply stays null; getIsCheck turns its Integer into a boolean
 * with a default.
 */
package com.mivatec.flowAlert;

import com.ry.zt.product.bean.ProductModel;

import java.io.Serializable;

/**
 * Java serialization of this object succeeds only if ProductModel is also serializable; otherwise
 * it throws NotSerializableException.
 */
public class SmartRecommendProduct  implements Serializable{
	private String buttonText; //按钮文案
	private String buttonKey; //按钮类型key
	private String buttonParams; //按钮参数
	
	/**
	 * Null means the value was not set; see getIsCheck for how null is read.
	 */
	private Integer isCheck; //是否选中 0-不选中 1-选中
	private Integer recType; //推荐类型 0-流量不足 1-流量闲置 2-流量暴涨
	private String recNo; //推荐编号
	private Long productId; //推荐产品id
	private ProductModel product; //推荐产品
	/**
	 * A primitive long, so an unset expiry reads as 0, unlike the boxed fields that read as null.
	 */
	private long expirTime; //过期时间 
	private String memo; //备注 
	
	private Integer checkType; //选中类型 0-通栏选中 1-右边点点选中
	/**
	 * Holds a free string rather than a fixed set of values.
	 */
	private String showType; //请求的时候上报, 零流量时一直是pop. notice-通知栏方式,pop-pop 方式
	
	private String triggerType; //触发类型 home-城乡出差; roam-漫游;
	//not_enough-时间告急;uprush-流量暴涨;idle-流量闲置
	
	private String recTitle; //标题
	private Long second;	//推荐间隔值 单位秒
	private Integer recLevel;	//推荐级别 数值越大 级别越高
	
	public String getButtonText() {
		return buttonText;
	}
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
	
	public String getButtonKey() {
		return buttonKey;
	}
	public void setButtonKey(String buttonKey) {
		this.buttonKey = buttonKey;
	}
	public String getButtonParams() {
		return buttonParams;
	}
	public void setButtonParams(String buttonParams) {
		this.buttonParams = buttonParams;
	}
	/**
	 * Null counts as checked, and any non-zero value, not only 1, counts as checked: null gives
	 * true, 0 gives false, 2 gives true.
	 */
	public boolean getIsCheck() {
		return isCheck == null ? true : isCheck != 0; 
	}
	public void setIsCheck(Integer isCheck) {
		this.isCheck = isCheck;
	}
	public Integer getCheckType() {
		return checkType;
	}
	public void setCheckType(Integer checkType) {
		this.checkType = checkType;
	}
	public String getRecNo() {
		return recNo;
	}
	public void setRecNo(String recNo) {
		this.recNo = recNo;
	}
	public Integer getRecType() {
		return recType;
	}
	public void setRecType(Integer recType) {
		this.recType = recType;
	}
	public Long getProductId() {
		return productId;
	}
	public void setProductId(Long productId) {
		this.productId = productId;
	}
	public ProductModel getProduct() {
		return product;
	}
	public void setProduct(ProductModel product) {
		this.product = product;
	}
	public long getExpirTime() {
		return expirTime;
	}
	public void setExpirTime(long expirTime) {
		this.expirTime = expirTime;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getShowType() {
		return showType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	public String getTriggerType() {
		return triggerType;
	}
	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}
	public String getRecTitle() {
		return recTitle;
	}
	public void setRecTitle(String recTitle) {
		this.recTitle = recTitle;
	}
	public Long getSecond() {
		return second;
	}
	public void setSecond(Long second) {
		this.second = second;
	}
	public Integer getRecLevel() {
		return recLevel;
	}
	public void setRecLevel(Integer recLevel) {
		this.recLevel = recLevel;
	}
	
	
}
