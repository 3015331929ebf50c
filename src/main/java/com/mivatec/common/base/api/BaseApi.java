package com.mivatec.common.base.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.ParametersNameValuePair;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.count.CountApiMgr;
import com.mivatec.main.FlowCenterMgr;
import com.quanodor.config.AppConfig;
import com.quanodor.core.util.Md5Utils;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the API classes: server address, device and app names, request addresses, signing
 * and the cache kept in FSetSpref.
 */
public abstract class BaseApi {

    /**
     * 服务器地址，以 "/" 结尾
     */
    public static String KKServerUrl = "http://kk.example/";

    protected Context mContext;
    /**
     * Bound to the main looper, so whatever is posted to it runs on the UI thread.
     */
    protected Handler mHandler;

    public BaseApi() {
        mContext = FlowCenterMgr.getAppContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The device id the application gave AppConfig at start.
     */
    public static String getDeviceId() {
        return AppConfig.DEVICE_ID;
    }

    public static String GetAppUname() {
        return FlowCenterMgr.GetAppUname();
    }

    public static String GetAppChannel() {
        return FlowCenterMgr.GetAppChannel();
    }

    public static String getCurrentVersion() {
        return FlowCenterMgr.GetAppVersion();
    }

    // region 请求地址

    /**
     * KKServerUrl + "v" + version + "/private/" + deviceId + "/" + path. A leading "/" on path is
     * dropped, so "coupon/list" and "/coupon/list" give the same address.
     */
    public static String createPrivateRequestUrl(int version, String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return KKServerUrl + "v" + version + "/private/" + getDeviceId() + "/" + path;
    }

    /**
     * createPrivateRequestUrl plus "?" and the encoded parameters.
     */
    public static String createFullRequestUrl(int version, String path, HttpRequestParameters parameters) {
        HttpGetRequest request = new HttpGetRequest(parameters, createPrivateRequestUrl(version, path));
        return request.getRequestUrl() + request.getRequestBody();
    }

    public static String createFullRequestUrl(int version, String path,
                                              com.garvinex.framework.network.HttpRequestParameters parameters) {
        com.garvinex.framework.network.HttpGetRequest request =
                new com.garvinex.framework.network.HttpGetRequest(parameters, createPrivateRequestUrl(version, path));
        return request.getRequestUrl() + request.getRequestBody();
    }

    // endregion

    // region 签名

    /**
     * Adds "timestamp" (milliseconds) and then "tkk", the md5 of every pair added so far. The
     * pairs are signed as "name=value" texts sorted and joined with "&", so a caller may split
     * signed pairs between the address and a POST body afterwards.
     */
    public static void addMd5TkkParma(HttpRequestParameters parameters) {
        parameters.addParameters("timestamp", String.valueOf(System.currentTimeMillis()));
        List<String> pairs = new ArrayList<String>();
        for (ParametersNameValuePair pair : parameters.getParameters()) {
            pairs.add(pair.getName() + "=" + pair.getValue());
        }
        parameters.addParameters("tkk", md5OfPairs(pairs));
    }

    public static void addMd5TkkParma(com.garvinex.framework.network.HttpRequestParameters parameters) {
        parameters.addParameters("timestamp", String.valueOf(System.currentTimeMillis()));
        List<String> pairs = new ArrayList<String>();
        for (com.garvinex.framework.network.ParametersNameValuePair pair : parameters.getParameters()) {
            pairs.add(pair.getName() + "=" + pair.getValue());
        }
        parameters.addParameters("tkk", md5OfPairs(pairs));
    }

    /**
     * Public endpoints carry no account, so the app names itself with "appCode" before the pairs
     * are signed.
     */
    public static void addMd5TkkParma4Public(HttpRequestParameters parameters) {
        parameters.addParameters("appCode", GetAppUname());
        addMd5TkkParma(parameters);
    }

    public static void addMd5TkkParma4Public(com.garvinex.framework.network.HttpRequestParameters parameters) {
        parameters.addParameters("appCode", GetAppUname());
        addMd5TkkParma(parameters);
    }

    private static String md5OfPairs(List<String> pairs) {
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder();
        for (String pair : pairs) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(pair);
        }
        return Md5Utils.get(sb.toString());
    }

