package com.ry.weibo.event;

/**
 * Posted after a follow or unfollow: the reply code, the account acted on and its new state.
 */
public class WeiboUserFollowEvent {

    private String code;
    private String userAccount;
    private boolean follow;

    public WeiboUserFollowEvent(String code, String userAccount, boolean follow) {
        this.code = code;
        this.userAccount = userAccount;
        this.follow = follow;
    }

    public String getCode() {
        return code;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
