/*
 * Declares the callback that receives a CancelOrderResponse when an order-cancel request finishes.
 */
package com.mivatec.fclib.inter;

import com.mivatec.order.bean.CancelOrderResponse;

/**
 * 通知取消订单结果监听
 * 
 */
public interface CancelOrderResponseListener {
	void onCancelOrderResponse(CancelOrderResponse response);
}
