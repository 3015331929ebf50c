package com.mivatec.appProduct;

/**
 * 应用定向流量产品
 */
public class AppProductModel {

	/**
	 * 应用包名
	 */
	private String pkg;

	private String appName;

	private String productId;

	private String displayName;

	private double fee;

	private int flowSize;

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getFlowSize() {
		return flowSize;
	}

	public void setFlowSize(int flowSize) {
		this.flowSize = flowSize;
	}
}
