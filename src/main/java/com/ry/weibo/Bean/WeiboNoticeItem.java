/*
 * Holds one notice entry: the behavior type, a nickname, a show time, a currency and a value, plus
 * the theme id and recipient nickname that go with it. Apart from themeId, which is a long, every
 * field is a String, including ones that look numeric.
 */
package com.ry.weibo.Bean;

public class WeiboNoticeItem {
    /**
     * Constants for behaviorType values, matching the REWARD shown in the sample above. Nothing in
     * this class checks behaviorType against them.
     */
    public static final String REWARD = "REWARD";//打赏
    public static final String LIKE = "LIKE";//点赞
    /**
     * behaviorType : REWARD
     * nickName : 微博结算A账号
     * showTime :
     * currency : 4
     * behaviorValue : 0
     * toNickName :
     * themeId :
     */

    private String behaviorType;
    private String nickName;
    private String showTime;
    /**
     * currency and behaviorValue are Strings, so any arithmetic needs parsing first, and parsing
     * fails on non-numeric text.
     */
    private String currency;
    private String behaviorValue;
    /**
     * 跳转的主题id
     */
    private long themeId;
    /**
     * 打赏的人名称
     */
    private String toNickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(String behaviorType) {
        this.behaviorType = behaviorType;
    }

    public String getBehaviorValue() {
        return behaviorValue;
    }

    public void setBehaviorValue(String behaviorValue) {
        this.behaviorValue = behaviorValue;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }
}
