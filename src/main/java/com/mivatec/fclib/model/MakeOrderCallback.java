package com.mivatec.fclib.model;

/**
 * 下单过程的回调信息
 */
public class MakeOrderCallback {

    /**
     * 100 无网络, 101 预购对话框关闭
     */
    private int code;

    private String description;

    private boolean showDialog;

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
