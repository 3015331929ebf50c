package com.quanodor.core.common.dwonload;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.quanodor.core.common.provider.FileDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：同一地址同时只下载一次；回调都在主线程
 */
public class DownloadImpl {

    private static final DownloadImpl INSTANCE = new DownloadImpl();

    private final Map<String, Extra> tasks = new ConcurrentHashMap<>();
    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService parallelExecutor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadImpl() {
    }

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public Extra with(Context context) {
        return new Extra(context.getApplicationContext());
    }

    /**
     * 该地址是否在排队或下载中
     */
    public boolean isRunning(String url) {
        return url != null && tasks.containsKey(url);
    }

    /**
     * 该地址是否已有下载任务
     */
    public boolean exist(String url) {
        return isRunning(url);
    }

    void enqueue(final Extra extra, final DownloadListener listener) {
        if (isRunning(extra.url)) {
            return;
        }
        tasks.put(extra.url, extra);
        ExecutorService executor = extra.parallelDownload ? parallelExecutor : serialExecutor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    download(extra, listener);
                } catch (Throwable e) {
                    error = e;
                }
                tasks.remove(extra.url);
                final Throwable result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean handled = listener != null
                                && listener.onResult(result, result == null ? Uri.fromFile(extra.target) : null, extra.url, extra);
                        if (!handled && result == null && extra.autoOpen) {
                            openFile(extra);
                        }
                    }
                });
            }
        });
    }

    private void download(final Extra extra, final DownloadListener listener) throws IOException {
        if (!extra.forceDownload) {
            ConnectivityManager cm = (ConnectivityManager) extra.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.isActiveNetworkMetered()) {
                throw new IOException("metered network, download not forced");
            }
        }
        long existing = extra.breakPointDownload && extra.target.exists() ? extra.target.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(extra.url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("http " + code + " for " + extra.url);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            final long total = conn.getContentLengthLong() < 0 ? -1 : conn.getContentLengthLong() + (append ? existing : 0);
            final String userAgent = System.getProperty("http.agent");
            final String contentDisposition = conn.getHeaderField("Content-Disposition");
            final String mimetype = conn.getContentType();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(extra.url, userAgent, contentDisposition, mimetype, total, extra);
                    }
                }
            });
            File parent = extra.target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long loaded = append ? existing : 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(extra.target, append)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    loaded += len;
                    if (extra.progressListener != null) {
                        extra.progressListener.onProgress(loaded, total);
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private void openFile(Extra extra) {
        try {
            Uri uri = FileProvider.getUriForFile(extra.context, FileDataProvider.getFileProviderName(extra.context), extra.target);
            String ext = MimeTypeMap.getFileExtensionFromUrl(extra.target.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type == null ? "*/*" : type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            extra.context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            // 没有能打开该文件的应用，或文件不在可共享的目录
        }
    }
}
