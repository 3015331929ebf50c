package com.ry.zt.flowfree.bean;

/**
 * 免流信息
 */
public class FlowFreeItemBean {

    private Long id;
    private String name;
    private String simpleTitle;
    private String freePic;
    private String flowType;
    /**
     * 点赞数
     */
    private int score;
    /**
     * 1 可分享
     */
    private int share;
    private String smallPic;
    private String detailsUrl;
    /**
     * 非wifi下用户点击加载图片
     */
    private boolean downloadClicked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleTitle() {
        return simpleTitle;
    }

    public void setSimpleTitle(String simpleTitle) {
        this.simpleTitle = simpleTitle;
    }

    public String getFreePic() {
        return freePic;
    }

    public void setFreePic(String freePic) {
        this.freePic = freePic;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public boolean isDownloadClicked() {
        return downloadClicked;
    }

    public void setDownloadClicked(boolean downloadClicked) {
        this.downloadClicked = downloadClicked;
    }
}
