package com.quanodor.core.common.dwonload;

import java.io.File;

/**
 * FileDownloader的回调(主线程)
 */
public interface FileDownloadListener {

    void downloadStart();

    /**
     * @param total       文件大小，如 "12.30MB"
     * @param progressBar 进度百分比 0-100
     */
    void downloadProgressBar(String total, int progressBar);

    void downloadSuccess(File file);

    void downloadError(String error);

    /**
     * 无论成功失败，下载结束时回调
     */
    void downloadFinish();

    /**
     * 下载被取消
     */
    void cancelDownload();

    /**
     * 同一地址正在下载，这次不再下载
     */
    void NoUpdate();
}
