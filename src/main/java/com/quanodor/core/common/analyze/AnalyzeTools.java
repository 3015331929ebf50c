/*
 * Wraps one pluggable IStatisticsTool backend behind a lazily created shared instance and forwards
 * each call to it, doing nothing (or returning an empty string) until setAnalyzeTool supplies one.
 * It also remembers the current page in a static field, so starting a new page first ends the
 * previous one.
 */
package com.quanodor.core.common.analyze;

import android.app.Activity;
import android.content.Context;

import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;

public class AnalyzeTools implements IStatisticsTool {

    private static AnalyzeTools instance;
    private IStatisticsTool iTools;
    private static String currentPage;

    public static AnalyzeTools getInstance() {
        if (instance == null) {
            instance = new AnalyzeTools();
        }
        return instance;
    }

    public void setAnalyzeTool(IStatisticsTool tools) {
        this.iTools = tools;
    }

    public void onEvent(Context context, String event) {
        // The two-argument form sends an empty label.
        if (null != iTools) iTools.onEvent(context, event, "");
    }

    public void onEvent(Context context, String event, String label) {
        if (null != iTools) iTools.onEvent(context, event, label);
    }

    @Override
    public void onPageStart(String pageName) {
        if (null != iTools) {

            // With "A" current, onPageStart("B") first sends onPageEnd("A"); restarting "A" sends
            // no end, nor does a start when the current page is empty.
            if (!StringUtils.equals(currentPage, pageName) && !StringUtils.isEmpty(currentPage)) {
                iTools.onPageEnd(currentPage);
            }
            currentPage = pageName;

            LogUtils.i("XX", "onPageStart===" + pageName);
            iTools.onPageStart(pageName);
        }
    }

    public void onPageEnd(String pageName) {

        // Only the tracked page can end: with "B" current, onPageEnd("A") is ignored; clearing it
        // stops the next start from ending it again.
        if (null != iTools && StringUtils.equals(currentPage, pageName)) {

            iTools.onPageEnd(pageName);
            LogUtils.i("XX", "onPageEnd===" + pageName);
            currentPage = "";
        }
    }

    public void updataConfig(Context context) {
        if (null != iTools) iTools.updataConfig(context);
    }

    public void onActivityResume(Activity context) {
        if (null != iTools) iTools.onActivityResume(context);
    }

    public void onActivityPause(Activity context) {
        if (null != iTools) iTools.onActivityPause(context);
    }

    @Override
    public String getConfigParam(Context context, String key) {
        if (null != iTools) return iTools.getConfigParam(context, key);
        // Fallback when no backend is set.
        return "";
    }


}
