package com.quanodor.common.update;

import org.json.JSONObject;

/**
 * 检查更新返回的新版本：{"appVersion":..,"appVersionComment":..,"appLoadUrl":..,"forceUpdate":..}
 */
public class CFUResponseModel {
    private String appVersion;
    private String appVersionComment;
    private String appLoadUrl;
    private boolean forceUpdate;

    static CFUResponseModel parse(JSONObject json) {
        CFUResponseModel model = new CFUResponseModel();
        model.appVersion = json.optString("appVersion");
        model.appVersionComment = json.optString("appVersionComment");
        model.appLoadUrl = json.optString("appLoadUrl");
        model.forceUpdate = json.optBoolean("forceUpdate");
        return model;
    }

    boolean isForceUpdate() {
        return forceUpdate;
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
