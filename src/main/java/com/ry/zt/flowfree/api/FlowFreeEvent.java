/*
 * Mutable holder for one FlowFreeBean list result, which may be null; it adds nothing beyond
 * getting and setting that value.
 */
package com.ry.zt.flowfree.api;

import com.ry.zt.flowfree.bean.FlowFreeBean;

public class FlowFreeEvent{
    private FlowFreeBean flowResponse;

    public FlowFreeEvent(FlowFreeBean flowResponse){
        this.flowResponse = flowResponse;
    }

    public FlowFreeBean getFlowResponse() {
        return flowResponse;
    }

    public void setFlowResponse(FlowFreeBean flowResponse) {
        this.flowResponse = flowResponse;
    }

}
