/*
 * Extends BaseResponse to carry a UserOverviewBean under data. The getter returns null until
 * setData has stored a value.
 */
package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

public class UserOverviewResponse extends BaseResponse{

    private UserOverviewBean data;

    public UserOverviewBean getData() {
        return data;
    }

    public void setData(UserOverviewBean data) {
        this.data = data;
    }

}
