/*
 * Holds one user action: its type string, the user's name, type, account and icon, the action
 * time, an optional comment, a follow state and an int value. It travels between Android
 * components as a Parcelable. writeToParcel and the protected constructor handle the nine fields
 * in one shared order.
 */
package com.ry.weibo.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiboUserBehavior implements Parcelable{

    private String behaviorType;//用户行为（LIKE 点赞|arrow-right:REWARD 打赏|arrow-right:JOIN 评论|arrow-right:TRANSPOND 转发|arrow-right:JOIN_FANS 加入粉丝）
    private String uName;//行为人昵称
    private int uType;//行为人用户类型 0 新浪 2 vip用户
    private long behaviorTime;//行为时间
    private String u_icon;//行为人头像
    private String uAccount;//行为人账号
    private String comment;//评论内容
    /**
     * follow is a boxed Boolean, so it can be null as well as true or false. Unboxing it into a
     * plain boolean while it is null throws NullPointerException.
     */
    private Boolean follow;//是否关注 （true，false）
    private int behaviorValue;//用户行为数据（点赞数或新增关注数）

    public String getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(String behaviorType) {
        this.behaviorType = behaviorType;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public int getuType() {
        return uType;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

    public long getBehaviorTime() {
        return behaviorTime;
    }

    public void setBehaviorTime(long behaviorTime) {
        this.behaviorTime = behaviorTime;
    }

    public String getU_icon() {
        return u_icon;
    }

    public void setU_icon(String u_icon) {
        this.u_icon = u_icon;
    }

    public String getuAccount() {
        return uAccount;
    }

    public void setuAccount(String uAccount) {
        this.uAccount = uAccount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getFollow() {
        return follow;
    }

    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    public int getBehaviorValue() {
        return behaviorValue;
    }

    public void setBehaviorValue(int behaviorValue) {
        this.behaviorValue = behaviorValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.behaviorType);
        dest.writeString(this.uName);
        dest.writeInt(this.uType);
        dest.writeLong(this.behaviorTime);
        dest.writeString(this.u_icon);
        dest.writeString(this.uAccount);
        dest.writeString(this.comment);
        // writeValue is used because a primitive write cannot carry null. It stores a type tag
        // with the value, and null is written as its own tag.
        dest.writeValue(this.follow);
        dest.writeInt(this.behaviorValue);
    }

    public WeiboUserBehavior() {
    }

    /**
     * Reads the nine values in the order writeToParcel wrote them. Inserting or moving a field on
     * one side without the other misreads every later value.
     */
    protected WeiboUserBehavior(Parcel in) {
        this.behaviorType = in.readString();
        this.uName = in.readString();
        this.uType = in.readInt();
        this.behaviorTime = in.readLong();
        this.u_icon = in.readString();
        this.uAccount = in.readString();
        this.comment = in.readString();
        // readValue returns the tagged value written above, or null if null was written. The cast
        // holds because writeToParcel puts only the follow Boolean or null in this slot.
        this.follow = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.behaviorValue = in.readInt();
    }

    /**
     * Lets Android recreate behaviors, singly or as arrays, from a Parcel.
     */
    public static final Creator<WeiboUserBehavior> CREATOR = new Creator<WeiboUserBehavior>() {
        @Override
        public WeiboUserBehavior createFromParcel(Parcel source) {
            return new WeiboUserBehavior(source);
        }

        @Override
        public WeiboUserBehavior[] newArray(int size) {
            return new WeiboUserBehavior[size];
        }
    };
}
