package com.ry.zt.product.bean;

/**
 * 单个推荐
 */
public class RecommendModel {

	/**
	 * 推荐码
	 */
	private String recNo;

	private int recType;

	private boolean check;

	/**
	 * 校验类型 checkType
	 */
	private String preValidateType;

	private Long productId;

	private ProductModel product;

	private String expirTime;

	private String memo;

	public void setRecNo(String recNo) {
		this.recNo = recNo;
	}

	public void setRecType(int recType) {
		this.recType = recType;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setPreValidateType(String preValidateType) {
		this.preValidateType = preValidateType;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setProduct(ProductModel product) {
		this.product = product;
	}

	public void setExpirTime(String expirTime) {
		this.expirTime = expirTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
