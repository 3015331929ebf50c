package com.quanodor.core.util;

import android.content.Intent;

import com.quanodor.core.AppHelper;

/**
 * Intent 工具
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 打开某个 app 的启动页，未安装时返回 null
     */
    public static Intent getLaunchAppIntent(String packageName) {
        return AppHelper.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
