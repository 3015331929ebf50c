package com.ry.zt.resource;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 运营资源位（cms/getResourceList 的一项），由 ResourceMgr 解析
 */
public class ResourceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long resourceId;
    private String cname;
    private String key;
    private int isOpen;
    private String icon;
    private String url;
    private String remark;
    private String dealParam;
    private int dealFlag;
    private long startTime;
    private long endTime;
    private String dealType;
    private String positions;
    private int index;
    private boolean cache;

    /**
     * 已开启且在有效期内（时间为毫秒，0 表示不限）
     */
    public boolean isEffect() {
        long now = System.currentTimeMillis();
        return isOpen == 1 && (startTime == 0 || now >= startTime) && (endTime == 0 || now < endTime);
    }

    /**
     * 有点击跳转：有模块 key 或链接
     */
    public boolean hasEvent() {
        return !TextUtils.isEmpty(key) || !TextUtils.isEmpty(url);
    }

    /**
     * 跳转的模块要显示账号的数据时需要先登录
     */
    public boolean needLogin() {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String k = key.toLowerCase();
        return "flow_detail".equals(k) || "my_flow_detail".equals(k) || "flow_usage".equals(k)
                || "order_list".equals(k);
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDealParam() {
        return dealParam;
    }

    public void setDealParam(String dealParam) {
        this.dealParam = dealParam;
    }

    public int getDealFlag() {
        return dealFlag;
    }

    public void setDealFlag(int dealFlag) {
        this.dealFlag = dealFlag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getPositions() {
        return positions;
    }

    public void setPositions(String positions) {
        this.positions = positions;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
