/*
 * Provides a process-wide in-memory key/value store through a lazily created singleton. Entries
 * stay until they are removed or until release clears the map and drops the instance, after which
 * getInstance builds a fresh empty one.
 */
package com.quanodor.repository;

import java.util.HashMap;
import java.util.Map;

public class DataCacheHelper {

    private static DataCacheHelper helper;

    private Map<String, Object> dataMap = new HashMap<>();

    public static DataCacheHelper getInstance() {
        if (helper == null) {
            helper = new DataCacheHelper();
        }
        return helper;
    }

    public void put(String key, Object data) {
        dataMap.put(key, data);
    }

    public Object get(String key) {
        return dataMap.get(key);
    }

    public void remove(String key) {
        dataMap.remove(key);
    }

    public void release() {
        dataMap.clear();
        helper = null;
    }

}
