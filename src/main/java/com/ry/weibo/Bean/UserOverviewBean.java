/*
 * Holds a user's summary figures: release count, reward count and showTime as longs, message count
 * and rank as ints, and a list of WeiboNoticeItem notifications. Every field is private, and its
 * getter and setter store and return values exactly as given. The notifications getter hands back
 * the stored list object itself, so additions or removals made through it show up in the bean.
 */
package com.ry.weibo.Bean;

import java.util.ArrayList;

public class UserOverviewBean {

    private long releaseCount;
    private long rewardCount;
    private long showTime;
    private int msgCount;
    private int rank;
    private ArrayList<WeiboNoticeItem> notifications;

    public long getReleaseCount() {
        return releaseCount;
    }

    public void setReleaseCount(long releaseCount) {
        this.releaseCount = releaseCount;
    }

    public long getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(long rewardCount) {
        this.rewardCount = rewardCount;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public ArrayList<WeiboNoticeItem> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<WeiboNoticeItem> notifications) {
        this.notifications = notifications;
    }

}
