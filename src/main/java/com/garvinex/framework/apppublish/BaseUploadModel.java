package com.garvinex.framework.apppublish;

public class BaseUploadModel {

    protected String apiVersion;
    protected String appUniqueName;
    protected String deviceId;
    protected String osVersion;

    protected boolean checkLegaled() {
        if ("".equals(apiVersion) || apiVersion == null) {
            return false;
        }
        if ("".equals(appUniqueName) || appUniqueName == null) {
            return false;
        }
        return true;
    }
}
