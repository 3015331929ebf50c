/*
 * Holds one news item: text, media URLs, ids, publish time, like and dislike counts, and the
 * poster's name and avatar. The static parase method builds it from a JSON object through one
 * chain of setters, each returning the same instance so the calls can be strung together. Nothing
 * is validated or derived: getters return exactly what parase or a later setter stored.
 */
package com.quanodor.model;

import org.json.JSONObject;

public class NewsEntity {
    /**
     * Numeric kind code read from the "type" key; nothing in this class limits its values.
     */
    private int type;
    private String content;
    private String videoUrl;
    private long newsId;
    private String imgServerUrl;
    private String title;
    /**
     * Kept as the raw long received; this class never converts or formats it.
     */
    private long publishTime;
    private String url;

    public NewsEntity() {
    }

    /**
     * These four fields are package-private, unlike the fields above, so other classes in
     * com.quanodor.model can read and write them without the setters.
     */
    int likeCount;
    int dislikeCount;
    String nickName;//创客
    String userIcon;//头像

    public int getType() {
        return type;
    }

    public NewsEntity setType(int type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public NewsEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public NewsEntity setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public long getNewsId() {
        return newsId;
    }

    public NewsEntity setNewsId(long newsId) {
        this.newsId = newsId;
        return this;
    }

    public String getImgServerUrl() {
        return imgServerUrl;
    }

    public NewsEntity setImgServerUrl(String imgServerUrl) {
        this.imgServerUrl = imgServerUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NewsEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public NewsEntity setPublishTime(long publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public NewsEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public NewsEntity setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
        return this;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public NewsEntity setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public NewsEntity setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public NewsEntity setUserIcon(String userIcon) {
        this.userIcon = userIcon;
        return this;
    }

    /**
     * Every key is read with an opt accessor, so a missing key never throws: numbers fall back to
     * 0 and strings to org.json's default string. For example, a payload holding only title and
     * newsId yields an entity with those two set and type, publishTime, likeCount and dislikeCount
     * all 0. A null object is not checked and fails on the first read.
     */
    public static NewsEntity parase(JSONObject object) {
        NewsEntity entity = new NewsEntity();
        entity.setContent(object.optString("content"))
                .setVideoUrl(object.optString("videoUrl"))
                .setImgServerUrl(object.optString("imgServerUrl"))
                .setType(object.optInt("type"))
                .setTitle(object.optString("title"))
                .setUrl(object.optString("url"))
                .setPublishTime(object.optLong("publishTime"))
                .setNewsId(object.optLong("newsId"))
                .setDislikeCount(object.optInt("dislikeCount"))
                .setLikeCount(object.optInt("likeCount"))
                .setNickName(object.optString("nickName"))
                .setUserIcon(object.optString("userIcon"))
        ;
        return entity;
    }
}
