/*
 * Keeps the settings and state of a floating dot overlay, mostly as thin reads and writes of keys
 * in the FSetSpref preference store, plus a cached position and the dialog that shows the dot's
 * main view. Callers reach it through getInstance. setPoints must run before the position and
 * transparency getters return stored values, because those fields hold zero until it or a setter
 * fills them. isHome and getTopPackage decide whether a launcher is in front by matching a cached
 * list of home packages against the foreground app.
 */
package com.mivatec.fcdot;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fcdot.dlg.FloatDotDynamicDlg;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;

import java.util.List;
import java.util.Locale;

public class FcDotMgr {
    public static final String FLOAT_VALUE_STYLE = "FLOATDLG_FLOWVALUE";

    public static final String FLOAT_UPDOWN_POSITION = "FLOAT_UPDOWN_POSITION"; // 流量测速接口
    public static final String TOUCH_DOT_VIEW_POS_Y_KEY = "touch_dot_pos_y";
    public static final String TOUCH_DOT_VIEW_POS_X_KEY = "touch_dot_pos_x";
    public static final String TOUCH_DOT_SIZE_KEY = "touch_dot_size";
    public static final String TOUCH_DOT_TRANSPARENCY_KEY = "touch_dot_transparency";

    /**
     * Home packages from FunctionUtil.getHomes, loaded lazily by isHome and reloaded while null or
     * empty.
     */
    List<String> homeAppList = null;

    public static final String MEMORY_BLACKLIST = "MEMORY_BLACKLIST";
    public static final String MEMORY_CLEAR_TS = "MEMORY_CLEAR_TS";

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static FcDotMgr getInstance() {
        if (fcDot == null) {
            fcDot = new FcDotMgr();
        }
        return fcDot;
    }

    /**
     * 初始化加载偏好设置中拖动位置、小悬浮窗样式
     */
    private int mTouchDotPosX;
    private int mTouchDotPosY;
    private int mTouchDotTransparency;

    /**
     * Loads position and transparency from preferences. With nothing saved, X defaults to the
     * screen width, Y to 500 plus the current milliseconds modulo 100 (so 500 to 599), and
     * transparency to -1.
     */
    public void setPoints() {
        mTouchDotPosX = FSetSpref.getInstance().getSaveInt(TOUCH_DOT_VIEW_POS_X_KEY,
                UIUtil.getScreenWidth(FlowCenterMgr.getAppContext()));
        mTouchDotPosY = FSetSpref.getInstance().getSaveInt(TOUCH_DOT_VIEW_POS_Y_KEY, (int) (500 + System.currentTimeMillis() % 100));//小悬浮窗Y坐标偏移几像素
        mTouchDotTransparency = FSetSpref.getInstance().getSaveInt(TOUCH_DOT_TRANSPARENCY_KEY, -1);
    }

    /**
     * 小悬浮窗口X坐标
     */
    public int getTouchPositionX() {
        return mTouchDotPosX;
    }

    /**
     * 小悬浮窗口Y坐标
     */
    public int getTouchPositionY() {
        return mTouchDotPosY;
    }

    public int getTouchDotTransparency() {
        return mTouchDotTransparency;
    }

    /**
     * Updates the cached value and persists it at once, so a later setPoints reads it back.
     */
    public void setTouchDotTransparency(int transparency) {
        this.mTouchDotTransparency = transparency;
        FSetSpref.getInstance().setSaveInt(TOUCH_DOT_TRANSPARENCY_KEY, mTouchDotTransparency);
    }

    /**
     * Caches both coordinates and saves each under its own key, so setPoints restores them later.
     */
    public void setTouchPosition(int x, int y) {
        this.mTouchDotPosX = x;
        this.mTouchDotPosY = y;

        FSetSpref.getInstance().setSaveInt(TOUCH_DOT_VIEW_POS_X_KEY, mTouchDotPosX);
        FSetSpref.getInstance().setSaveInt(TOUCH_DOT_VIEW_POS_Y_KEY, mTouchDotPosY);
    }

    private static FcDotMgr fcDot;

    /**
     * Defaults to 1 when no style has been stored.
     */
    public int getFloatDlgLeftFlowValue() {
        return FSetSpref.getInstance().getSaveInt(FLOAT_VALUE_STYLE, 1);
    }

    public void setFloatDlgFlowValue(int val) {
        FSetSpref.getInstance().setSaveInt(FLOAT_VALUE_STYLE, val);
    }

    public boolean isFloatDlgEnable() {
        return false;  //屏蔽屏幕中的小浮框
    }

    public boolean isFloatNoticeEnable() {
        return FSetSpref.getInstance().getSaveBoolean("FLOATNOTICE", false);
    }

    public void setFloatDlgEnable(boolean enable) {
        FSetSpref.getInstance().setSaveBoolean("FLOATDLG", enable);
    }

    public void setFloatNoticeEnable(boolean enable) {
        FSetSpref.getInstance().setSaveBoolean("FLOATNOTICE", enable);
    }

    public void setFloatNoticeType(int type) {
        FSetSpref.getInstance().setSaveInt("FLOATNOTICE_TYPE", type);
    }

    /**
     * A stored value always wins. The default applies only before setFloatNoticeType is called: 2
     * for the four app names checked below and 1 for every other app.
     */
    public int getFloatNoticeType() {
        int def = 1;
        String appName = FlowCenterMgr.GetAppUname();
        if ("fc_egame".equals(appName) || "fc_bestTone".equals(appName) || "fc_egame4g".equals(appName) || "fc_imusic".equals(appName)) {
            def = 2;
        }
        return FSetSpref.getInstance().getSaveInt("FLOATNOTICE_TYPE", def);
    }

