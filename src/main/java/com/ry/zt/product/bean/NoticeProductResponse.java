package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;

/**
 * 通知栏推荐的流量产品
 */
public class NoticeProductResponse extends BaseResponse {

	private String params;
	private String key;
	private String name;
	private String desc;
	private int flowSize;
	private String img;
	private String fee;
	private long productId;

	public void setParams(String params) {
		this.params = params;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getFlowSize() {
		return flowSize;
	}

	public void setFlowSize(int flowSize) {
		this.flowSize = flowSize;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}
}
