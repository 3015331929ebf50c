/*
 * Turns one JSON object describing a feed post into a read-only value object covering its content,
 * images, links, author and state flags. The constructor copies every field once with optional
 * lookups, and the getters only hand those values back. It is Serializable, so a whole post can be
 * stored or handed around as one object, and WeiboDetailActivity does receive it that way.
 */
package com.mivatec.weibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiBoInfo implements Serializable{
    /**
     * Starts at 2, but that value survives only when the constructor gets null; for any non-null
     * JSON, optInt replaces it, with 0 when "type" is missing.
     */
    private int type=2;
    private long themeId;
    private int themeType;
    private String content;
    private String html;
    private int visible;
    /**
     * Stays null when the JSON has no "imgs" array, so callers must check for null as well as for
     * an empty list.
     */
    private List<String> imgs;
    private String source;
    private String site;
    private String detailUrl;

    private String userAccount;
    private String nickName;
    private String userIcon;

    private long showTime;
    private int isMe=0;
    private int userType;
    private int status;
    private int auditStatus;
    private boolean follow;

    public WeiBoInfo(JSONObject json) {
        // A null object leaves every field at its default: type 2, isMe 0, null strings and imgs,
        // zero numbers and follow false.
        if(json==null) return;

        type=json.optInt("type");
        themeId=json.optLong("themeId");
        themeType=json.optInt("themeType");
        // optString gives "" rather than null for a missing key, so the text fields of a parsed
        // post are never null.
        content=json.optString("content");
        html=json.optString("html");
        visible=json.optInt("visible");

        JSONArray jImg_list=json.optJSONArray("imgs");
        if (jImg_list!=null){
            int jListSize = jImg_list.length();
            imgs = new ArrayList<String>(jListSize);
            for (int i = 0; i < jListSize; i++) {
                // optString(i) turns a null or missing entry into "", which keeps the list the
                // same length as the array.
                imgs.add(jImg_list.optString(i));
            }
        }

        source=json.optString("source");
        site=json.optString("site");
        detailUrl=json.optString("detailUrl");

        userAccount=json.optString("userAccount");
        nickName=json.optString("nickName");
        userIcon=json.optString("userIcon");

        showTime=json.optLong("showTime");
        isMe=json.optInt("isMe");
        userType=json.optInt("userType");
        status=json.optInt("status");
        auditStatus=json.optInt("auditStatus");
        follow=json.optBoolean("follow");
    }

    public int getType() {
        return type;
    }

    public long getThemeId() {
        return themeId;
    }

    public String getContent() {
        return content;
    }
    public int getThemeType() {
        return themeType;
    }

    public String getHtml() {
        return html;
    }

    public int getVisible() {
        return visible;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getSource() {
        return source;
    }

    public long getShowTime() {
        return showTime;
    }

    public String getSite() {
        return site;
    }

    public int getIsMe() {
        return isMe;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getStatus() {
        return status;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public boolean isFollow() {
        return follow;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