    public void setNetSpeedDotEnable(boolean enable) {
        FSetSpref.getInstance().setSaveBoolean("NetSpeedDot", enable);
    }

    public boolean isNetSpeedDotEnable() {
        return FSetSpref.getInstance().getSaveBoolean("NetSpeedDot", false);
    }

    /**
     * Defaults to 1 when no position has been stored.
     */
    public int getNetSpeedDotPosition() { // 流量测速接口
        return FSetSpref.getInstance().getSaveInt(FLOAT_UPDOWN_POSITION, 1);
    }

    public void setNetSpeedDotPosition(int position) {
        FSetSpref.getInstance().setSaveInt(FLOAT_UPDOWN_POSITION, position);
    }

    /**
     * Kept under a key separate from saveFlowNoticeTs, so the two timestamps are tracked
     * independently.
     */
    public void saveFlowAddNoticeTs(long ts) {
        FSetSpref.getInstance().setSaveLong("NoticeTs_recommend_time", ts);
    }

    public long getFlowAddNoticeTs() {
        return FSetSpref.getInstance().getSaveLong("NoticeTs_recommend_time");
    }


    public void saveFlowNoticeTs(long ts) {
        FSetSpref.getInstance().setSaveLong("NoticeTs_LAST_time", ts);
    }

    public long getFlowNoticeTs() {
        return FSetSpref.getInstance().getSaveLong("NoticeTs_LAST_time");
    }

    /**
     * The one dialog reference. showDotMainView replaces it, and cancelDotDlg dismisses it without
     * clearing it.
     */
    FloatDotDynamicDlg adotDlg = null;

    /**
     * Synchronized, so concurrent calls run one at a time. Any earlier dialog is dismissed and
     * dropped before the new one is built.
     */
    public synchronized void showDotMainView(Context ctx) {
        if (adotDlg != null) {
            adotDlg.dismiss();
            adotDlg = null;
        }
        adotDlg = new FloatDotDynamicDlg(ctx, R.style.FLOATDialog3);
        // Showing a window of the system alert type requires the SYSTEM_ALERT_WINDOW overlay
        // permission.
        adotDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        adotDlg.setCanceledOnTouchOutside(true);
        adotDlg.setCancelable(true);
        adotDlg.show();
    }

    /**
     * Leaves adotDlg set, so isFloatDotDlgShow depends on isShowing to report false afterwards.
     */
    public void cancelDotDlg() {
        if (adotDlg != null) {
            if (adotDlg.isShowing()) {
                adotDlg.dismiss();
            }
        }
    }

    public boolean isFloatDotDlgShow() {
        return (adotDlg != null && adotDlg.isShowing());
    }

    /**
     * Any exception thrown during the checks is swallowed and yields false.
     */
    public boolean isHome(Context context) {
        try {
            if ((homeAppList == null || homeAppList.size() == 0)) {
                homeAppList = FunctionUtil.getHomes(context);
            }
            if (homeAppList != null) {
                // Runs only above API 20, and only until the hometag preference has been set to
                // -1.
                if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) && FSetSpref.getInstance().getSaveInt("hometag", 0) != -1) {
                    // Appending "" turns a null result into the text "null", so only an empty
                    // string reaches the branch below.
                    String str = ProcessMgr.getForegroundApp() + "";
                    if (FunctionUtil.isEmpty(str)) {
                        // Marks the foreground lookup as unusable, so every later call skips
                        // straight to getTopPackage.
                        FSetSpref.getInstance().setSaveInt("hometag", -1);
                    } else {
                        // Substring match: a foreground string such as "com.a.launcher:ui" matches
                        // the home package "com.a.launcher".
                        for (int j = 0; j < homeAppList.size(); j++) {
                            if (str.contains(homeAppList.get(j)))
                                return true;
                        }
                    }
                }
                // Fallback that needs an exact match. It also runs when the substring check above
                // found nothing.
                String PackageName = getTopPackage(context);
                if (homeAppList.contains(PackageName)) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns "" when nothing is found. Below API 21 it uses the top task's base activity. On API
     * 21+ it uses the most recent task on devices whose board, brand or model contains "xiaomi",
     * and the first foreground running process name elsewhere.
     */
    public String getTopPackage(Context context) {
        String PackageName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Before API 21, getRunningTasks(1) gives the top task directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
            if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
                ComponentName componentInfo = runningTaskInfo.get(0).baseActivity;
                PackageName = componentInfo.getPackageName();
            }
        } else {
            //增加对小米手机的适配
            String brand = (Build.BOARD + Build.BRAND + Build.MODEL).toLowerCase(Locale.getDefault());
            if (brand.contains("xiaomi")) {

                // Asks for the single most recent task with no flags.
                List<ActivityManager.RecentTaskInfo> recentTaskInfos = manager.getRecentTasks(1, 0);
                if (recentTaskInfos != null && recentTaskInfos.size() > 0)
                    PackageName = recentTaskInfos.get(0).baseIntent.getComponent().getPackageName();

            } else {
                List<ActivityManager.RunningAppProcessInfo> result = manager.getRunningAppProcesses();
                if (result != null && result.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo info : result) {
                        // Stops at the first foreground process in the list; if there is none, the
                        // name stays "".
                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            PackageName = info.processName;
                            break;
                        }
                    }
                }
            }
        }
        return PackageName;
    }
}
