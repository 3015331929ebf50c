/*
 * A fixed set of four shops, each with a numeric value, a short type code, a display name and a
 * package name; find maps a type code back to its constant.
 */
package com.quanodor.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ShopEnum {
    TB(1, "TB", "淘宝", "com.taobao.taobao"),
    TM(2, "TM", "天猫", "com.tmall.wireless"),
    PDD(3, "PDD", "拼多多", "com.xunmeng.pinduoduo"),
    JD(4, "JD", "京东", "com.jingdong.app.mall");
    private static final Map<String, ShopEnum> lookup = new HashMap<>();

    static {
        // Enum static fields are initialized after the constants, so lookup already exists here,
        // and each constant is registered under its type code.
        for (ShopEnum s : EnumSet.allOf(ShopEnum.class))
            lookup.put(s.getType(), s);
    }

    private int value;
    private String type;
    private String name;
    private String pkg;

    ShopEnum(int value, String type, String name, String pkg) {
        this.value = value;
        this.type = type;
        this.name = name;
        this.pkg = pkg;
    }

    /**
     * Matches the exact, case-sensitive type string, and returns null for an unknown or null code.
     */
    public static ShopEnum find(String type) {
        return lookup.get(type);
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPkg() {
        return pkg;
    }
}
