package com.quanodor.core.widget.xbanner.entity;

/**
 * 轮播图的一项：图片地址和标题
 */
public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();

    public abstract String getXBannerTitle();
}
