package com.quanodor.core.util;

import android.net.Uri;

/**
 * 由 url 生成缓存文件名：md5(url) 加上原扩展名
 */
public class MyFileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    private MyFileNameGenerator() {
    }

    public static String generate(String url) {
        String name = Md5Utils.get(url);
        String extension = getExtension(url);
        return StringUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private static String getExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot > slash && dot + 1 < path.length() && path.length() - dot - 1 <= MAX_EXTENSION_LENGTH) {
            return path.substring(dot + 1);
        }
        return "";
    }
}
