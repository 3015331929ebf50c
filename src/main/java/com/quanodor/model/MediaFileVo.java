/*
 * Wraps a picked MediaFile as a list item. Its view type is fixed at construction from isVideo(),
 * and it carries a like flag that can be changed.
 */
package com.quanodor.model;

import com.quanodor.core.adapter.recycleview.entity.MultiItemEntity;
import com.quanodor.core.common.pick.data.MediaFile;

public class MediaFileVo implements MultiItemEntity {

    public static final int TYPE_IMAGE=1;

    public static final int TYPE_VIDEO=2;

    private MediaFile mediaFile;

    private int type;

    /**
     * False until setLike is called. It is held here and not in the MediaFile.
     */
    private boolean isLike;

    public MediaFileVo(MediaFile mediaFile){
        this.mediaFile=mediaFile;
        this.type=mediaFile.isVideo()?TYPE_VIDEO:TYPE_IMAGE;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public boolean isLike() {
        return isLike;
    }

    public MediaFileVo setLike(boolean like) {
        isLike = like;
        return this;
    }
}
