/*
 * Holds one news category with its title, image path, external image link and id, and builds it
 * from JSON in parase. It implements Serializable, and its four fields are Strings and a long.
 */
package com.quanodor.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NewsCateEntity implements Serializable {

    private String categoryName; //栏目标题

    private String imgServerUrl; //图片路径

    private String foreignImgUrl; //外链地址

    private long id;    //ID

    public String getForeignImgUrl() {
        return foreignImgUrl;
    }

    public NewsCateEntity setForeignImgUrl(String foreignImgUrl) {
        this.foreignImgUrl = foreignImgUrl;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public NewsCateEntity setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public long getId() {
        return id;
    }

    public NewsCateEntity setId(long id) {
        this.id = id;
        return this;
    }

    public String getImgServerUrl() {
        return imgServerUrl;
    }

    public NewsCateEntity setImgServerUrl(String imgServerUrl) {
        this.imgServerUrl = imgServerUrl;
        return this;
    }

    /**
     * Missing string keys become empty strings and a missing id becomes 0. As a result, an id of 0
     * cannot be told apart from an absent one.
     */
    public static NewsCateEntity parase(JSONObject jo) {
        NewsCateEntity p = new NewsCateEntity();
        p
                .setCategoryName(jo.optString("categoryName"))
                .setImgServerUrl(jo.optString("imgServerUrl"))
                .setForeignImgUrl(jo.optString("foreignImgUrl"))
                .setId(jo.optLong("id"));
        return p;
    }
}
