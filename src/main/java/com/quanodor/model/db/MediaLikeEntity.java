/*
 * Database record for a liked image, mapped by the Table annotation to t_media_like: an image path
 * or URL, a title and a save time, plus the inherited _id. Setters return this for chaining.
 */
package com.quanodor.model.db;

import com.quanodor.core.common.database.annotation.Table;

@Table(name = "t_media_like")
public class MediaLikeEntity extends DBEntity {
    private static final long serialVersionUID = -2958403141683717323L;
    private String imagePath;
    private String title;
    private long saveTime;

    public MediaLikeEntity() {
    }

    public MediaLikeEntity(String imagePath, String title, long saveTime) {
        this.imagePath = imagePath;
        this.title = title;
        this.saveTime = saveTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public MediaLikeEntity setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MediaLikeEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isLocalFile() {
        return !imagePath.startsWith("http");
    }

    public long getSaveTime() {
        return saveTime;
    }

    public MediaLikeEntity setSaveTime(long saveTime) {
        this.saveTime = saveTime;
        return this;
    }

    @Override
    public String toString() {
        return "MediaLikeEntity{" +
                " _id=" + get_id() +
                " title='" + title + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", saveTime=" + saveTime +
                '}';
    }
}
