/*
 * Pairs a FriendInfo with an int relation code, so one object tells listeners which friend changed
 * and whether that friend was added or deleted.
 */
package com.ry.zt.query4others.bean;

public class FriendRelationChangedEvent {

    /**
     * Meant to hold RELATION_DELECED (1) or RELATION_ADDED (2), but neither the constructor nor
     * the setter rejects other values.
     */
    private int relationNow;

    public static final int RELATION_DELECED = 1;

    public static final int RELATION_ADDED = 2;

    private FriendInfo mFriendInfo;

    public int getRelationNow() {
        return relationNow;
    }

    public void setRelationNow(int relationNow) {
        this.relationNow = relationNow;
    }

    public FriendInfo getFriendInfo() {
        return mFriendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo) {
        mFriendInfo = friendInfo;
    }

    /**
     * Both fields are stored as passed, without validation.
     */
    public FriendRelationChangedEvent(int relationNow, FriendInfo friendInfo){
        this.relationNow = relationNow;
        this.mFriendInfo = friendInfo;

    }
}
