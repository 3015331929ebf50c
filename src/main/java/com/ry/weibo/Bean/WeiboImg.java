/*
 * Holds a small and a full image string, and can travel as a Parcelable or through Java
 * serialization.
 */
package com.ry.weibo.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeiboImg implements Parcelable, Serializable{
    private String smallImg;
    private String img;

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // smallImg goes first and img second. The Parcel constructor reads them in the same order,
        // so swapping either side would swap the two images.
        dest.writeString(this.smallImg);
        dest.writeString(this.img);
    }

    public WeiboImg() {
    }

    protected WeiboImg(Parcel in) {
        this.smallImg = in.readString();
        this.img = in.readString();
    }

    /**
     * Rebuilds images from a Parcel via the protected constructor.
     */
    public static final Creator<WeiboImg> CREATOR = new Creator<WeiboImg>() {
        @Override
        public WeiboImg createFromParcel(Parcel source) {
            return new WeiboImg(source);
        }

        @Override
        public WeiboImg[] newArray(int size) {
            return new WeiboImg[size];
        }
    };
}
