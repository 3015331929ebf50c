/*
 * Event wrapping a single WeiboMsgCountResponse, set at construction and replaceable through the
 * setter, with no other fields of its own.
 */
package com.ry.weibo.event;

import com.ry.weibo.Bean.WeiboMsgCountResponse;

public class WeiboMsgCountEvent {

    public WeiboMsgCountEvent(WeiboMsgCountResponse weiboMsgCountResponse) {
        this.weiboMsgCountResponse = weiboMsgCountResponse;
    }

    private WeiboMsgCountResponse weiboMsgCountResponse;

    public WeiboMsgCountResponse getWeiboMsgCountResponse() {
        return weiboMsgCountResponse;
    }

    public void setWeiboMsgCountResponse(WeiboMsgCountResponse weiboMsgCountResponse) {
        this.weiboMsgCountResponse = weiboMsgCountResponse;
    }
}
