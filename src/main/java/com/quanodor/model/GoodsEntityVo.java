/*
 * Pairs a GoodsEntity with a view type chosen by the caller, TYPE_LARGE or TYPE_NORMAL, which
 * getItemType reports to the list adapter.
 */
package com.quanodor.model;

import com.quanodor.core.adapter.recycleview.entity.MultiItemEntity;

public class GoodsEntityVo implements MultiItemEntity {

    public static final int TYPE_LARGE=1;

    public static final int TYPE_NORMAL=2;

    private int type;
    private GoodsEntity entity;

    /**
     * The type is stored as given and not checked against the two constants.
     */
    public GoodsEntityVo(GoodsEntity entity,int type){
        this.entity=entity;
        this.type=type;
    }
    @Override
    public int getItemType() {
        return type;
    }

    public GoodsEntity getEntity() {
        return entity;
    }
}
