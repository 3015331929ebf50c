package com.quanodor.core.common.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 对外提供文件的 FileProvider（分享、安装 apk），路径见 res/xml/core_file_paths.xml
 */
public class FileDataProvider extends FileProvider {

    /**
     * 清单中 provider 的 authorities：包名 + ".fileDataProvider"
     */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileDataProvider";
    }
}
