package com.mivatec.count;

/**
 * 统计上报的公共字段
 */
public abstract class CountCommonBean {
    protected String deviceType;    //设备类型
    protected String channel;       //渠道
    protected String appCode;       //应用名
    protected String appVersion;    //应用版本

    public String getDeviceType() {
        return deviceType;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public abstract String toJsonString();
}
