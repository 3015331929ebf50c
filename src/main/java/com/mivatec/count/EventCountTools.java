/*
 * Static helpers that log a command with its JSON payload and pass both to the CountApiMgr
 * singleton, plus a device id lookup delegated to BaseApi. The two upload helpers differ only in
 * which CountApiMgr method receives the data.
 */
package com.mivatec.count;

import android.util.Log;

import com.mivatec.common.base.api.BaseApi;

public class EventCountTools {

    public static final String TAG = "EventCountTools";
    public static final String EVENT_COUNT_COMMOND_OCBUY = "log.one.click.buy";
    public static final String USER_QUERY_FLOW_SAVE_COMMAND = "log.save.flow.query";

    public static void eventsCount(String cmd, String jsonString) {
        Log.d("TAG", "jsonString:" + jsonString + "cmd:" + cmd);
        CountApiMgr.getInstance().uploadEventsCount(cmd, jsonString);
    }

    /**
     * Used by the CircleCountBean constructors to fill deviceId.
     */
    public static String getDId() {
        return BaseApi.getDeviceId();
    }

    /**
     * 查询流量剩余点击统计
     */
    public static void eventsQueryFlowCount(String cmd, String jsonString) {
        Log.d("TAG", "jsonString:" + jsonString + "cmd:" + cmd);
        CountApiMgr.getInstance().uploadUserLog(cmd, jsonString);
    }
}
