/*
 * Declares the callback that receives a FlowOrderResponse after a confirm-purchase or free-package
 * check request.
 */
package com.mivatec.fclib.inter;

import com.mivatec.order.bean.FlowOrderResponse;

/**
 * 确认购买请求返回的接口
 */
public interface FlowOrderResponseInterface {
	void onFlowOrderResponse(FlowOrderResponse response);
}
