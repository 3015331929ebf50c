package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.List;

/**
 * 推荐流量产品
 */
public class RecommendProductModel extends BaseResponse {

	private List<RecommendModel> data;

	public List<RecommendModel> getData() {
		return data;
	}

	public void setData(List<RecommendModel> data) {
		this.data = data;
	}
}
