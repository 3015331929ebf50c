package com.quanodor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quanodor.core.AppHelper;

import java.io.File;

/**
 * app 相关：是否安装、安装 apk
 */
public class AppUtils {

    private AppUtils() {
    }

    public static boolean isInstallApp(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppHelper.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 调起系统安装器，authority 为 FileProvider 的名字
     */
    public static void installApp(File file, String authority) {
        if (file == null || !file.exists()) {
            return;
        }
        Context context = AppHelper.getApplication();
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
