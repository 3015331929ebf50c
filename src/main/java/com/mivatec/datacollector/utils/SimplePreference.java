/*
 * Wraps an Android SharedPreferences file with typed save and get helpers, and each save commits
 * synchronously. getPreference and its named shortcuts build a new wrapper on every call, while
 * getMonitorPreference creates one instance from the application context on first use and then
 * reuses it. Doubles are kept as strings. setCacheData stores a payload with a timestamp, and
 * IsCacheDataAvailable later checks that pair against an age limit given in hours.
 */
package com.mivatec.datacollector.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.datacollector.config.Consts;
import com.mivatec.main.FlowCenterMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SimplePreference {
    private SharedPreferences mSp;

    private SimplePreference() {
    }

    private SimplePreference(Context context, String preferenceName) {
        mSp = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
    }

    /**
     * The shared monitor-file instance, set on the first getMonitorPreference call and returned on
     * later ones.
     */
    static private SimplePreference ins = null;

    static public SimplePreference getPreference(Context context,
                                                 String preferenceName) {
        return new SimplePreference(context, preferenceName);
    }

    static public SimplePreference getMonitorPreference() {
        if (ins == null) {
            ins = new SimplePreference(FlowCenterMgr.getAppContext(), "MONITOR_SIMPLE_PREFERENCE_NAME");
        }
        return ins;
    }


    public void saveString(String key, String data) {
        // commit() blocks until the write is stored, and every save method below does the same.
        mSp.edit().putString(key, data).commit();
    }

    public String getString(String key, String defaultVal) {
        return mSp.getString(key, defaultVal);
    }

    public void saveLong(String key, long data) {
        mSp.edit().putLong(key, data).commit();
    }

    public long getLong(String key, long defaultVal) {
        return mSp.getLong(key, defaultVal);
    }

    public void saveInt(String key, int data) {
        mSp.edit().putInt(key, data).commit();
    }

    public int getInt(String key, int defaultVal) {
        return mSp.getInt(key, defaultVal);
    }

    public void saveDouble(String key, double data) {
        // The value is kept as its text, so 1.5 is stored as "1.5" and must be read back with
        // getDouble or getString.
        mSp.edit().putString(key, "" + data).commit();
    }

    public double getDouble(String key, double defaultVal) {
        try {
            return Double.parseDouble(mSp.getString(key, "" + defaultVal));
        } catch (Exception e) {
            e.printStackTrace();
            // A stored value that does not parse, such as "abc", yields 0 rather than defaultVal,
            // while a missing key parses the default's own text.
            return 0;
        }
    }

    public void saveBoolean(String key, boolean data) {
        mSp.edit().putBoolean(key, data).commit();
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return mSp.getBoolean(key, defaultVal);
    }

    public void clear() {
        mSp.edit().clear().commit();
    }

    public Map<String, String> traverseAll() {
        Map<String, String> datas = new HashMap<String, String>();
        Map<String, ?> mapData = mSp.getAll();
        Set<String> keys = mapData.keySet();
        for (String key : keys) {
            // Each value is read through getString, so this expects string-typed entries such as
            // those from saveString or saveDouble.
            datas.put(key, getString(key, ""));
        }
        return datas;
    }

    public static SimplePreference getTrafficPreference(Context context) {
        return getPreference(context, Consts.PREFERENCE_TRAFFIC);
    }

    public static SimplePreference getDefault(Context context) {
        return getPreference(context, "config_default");
    }

    public void setCacheData(String timeKey, String cacheKey, String data) {
        long currentMills = System.currentTimeMillis();
        // The payload and the time are committed as two separate writes, and IsCacheDataAvailable
        // later reads timeKey to judge the payload's age.
        saveString(cacheKey, data);
        saveLong(timeKey, currentMills);
    }

    /**
     * 判断缓存数据是否可用
     *
     * @param updateInterval 存储时长[单位-小时]
     * @param timeKey        存储的时间key
     * @param cacheKey       存储的数据key
     */
    public boolean IsCacheDataAvailable(float updateInterval, String timeKey, String cacheKey) {
        // A missing timestamp defaults to 0, so elapsed becomes the whole epoch time and any
        // realistic interval counts as expired.
        long preCacheTime = getLong(timeKey, 0);
        long elapsed = System.currentTimeMillis() - preCacheTime;

        //存储时间过期
        if (elapsed > updateInterval * 60 * 60 * 1000) {
            return false;
        }
        //缓存数据为空
        String cache = getString(cacheKey, "");
        // A null value is rejected here, and any other value, including the "" default for a
        // missing cacheKey, goes to FunctionUtil.isEmpty.
        if (cache == null || FunctionUtil.isEmpty(cache)) {
            return false;
        }
        //缓存数据可用
        return true;
    }
}
