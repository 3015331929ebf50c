package com.mivatec.common.waitdialog;

/**
 * 等待框里的小知识（tips/getTipsList 的一项）
 */
public class TipsResponse {
    private String id;
    private String name;
    private String type;
    private String img;
    private String describe;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
