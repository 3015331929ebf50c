/*
 * One entry in a list of paths for a multi-type adapter, where getItemType reports the stored
 * type, which setType can change later.
 */
package com.quanodor.model;

import com.quanodor.core.adapter.recycleview.entity.MultiItemEntity;

public class PublishEntity implements MultiItemEntity {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_NORMAL = 2;
    private String path;
    private int type;


    /**
     * A plain path defaults to TYPE_NORMAL. The two-argument constructor creates a TYPE_ADD entry,
     * with whatever path the caller passes, null included.
     */
    public PublishEntity(String path) {
        this.type = TYPE_NORMAL;
        this.path = path;
    }

    public PublishEntity(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public PublishEntity setPath(String path) {
        this.path = path;
        return this;
    }

    public PublishEntity setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
