package com.quanodor.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户：{"token":..,"nickName":..,"userIcon":..}
 */
public class UserInfo {
    private String token;
    private String nickName;
    private String userIcon;

    /**
     * json 为 null 时返回 null
     */
    public static UserInfo fill(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.token = json.optString("token");
        userInfo.nickName = json.optString("nickName");
        userInfo.userIcon = json.optString("userIcon");
        return userInfo;
    }

    public static JSONObject toJson(UserInfo userInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("token", userInfo.token);
        json.put("nickName", userInfo.nickName);
        json.put("userIcon", userInfo.userIcon);
        return json;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
