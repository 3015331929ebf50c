/*
 * Carries one behavior record (a type string, an int value and a show time) and moves it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * three fields in the same order.
 */
package com.ry.weibo.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiboBehavior implements Parcelable{

    private String behaviorType;
    private int behaviorValue;
    private long showTime;//微博展示时间

    public WeiboBehavior() {
    }

    public String getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(String behaviorType) {
        this.behaviorType = behaviorType;
    }

    public int getBehaviorValue() {
        return behaviorValue;
    }

    public void setBehaviorValue(int behaviorValue) {
        this.behaviorValue = behaviorValue;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.behaviorType);
        dest.writeInt(this.behaviorValue);
        dest.writeLong(this.showTime);
    }

    protected WeiboBehavior(Parcel in) {
        this.behaviorType = in.readString();
        this.behaviorValue = in.readInt();
        this.showTime = in.readLong();
    }

    /**
     * Lets Android rebuild instances, singly or as arrays, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<WeiboBehavior> CREATOR = new Creator<WeiboBehavior>() {
        @Override
        public WeiboBehavior createFromParcel(Parcel source) {
            return new WeiboBehavior(source);
        }

        @Override
        public WeiboBehavior[] newArray(int size) {
            return new WeiboBehavior[size];
        }
    };
}
