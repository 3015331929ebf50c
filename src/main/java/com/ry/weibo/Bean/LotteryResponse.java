/*
 * Extends BaseResponse with a LotteryItem payload held in data and exposed through a plain getter
 * and setter.
 */
package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

public class LotteryResponse extends BaseResponse{

    private LotteryItem data;

    public LotteryItem getData() {
        return data;
    }

    public void setData(LotteryItem data) {
        this.data = data;
    }
}
