/*
 * Implements the SDK's ICommonTool image contract by handing each call to ImageLoaderUtil. The
 * ImageView overloads load through the view's own context rather than the context passed in. The
 * callback overload downloads the image to a file and decodes it into a Bitmap. isPicExistInCache
 * checks for a cached file with content.
 */
package com.mivatec.wxcs.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quanodor.core.AppHelper;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.ImageUtils;
import com.sdk.ICommonTool;

import java.io.File;

/**
 * 图片加载接口实现
 */
public class CommonToolImpl  implements ICommonTool {

    @Override
    public void loadImg(Context context, String url, ImageView imageView, int defaultResId) {
        ImageLoaderUtil.loadSimpleImage(imageView.getContext(), url, imageView);
    }

    @Override
    public void loadImg(Context context, String url, ImageView imageView) {
        ImageLoaderUtil.loadSimpleImage(imageView.getContext(), url, imageView);
    }

    @Override
    public void loadImg(Context context, String url, final ImageLoadingCallBack callBack) {
        // The download runs with the application context. On success the file is decoded by its
        // path and the Bitmap is passed on. On failure only onLoadingFailed is called.
        ImageLoaderUtil.downloadImage(AppHelper.getApplication(), url, new ImageLoaderUtil.OnFlieDownloader() {
            @Override
            public void onFileReady(boolean success, File file) {
                if (!success) {
                    callBack.onLoadingFailed();
                } else {
                    Bitmap bm = ImageUtils.loadBitmap(file.getAbsolutePath());
                    callBack.onLoadingComplete(bm);
                }
            }
        });

    }

    @Override
    public void loadDrawableImg(String url, ImageView imageView) {
        ImageLoaderUtil.loadSimpleImage(imageView.getContext(), url, imageView);
    }

    @Override
    public boolean isPicExistInCache(String url) {
        File cacheFile = ImageLoaderUtil.getCacheFile(url);
        // A missing cache file and a zero-length one both count as not cached.
        if (cacheFile != null && cacheFile.length() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void loadImg(String url, ImageView imageView, int defaultResId) {
        // defaultResId goes to the loader as the image to show when loading fails.
        ImageLoaderUtil.loadImageWithError(imageView.getContext(), url, defaultResId, imageView);
    }
}
