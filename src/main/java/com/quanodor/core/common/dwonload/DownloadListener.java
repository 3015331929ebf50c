package com.quanodor.core.common.dwonload;

import android.net.Uri;

/**
 * 下载回调(主线程)
 */
public interface DownloadListener {

    /**
     * 服务器已响应，开始写文件
     */
    void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra);

    /**
     * 下载结束
     *
     * @param throwable 成功时为null
     * @param path      下载好的文件
     * @return true 已自行处理；false 时若没有closeAutoOpen则打开该文件
     */
    boolean onResult(Throwable throwable, Uri path, String url, Extra extra);
}
