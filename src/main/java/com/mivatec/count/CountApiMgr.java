package com.mivatec.count;

import android.content.Context;
import android.os.Handler;

import com.mivatec.main.FlowCenterMgr;

public class CountApiMgr {

    public static final String TAG = "CountApiMgr";
    public static String CountServerUrl = "http://log.example/service";
    private static CountApiMgr mgr;
    public Context mContext;
    public Handler mHandler = null;

    private CountApiMgr() {
        mContext = FlowCenterMgr.getAppContext();
        // new Handler() throws on a thread without a Looper; the shared handler from FlowCenterMgr
        // is used instead.
        try {
            mHandler = new Handler();
        } catch (Exception e) {
            mHandler = FlowCenterMgr.instance().mHandler;
        }
    }


    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static CountApiMgr getInstance() {
        if (mgr == null) {
            mgr = new CountApiMgr();
        }
        return mgr;
    }

    public void uploadEventsCount(String eventId, String label) {
    }

    public void uploadLogWithPostBydes(String data, String url) {
    }


    public void uploadUserLog(String userlog, String ptid) {
    }

}
