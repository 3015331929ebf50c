/*
 * Holds a post image as a small and a full-size URL and carries it across Android Parcels.
 */
package com.mivatec.weibo;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiboImg implements Parcelable {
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

    public WeiboImg() {

    }

    public WeiboImg(String smallImg, String img) {
        this.smallImg = smallImg;
        this.img = img;
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<WeiboImg> CREATOR = new Creator<WeiboImg>() {
        public WeiboImg createFromParcel(Parcel source) {
            return new WeiboImg(source);
        }

        public WeiboImg[] newArray(int size) {
            return new WeiboImg[size];
        }
    };

    /**
     * Reads the two strings in the same order writeToParcel writes them, small first; changing
     * only one side would swap the fields.
     */
    protected WeiboImg(Parcel in) {
        this.smallImg = in.readString();
        this.img = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.smallImg);
        dest.writeString(this.img);
    }
}
