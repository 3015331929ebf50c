/*
 * Holds like, reward and comment totals, with a list of message items for each kind. Counts and
 * lists are stored separately, so a count need not match the size of its list.
 */
package com.ry.weibo.Bean;

import java.util.ArrayList;

public class WeiboMsgCountBean {
    /**
     * likeCount : 0
     * commentCount : 0
     * rewardCount : 0
     */

    private long likeCount;
    private long rewardCount;
    private long commentCount;
    /**
     * The lists start null and are never created here. The getters return the stored list itself,
     * so callers must check for null, and any change they make alters this bean.
     */
    private ArrayList<MsgItemBean> likesInfo;
    private ArrayList<MsgItemBean> rewardsInfo;
    private ArrayList<MsgItemBean> commentsInfo;

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(long rewardCount) {
        this.rewardCount = rewardCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public ArrayList<MsgItemBean> getLikesInfo() {
        return likesInfo;
    }

    public void setLikesInfo(ArrayList<MsgItemBean> likesInfo) {
        this.likesInfo = likesInfo;
    }

    public ArrayList<MsgItemBean> getRewardsInfo() {
        return rewardsInfo;
    }

    public void setRewardsInfo(ArrayList<MsgItemBean> rewardsInfo) {
        this.rewardsInfo = rewardsInfo;
    }

    public ArrayList<MsgItemBean> getCommentsInfo() {
        return commentsInfo;
    }

    public void setCommentsInfo(ArrayList<MsgItemBean> commentsInfo) {
        this.commentsInfo = commentsInfo;
    }
}
