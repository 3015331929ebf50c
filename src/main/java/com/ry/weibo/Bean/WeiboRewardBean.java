package com.ry.weibo.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reward given to a post: who gave it, when, and how much of which currency.
 */
public class WeiboRewardBean implements Parcelable {

    private int userType;
    private String userAccount;
    private String userIcon;
    private String nickName;
    private long showTime;
    private long count;
    private String currency;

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

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userType);
        dest.writeString(this.userAccount);
        dest.writeString(this.userIcon);
        dest.writeString(this.nickName);
        dest.writeLong(this.showTime);
        dest.writeLong(this.count);
        dest.writeString(this.currency);
    }

    public WeiboRewardBean() {
    }

    protected WeiboRewardBean(Parcel in) {
        this.userType = in.readInt();
        this.userAccount = in.readString();
        this.userIcon = in.readString();
        this.nickName = in.readString();
        this.showTime = in.readLong();
        this.count = in.readLong();
        this.currency = in.readString();
    }

    public static final Creator<WeiboRewardBean> CREATOR = new Creator<WeiboRewardBean>() {
        @Override
        public WeiboRewardBean createFromParcel(Parcel source) {
            return new WeiboRewardBean(source);
        }

        @Override
        public WeiboRewardBean[] newArray(int size) {
            return new WeiboRewardBean[size];
        }
    };
}
