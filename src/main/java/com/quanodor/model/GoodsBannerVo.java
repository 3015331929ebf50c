/*
 * Adapts a GoodsBannerEntity for the banner widget: the cover picture serves as the banner image
 * and the entity title as its caption.
 */
package com.quanodor.model;

import com.quanodor.core.widget.xbanner.entity.SimpleBannerInfo;

public class GoodsBannerVo extends SimpleBannerInfo {

    private GoodsBannerEntity entity;

    public GoodsBannerVo(GoodsBannerEntity entity){
        this.entity=entity;
    }

    public GoodsBannerEntity getEntity() {
        return entity;
    }

    @Override
    public Object getXBannerUrl() {
        return entity.getCoverPic() ;
    }

    @Override
    public String getXBannerTitle() {
        return entity.getTitle();
    }
}
