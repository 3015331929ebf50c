package com.mivatec.flowAlert;

import com.mivatec.common.network.BaseResponse;

/**
 * 智能推荐产品返回
 */
public class SmartRecommendProductResponse extends BaseResponse {
	private SmartRecommendProduct data;

	public SmartRecommendProduct getData() {
		return data;
	}

	public void setData(SmartRecommendProduct data) {
		this.data = data;
	}
}
