/*
 * Holds one comment for display: its id, author account, nickname and icon, text, show time, like
 * state and count, plus a set of p-prefixed fields about another comment. It can be passed as an
 * Android Parcelable or through Java serialization. The Parcel path is field by field and depends
 * on order. writeToParcel and the protected constructor handle the same seventeen fields in one
 * fixed sequence, and that sequence differs from the declaration order below.
 */
package com.ry.weibo.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeiboCommentBean implements Parcelable, Serializable{
    private long commentId;//评论ID
    private int userType;//用户类型
    private String userAccount;//用户账号
    private String nickName;//用户昵称
    private String userIcon;//用户头像
    private String content;//评论内容
    private long showTime;//评论展示时间

    /**
     * The flags in this class are ints rather than booleans, so they can hold more than two
     * values. Nothing in this class checks their range.
     */
    private int isReComment;//是否评论评论
    private int isMe;//用户对评论操作
    private long pCasid;//被评论的评论的个人专栏id
    private String pNickName;//被评论的评论的个人专栏用户昵称
    private int isTitle;//是否作者写给用户的信息

    private int isLike;//是否点赞过该评论
    private int hot;//是否为热点评论
    /**
     * Kept as a long, separate from isLike; nothing here updates one when the other changes.
     */
    private long likeCount;//赞数量

    private int pUserType;//被评论的评论的个人专栏用户类型
    private String pUserAccount;//被评论的评论的个人专栏用户账户

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getIsReComment() {
        return isReComment;
    }

    public void setIsReComment(int isReComment) {
        this.isReComment = isReComment;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public long getpCasid() {
        return pCasid;
    }

    public void setpCasid(long pCasid) {
        this.pCasid = pCasid;
    }

    public String getpNickName() {
        return pNickName;
    }

    public void setpNickName(String pNickName) {
        this.pNickName = pNickName;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public int getpUserType() {
        return pUserType;
    }

    public void setpUserType(int pUserType) {
        this.pUserType = pUserType;
    }

    public String getpUserAccount() {
        return pUserAccount;
    }

    public void setpUserAccount(String pUserAccount) {
        this.pUserAccount = pUserAccount;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // hot and isTitle are written right after commentId, ahead of userType, even though they
        // are declared later. The constructor below mirrors this exact order, and a mismatch would
        // shift every following read onto the wrong field.
        dest.writeLong(this.commentId);
        dest.writeInt(this.hot);
        dest.writeInt(this.isTitle);
        dest.writeInt(this.userType);
        // writeString accepts null and readString returns null for it, so unset text fields
        // survive the round trip.
        dest.writeString(this.userAccount);
        dest.writeString(this.nickName);
        dest.writeString(this.userIcon);
        dest.writeString(this.content);
        dest.writeLong(this.showTime);
        dest.writeInt(this.isReComment);
        dest.writeInt(this.isMe);
        dest.writeLong(this.pCasid);
        dest.writeString(this.pNickName);
        dest.writeInt(this.isLike);
        dest.writeLong(this.likeCount);
        dest.writeInt(this.pUserType);
        dest.writeString(this.pUserAccount);
    }

    /**
     * Leaves every field at its default: zero for the numbers and null for the strings.
     */
    public WeiboCommentBean() {
    }

    /**
     * Reads the seventeen values back in exactly the order writeToParcel wrote them, because
     * Parcel data carries no field names.
     */
    protected WeiboCommentBean(Parcel in) {
        this.commentId = in.readLong();
        this.hot = in.readInt();
        this.isTitle = in.readInt();
        this.userType = in.readInt();
        this.userAccount = in.readString();
        this.nickName = in.readString();
        this.userIcon = in.readString();
        this.content = in.readString();
        this.showTime = in.readLong();
        this.isReComment = in.readInt();
        this.isMe = in.readInt();
        this.pCasid = in.readLong();
        this.pNickName = in.readString();
        this.isLike = in.readInt();
        this.likeCount = in.readLong();
        this.pUserType = in.readInt();
        this.pUserAccount = in.readString();
    }

    /**
     * Used by Android to rebuild comments, singly or as arrays, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<WeiboCommentBean> CREATOR = new Creator<WeiboCommentBean>() {
        @Override
        public WeiboCommentBean createFromParcel(Parcel source) {
            return new WeiboCommentBean(source);
        }

        @Override
        public WeiboCommentBean[] newArray(int size) {
            return new WeiboCommentBean[size];
        }
    };
}
