/*
 * Holds one goods category and builds it from JSON in parase. Chained setters fill the id, name,
 * creator, creation time, thumbnail and link, and missing keys become empty strings or 0.
 */
package com.quanodor.model;

import org.json.JSONObject;

public class GoodsCateEntity {

    private long id;
    private String thumbnail;
    private String createMan;
    /**
     * Read with optLong, so it is 0 when the key is absent.
     */
    private long createTime;
    private String categoryName;
    private String keywords;
    /**
     * Exposed through getLinkUrl and setLinkUrl rather than under its own name. parase fills it
     * from the "url" key.
     */
    private String url;

    public String getThumbnail() {
        return thumbnail;
    }

    public GoodsCateEntity setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public long getId() {
        return id;
    }

    public GoodsCateEntity setId(long id) {
        this.id = id;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public GoodsCateEntity setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getCreateMan() {
        return createMan;
    }

    public GoodsCateEntity setCreateMan(String createMan) {
        this.createMan = createMan;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public GoodsCateEntity setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public String getKeywords() {
        return keywords;
    }

    public GoodsCateEntity setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    public String getLinkUrl() {
        return url;
    }

    public GoodsCateEntity setLinkUrl(String linkUrl) {
        this.url = linkUrl;
        return this;
    }

    /**
     * The setters touch separate fields, so their order in the chain does not matter. An absent id
     * comes back as 0 and cannot be told apart from a real id of 0.
     */
    public static GoodsCateEntity parase(JSONObject jo) {
        GoodsCateEntity p = new GoodsCateEntity();
        p
                .setCategoryName(jo.optString("categoryName"))
                .setCreateMan(jo.optString("createMan"))
                .setCreateTime(jo.optLong("createTime"))
                .setThumbnail(jo.optString("thumbnail"))
                .setId(jo.optLong("id"))
                .setLinkUrl(jo.optString("url"));
        return p;
    }
}
