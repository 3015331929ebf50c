package com.quanodor.widget.timeline;

/**
 * 时间轴上的一项
 */
public interface ITimeItem {
    /**
     * 时间轴标题
     */
    String getTitle();

    /**
     * 时间点图片，0表示不用图片
     */
    int getResource();

    /**
     * 时间点颜色
     */
    int getColor();

    /**
     * 时间（毫秒）
     */
    long getLineTime();
}
