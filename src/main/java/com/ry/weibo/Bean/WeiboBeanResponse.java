/*
 * Extends BaseResponse with a single WeiboBean as its data payload, stored and returned by plain
 * accessors.
 */
package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

public class WeiboBeanResponse extends BaseResponse{

    private WeiboBean data;

    public WeiboBean getData() {
        return data;
    }

    public void setData(WeiboBean data) {
        this.data = data;
    }

}
