/*
 * Wraps a single FriendInfo in a BaseResponse subclass; data is null until setData is called.
 */
package com.ry.zt.query4others.bean;

import com.mivatec.common.network.BaseResponse;

public class FriendInfoResponse extends BaseResponse {
    private FriendInfo data;

    public FriendInfo getData() {
        return data;
    }

    public void setData(FriendInfo data) {
        this.data = data;
    }
}
