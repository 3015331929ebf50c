/*
 * Holds one article record and builds it from a JSON object in parase. Every setter returns the
 * same instance, so parase fills all the scalar fields in one chained call. It then reads the
 * images array, which may overwrite imgServerUrl with the first image. Missing keys become empty
 * strings or zero through the opt* lookups, so parase never leaves a scalar field null. The images
 * list stays null when the array is absent. Wrapped file addresses are rewritten to plain http
 * URLs in both imgServerUrl and the image list.
 */
package com.quanodor.model;

import com.quanodor.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleEntity {

    private String categoryNames;
    /**
     * Null until parase sees an images array. An empty array gives an empty list.
     */
    private List<String> images;
    private Long articleId;
    /**
     * Cover image address. parase replaces it with the first entry of images when that list is
     * non-empty.
     */
    private String imgServerUrl;
    private Integer state;
    private String url;
    /**
     * Read by ArticleEntityVo, where the value 2 marks a video article whatever the url holds.
     */
    private Integer type;
    private String title;   //标题
    private String remark; //摘要
    private String videoUrl;
    private String content;
    private String userName;
    private String reason;

    private String userIcon;

    /**
     * Filled from the publishTime key with optLong, so it is 0 when absent.
     */
    private long publishTime;

    /**
     * Filled from likeCount and dislikeCount with optLong, so each is 0 when absent.
     */
    private long likeCount;
    private long dislikeCount;

    public Long getArticleId() {
        return articleId;
    }

    public ArticleEntity setArticleId(Long articleId) {
        this.articleId = articleId;
        return this;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public ArticleEntity setPublishTime(long publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public ArticleEntity setUserIcon(String userIcon) {
        this.userIcon = userIcon;
        return this;
    }


    public String getUrl() {
        return url;
    }

    public ArticleEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getImgServerUrl() {
        return imgServerUrl;
    }

    public ArticleEntity setImgServerUrl(String imgServerUrl) {
        this.imgServerUrl = imgServerUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ArticleEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public ArticleEntity setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public ArticleEntity setType(Integer type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ArticleEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ArticleEntity setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public ArticleEntity setUserName(String userName) {
        this.userName = userName;
        return this;
    }


    public String getReason() {
        return reason;
    }

    public ArticleEntity setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public Integer getState() {
        return state;
    }

    public ArticleEntity setState(Integer state) {
        this.state = state;
        return this;
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public ArticleEntity setCategoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
        return this;
    }

    public List<String> getImages() {
        return images;
    }

    public ArticleEntity setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public ArticleEntity setLikeCount(long likeCount) {
        this.likeCount = likeCount;
        return this;
    }

    public long getDislikeCount() {
        return dislikeCount;
    }

    public ArticleEntity setDislikeCount(long dislikeCount) {
        this.dislikeCount = dislikeCount;
        return this;
    }

    /**
     * Builds an entity from one JSON object. All scalar fields are read first, then the images
     * array, and that order lets the first image override the imgServerUrl key.
     */
    public static ArticleEntity parase(JSONObject jo) {
        ArticleEntity p = new ArticleEntity();
        String url= jo.optString("imgServerUrl", "").replace("http://files.example/api/v1/file/http://","http://");
        p.setArticleId(jo.optLong("articleId"))
                .setCategoryNames(jo.optString("categoryNames"))
                .setImgServerUrl(url)
                .setTitle(jo.optString("title"))
                .setUrl(jo.optString("url"))
                .setRemark(jo.optString("remark"))
                .setContent(jo.optString("content"))
                .setVideoUrl(jo.optString("videoUrl"))
                .setType(jo.optInt("type"))
                .setState(jo.optInt("state"))
                .setUserName(jo.optString("userName"))
                .setPublishTime(jo.optLong("publishTime"))
                .setLikeCount(jo.optLong("likeCount"))
                .setDislikeCount(jo.optLong("dislikeCount"))
                .setReason(jo.optString("reason"))
                .setUserIcon(jo.optString("userIcon"));
        // Read after the chained setters so that a non-empty image list wins over the cover from
        // the imgServerUrl key.
        JSONArray imgs = jo.optJSONArray("images");
        if (imgs != null) {
            List<String> imageList=new ArrayList<String>();
            int size = imgs.length();
            for (int i = 0; i < size; i++) {
                String img=imgs.optString(i);
                // Each entry passes through getFirstNoBlankString with "" as the alternative, then
                // through the same prefix rewrite as imgServerUrl. The list and the cover
                // therefore end up in the same form.
                img= StringUtils.getFirstNoBlankString(img,"").replace("http://files.example/api/v1/file/http://","http://");
                imageList.add(img);
            }
            p.setImages(imageList);
            // With an empty array the empty list is still stored, but the cover read from the
            // imgServerUrl key is kept.
            if(imageList.size()>0){
                p.setImgServerUrl(imageList.get(0));
            }
        }
        return p;
    }
}
