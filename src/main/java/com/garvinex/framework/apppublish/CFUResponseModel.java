package com.garvinex.framework.apppublish;

/**
 * 检查更新返回的新版本
 */
public class CFUResponseModel {
    private String appVersion;
    private String appVersionComment;
    private String appLoadUrl;

    public CFUResponseModel(String appVersion, String appVersionComment, String appLoadUrl) {
        this.appVersion = appVersion;
        this.appVersionComment = appVersionComment;
        this.appLoadUrl = appLoadUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppVersionComment() {
        return appVersionComment;
    }

    public String getAppLoadUrl() {
        return appLoadUrl;
    }
}
