package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.List;

/**
 * 注册流量产品包
 */
public class RegisterProductModel extends BaseResponse {

	private List<ProductModel> data;

	public List<ProductModel> getData() {
		return data;
	}

	public void setData(List<ProductModel> data) {
		this.data = data;
	}
}
