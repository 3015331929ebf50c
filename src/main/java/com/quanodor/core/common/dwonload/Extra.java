package com.quanodor.core.common.dwonload;

import android.content.Context;

import java.io.File;

/**
 * 一个下载任务的设置，由DownloadImpl.with(context)创建，enqueue后开始下载
 */
public class Extra {
    final Context context;
    String url;
    File target;
    boolean forceDownload = false;
    boolean autoOpen = true;
    boolean parallelDownload = false;
    boolean breakPointDownload = false;
    OnProgressListener progressListener;

    Extra(Context context) {
        this.context = context;
    }

    public Extra url(String url) {
        this.url = url;
        return this;
    }

    public Extra target(File target) {
        this.target = target;
        return this;
    }

    /**
     * 不强制时，计流量的网络下不下载
     */
    public Extra setForceDownload(boolean force) {
        this.forceDownload = force;
        return this;
    }

    /**
     * 下载完不自动打开文件
     */
    public Extra closeAutoOpen() {
        this.autoOpen = false;
        return this;
    }

    /**
     * 与其他任务同时下载；否则排队逐个下载
     */
    public Extra setParallelDownload(boolean parallel) {
        this.parallelDownload = parallel;
        return this;
    }

    /**
     * 断点续传：目标文件已有部分内容时从断点接着下载
     */
    public Extra setOpenBreakPointDownload(boolean open) {
        this.breakPointDownload = open;
        return this;
    }

    public void enqueue(DownloadListener listener) {
        DownloadImpl.getInstance().enqueue(this, listener);
    }

    interface OnProgressListener {
        void onProgress(long loaded, long total);
    }
}
