/*
 * Event carrying a WeiboBeanResponse and, for deletions, the id of the affected item. Which
 * constructor is used decides whether isDelected starts true.
 */
package com.ry.weibo.event;

import com.ry.weibo.Bean.WeiboBeanResponse;

public class WiboChangedEvent {

    private WeiboBeanResponse weiboListResponse;
    private long weiboId;
    private boolean isDelected;

    public boolean isDelected() {
        return isDelected;
    }

    public void setDelected(boolean delected) {
        isDelected = delected;
    }


    /**
     * This constructor marks the event as a deletion of weiboId.
     */
    public WiboChangedEvent(WeiboBeanResponse weiboListResponse, long weiboId) {
        this.weiboListResponse = weiboListResponse;
        this.weiboId = weiboId;
        isDelected =true;
    }

    /**
     * Leaves weiboId at 0 and isDelected false unless the setters change them later.
     */
    public WiboChangedEvent(WeiboBeanResponse weiboListResponse) {
        this.weiboListResponse = weiboListResponse;

    }

    public WeiboBeanResponse getWeiboListResponse() {
        return weiboListResponse;
    }

    public void setWeiboListResponse(WeiboBeanResponse weiboListResponse) {
        this.weiboListResponse = weiboListResponse;
    }

    public long getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(long weiboId) {
        this.weiboId = weiboId;
    }
}
