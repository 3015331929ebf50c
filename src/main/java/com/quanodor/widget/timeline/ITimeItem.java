package com.quanodor.widget.timeline;

/**
 * 时间轴上的一项
 */
public interface ITimeItem {
    /**
     * 时间轴上显示的标题
     */
    String getTitle();

    /**
     * 时间点的图片资源，0表示没有
     */
    int getResource();

    /**
     * 时间点的颜色
     */
    int getColor();

    long getLineTime();
}
