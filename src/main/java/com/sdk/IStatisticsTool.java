package com.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Analytics hooks for pages, labelled events, remote config parameters and the activity lifecycle.
 */
public interface IStatisticsTool {
    void onPageStart(String id);

    void onPageEnd(String id);

    void onEvent(Context context, String id, String label);

    void updataConfig(Context context);

    String getConfigParam(Context context, String label);
    
    void onActivityCreate(Activity activity);

    void onActivityDestroy(Activity activity);
    
    void onActivityResume(Activity activity);
    
    void onActivityPause(Activity activity);

}
