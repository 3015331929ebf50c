/*
 * Holds one banner entry with a title, link, cover picture and remark, and builds it from JSON in
 * parase. The setters return the instance so calls can be chained.
 */
package com.quanodor.model;

import org.json.JSONObject;

public class GoodsBannerEntity {

    private String title;
    private String url;
    private String coverPic;
    private String remark;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public GoodsBannerEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public GoodsBannerEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public GoodsBannerEntity setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public GoodsBannerEntity setCoverPic(String coverPic) {
        this.coverPic = coverPic;
        return this;
    }

    /**
     * The arguments come url first and then title, which is not the field order. parase passes
     * them in exactly this order.
     */
    public GoodsBannerEntity(String url, String title, String coverPic, String remark) {
        this.title = title;
        this.url = url;
        this.coverPic = coverPic;
        this.remark = remark;
    }

    public static GoodsBannerEntity parase(JSONObject jo) {
        // Each of the four keys is read with optString, so an absent key becomes an empty string
        // rather than null.
        return new GoodsBannerEntity(jo.optString("url"), jo.optString("title"), jo.optString("coverPic"), jo.optString("remark"));
    }


}
