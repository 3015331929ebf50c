/*
 * Describes one image record: ids, category, pixel size, several alternative URLs, timestamps kept
 * as strings, a recommend flag and uploader details. parase builds it from a JSON object through a
 * chain of setters that each return this. The two URL getters do not return their own field; each
 * hands all three URL fields to StringUtils.getFirstNoBlankString, in a different order. The class
 * implements Serializable with no transient fields, so every field, cachePath included, goes
 * through default Java serialization.
 */
package com.quanodor.model;

import com.quanodor.core.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PaperEntity implements Serializable {

    private long id;
    private int categoryId;
    private String type;
    private String title;
    private int pixelWidth;
    private int pixelHeight;
    private String resourceUrl;
    /**
     * Size is text, not a number; parase copies whatever string the JSON holds.
     */
    private String size;
    private boolean recommend;
    /**
     * fetchTime, updateTime and uploadTime are kept as raw strings; nothing here parses them as
     * dates.
     */
    private String fetchTime;
    private String updateTime;
    private String sourceUrl;
    private String largeUrl;
    private String smallUrl;
    private String thirdPartyUrl;
    private String uploadUserId;
    private String uploadUserNickName;
    private String uploadUserIcon;
    private String uploadTime;
    /**
     * A local file location, set only through setCachePath. parase leaves it null, so a freshly
     * parsed entity has no cache path until a caller assigns one.
     */
    private String cachePath;


    public String getCachePath() {
        return cachePath;
    }

    /**
     * Unlike every other setter here, this returns void, so it cannot sit inside the parase chain.
     */
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public long getId() {
        return id;
    }

    public PaperEntity setId(long id) {
        this.id = id;
        return this;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public PaperEntity setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getType() {
        return type;
    }

    public PaperEntity setType(String type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PaperEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public PaperEntity setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
        return this;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public PaperEntity setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
        return this;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public PaperEntity setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
        return this;
    }

    public String getSize() {
        return size;
    }

    public PaperEntity setSize(String size) {
        this.size = size;
        return this;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public PaperEntity setRecommend(boolean recommend) {
        this.recommend = recommend;
        return this;
    }

    public String getFetchTime() {
        return fetchTime;
    }

    public PaperEntity setFetchTime(String fetchTime) {
        this.fetchTime = fetchTime;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public PaperEntity setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public PaperEntity setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        return this;
    }

    /**
     * Passes largeUrl first, then thirdPartyUrl, then smallUrl to
     * StringUtils.getFirstNoBlankString. thirdPartyUrl is in the middle both here and in
     * getSmallUrl; only the two ends swap. Code that needs the raw largeUrl field cannot read it
     * through this getter.
     */
    public String getLargeUrl() {
        return StringUtils.getFirstNoBlankString(largeUrl, thirdPartyUrl, smallUrl);
    }

    public PaperEntity setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
        return this;
    }

    /**
     * The mirror of getLargeUrl, with smallUrl first and largeUrl last; PaperBannerVo uses this
     * getter for its banner image.
     */
    public String getSmallUrl() {
        return StringUtils.getFirstNoBlankString(smallUrl, thirdPartyUrl, largeUrl);
    }

    public PaperEntity setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
        return this;
    }

    public String getThirdPartyUrl() {
        return thirdPartyUrl;
    }

    public PaperEntity setThirdPartyUrl(String thirdPartyUrl) {
        this.thirdPartyUrl = thirdPartyUrl;
        return this;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public PaperEntity setUploadUserId(String uploadUserId) {
        this.uploadUserId = uploadUserId;
        return this;
    }


    public String getUploadUserNickName() {
        return uploadUserNickName;
    }

    public PaperEntity setUploadUserNickName(String uploadUserNickName) {
        this.uploadUserNickName = uploadUserNickName;
        return this;
    }


    public String getUploadTime() {
        return uploadTime;
    }

    public PaperEntity setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
        return this;
    }

    public String getUploadUserIcon() {
        return uploadUserIcon;
    }

    public PaperEntity setUploadUserIcon(String uploadUserIcon) {
        this.uploadUserIcon = uploadUserIcon;
        return this;
    }

    /**
     * Every key goes through an opt accessor, so a missing key gives 0 for numbers, false for
     * recommend and org.json's default string for text, instead of throwing. For example, an
     * object with only id and smallUrl still yields a full entity, and getLargeUrl still includes
     * smallUrl among the three URLs it hands to the helper. Each setter writes a separate field,
     * so the chain's order does not affect the result. A null obj is not checked.
     */
    public static PaperEntity parase(JSONObject obj) {
        return new PaperEntity()
                .setId(obj.optLong("id"))
                .setCategoryId(obj.optInt("categoryId"))
                .setPixelWidth(obj.optInt("pixelWidth"))
                .setPixelHeight(obj.optInt("pixelHeight"))
                .setFetchTime(obj.optString("fetchTime"))
                .setType(obj.optString("type"))
                .setTitle(obj.optString("title"))
                .setResourceUrl(obj.optString("resourceUrl"))
                .setSize(obj.optString("size"))
                .setSourceUrl(obj.optString("sourceUrl"))
                .setLargeUrl(obj.optString("largeUrl"))
                .setSmallUrl(obj.optString("smallUrl"))
                .setUpdateTime(obj.optString("updateTime"))
                .setRecommend(obj.optBoolean("recommend"))
                .setThirdPartyUrl(obj.optString("thirdPartyUrl"))
                .setUploadTime(obj.optString("uploadTime"))
                .setUploadUserId(obj.optString("uploadUserId"))
                .setUploadUserNickName(obj.optString("uploadUserNickName"))
                .setUploadUserIcon(obj.optString("uploadUserIcon"))
                ;

    }


}
