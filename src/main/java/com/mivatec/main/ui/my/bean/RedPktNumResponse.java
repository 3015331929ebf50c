/*
 * A response that is also Serializable and carries one int count, read and written through a plain
 * getter and setter. All other response state comes from BaseResponse. The count is 0 until it is
 * set.
 */
package com.mivatec.main.ui.my.bean;

import com.mivatec.common.base.bean.BaseResponse;

import java.io.Serializable;

public class RedPktNumResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 19696L;
    /**
     * 含有可领取的红包个数
     */
    private int redPackageRemindCount;
    public int getRedPackageRemindCount() {
        return redPackageRemindCount;
    }
    public void setRedPackageRemindCount(int redPackageRemindCount) {
        this.redPackageRemindCount = redPackageRemindCount;
    }



}
