/*
 * Resolves wallpaper video sources to files in a local ACache directory and downloads them when
 * they are not there yet. Each source URL maps to a cache file name through MyFileNameGenerator.
 * On a hit, the entity's cache path is set to that file. On a miss, the target file is created and
 * a DownloadImpl download is queued, unless one for the URL is already running. The download
 * callback sets the cache path, registers the file with ACache and reports to the listener, while
 * moveFile2Cache fills the same cache by copying an existing file.
 */
package com.quanodor.repository;

import android.net.Uri;
import android.util.Log;

import com.quanodor.core.AppHelper;
import com.quanodor.core.common.cache.ACache;
import com.quanodor.core.common.dwonload.DownloadImpl;
import com.quanodor.core.common.dwonload.DownloadListener;
import com.quanodor.core.common.dwonload.Extra;
import com.quanodor.core.util.FileUtils;
import com.quanodor.core.util.MyFileNameGenerator;
import com.quanodor.core.util.PathUtils;
import com.quanodor.core.util.WorkGroupUtils;
import com.quanodor.model.PaperEntity;

import java.io.File;

public class DataPrepareHelper {

    /**
     * Receives the download outcome. status is true only when no error occurred, filePath is null
     * on failure, and url is the downloaded URL.
     */
    public interface DownloadVideoListener {
        boolean onResult(boolean status, String filePath, String url);
    }


    /**
     * Cache lookup only: on a hit it stores the absolute path on the entity and returns it; on a
     * miss it returns null without downloading.
     */
    public static String getVideoData(PaperEntity enttity) {
        File target = ACache.get(getCacheFileDir()).getFile(MyFileNameGenerator.generate(enttity.getSourceUrl()));
        if (target != null && target.exists()) {
            enttity.setCachePath(target.getAbsolutePath());
            return enttity.getCachePath();
        }
        return null;
    }


    /**
     * On a cache hit, returns the path at once. On a miss, returns null and, unless a download for
     * the URL is already running, starts one that reports through the listener later. A single
     * call therefore delivers the file through the return value or the listener, never both.
     */
    public static String getVideoData(PaperEntity enttity, DownloadVideoListener listener) {
        ACache cache = ACache.get(getCacheFileDir());
        String fileName = MyFileNameGenerator.generate(enttity.getSourceUrl());

        Log.e("XX", "fileName==" + fileName + ";  url=" + enttity.getSourceUrl());

        File targetFile = cache.getFile(fileName);
        Log.e("XX", "targetFile==" + (targetFile == null));
        if (targetFile != null && targetFile.exists()) {
            enttity.setCachePath(targetFile.getAbsolutePath());
            return enttity.getCachePath();
        }
        targetFile = cache.createFile(fileName);
        Log.e("XX", "targetFile  22==" + targetFile.getAbsolutePath());
        String url = enttity.getSourceUrl();
        // If a download for this URL is already in flight, no second one is queued and this
        // listener gets no callback from this call.
        boolean running = DownloadImpl.getInstance().isRunning(url);
        if (!running) {
            loadData(enttity, targetFile, listener);
        }
        return null;
    }

    /**
     * Callback-only variant. A cache hit reports success synchronously with the cached path, and a
     * miss behaves like getVideoData with a listener. listener is called without a null check on
     * the hit path, so it must be non-null there.
     */
    public static void loadVideoData2Local(PaperEntity enttity, DownloadVideoListener listener) {
        ACache cache = ACache.get(getCacheFileDir());
        String fileName = MyFileNameGenerator.generate(enttity.getSourceUrl());
        File targetFile = cache.getFile(fileName);
        Log.e("XX", "targetFile==" + (targetFile == null));
        if (targetFile != null && targetFile.exists()) {
            enttity.setCachePath(targetFile.getAbsolutePath());
            listener.onResult(true,targetFile.getAbsolutePath(),enttity.getSourceUrl());
            return;
        }
        targetFile = cache.createFile(fileName);
        Log.e("XX", "targetFile  22==" + targetFile.getAbsolutePath());
        String url = enttity.getSourceUrl();
        boolean running = DownloadImpl.getInstance().isRunning(url);
        if (!running) {
            loadData(enttity, targetFile, listener);
        }
    }


    /**
     * Queues a download of the entity's source URL into targetFile, using the library's force,
     * parallel and breakpoint options with auto-open turned off. The result callback then updates
     * the entity and the cache.
     */
    private static void loadData(final PaperEntity enttity, final File targetFile, final DownloadVideoListener listener) {

        // 创建Builder
        DownloadImpl.getInstance().with(AppHelper.getApplication())
                // 设置下载文件的存放路径
                .target(targetFile)
                .setForceDownload(true)
                .url(enttity.getSourceUrl())
                .closeAutoOpen()
                .setParallelDownload(true)
                .setOpenBreakPointDownload(true)
                .enqueue(new DownloadListener() {
                    @Override
                    public void onStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {

                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        Log.w("XX", "onResult===" + url + "----" +(throwable==null?path.toString():"error") );
                        String videoPth=null;
                        // On success, the saved Uri is turned into a filesystem path, stored on
                        // the entity, and the target file is registered with ACache so that later
                        // lookups hit. On failure nothing is cached, and the listener gets false
                        // with a null path.
                        if (throwable == null) {
                            //下载完成
                            videoPth = PathUtils.getPath(AppHelper.getApplication(), path);
                            Log.e("XX", "onResult===videoPath----" + videoPth);
                            enttity.setCachePath(videoPth);
                            ACache.get(getCacheFileDir()).addFile(targetFile);
                        }
                        if (listener != null) {
                            listener.onResult(throwable==null, videoPth, url);
                        }
                        return true;
                    }
                });

        DownloadImpl.getInstance().exist("");
    }


    /**
     * Copies sourceFile into the cache under the name derived from url and returns any cached file
     * that already exists without copying. sourceFile is copied, not removed, and null is returned
     * when the copy fails.
     */
    public static File moveFile2Cache(String url, File sourceFile) {
        ACache cache = ACache.get(getCacheFileDir());
        String fileName = MyFileNameGenerator.generate(url);
        File targetFile = cache.getFile(fileName);

        if (targetFile != null && targetFile.exists()) {
            return targetFile;
        }

        targetFile = cache.createFile(fileName);
        boolean succeed = FileUtils.copyFile(sourceFile, targetFile, new FileUtils.OnReplaceListener() {
            @Override
            public boolean onReplace() {

                return false;
            }
        });
        Log.e("XX", "moveFile2Cache-----------:"+targetFile);
        if (succeed) {

            // Only a successful copy is registered with ACache.
            cache.addFile(targetFile);

            return targetFile;

        } else {
            return null;
        }
    }


    /**
     * Every lookup, download and copy in this class uses this directory, built from WorkGroupUtils
     * with file type 1 and the id-card flag set.
     */
    public static File getCacheFileDir() {

        return WorkGroupUtils.getInstance()
                .setFileType(1)
                .setIdCard(true)
                .getWorkGroupFile("vdcache");
    }


    /**
     * Uses the same WorkGroupUtils settings as getCacheFileDir but a different folder name, and no
     * method in this class calls it.
     */
    public static File getCommonCacheFileDir() {

        return WorkGroupUtils.getInstance()
                .setFileType(1)
                .setIdCard(true)
                .getWorkGroupFile("tmpcache");
    }

}
