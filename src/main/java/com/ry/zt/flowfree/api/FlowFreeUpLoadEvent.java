package com.ry.zt.flowfree.api;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * 提交建议的结果，失败时为null
 */
public class FlowFreeUpLoadEvent {

    private BaseResponse baseResponse;

    public FlowFreeUpLoadEvent(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }
}
