/*
 * Wraps the WeiboBeanResponse this event delivers, given in the constructor and replaceable
 * through the setter.
 */
package com.ry.weibo.event;

import com.ry.weibo.Bean.WeiboBeanResponse;

/**
 * 微博发布完成Event
 */
public class WiboRelesedEvent {

    private WeiboBeanResponse weiboListResponse;

    public WiboRelesedEvent(WeiboBeanResponse weiboListResponse) {
        this.weiboListResponse = weiboListResponse;
    }

    public WeiboBeanResponse getWeiboListResponse() {
        return weiboListResponse;
    }

    public void setWeiboListResponse(WeiboBeanResponse weiboListResponse) {
        this.weiboListResponse = weiboListResponse;
    }
}
