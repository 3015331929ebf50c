package com.quanodor.model;

import org.json.JSONObject;

/**
 * 壁纸子分类：{"id":..,"name":..,"thumbnail":..}
 */
public class PaperCateItem {
    private int id;
    private String name;
    private String thumbnail;

    public PaperCateItem(String name) {
        this.name = name;
    }

    static PaperCateItem parase(JSONObject json) {
        PaperCateItem item = new PaperCateItem(json.optString("name"));
        item.id = json.optInt("id");
        item.thumbnail = json.optString("thumbnail");
        return item;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
