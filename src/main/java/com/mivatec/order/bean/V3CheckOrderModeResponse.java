/*
 * Response mapping string keys to per-entry CheckOrderModeResponse results, exposed through getMap
 * and setMap and null until set.
 */
package com.mivatec.order.bean;

import com.mivatec.common.network.BaseResponse;

import java.io.Serializable;
import java.util.Map;

public class V3CheckOrderModeResponse extends BaseResponse implements Serializable {
	Map<String, CheckOrderModeResponse> productMap;

	public Map<String, CheckOrderModeResponse> getMap() {
		return productMap;
	}

	public void setMap(Map<String, CheckOrderModeResponse> productMap) {
		this.productMap = productMap;
	}
}
