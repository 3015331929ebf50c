package com.quanodor.common.util;

/**
 * 视频信息：时长（毫秒）与宽高
 */
public class VideoInfo {
    private long duration;
    private int width;
    private int height;

    public VideoInfo setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public VideoInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    public VideoInfo setHeight(int height) {
        this.height = height;
        return this;
    }
}
