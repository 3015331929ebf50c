/*
 * Wraps a PaperCateItem for a multi-type list. getItemType returns the type passed in, which lets
 * the adapter choose a row layout, and spanSize is carried unchanged for whoever lays out the
 * rows.
 */
package com.quanodor.model;

import com.quanodor.core.adapter.recycleview.entity.MultiItemEntity;

public class PaperCateVo implements MultiItemEntity {
    private PaperCateItem entity;
    private int type;
    private int spanSize;

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NORMAL = 2;

    public PaperCateVo(PaperCateItem entity, int type, int spanSize) {
        this.entity = entity;
        this.type = type;
        this.spanSize = spanSize;
    }

    public PaperCateItem getEntity() {
        return entity;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getSpanSize() {
        return spanSize;
    }
}
