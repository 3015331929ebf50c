/*
 * Helpers for media: grabbing a video frame as a JPEG cached under a name built from the URL's
 * MD5, reading a local video's duration and size, and classifying a URL or path by suffix or
 * probed content type. Both getImageForVideo variants look in the ACache directory first and call
 * captureImageFromVideo only on a miss, then add the written file to the cache. The listener
 * variant captures inside LoadVideoImageTask and reports from onPostExecute, while the other
 * blocks its caller.
 */
package com.quanodor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;

import com.quanodor.core.common.cache.ACache;
import com.quanodor.core.util.FileUtils;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.Md5Utils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.repository.DataPrepareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

public class MediaUtils {

    /**
     * 图片类型
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * 视频类型
     */
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * gif类型
     */
    public static final int MEDIA_TYPE_GIF = 3;

    public static File file;

    /**
     * On a cache hit the listener is called at once on the caller's thread; on a miss a cache file
     * named "IMG_<md5>.jpg" is created and its path handed to a new LoadVideoImageTask, which
     * reports later.
     */
    public static void getImageForVideo(String videoUrl, OnLoadVideoImageListener listener) {
        ACache aCache = ACache.get(DataPrepareHelper.getCacheFileDir());
        File targetFile = aCache.getFile("IMG_" + Md5Utils.get(videoUrl) + ".jpg");
        if (targetFile != null && targetFile.exists()) {
            LogUtils.w("XX", "image-------" + targetFile.getAbsoluteFile());
            listener.onLoadImage(targetFile);
        } else {
            LogUtils.w("XX", "image-------targetFile=null");
            targetFile = aCache.createFile("IMG_" + Md5Utils.get(videoUrl) + ".jpg");
            new LoadVideoImageTask(targetFile.getAbsolutePath(), listener).execute(videoUrl);
        }
    }

    //异步任务获取视频第一帧
    public static class LoadVideoImageTask extends AsyncTask<String, Integer, File> {

        private OnLoadVideoImageListener listener;
        private String targetPath;

        public LoadVideoImageTask(String targetPath, OnLoadVideoImageListener listener) {
            this.listener = listener;
            this.targetPath = targetPath;
        }

        @Override
        protected File doInBackground(String... strings) {
            boolean capture = captureImageFromVideo(strings[0], targetPath);
            if (capture) {
                File targetFile = new File(targetPath);
                // Registering the written file lets the next getImageForVideo call for the same
                // URL take the cache-hit branch.
                ACache.get(DataPrepareHelper.getCacheFileDir()).addFile(targetFile);
                return targetFile;
            } else {
                // A failed capture yields null, which onPostExecute still forwards, so listeners
                // must accept a null file.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (listener != null) {
                listener.onLoadImage(file);
            }
        }
    }

    /**
     * Same lookup and naming as the listener version, but the capture runs on the calling thread;
     * returns null when no frame is written.
     */
    public static File getImageForVideo(String videoUrl) {
        ACache aCache = ACache.get(DataPrepareHelper.getCacheFileDir());
        File targetFile = aCache.getFile("IMG_" + Md5Utils.get(videoUrl) + ".jpg");
        if (targetFile != null && targetFile.exists()) {
            return targetFile;
        } else {
            targetFile = aCache.createFile("IMG_" + Md5Utils.get(videoUrl) + ".jpg");
            boolean capture = captureImageFromVideo(videoUrl, targetFile.getAbsolutePath());
            if (capture) {
                targetFile = new File(targetFile.getAbsolutePath());
                ACache.get(DataPrepareHelper.getCacheFileDir()).addFile(targetFile);
                return targetFile;
            } else {
                return null;
            }
        }
    }

    public interface OnLoadVideoImageListener {
        void onLoadImage(File file);
    }


    /**
     * 视频截屏为文件
     */
    public static boolean captureImageFromVideo(String videoPath, String targetPath) {
        // Returns true only when a frame was obtained and written as JPEG; a null frame or any
        // exception gives false.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        FileOutputStream fos = null;
        try {
            // Any path starting with "http", https included, goes through the overload taking a
            // header map, here empty; other strings are treated as local paths.
            if (videoPath.startsWith("http")) {
                media.setDataSource(videoPath,new HashMap<>());
            } else {
                media.setDataSource(videoPath);
            }
            // Called with no time, so the retriever picks the frame itself; it may return null.
            Bitmap bitmap = media.getFrameAtTime();
            File file = new File(targetPath);
            if (file.exists()) {
                file.delete();
            }
            FileUtils.createOrExistsFile(file);
            fos = new FileOutputStream(file);
            if (bitmap != null) {
                // JPEG at quality 90 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream and the retriever are released on every exit from the try block.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            try {
                media.release();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * 得到视频信息
     */
    public static VideoInfo getLocalVideoInfo(String url) {
        // Missing metadata values become 0. Returns null if setDataSource or extraction throws; if
        // parsing a non-empty value throws, the already created VideoInfo is returned with only
        // the earlier setters applied, e.g. duration "5000" and width "abc" give duration 5000
        // with width and height unset.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        VideoInfo videoInfo = null;
        try {
            // Only the single-argument setDataSource is used, so unlike captureImageFromVideo
            // there is no http branch.
            media.setDataSource(url);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            videoInfo = new VideoInfo();
            videoInfo.setDuration(StringUtils.isEmpty(duration) ? 0 : Long.parseLong(duration))
                    .setWidth(StringUtils.isEmpty(width) ? 0 : Integer.parseInt(width))
                    .setHeight(StringUtils.isEmpty(height) ? 0 : Integer.parseInt(height));
        } catch (Exception e) {
            LogUtils.e("TAG", "MediaMetadataRetriever exception " + e);
            return videoInfo;
        }finally {
            try {
                media.release();
            } catch (IOException ignored) {
            }
        }

        return videoInfo;
    }

    /**
     * Only the lower-cased end of the string is checked: "clip.MP4" gives MEDIA_TYPE_VIDEO,
     * "a.gif" gives MEDIA_TYPE_GIF, but "a.gif?w=1" falls to MEDIA_TYPE_IMAGE; null gives -1 and
     * every other string counts as an image.
     */
    public static int checkMediaType(String url) {

        if (url == null) {
            return -1;
        }
        if (url.toLowerCase().endsWith("gif")) {
            return MEDIA_TYPE_GIF;
        } else if (url.toLowerCase().endsWith("mp4")) {
            return MEDIA_TYPE_VIDEO;
        } else {
            return MEDIA_TYPE_IMAGE;
        }
    }

    public static void startTikTokFullscreen(Context context, String url, String id) {
    }

    /**
     * Files.probeContentType is available only from API 26, so older devices get null; null also
     * comes back on an IOException or when the probe cannot tell the type.
     */
    public static String getContentType(String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path path = Paths.get(filePath);
            try {
                return Files.probeContentType(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void addTikTok(Context context, String url, String id) {
    }
}
