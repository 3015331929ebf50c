/*
 * Static memory helpers. getAvailMemory reads available RAM from ActivityManager, and
 * getTotalMemory parses the first line of /proc/meminfo; both return megabytes. clearMemory goes
 * through running processes and kills packages in processes that are not excluded by a built-in
 * list of name substrings. It spares packages found in a whitelist, which getWhiteList parses from
 * cached JSON. It returns the number of package kills it attempted.
 */
package com.mivatec.fcdot.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.mivatec.common.base.api.BaseApi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemoryHandle {

    /**
     * 获取某时刻可用内存（MB）
     */
    public static long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // availMem is in bytes; dividing by 1024*1024 floors to whole MB, so 1,610,612,736 bytes
        // gives 1536.
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.availMem / (1024 * 1024);
    }

    /**
     * 获取系统总内存（MB）
     */
    public static long getTotalMemory(Context context) {
        long totalMemorySize = 0;
        // 系统内存信息文件
        String file_str = "/proc/meminfo";
        String memTotal_str;
        String[] value_arr;
        try {
            FileReader fReader = new FileReader(file_str);
            BufferedReader bReader = new BufferedReader(fReader, 8192);
            // Only the first line is read and treated as the total in kB. A whitespace split gives
            // label, number and unit, so index 1 is the number: "MemTotal: 3881234 kB" gives
            // 3881234/1024 = 3790.
            memTotal_str = bReader.readLine();
            value_arr = memTotal_str.split("\\s+");
            for (int i = 0; i < value_arr.length; i++) {
                // Logs each token, using the whole line as the log tag.
                Log.i(memTotal_str, value_arr[i] + "\t");
            }
            // Only IOException is caught, so a NumberFormatException or an index error from an
            // unexpected line propagates to the caller.
            totalMemorySize = Long.parseLong(value_arr[1]) / 1024;
            bReader.close();
        } catch (IOException e) {

        }
        // Stays 0 when the file cannot be opened or read.
        return totalMemorySize;
    }

    /**
     * 清理内存
     */
    public static int clearMemory(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The result may be null, which the check below handles; each entry's pkgList names every
        // package sharing that process.
        List<RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();

        int count = 0;
        String packageName = context.getPackageName();
        if (appProcessInfos != null) {
            for (int i = 0; i < appProcessInfos.size(); i++) {
                RunningAppProcessInfo appProcessInfo = appProcessInfos.get(i);
                String[] pkgNameList = appProcessInfo.pkgList; // 获得运行在该进程的所有应用程序的包名
                // The whitelist is re-read and re-parsed from the cache for every process.
                ArrayList<String> whiteList = getWhiteList();
                // Only processes with an importance value at or above IMPORTANCE_PERCEPTIBLE
                // (larger values are less important) are considered. A process is skipped if its
                // name contains any listed substring, including this app's own package name.
                if (appProcessInfo.importance >= RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                        && !appProcessInfo.processName.contains("com.kerui.aclient")
                        && !appProcessInfo.processName.contains("com.neusoft.td.android")
                        && !appProcessInfo.processName.contains("com.mivatec") && !appProcessInfo.processName.contains("launcher")
                        && !appProcessInfo.processName.contains("com.egame") && !appProcessInfo.processName.contains(packageName)
                        && !appProcessInfo.processName.contains("Sense") && !appProcessInfo.processName.contains("com.baidu.android.pushservice")) {

                    // Above API 8, the process is killed by pid and then killBackgroundProcesses
                    // is called for the package, each failure being ignored. The pid kill repeats
                    // for every package, and count rises per package, so a process holding three
                    // packages adds 3.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        for (int j = 0; j < pkgNameList.length; j++) {
                            String pkgName = pkgNameList[j];
                            // A null or empty whitelist spares no package.
                            if (null != whiteList && whiteList.size() > 0) {
                                if (!whiteList.contains(pkgName)) {
                                    try {
                                        Process.killProcess(appProcessInfo.pid);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        am.killBackgroundProcesses(pkgName);
                                    } catch (Exception e) {
                                    }
                                    count++;
                                }
                            } else {
                                try {
                                    Process.killProcess(appProcessInfo.pid);
                                } catch (Exception e) {
                                }
                                try {
                                    am.killBackgroundProcesses(pkgName);
                                } catch (Exception e) {
                                }
                                count++;
                            }
                        }
                    } else {
                        // Older versions use restartPackage for each package instead; exceptions
                        // here are not caught.
                        for (int j = 0; j < pkgNameList.length; j++) {
                            String pkgName = pkgNameList[j];
                            if (null != whiteList && whiteList.size() > 0) {
                                if (!whiteList.contains(pkgName)) {
                                    am.restartPackage(pkgName);
                                    count++;
                                }
                            } else {
                                am.restartPackage(pkgName);
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Reads cached JSON stored under the key "MEMORY_BLACKLIST". Returns null when that string is
     * empty or lacks "whiteList"; otherwise returns the appPackage values of data.whiteList. A
     * parse error returns the entries gathered before it, possibly an empty list.
     */
    private static ArrayList<String> getWhiteList() {
        ArrayList<String> whiteList = null;
        String json = BaseApi.GetCacheData("MEMORY_BLACKLIST");
        if (!TextUtils.isEmpty(json) && json.contains("whiteList")) {
            try {
                whiteList = new ArrayList<String>();
            } catch (Exception e) {
                return whiteList;
            }
            try {
                JSONObject jobject = new JSONObject(json);
                JSONObject dataObj = jobject.getJSONObject("data");
                JSONArray whiteArray = dataObj.getJSONArray("whiteList");

                for (int i = 0; i < whiteArray.length(); i++) {
                    whiteList.add(whiteArray.getJSONObject(i).getString("appPackage"));
                }

            } catch (Exception e) {
            }
        }
        return whiteList;
    }

}
