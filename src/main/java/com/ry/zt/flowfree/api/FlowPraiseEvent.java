/*
 * Event posted on the default EventBus when a praise request ends. Its response is null after a
 * network exception; otherwise it is either the parsed response or one flagged as an error.
 */
package com.ry.zt.flowfree.api;

import com.mivatec.common.base.bean.BaseResponse;
import com.ry.zt.flowfree.bean.FlowPraiseResponse;

public class FlowPraiseEvent extends BaseResponse{
    private FlowPraiseResponse flowPraiseResponse;

    public FlowPraiseEvent(FlowPraiseResponse flowPraiseResponse) {
        this.flowPraiseResponse = flowPraiseResponse;
    }

    public FlowPraiseResponse getFlowPraiseResponse() {
        return flowPraiseResponse;
    }

    public void setFlowPraiseResponse(FlowPraiseResponse flowPraiseResponse) {
        this.flowPraiseResponse = flowPraiseResponse;
    }
}
