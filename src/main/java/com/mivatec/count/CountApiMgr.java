/*
 * Sends count records to a log server and keeps one lazily created, shared manager that holds the
 * app context and a Handler. The record-plus-callback upload builds a GET URL from a command and
 * the URL-encoded record, then runs the request on a background thread. The callback then learns
 * whether the server answered.
 */
package com.mivatec.count;

import android.content.Context;
import android.os.Handler;

import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.monitor.api.DataUploader;

import java.net.URLEncoder;

public class CountApiMgr {

    public static final String TAG = "CountApiMgr";
    public static String CountServerUrl = "http://log.example/service";
    private static CountApiMgr mgr;
    public Context mContext;
    public Handler mHandler = null;

    /**
     * `new Handler()` throws on a thread that has no Looper; in that case the handler owned by
     * FlowCenterMgr is reused, so mHandler is set either way.
     */
    private CountApiMgr() {
        mContext = FlowCenterMgr.getAppContext();
        try {
            mHandler = new Handler();
        } catch (Exception e) {
            mHandler = FlowCenterMgr.instance().mHandler;
        }
    }


    public static CountApiMgr getInstance() {
        if (mgr == null) {
            mgr = new CountApiMgr();
        }
        return mgr;
    }

    public void uploadEventsCount(String eventId, String label) {
    }

    /**
     * Sends the record to the log service off the calling thread; the callback learns whether the
     * service answered.
     */
    public void uploadEventsCount(final String cmd, final String log, final DataUploader.CallBack callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Any exception leaves result null, including an encoding failure, a timeout or a
                // network error, so the callback receives false.
                String result = null;
                try {
                    // The record is URL-encoded as UTF-8 so that its "/" separators and other
                    // characters survive as one query value; the timeout argument is 10 * 1000.
                    result = NetworkUtilities.getDatabyHttpWithTimeOut(CountServerUrl + "?cmd=" + cmd
                            + "&log=" + URLEncoder.encode(log, "UTF-8"), 10 * 1000);
                } catch (Exception e) {
                }
                // A null callback is allowed; the upload still runs and its outcome is dropped.
                if (callBack != null) {
                    // Success means a non-empty response body, so an empty 200 reply also counts
                    // as false.
                    callBack.onUploadComplete(result != null && result.length() > 0);
                }
            }
        });
    }

    public void uploadLogWithPostBydes(String data, String url) {
    }


    public void uploadUserLog(String userlog, String ptid) {
    }

}
