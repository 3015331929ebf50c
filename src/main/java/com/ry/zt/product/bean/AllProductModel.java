package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.List;

/**
 * 用户全部流量产品包
 */
public class AllProductModel extends BaseResponse {

	private long dataVersion;

	private List<ProductModel> list;

	public long getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(long dataVersion) {
		this.dataVersion = dataVersion;
	}

	public List<ProductModel> getList() {
		return list;
	}

	public void setList(List<ProductModel> list) {
		this.list = list;
	}
}
