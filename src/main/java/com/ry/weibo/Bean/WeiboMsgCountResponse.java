/*
 * Response wrapper whose data field carries a WeiboMsgCountBean; data stays null until set, so
 * callers should check it before reading counts.
 */
package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

public class WeiboMsgCountResponse extends BaseResponse {

    /**
     * data : {"likeCount":0,"commentCount":0,"rewardCount":0}
     */

    private WeiboMsgCountBean data;

    public WeiboMsgCountBean getData() {
        return data;
    }

    public void setData(WeiboMsgCountBean data) {
        this.data = data;
    }
}
