/*
 * Wraps a BarragesBean under data with a plain getter and setter, without extending BaseResponse.
 */
package com.ry.weibo.Bean;

public class BarragesResponse {

    private BarragesBean data;

    public BarragesBean getData() {
        return data;
    }

    public void setData(BarragesBean data) {
        this.data = data;
    }
}
