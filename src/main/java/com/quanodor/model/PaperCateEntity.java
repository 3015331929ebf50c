package com.quanodor.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸分类：{"name":..,"items":[PaperCateItem]}
 */
public class PaperCateEntity {
    private String name;
    private List<PaperCateItem> items = new ArrayList<>();

    /**
     * json 为 null 时得到没有名字和子分类的分类
     */
    public static PaperCateEntity parase(JSONObject json) {
        PaperCateEntity entity = new PaperCateEntity();
        if (json == null) {
            return entity;
        }
        entity.name = json.optString("name");
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    entity.items.add(PaperCateItem.parase(obj));
                }
            }
        }
        return entity;
    }

    public String getName() {
        return name;
    }

    public List<PaperCateItem> getItems() {
        return items;
    }
}
