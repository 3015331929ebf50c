/*
 * Holds one like entry as an Android Parcelable: the user's type, account, icon and nickname, plus
 * a show time. Unlike the comment and image beans, it does not implement Serializable.
 */
package com.ry.weibo.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiboLikeBean implements Parcelable{

    private int userType;
    private String userAccount;
    private String userIcon;
    private String nickName;
    private long showTime;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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
        // The order is an int, three strings, then a long. The protected constructor must read the
        // same sequence, since Parcel values are matched by position alone.
        dest.writeInt(this.userType);
        dest.writeString(this.userAccount);
        dest.writeString(this.userIcon);
        dest.writeString(this.nickName);
        dest.writeLong(this.showTime);
    }

    /**
     * Leaves userType and showTime at zero and the strings null until they are set.
     */
    public WeiboLikeBean() {
    }

    protected WeiboLikeBean(Parcel in) {
        this.userType = in.readInt();
        this.userAccount = in.readString();
        this.userIcon = in.readString();
        this.nickName = in.readString();
        this.showTime = in.readLong();
    }

    /**
     * Android calls this to recreate likes, singly or as arrays, from a Parcel.
     */
    public static final Creator<WeiboLikeBean> CREATOR = new Creator<WeiboLikeBean>() {
        @Override
        public WeiboLikeBean createFromParcel(Parcel source) {
            return new WeiboLikeBean(source);
        }

        @Override
        public WeiboLikeBean[] newArray(int size) {
            return new WeiboLikeBean[size];
        }
    };
}