    // endregion

    // region 缓存

    public static String GetCacheData(String cacheKey) {
        return FSetSpref.getInstance().getSaveString(cacheKey);
    }

    /**
     * Stores the value and stamps timeKey with the current time.
     */
    public static void SetCacheData(String timeKey, String cacheKey, String value) {
        FSetSpref.getInstance().SetCacheData(timeKey, cacheKey, value);
    }

    /**
     * True while the value is non-empty and was stored less than validHours hours ago.
     */
    public static boolean IsCacheDataAvailable(float validHours, String timeKey, String cacheKey) {
        return FSetSpref.getInstance().IsCacheDataAvailable(validHours, timeKey, cacheKey);
    }

    public static void ClearCacheData(String timeKey, String cacheKey) {
        FSetSpref.getInstance().delSaveData(timeKey);
        FSetSpref.getInstance().delSaveData(cacheKey);
    }

    // endregion

    // region 公钥

    private static String getPublicKeyUrl() {
        return KKServerUrl + "v1/public/" + getDeviceId() + "/common/getPublicKey";
    }

    /**
     * Blocking. The cached key while it is less than 72 hours old, else the server's, which is
     * cached when its code is "0000". Null when neither gives a key.
     */
    public static String requestPublickey() {
        GetPublicKeyResponse response = null;
        if (IsCacheDataAvailable(72, "public_key_save_time", "public_key_json")) {
            response = BaseDataParaser.parseGetPublicKeyResponse(GetCacheData("public_key_json"));
        }
        if (response == null || FunctionUtil.isEmpty(response.getPublicKey())) {
            String result = NetworkUtilities.getDatabyHttpWithTimeOut(getPublicKeyUrl(), 10 * 1000);
            response = BaseDataParaser.parseGetPublicKeyResponse(result);
            if (response != null && "0000".equals(response.getCode())
                    && !FunctionUtil.isEmpty(response.getPublicKey())) {
                SetCacheData("public_key_save_time", "public_key_json", result);
            }
        }
        return response == null ? null : response.getPublicKey();
    }

    /**
     * 获取公钥请求. The raw reply goes to the listener, which parses and caches it.
     */
    public void requestPublickey(HttpRequestCompletedListener listener) {
        HttpGetRequest request = new HttpGetRequest(null, getPublicKeyUrl());
        HttpRequestHelper helper = new HttpRequestHelper(request);
        helper.setHttpRequestCompletedListener(listener);
        helper.startHttpRequest(false);
    }

    // endregion

    /**
     * Reports how one server call went ("1" success, "-1" failure) and how long it took, as a
     * "/"-joined record to the log service, off the calling thread. Failures are swallowed.
     */
    public static void uploadErrorLog(String type, String result, long costTime) {
        final String log = "/" + type + "/" + result + "/" + costTime + "/" + getDeviceId() + "/"
                + GetAppUname() + "/" + GetAppChannel() + "/" + getCurrentVersion() + "/";
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkUtilities.getDatabyHttpWithTimeOut(CountApiMgr.CountServerUrl + "?cmd=log.app.error"
                            + "&log=" + URLEncoder.encode(log, "UTF-8"), 10 * 1000);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The feedback page: the url of the "feedback" entry in the "system_config" resources, with
     * the device and app fields, orderNo and productId when given, signed. "" when no such entry
     * is known.
     */
    public static String createFeedBookUrl(String orderNo, String productId) {
        ResourceBean bean = ResourceMgr.getInstance().getResourceBean("system_config", "feedback");
        if (bean == null || FunctionUtil.isEmpty(bean.getUrl())) {
            return "";
        }
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("deviceId", getDeviceId());
        params.addParameters("appCode", GetAppUname());
        params.addParameters("channel", GetAppChannel());
        params.addParameters("appVersion", getCurrentVersion());
        if (!FunctionUtil.isEmpty(orderNo)) {
            params.addParameters("orderNo", orderNo);
        }
        if (!FunctionUtil.isEmpty(productId)) {
            params.addParameters("productId", productId);
        }
        addMd5TkkParma(params);
        String url = bean.getUrl();
        return url + (url.contains("?") ? "&" : "?") + params.getRequsetString();
    }
}
