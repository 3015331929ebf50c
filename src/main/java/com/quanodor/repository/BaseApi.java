/*
 * Base for the app's HTTP API classes: subclasses supply the server root, API version and common
 * parameters, and the request methods here turn key/value arguments into a parameter map for
 * OkhttpManager. Every map starts from getExtraCommonParam, which adds device and app fields plus
 * the login token. The caller's pairs are then merged in and optionally signed by signParam. The
 * shared beforeHttpCallback is attached to the callback so that certain response codes log the
 * user out. The GET, POST, signed and paged variants differ only in verb, signing and the extra
 * page fields.
 */
package com.quanodor.repository;

import android.util.Log;

import com.quanodor.config.AppConfig;
import com.quanodor.core.common.okhttp.AbsResultCallback;
import com.quanodor.core.common.okhttp.DoBeforeHttpCallback;
import com.quanodor.core.common.okhttp.OkhttpManager;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class BaseApi {
    private static final String AUTH_APPKEY = "YOUR_APP_KEY";
    private static final String AUTH_APPSECRET = "YOUR_APP_SECRET";

    /**
     * Query keys under which signParam stores the app key, the signature and the timestamp.
     */
    private static final String PARAM_APPKEY = "ak";
    private static final String PARAM_SIGN = "as";
    private static final String PARAM_TIMESPAN = "at";

    /**
     * 服务器根路径
     *
     * @return
     */
    protected abstract String getServerRoot();

    /**
     * api版本号
     *
     * @return
     */
    protected abstract String getApiVersion();

    /**
     * 通用参数
     *
     * @return
     */
    protected abstract Map<String, String> getCommonParam();

    /**
     * Joins root and path directly when the version is empty, otherwise inserts the version
     * between them. Root "R", version "v2" and path "/list" give "R/v2/list", so path should start
     * with a slash.
     */
    public String getServerUrl(String path) {
        if (StringUtils.isEmpty(getApiVersion())) {
            return String.format("%s%s", getServerRoot(), path);
        } else {
            return String.format("%s/%s%s", getServerRoot(), getApiVersion(), path);
        }
    }

    /**
     * Unlike the other overload, this always adds both slashes and ignores the API version.
     */
    public String getServerUrl(String category, String path) {
        return String.format("%s/%s/%s", getServerRoot(), category, path);
    }

    /**
     * Copies the varargs into a list and sends a signed GET through asyncPageHttpGetUrl without
     * paging. The check that pairs are even happens there.
     */
    public void commonRequest(AbsResultCallback callback, String api, String... nameValues) {
        List<String> paramList = null;
        if (nameValues != null) {
            paramList = new ArrayList<>();
            for (String n : nameValues) {
                paramList.add(n);
            }
        }
        //回调之前的操作
        if (callback != null) {
            callback.setDoBeforeHttpCallback(beforeHttpCallback);
        }
        asyncPageHttpGetUrl(getServerUrl(api), false, "", paramList, callback);
    }

    public void commonPostRequest(AbsResultCallback callback, String api, String... nameValues) {
        // Pairs run key,value,key,value, so an odd count such as ("a","1","b") is rejected before
        // any request is built.
        if (nameValues != null && nameValues.length % 2 != 0) {
            throw new IllegalArgumentException("nameValues should be paired. key,value,key,value...");
        }
        Map<String, String> paramMap = getExtraCommonParam();
        if (paramMap == null && nameValues != null && nameValues.length > 0) {
            paramMap = new HashMap<>();
        }
        for (int i = 0; i < nameValues.length; i += 2) {
            String key = nameValues[i];
            String value = nameValues[i + 1];
            // Pairs with an empty key or value are dropped. A caller pair whose key matches a
            // common parameter, such as token, overwrites it.
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                paramMap.put(key, value);
            }
        }
        //回调之前的操作
        if (callback != null) {
            callback.setDoBeforeHttpCallback(beforeHttpCallback);
        }
        LogUtils.w("XX", getServerUrl(api) + "\n" + paramMap.keySet());
        // Unsigned POST: unlike the Sign variants, it adds no timestamp, signature or app key.
        OkhttpManager.okHttpPost(getServerUrl(api), paramMap, callback);
    }

    public void commonGetRequest(AbsResultCallback callback, String api, String... nameValues) {
        if (nameValues != null && nameValues.length % 2 != 0) {
            throw new IllegalArgumentException("nameValues should be paired. key,value,key,value...");
        }
        Map<String, String> paramMap = getExtraCommonParam();
        if (paramMap == null && nameValues != null && nameValues.length > 0) {
            paramMap = new HashMap<>();
        }
        for (int i = 0; i < nameValues.length; i += 2) {
            String key = nameValues[i];
            String value = nameValues[i + 1];
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                paramMap.put(key, value);
            }
        }
        //回调之前的操作
        if (callback != null) {
            callback.setDoBeforeHttpCallback(beforeHttpCallback);
        }
        LogUtils.w("XX", getServerUrl(api) + "\n" + paramMap.keySet());
        OkhttpManager.okHttpGet(getServerUrl(api), paramMap, callback);
    }

    public void commonGetSignRequest(AbsResultCallback callback, String api, String... nameValues) {
        if (nameValues != null && nameValues.length % 2 != 0) {
            throw new IllegalArgumentException("nameValues should be paired. key,value,key,value...");
        }
        Map<String, String> paramMap = getExtraCommonParam();
        if (paramMap == null && nameValues != null && nameValues.length > 0) {
            paramMap = new HashMap<>();
        }
        for (int i = 0; i < nameValues.length; i += 2) {
            String key = nameValues[i];
            String value = nameValues[i + 1];
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                paramMap.put(key, value);
            }
        }
        //回调之前的操作
        if (callback != null) {
            callback.setDoBeforeHttpCallback(beforeHttpCallback);
        }
        LogUtils.w("XX", getServerUrl(api) + "\n" + paramMap.keySet());
        // Builds the same map as commonGetRequest, but signParam adds the timestamp, signature and
        // app key before sending.
        OkhttpManager.okHttpGet(getServerUrl(api), signParam(paramMap), callback);
    }

    public void commonPostSignRequest(AbsResultCallback callback, String api, String... nameValues) {
        if (nameValues != null && nameValues.length % 2 != 0) {
            throw new IllegalArgumentException("nameValues should be paired. key,value,key,value...");
        }
        Map<String, String> paramMap = getExtraCommonParam();
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        for (int i = 0; i < nameValues.length; i += 2) {
            String key = nameValues[i];
            String value = nameValues[i + 1];
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                paramMap.put(key, value);
            }
        }

        //回调之前的操作
        if (callback != null) {
            callback.setDoBeforeHttpCallback(beforeHttpCallback);
        }
        LogUtils.w("XX", getServerUrl(api) + "\n" + paramMap.keySet());

        OkhttpManager.okHttpPost(getServerUrl(api), signParam(paramMap), callback);
    }

    public void commonPageRequest(AbsResultCallback callback, String api, int pageIndex, List<String> nameValues) {
        // The page number is sent as a string and every page asks for PAGESIZE items, so pageIndex
        // 2 adds page=2 and size=10.
        asyncPageHttpGetUrl(getServerUrl(api), true, String.valueOf(pageIndex), nameValues, callback);
    }

    /**
     * doBefore 回调之前的回调
     */
    DoBeforeHttpCallback beforeHttpCallback = (response) -> {
        // Attached to every callback by the request methods. A response whose code equals either
        // listed value clears the stored user through AppConfig.ExitUser, and a null response is
        // ignored.
        if (response != null) {
            if ("0112".equals(response.getCode()) || "0113".equals(response.getCode())) {
                LogUtils.w("XX", response.toString() + "token 过期，清空token信息");
                AppConfig.ExitUser();
            }
        }
    };

    protected static final String PAGESIZE = "10";

    /**
     * Writes directly into the map the subclass returns, so a subclass that returns a shared map
     * gets these keys added to it. A null map is replaced by a new HashMap, so this never returns
     * null.
     */
    protected Map<String, String> getExtraCommonParam() {
        Map<String, String> result = getCommonParam();
        if (result == null) {
            result = new HashMap<>();
        }
        result.put("device", AppConfig.APP_DEVICE);
        result.put("appId", AppConfig.APP_ID);
        result.put("appVersion", AppConfig.APP_VERSION);
        result.put("appChannel", AppConfig.APP_CHANNEL);
        // The token is added only while logged in, so requests made before login carry the four
        // app fields alone.
        if (AppConfig.isLogin()) {
            //登录状态时，把token放在参数里面
            result.put("token", AppConfig.getUserInfo().getToken());
        }
        return result;
    }

    /**
     * Shared by commonRequest and commonPageRequest. Unlike the varargs methods, it accepts a null
     * list, sends a form-encoded Content-Type header and always signs.
     */
    private void asyncPageHttpGetUrl(String reqUrl, boolean isPage, String pageIndex, List<String> nameValues, AbsResultCallback callback) {
        if (nameValues != null && nameValues.size() % 2 != 0) {
            throw new IllegalArgumentException("nameValues should be paired. key,value,key,value...");
        }
        Map<String, String> paramMap = getExtraCommonParam();
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        if (nameValues != null) {
            for (int i = 0; i < nameValues.size(); i += 2) {
                String key = nameValues.get(i);
                String value = nameValues.get(i + 1);
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                    paramMap.put(key, value);
                }
            }
        }
        if (isPage) {
            // Added after the caller's pairs, so page and size override any caller values with the
            // same names.
            paramMap.put("page", pageIndex);
            paramMap.put("size", PAGESIZE);
        }
        Log.w("XX", reqUrl + "\n" + paramMap.keySet());
        //回调之前的操作
        if (callback != null) {
            callback.setDoBeforeHttpCallback(beforeHttpCallback);
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        OkhttpManager.okHttpGet(reqUrl, signParam(paramMap), headers, callback);
    }

    /**
     * Works on a copy, so the caller's map is left unchanged.
     */
    private Map signParam(Map<String, String> map) {
        Map<String, String> result = new HashMap<>(map);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // The timestamp is always 14 digits in yyyyMMddHHmmss order, taken in GMT+8 whatever the
        // device's time zone.
        String timeSpan = dateFormat.format(Calendar.getInstance().getTime());
        result.put(PARAM_TIMESPAN, timeSpan);

        // The signature covers the parameters including the timestamp but is computed before as
        // and ak are added, so neither of those is part of the signed content.
        String sign = SignUtil.signToRequest(result, AUTH_APPKEY, AUTH_APPSECRET);
        result.put(PARAM_SIGN, sign);
        result.put(PARAM_APPKEY, AUTH_APPKEY);
        return result;
    }
}
