package com.quanodor.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanodor.core.AppHelper;

/**
 * SharedPreferences 读写（AppHelper.initCore 之后使用）
 */
public class SpUtils {

    private static final String SP_NAME = "quanodor_sp";
    private static final SpUtils instance = new SpUtils();

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return AppHelper.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void addOrUpdateText(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void addOrUpdateBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void addOrUpdateIntNumber(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * 没有保存过时返回 ""
     */
    public String findStringByKey(String key) {
        return sp().getString(key, "");
    }

    public boolean findBoolByKey(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int findIntByKey(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void deleteByKey(String key) {
        sp().edit().remove(key).apply();
    }
}
