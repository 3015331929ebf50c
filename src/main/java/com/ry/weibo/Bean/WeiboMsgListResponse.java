/*
 * Response wrapper carrying a list of message items in data, which is null until set.
 */
package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

import java.util.List;

public class WeiboMsgListResponse extends BaseResponse {

    private List<MsgItemBean> data;

    public List<MsgItemBean> getData() {
        return data;
    }

    public void setData(List<MsgItemBean> data) {
        this.data = data;
    }

}
