/*
 * Process-wide key-value store that keeps each value as a text file under "flowCircle/", named by
 * the MD5 of its key. File contents are cached in memory by path, together with the file's
 * lastModified time, so a file changed on disk is reloaded. Typed setters turn the value into text
 * and write it. Typed getters read the text, parse it, and fall back to a default; a getter that
 * cannot parse a value deletes that entry. IsCacheDataAvailable and SetCacheData pair a value key
 * with a timestamp key to build a time-limited cache.
 */
package com.mivatec.common.cache;

import android.content.Context;

import com.mivatec.common.utils.FileCacheUtils;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.MD5Security;
import com.mivatec.main.FlowCenterMgr;

import java.io.File;
import java.util.HashMap;

public class FSetSpref {

    /**
     * Created lazily under mLock, so concurrent first calls share a single instance.
     */
    private static FSetSpref current = null;
    private static Object mLock = new Object();

    /**
     * mapStr holds file contents and mapTs the lastModified time seen when they were read. Both
     * are keyed by the same path and updated together.
     */
    HashMap<String, String> mapStr = new HashMap<String, String>(20);
    HashMap<String, Long> mapTs = new HashMap<String, Long>(20);

    public static FSetSpref getInstance() {
        synchronized (mLock) {
            if (current == null) {
                current = new FSetSpref();
            }
            return current;
        }
    }

    private FSetSpref() {

    }

    /**
     * Read once, when the singleton is first built, so FlowCenterMgr must hold the app context
     * before the first getInstance call.
     */
    private Context mContext = FlowCenterMgr.getAppContext();

    /**
     * 读取存储数据
     *
     * @param key 键
     */
    public synchronized String readSaveFile(String key) {
        // The key here is already a cache path. The typed methods pass getCachePath(key), so a raw
        // key given directly is not hashed.
        File file = FileCacheUtils.getNativeFile(mContext, key);
        String value = "";
        // When getNativeFile yields null, the result is "" and the cache is left as it was.
        if (file != null) {
            long lastModified = file.lastModified();
            if (mapStr.containsKey(key)) {
                // A different timestamp means the file changed since it was cached, for example
                // through another writer, so it is read again.
                if (lastModified != mapTs.get(key)) {
                    value = FileCacheUtils.getNativeFileData(mContext, key);
                    mapStr.put(key, value);
                    mapTs.put(key, lastModified);
                } else {
                    value = mapStr.get(key);
                }
            } else {
                value = FileCacheUtils.getNativeFileData(mContext, key);
                mapStr.put(key, value);
                mapTs.put(key, lastModified);
            }

        }
        return value;
    }

    /**
     * 写入到存储数据
     */
    public synchronized void writeSaveFile(String key, String value) {
        // String.valueOf writes the text "null" for a null value, while the map keeps the value
        // exactly as passed.
        File file = FileCacheUtils.saveData2Native(mContext, key, String.valueOf(value));
        // The cache is updated only when the write returns a file, so a failed write leaves the
        // previous entry in place.
        if (file != null) {
            long lastModified = file.lastModified();
            mapStr.put(key, value);
            mapTs.put(key, lastModified);
        }

    }

    /**
     * 写入一个boolean键值对
     */
    public synchronized void setSaveBoolean(String key, boolean value) {
        writeSaveFile(getCachePath(key), String.valueOf(value));
    }

