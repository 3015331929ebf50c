/*
 * Response wrapper whose data field holds a WeiboShareBean, null until set.
 */
package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

public class WeiboShareResponse extends BaseResponse {

    private WeiboShareBean data;

    public WeiboShareBean getData() {
        return data;
    }

    public void setData(WeiboShareBean data) {
        this.data = data;
    }
}
