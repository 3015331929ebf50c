package com.mivatec.order.bean;

import com.mivatec.common.network.BaseResponse;

/**
 * 创建订单结果
 */
public class MakeOrderResponse extends BaseResponse {

	private String orderNo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
