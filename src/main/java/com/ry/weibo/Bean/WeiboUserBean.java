package com.ry.weibo.Bean;

/**
 * One row of a follow or fans list.
 */
public class WeiboUserBean {

    private String userAccount;
    private int userType;
    private String userIcon;
    private String userName;
    private long dynamicsNum;//近期更新动态数
    private boolean follow;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getDynamicsNum() {
        return dynamicsNum;
    }

    public void setDynamicsNum(long dynamicsNum) {
        this.dynamicsNum = dynamicsNum;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
