/*
 * Extends BaseResponse with a SimplePersonMessage payload under data. The getter returns whatever
 * the setter last stored, which may be null.
 */
package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

public class SimplePersonMessageResponse extends BaseResponse{

    private SimplePersonMessage data;

    public SimplePersonMessage getData() {
        return data;
    }

    public void setData(SimplePersonMessage data) {
        this.data = data;
    }
}
