/*
 * Adapts a PaperEntity to the banner widget by exposing its title and its image URL, taken through
 * PaperEntity.getSmallUrl rather than the raw smallUrl field.
 */
package com.quanodor.model;

import com.quanodor.core.widget.xbanner.entity.SimpleBannerInfo;

public class PaperBannerVo extends SimpleBannerInfo {
    private PaperEntity entity;

    public PaperBannerVo(PaperEntity entity) {
        this.entity = entity;
    }

    public PaperEntity getEntity() {
        return entity;
    }

    @Override
    public Object getXBannerUrl() {
        return entity.getSmallUrl();
    }

    @Override
    public String getXBannerTitle() {
        return entity.getTitle();
    }
}
