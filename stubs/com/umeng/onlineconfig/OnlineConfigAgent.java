/*
 * Stand-in for Umeng online config (com.umeng.onlineconfig), which is not served. The real agent
 * answers from the parameters it last fetched from Umeng's server and kept in the app's
 * preferences; no fetch can happen here, so it answers from those preferences alone ("" when a
 * parameter was never fetched).
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class OnlineConfigAgent {
    private static OnlineConfigAgent instance;

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public String getConfigParams(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("onlineconfig_agent_online_setting_" + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
