package com.quanodor.common.update;

import android.content.Context;

/**
 * 读取本机 app 信息
 */
public class AppPhoneInfoReader {

    /**
     * 当前 app 的 versionName，取不到时返回 ""
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
