package com.quanodor.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 从文件读取 Bitmap，读取失败时返回 null
     */
    public static Bitmap loadBitmap(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