    /**
     * 获取一个boolean值
     */
    public synchronized boolean getSaveBoolean(String key, boolean defaultValue) {
        String value = readSaveFile(getCachePath(key));
        if (!FunctionUtil.isEmpty(value)) {
            // Only "true", in any letter case, gives true. Other non-empty text such as "1" gives
            // false rather than the default.
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    /**
     * 写入一个String键值对
     */
    public void setSaveString(String key, String value) {
        // An empty value deletes the entry instead of storing "", so getSaveString(key, default)
        // later returns the default.
        if (FunctionUtil.isEmpty(value)) {
            delSaveData(key);
        } else {
            writeSaveFile(getCachePath(key), value);
        }
    }

    /**
     * 获取一个String值
     */
    public synchronized String getSaveString(String key) {
        return readSaveFile(getCachePath(key));
    }

    /**
     * 获取一个String值
     */
    public synchronized String getSaveString(String key, String defaultValue) {
        String value = readSaveFile(getCachePath(key));
        if (FunctionUtil.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * 写入一个Int键值对
     */
    public synchronized void setSaveInt(String key, int value) {
        writeSaveFile(getCachePath(key), String.valueOf(value));
    }

    /**
     * 获取一个int值
     */
    public synchronized int getSaveInt(String key, int defaultValue) {
        String value = readSaveFile(getCachePath(key));
        if (!FunctionUtil.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                // Unparseable text such as "abc" is deleted, so the next read finds nothing and
                // also returns the default.
                delSaveData(key);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public synchronized void setSaveDouble(String key, double value) {
        writeSaveFile(getCachePath(key), String.valueOf(value));
    }

    /**
     * 获取一个double值
     */
    public synchronized double getSaveDouble(String key, double defaultValue) {
        String value = readSaveFile(getCachePath(key));
        if (!FunctionUtil.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                delSaveData(key);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 写入一个long的键值对
     */
    public synchronized void setSaveLong(String key, long value) {
        writeSaveFile(getCachePath(key), String.valueOf(value));
    }

    /**
     * 获取一个long值
     */
    public synchronized long getSaveLong(String key, int defaultValue) {
        String value = readSaveFile(getCachePath(key));
        if (!FunctionUtil.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                // The int default is widened to long and returned after the bad entry is deleted.
                delSaveData(key);
            }
        }
        return defaultValue;
    }

    /**
     * 获取一个long值
     */
    public synchronized long getSaveLong(String key) {
        String value = readSaveFile(getCachePath(key));
        if (!FunctionUtil.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                delSaveData(key);
                // Returns 0 both for a missing value and for unparseable text.
                return 0;
            }
        }
        return 0;
    }

    /**
     * 删除一个键值对应数据
     */
    public synchronized void delSaveData(String key) {
        // Hashing the key here means callers pass the plain key. Clearing both maps forces a later
        // read to go back to disk.
        FileCacheUtils.deleteNativeFile(mContext, getCachePath(key));
        mapStr.remove(getCachePath(key));
        mapTs.remove(getCachePath(key));
    }

    /**
     * 清除所有数据
     */
    public synchronized void clearSaveData() {
        // Removes every entry at once by deleting the whole directory.
        FileCacheUtils.deleteNativeDir(mContext, "flowCircle");
        mapStr.clear();
        mapTs.clear();
    }

    /**
     * 包含一个存储键值对
     */
    public synchronized boolean conSaveString(String key) {
        // Checks the file on disk, not the in-memory cache.
        File file = FileCacheUtils.getNativeFile(mContext, getCachePath(key));
        return FileCacheUtils.isFileExist(mContext, file);
    }

    public String getCachePath(String key) {
        // For example, key "token" is stored at "flowCircle/" followed by the MD5 text of "token".
        return "flowCircle/" + MD5Security.getMD5(key);
    }

    /**
     * validHours 有效时间 lastUpateTimestampKey 最后一次更新缓存的时间戳 cacheKey 缓存的值
     */
    public synchronized boolean IsCacheDataAvailable(float validHours, String lastUpateTimestampKey, String cacheKey) {
        // A missing timestamp reads as 0. The elapsed time is then the full current epoch millis,
        // far beyond any window, so the result is false.
        long timestamp = getSaveLong(lastUpateTimestampKey);
        float distanceTime = System.currentTimeMillis() - timestamp;
        // For example, validHours 2 gives 7,200,000 ms. A value saved 3 hours ago (10,800,000 ms)
        // counts as expired.
        float validMillis = validHours * 3600 * 1000;
        if (distanceTime > validMillis) {
            return false;
        } else {
            String cacheValue = getSaveString(cacheKey);
            // Even inside the window, an empty cached value counts as unavailable.
            if (cacheValue == null || FunctionUtil.isEmpty(cacheValue)) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * 更新时间戳和缓存的值
     */
    public synchronized void SetCacheData(String lastUpateTimestampKey, String cacheKey, String cacheValue) {
        long timestamp = System.currentTimeMillis();
        // The value is written before the timestamp. An empty cacheValue deletes the value, so a
        // fresh timestamp still yields "not available".
        setSaveString(cacheKey, cacheValue);
        setSaveLong(lastUpateTimestampKey, timestamp);
    }
}
