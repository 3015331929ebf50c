/*
 * Loads images into views or callbacks through the Universal Image Loader singleton, and checks
 * whether a URL is already cached. Most display paths first initialise the shared ImageLoader with
 * a default configuration built on the application context, so callers need no setup of their own.
 * Three option builders set the placeholder, empty-URI and failure images, and whether results are
 * cached. The callback overload and the cache check use the singleton without that initialisation
 * step, so they rely on an earlier display call or other code having set it up.
 */
package com.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mivatec.main.FlowCenterMgr;

import java.io.File;

public class CommonToolImpl implements ICommonTool {
    /**
     * Transparent placeholders with both memory and disk caching, so a view shows nothing until
     * its image arrives.
     */
    private static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Same caching as the default options, but the given resource is shown while loading, for an
     * empty URI and on failure.
     */
    private static DisplayImageOptions getDefaultOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Caching is off in both memory and disk, so each display fetches the image again.
     */
    private static DisplayImageOptions getDefaultDrawableOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void loadImg(Context context, String url, ImageView imageView, int resId) {
        // The context is ignored; the loader is set up from the application context instead.
        loadImg(url, imageView, resId);
    }

    @Override
    public void loadImg(String url, ImageView imageView, int resId) {
        // Initialising only when not yet inited keeps the first configuration and avoids building
        // it again on every call.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(FlowCenterMgr.getAppContext()));
        }

        ImageLoader.getInstance().displayImage(url, imageView, getDefaultOptions(resId));

    }

    @Override
    public void loadImg(Context context, String url, ImageView imageView) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(FlowCenterMgr.getAppContext()));
        }

        ImageLoader.getInstance().displayImage(url, imageView, getDefaultOptions());
    }

    @Override
    public void loadImg(Context context, String url, final ImageLoadingCallBack callBack) {
        // Only failure, cancellation and completion reach the callback; cancellation is reported
        // as a failure, so callers see two outcomes, a bitmap or a failure.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onLoadingFailed();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callBack.onLoadingComplete(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callBack.onLoadingFailed();
            }
        });
    }

    @Override
    public void loadDrawableImg(String url, ImageView imageView) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(FlowCenterMgr.getAppContext()));
        }

        ImageLoader.getInstance().displayImage(url, imageView, getDefaultDrawableOptions());
    }

    @Override
    public boolean isPicExistInCache(String url) {
        // Memory is checked first; a bitmap found there answers true without touching the disk
        // cache.
        Object obj = ImageLoader.getInstance().getMemoryCache().get(url);
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            return true;
        } else {
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            // A disk entry counts only if the file exists and is not empty, so a zero-length file
            // reads as not cached.
            return file != null && file.length() > 0;
        }
    }
}
