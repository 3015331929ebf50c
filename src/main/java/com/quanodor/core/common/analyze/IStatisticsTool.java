/*
 * Contract for an analytics backend that AnalyzeTools forwards to: labelled events, page start and
 * end, activity resume and pause, config refresh, and config lookup by key.
 */
package com.quanodor.core.common.analyze;

import android.app.Activity;
import android.content.Context;

public interface IStatisticsTool {
    public void onEvent(Context context, String event, String label);

    public void onPageStart(String pageName);

    public void onPageEnd(String pageName);

    public void updataConfig(Context context);

    public void onActivityResume(Activity context);

    public void onActivityPause(Activity context);

    public String getConfigParam(Context context, String key);
}
