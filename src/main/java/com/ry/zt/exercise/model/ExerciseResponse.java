package com.ry.zt.exercise.model;

import java.io.Serializable;

/**
 * 活动
 */
public class ExerciseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 活动编号（接口字段id）
     */
    private int exerciseId;
    /**
     * 1 网页，2 流量商品，3 话费宝，4 红包，10 模块
     */
    private int type;
    private String title;
    private String describe;
    private String url;
    /**
     * 大图（接口字段img），有大图时按大图样式展示
     */
    private String bigImg;
    private String hpImg;
    private String icon;
    private String appCode;
    private String cityId;
    private String cityName;
    private long startTime;
    private long endTime;
    private long updateTime;
    private int isHomePage;
    private int isNotice;
    private int limitType;
    private int canShare;
    private int oprator;
    private String limitVersion;
    private String params;
    /**
     * params中带红包列表时解析出的红包信息
     */
    private CheckExerciseResponse ceRsp;
    /**
     * 非wifi下用户点击加载图片
     */
    private boolean downloadClicked;

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public void setHpImg(String hpImg) {
        this.hpImg = hpImg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setIsHomePage(int isHomePage) {
        this.isHomePage = isHomePage;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public int getCanShare() {
        return canShare;
    }

    public void setCanShare(int canShare) {
        this.canShare = canShare;
    }

    public void setOprator(int oprator) {
        this.oprator = oprator;
    }

    public void setLimitVersion(String limitVersion) {
        this.limitVersion = limitVersion;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public CheckExerciseResponse getCeRsp() {
        return ceRsp;
    }

    public void setCeRsp(CheckExerciseResponse ceRsp) {
        this.ceRsp = ceRsp;
    }

    public boolean isDownloadClicked() {
        return downloadClicked;
    }

    public void setDownloadClicked(boolean downloadClicked) {
        this.downloadClicked = downloadClicked;
    }
}
