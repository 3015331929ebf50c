package com.ry.zt.speedtest.model;

/**
 * 测速资源：文件地址和大小（字节）
 */
public class SpeedDownItem {

    private long size;
    private String surl;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }
}
