package com.mivatec.wxcs.common.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享缩略图处理：微信要求缩略图不超过32K
 */
public class ShareImageUtil {

    private static final int THUMB_MAX_SIDE = 150;

    /**
     * 按比例缩小到最长边不超过150像素，小图原样返回
     */
    public static Bitmap resizeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxSide = Math.max(width, height);
        if (maxSide <= THUMB_MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) THUMB_MAX_SIDE / maxSide;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * 转成PNG字节，needRecycle为true时回收原图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
