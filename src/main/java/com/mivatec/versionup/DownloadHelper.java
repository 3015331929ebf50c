/*
 * Downloads a file, usually an APK, on a worker thread through HttpDownloader and reacts on the
 * handler's thread. Progress messages update a DownloadDialog, a finished download is installed
 * with ApkUtility, and an error or a cancel deletes the file and may show a toast. startDownload
 * shows the dialog and reports the result. startDownloadBg does neither, so its file is never
 * installed from here.
 */
package com.mivatec.versionup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivatec.common.utils.ApkUtility;
import com.mivatec.common.utils.FileCacheUtils;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.versionup.dlg.DownloadDialog;

import java.io.File;

public class DownloadHelper {

    /**
     * Message codes for mHandler; DOWNLOAD_PROCESS is 1 because HttpDownloader sends progress with
     * what set to 1.
     */
    public final int DOWNLOAD_ERROR = -1;
    public final int DOWNLOAD_FINISH = 2;
    public final int DOWNLOAD_PROCESS = 1;
    private String TAG = "download";
    Activity mActivity;
    /**
     * Set by the dialog's cancel button; stops the worker from posting DOWNLOAD_FINISH and
     * silences the failure toasts.
     */
    private boolean isCancle = false;
    DownloadDialog progressDialog;
    HttpDownloader hloader;
    /**
     * Target path read by the handler; each start call replaces it, so two downloads on one helper
     * share it.
     */
    String filename = "";

    public DownloadHelper(Activity mActivity) {
        this.mActivity = mActivity;

        // mHandler is a field initializer and runs before this body, so the downloader gets a
        // non-null handler.
        hloader = new HttpDownloader(mHandler);
    }

    /**
     * The thread starts before the dialog exists. When this is called on the handler's thread, no
     * message is handled until this method returns, so progressDialog is set by then.
     */
    public void startDownload(final String url, final String filename, String title) {

        this.filename = filename;

        new Thread() {
            @Override
            public void run() {
                // A download that breaks off returns null; its partial file is deleted, not
                // installed.
                if (hloader.downloadFile(url, filename) == null) {
                    mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
                } else if (!isCancle) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                }

            }
        }.start();

        showProcessDlg(title);

    }

    /**
     * No finish or error message is sent. Progress messages still arrive and are ignored while
     * progressDialog is null.
     */
    public void startDownloadBg(final String url, final String filename, String title) {

        this.filename = filename;

        new Thread() {
            @Override
            public void run() {
                hloader.downloadFile(url, filename);
            }
        }.start();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so
     * construction must happen on a Looper thread such as the main one.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    progressDialog.dismiss();
                    File downloadf = new File(filename);
                    // The install runs only if the file exists; otherwise the leftover path is
                    // deleted and the failure toast shows unless the user cancelled.
                    if (downloadf.exists()) {
                        ApkUtility.installApk(mActivity, downloadf);
                    } else {
                        FileCacheUtils.delFile(filename);
                        if (!isCancle) {
                            Toast.makeText(FlowCenterMgr.instance().getAppContext(),
                                    "下载失败，请稍候重新尝试", Toast.LENGTH_SHORT).show();
                        }
                    }
                    //启动安装
                    break;

                case DOWNLOAD_PROCESS: {
                    if (progressDialog != null) {
                        Bundle bundle = msg.getData();
                        int percent = bundle.getInt("percent");
                        progressDialog.setMessage("已下载 " + percent + "%");
                        progressDialog.setProgress(percent);
                    }
                    break;
                }

                case DOWNLOAD_ERROR:

                    progressDialog.dismiss();
                    // Also sets the downloader's cancel flag before the partial file is deleted.
                    hloader.cancleDownload(true);
                    FileCacheUtils.delFile(filename);
                    if (!isCancle) {
                        Toast.makeText(FlowCenterMgr.instance().getAppContext(),
                                "下载失败，请稍候重新尝试", Toast.LENGTH_SHORT).show();
                    }
                    //没有下载到软件或者下载地址错误
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * The dialog ignores back presses; its cancel button is the only way out. The 0% message
     * queued at the end makes the progress text show before the first real update arrives.
     */
    public void showProcessDlg(String title) {
        progressDialog = new DownloadDialog(mActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setButtonClick("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The downloader flag is set first, so the write loop stops at its next read and
                // then this path deletes the partial file.
                hloader.cancleDownload(true);
                isCancle = true;
                Toast.makeText(FlowCenterMgr.instance().getAppContext(),
                        "您已取消下载。", Toast.LENGTH_SHORT).show();
                FileCacheUtils.delFile(filename);
                progressDialog.dismiss();

            }
        });
        progressDialog.show();

        Message msg = mHandler.obtainMessage();
        msg.what = DOWNLOAD_PROCESS;
        Bundle bd = new Bundle();
        bd.putInt("percent", 0);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    public void disMissDlg() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
