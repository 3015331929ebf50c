/*
 * Empty response for order cancellation, adding nothing to base response fields.
 */
package com.mivatec.order.bean;

import com.mivatec.common.network.BaseResponse;

public class CancelOrderResponse extends BaseResponse {

    public CancelOrderResponse() {
    }
}
