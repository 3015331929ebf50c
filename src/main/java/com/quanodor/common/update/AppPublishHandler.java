package com.quanodor.common.update;

import android.content.Context;
import android.os.Build;

import com.quanodor.config.AppConfig;
import com.quanodor.core.common.okhttp.BaseResponse;
import com.quanodor.core.common.okhttp.OkhttpManager;
import com.quanodor.core.common.okhttp.ResponseResultCallback;
import com.quanodor.core.util.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本发布服务：检查更新、安装反馈
 */
public class AppPublishHandler extends PublishHandler {
    private static final String PUBLISH_SERVER = "http://app.company.example/publish";

    public void checkForUpdate(Context context, String appUniqueName, String appVersion, String appVendor,
                               String apiVersion, String deviceId, OnUpdateListener listener) {
        checkForUpdate(context, appUniqueName, appVersion, appVendor, apiVersion, deviceId, null, null, listener);
    }

    /**
     * 服务器返回最新版本；比本地版本新时按 forceUpdate 回调 mustUpdate 或 canUpdate，否则 noUpdate
     *
     * @param deviceId  为 null 时用 AppConfig.DEVICE_ID
     * @param channel   为 null 时用 AppConfig.APP_CHANNEL
     * @param checkType "1" 为用户手动检查
     */
    public void checkForUpdate(Context context, String appUniqueName, final String appVersion, String appVendor,
                               String apiVersion, String deviceId, String channel, String checkType,
                               final OnUpdateListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("appUniqueName", appUniqueName);
        params.put("appVersion", appVersion);
        params.put("appVendor", appVendor);
        params.put("apiVersion", apiVersion);
        params.put("deviceId", deviceId == null ? AppConfig.DEVICE_ID : deviceId);
        params.put("channel", channel == null ? AppConfig.APP_CHANNEL : channel);
        params.put("osVersion", Integer.toString(Build.VERSION.SDK_INT));
        params.put("checkType", checkType);
        OkhttpManager.okHttpGet(PUBLISH_SERVER + "/checkupdate", params, new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean isSuccess, BaseResponse response, String message) {
                if (listener == null) {
                    return;
                }
                if (!isSuccess) {
                    listener.error();
                    return;
                }
                JSONObject data = response.getJsonData();
                if (data == null) {
                    listener.noUpdate();
                    return;
                }
                CFUResponseModel model = CFUResponseModel.parse(data);
                if (StringUtils.isEmpty(model.getAppVersion())
                        || compareVersion(model.getAppVersion(), appVersion) <= 0) {
                    listener.noUpdate();
                } else if (model.isForceUpdate()) {
                    listener.mustUpdate(model);
                } else {
                    listener.canUpdate(model);
                }
            }
        });
    }

    /**
     * 新版本安装后向服务器报告一次
     */
    public void installFeedbackInfo(Context context, String appUniqueName, String appVersion, String appVendor,
                                    String appMaker, String deviceId, final OnIntallRListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("appUniqueName", appUniqueName);
        params.put("appVersion", appVersion);
        params.put("appVendor", appVendor);
        params.put("appMaker", appMaker);
        params.put("deviceId", deviceId == null ? AppConfig.DEVICE_ID : deviceId);
        params.put("osVersion", Integer.toString(Build.VERSION.SDK_INT));
        OkhttpManager.okHttpGet(PUBLISH_SERVER + "/installfeedback", params, new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean isSuccess, BaseResponse response, String message) {
                if (listener == null) {
                    return;
                }
                if (isSuccess) {
                    listener.succeed();
                } else {
                    listener.error();
                }
            }
        });
    }

    /**
     * 按点分的数字逐段比较，如 "1.10.0" > "1.9"；非数字段按 0 计
     */
    static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
