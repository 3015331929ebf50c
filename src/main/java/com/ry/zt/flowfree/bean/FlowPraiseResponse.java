package com.ry.zt.flowfree.bean;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * 点赞结果，count为点赞后的数量
 */
public class FlowPraiseResponse extends BaseResponse {

    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
