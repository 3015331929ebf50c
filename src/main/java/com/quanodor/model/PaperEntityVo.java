/*
 * Wraps a PaperEntity for a multi-type list and adds a per-item like flag that starts false. The
 * constructor fixes type at TYPE_IMAGE and nothing here changes it, so getItemType returns 2 for
 * every instance.
 */
package com.quanodor.model;

import com.quanodor.core.adapter.recycleview.entity.MultiItemEntity;

public class PaperEntityVo implements MultiItemEntity {

    private PaperEntity entity;
    private int type;

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    public PaperEntityVo(PaperEntity entity) {
        this.entity = entity;
        this.type = TYPE_IMAGE;
    }

    public PaperEntity getEntity() {
        return entity;
    }

    @Override
    public int getItemType() {
        return type;
    }

    private boolean isLike;

    public boolean isLike() {
        return isLike;
    }

    public PaperEntityVo setLike(boolean like) {
        isLike = like;
        return this;
    }
}
