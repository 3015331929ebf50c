/*
 * Callback that receives the response of an order-cancel request, as passed to
 * OrderManager.cancelOrder.
 */
package com.ixtaro.inter;

import com.mivatec.order.bean.CancelOrderResponse;

/**
 * 
 * 订单：取消
 * 
 *
 */
public abstract interface CancelOrderResponseListener {
	public abstract void onCancelOrderResponse(CancelOrderResponse response);
}
