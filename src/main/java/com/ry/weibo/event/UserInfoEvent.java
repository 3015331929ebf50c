package com.ry.weibo.event;

/**
 * Posted when the user's avatar and nickname have been loaded.
 */
public class UserInfoEvent {

    private String icon;
    private String nickName;

    public UserInfoEvent(String icon, String nickName) {
        this.icon = icon;
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }
}
