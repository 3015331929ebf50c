/*
 * Wraps an ArticleEntity as a list item whose view type is fixed once, in the constructor, from
 * the entity's type and url.
 */
package com.quanodor.model;

import com.quanodor.core.adapter.recycleview.entity.MultiItemEntity;
import com.quanodor.core.util.StringUtils;

public class ArticleEntityVo implements MultiItemEntity {

    public static final int TYPE_IMAGE=1;
    public static final int TYPE_VIDEO=2;
    public static final int TYPE_LINK=11;

    private int type;
    private ArticleEntity entity;

    public ArticleEntityVo(ArticleEntity entity){
        this.entity=entity;
        // Video is checked first: type 2 gives TYPE_VIDEO whatever the url. Otherwise an http url,
        // as judged by isHttpUrl, gives TYPE_LINK (11), and everything else gives TYPE_IMAGE.
        // getType() is unboxed here, so it must not be null.
        if(entity.getType()==TYPE_VIDEO){
            this.type=TYPE_VIDEO;
        }else if(StringUtils.isHttpUrl(entity.getUrl())){
            this.type =TYPE_LINK;
        }else{
            this.type=TYPE_IMAGE;
        }
    }
    @Override
    public int getItemType() {
        return type;
    }

    public ArticleEntity getEntity() {
        return entity;
    }
}
