package com.mivatec.fcdot;

import android.app.ActivityManager;
import android.content.Context;

import com.mivatec.main.FlowCenterMgr;

import java.util.List;

/**
 * 进程信息
 */
public class ProcessMgr {

    /**
     * 前台进程名，系统只交出本应用的进程，没有前台进程时返回 ""
     */
    public static String getForegroundApp() {
        try {
            ActivityManager am = (ActivityManager) FlowCenterMgr.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
