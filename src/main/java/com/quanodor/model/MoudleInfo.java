/*
 * Holds one module descriptor (name, code, type, params and icon, all kept as strings) and builds
 * it from JSON in parase. The setters return the instance for chaining.
 */
package com.quanodor.model;

import org.json.JSONObject;

public class MoudleInfo {

    String name;
    String code;
    String type;
    String params;
    String icon;

    public String getName() {
        return name;
    }

    public MoudleInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getCode() {
        return code;
    }

    public MoudleInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public String getType() {
        return type;
    }

    public MoudleInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getParams() {
        return params;
    }

    public MoudleInfo setParams(String params) {
        this.params = params;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public MoudleInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Each of the five keys is read with optString, so an absent key becomes an empty string
     * rather than null. params stays a raw string and is not parsed here.
     */
    public static MoudleInfo parase(JSONObject jo) {
        MoudleInfo mi = new MoudleInfo();
        mi.setCode(jo.optString("code"))
                .setName(jo.optString("name"))
                .setParams(jo.optString("params"))
                .setIcon(jo.optString("icon"))
                .setType(jo.optString("type"));
        return mi;
    }
}
