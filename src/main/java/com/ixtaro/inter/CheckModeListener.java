/*
 * Callback for the check-order-mode request, giving either the parsed response or a failure
 * message.
 */
package com.ixtaro.inter;

import com.mivatec.order.bean.V3CheckOrderModeResponse;

public interface CheckModeListener {
    void onCheckModeReady(V3CheckOrderModeResponse response);

    void onCheckModeFail(String msg);
}
