/*
 * Holds an image path and a video path for one preview list item. The view type is set separately
 * through setType.
 */
package com.quanodor.model;

import com.quanodor.core.adapter.recycleview.entity.MultiItemEntity;

public class MediaPreviewBean implements MultiItemEntity {

    public static final int TYPE_IMAGE=1;
    public static final int TYPE_VIDEO=2;
    /**
     * Stays 0 until setType is called, and 0 matches neither TYPE_IMAGE nor TYPE_VIDEO. Callers
     * therefore set it before the bean reaches the adapter.
     */
    int type;

    private String imagePath;
    private String videoPath;

    public MediaPreviewBean(String imagePath,String videoPath){
        this.imagePath=imagePath;
        this.videoPath=videoPath;
    }

    public MediaPreviewBean setType(int type) {
        this.type = type;
        return  this;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public MediaPreviewBean setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public MediaPreviewBean setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return  this;
    }
}
