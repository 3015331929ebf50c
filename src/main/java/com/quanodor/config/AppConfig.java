/*
 * Holds process-wide app settings and the signed-in user in static fields. Init fills the version,
 * identity and channel values, then restores the user from local storage. LoadUser, both SaveUser
 * overloads and ExitUser keep the in-memory userInfo and the stored "user" entry in step, and
 * isLogin simply tests that field for null.
 */
package com.quanodor.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.SpUtils;
import com.quanodor.model.UserInfo;

import org.json.JSONObject;

public class AppConfig {
    public final static String TAG = "XX";
    public static String APP_ID = "1";
    public static String APP_UNAME = "flowcircle";
    public static String APP_CHANNEL = "mivatec";//默认渠道
    public static int APP_VERSIONCODE = 1;
    public static String APP_VERSION = "";

    public static String APP_DEVICE = "2";

    public static String DEVICE_ID = ""; // 设备ID
    public static String DEVICE_MODEL = android.os.Build.MODEL; // 设备型号
    public static String OS_VERSION = Integer.toString(Build.VERSION.SDK_INT);

    public static int APP_MODE_WEB = 1; // API调用H5
    public static int APP_MODE_NORMAL = 2; // 原生

    public static int app_mode = APP_MODE_NORMAL;
    public static UserInfo userInfo;


    /**
     * Call once at startup. A failure reading package info is swallowed, which leaves
     * APP_VERSIONCODE at 1 and APP_VERSION empty.
     */
    public static void Init(Context context, String device_id, String appName, String appId, String channel) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    0);
            APP_VERSIONCODE = pi.versionCode;
            APP_VERSION = pi.versionName;
        } catch (Exception ex) {
        }
        AppConfig.APP_UNAME = appName;
        AppConfig.APP_ID = appId;
        AppConfig.DEVICE_ID = device_id;
        AppConfig.APP_CHANNEL = channel;
        // Restores any previously saved user, so isLogin reflects the last session right after
        // startup.
        userInfo = LoadUser();
        LogUtils.w(TAG, appName + ";" + channel + ";" + device_id);
    }


    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static boolean isLogin() {
        return userInfo != null;
    }

    /**
     * 从本地读取登录用户
     */
    public static UserInfo LoadUser() {
        // Any exception while reading or parsing the stored JSON falls through to return null,
        // meaning no user is signed in. The userInfo field is not touched here; only the caller
        // decides whether to assign the result.
        try {
            String json = SpUtils.getInstance().findStringByKey("user");
            JSONObject jobj = new JSONObject(json);
            return UserInfo.fill(jobj);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 保存用户信息到本地
     */
    public static void SaveUser(JSONObject jobj) {
        try {
            // Parsing runs before storing, so if fill throws, neither the field nor storage
            // changes.
            userInfo = UserInfo.fill(jobj);
            SpUtils.getInstance().addOrUpdateText("user", jobj.toString());
        } catch (Exception ex) {
        }
    }

    public static void SaveUser(UserInfo userInfo) {
        try {
            // Serialising first means a failing toJson leaves both the field and the stored copy
            // unchanged.
            JSONObject jobj = UserInfo.toJson(userInfo);
            AppConfig.userInfo = userInfo;
            SpUtils.getInstance().addOrUpdateText("user", jobj.toString());
        } catch (Exception ex) {
        }
    }

    public static void ExitUser() {
        // Storage is cleared only when a user is held in memory, but the field is reset in every
        // case.
        if (isLogin()) {
            SpUtils.getInstance().deleteByKey("user");
        }
        userInfo = null;
    }

}
