package com.quanodor.core.common.pick.utils;

import android.webkit.MimeTypeMap;

public class MediaFileUtil {

    /**
     * 按扩展名判断是否视频文件
     */
    public static boolean isVideoFileType(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        return mime != null && mime.startsWith("video/");
    }
}
