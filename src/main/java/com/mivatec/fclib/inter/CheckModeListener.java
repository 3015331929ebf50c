/*
 * Declares the success and failure callbacks for an order-mode check: either a
 * V3CheckOrderModeResponse or an error message.
 */
package com.mivatec.fclib.inter;

import com.mivatec.order.bean.V3CheckOrderModeResponse;

/***
 * 检查支付回调
 */
public interface CheckModeListener {
	 void onCheckModeReady(V3CheckOrderModeResponse response);
	 void onCheckModeFail(String errorMessage);
}
