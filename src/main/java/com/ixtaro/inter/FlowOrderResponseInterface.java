/*
 * Callback that receives a flow-order response, used by OrderManager's free-check and
 * confirm-order requests.
 */
package com.ixtaro.inter;

import com.mivatec.order.bean.FlowOrderResponse;

/**
 * 
 * 购买：正常购买和预降价购买的回调类
 * 
 *
 */
public interface FlowOrderResponseInterface {
	public void onFlowOrderResponse(FlowOrderResponse response);
}
