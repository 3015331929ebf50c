package com.quanodor.core.common.dwonload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.quanodor.core.AppHelper;

import java.io.File;
import java.util.Locale;

/**
 * 下载一个文件到指定目录(如新版本apk)，可在通知栏显示进度。
 * 回调在主线程，监听可在download之后再设置
 */
public class FileDownloader {

    private static final String CHANNEL_ID = "file_download";

    private FileDownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setDownloadListener(FileDownloadListener listener) {
        this.listener = listener;
    }

    public String getDefaultPath() {
        Context context = AppHelper.getApplication();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }

    /**
     * 取地址最后一段作文件名，没有时用地址的hash
     */
    public String getDefaultFilename(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null || name.length() == 0 ? String.valueOf(url.hashCode()) : name;
    }

    public void download(Context context, final String url, String path, String fileName, boolean openNotification) {
        if (DownloadImpl.getInstance().isRunning(url)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.NoUpdate();
                    }
                }
            });
            return;
        }
        final File file = new File(path, fileName);
        if (file.exists()) {
            file.delete();
        }
        final Context appContext = context.getApplicationContext();
        final int notifyId = url.hashCode();
        final NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder = openNotification ? createNotification(appContext, manager, fileName, notifyId) : null;

        Extra extra = DownloadImpl.getInstance().with(appContext)
                .url(url)
                .target(file)
                .setForceDownload(true)
                .closeAutoOpen();
        extra.progressListener = new Extra.OnProgressListener() {
            int lastPercent = -1;

            @Override
            public void onProgress(long loaded, final long total) {
                final int percent = total > 0 ? (int) (loaded * 100 / total) : 0;
                if (percent == lastPercent) {
                    return;
                }
                lastPercent = percent;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.downloadProgressBar(formatSize(total), percent);
                        }
                        if (builder != null) {
                            builder.setProgress(100, percent, false).setContentText(percent + "%");
                            manager.notify(notifyId, builder.build());
                        }
                    }
                });
            }
        };
        extra.enqueue(new DownloadListener() {
            @Override
            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                if (listener != null) {
                    listener.downloadStart();
                }
            }

            @Override
            public boolean onResult(Throwable throwable, Uri uri, String url, Extra extra) {
                if (builder != null) {
                    builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
                            .setContentText(throwable == null ? "下载完成" : "下载失败");
                    manager.notify(notifyId, builder.build());
                }
                if (listener != null) {
                    if (throwable == null) {
                        listener.downloadSuccess(file);
                    } else {
                        listener.downloadError(String.valueOf(throwable.getMessage()));
                    }
                    listener.downloadFinish();
                }
                return true;
            }
        });
    }

    private NotificationCompat.Builder createNotification(Context context, NotificationManager manager, String title, int notifyId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(100, 0, true);
        manager.notify(notifyId, builder.build());
        return builder;
    }

    private static String formatSize(long size) {
        if (size < 0) {
            return "";
        }
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }
}
