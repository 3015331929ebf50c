/*
 * Holds one app's traffic counters for 2G, 3G, 4G and Wi-Fi plus a previous reading, and converts
 * them to and from a '#'-separated string. The string constructor reads what getSpSaveFormat
 * writes (five fields) or what getDbSavedFormat writes (four fields, no lastFlow, so lastFlow
 * comes back as 0).
 */
package com.mivatec.monitor.model;

import android.text.TextUtils;

public class AppFlowData {
    /**
     * Positions of each counter in the split string, matching the field order both save formats
     * write.
     */
    public static final int MOBILE_FLOW_2G_INDEX = 0;
    public static final int MOBILE_FLOW_3G_INDEX = 1;
    public static final int MOBILE_FLOW_4G_INDEX = 2;
    public static final int WIFI_FLOW_INDEX = 3;
    public static final int LAST_FLOW_INDEX = 4;

    public long mobileFlow2g;
    public long mobileFlow3g;
    public long mobileFlow4g;
    public long WifiFlow;

    public long lastFlow;//上次流量

    public AppFlowData() {
    }

    /**
     * 从流量数据的字符串中构造实例
     *
     * @param flowStr 格式为mobileFlow2g#mobileFlow3g#mobileFlow4g#WifiFlow
     */
    public AppFlowData(String flowStr, long lastFlow) {
        if (TextUtils.isEmpty(flowStr)) {
            this.mobileFlow2g = 0;
            this.mobileFlow3g = 0;
            this.mobileFlow4g = 0;
            this.WifiFlow = 0;
            this.lastFlow = 0;
        } else {
            try {
                // The pattern [#] matches a literal '#', so "1#2#3#4" yields four parts.
                String[] flowNumStr = flowStr.split("[#]");
                this.mobileFlow2g = Long.valueOf(flowNumStr[MOBILE_FLOW_2G_INDEX]);
                this.mobileFlow3g = Long.valueOf(flowNumStr[MOBILE_FLOW_3G_INDEX]);
                this.mobileFlow4g = Long.valueOf(flowNumStr[MOBILE_FLOW_4G_INDEX]);
                this.WifiFlow = Long.valueOf(flowNumStr[WIFI_FLOW_INDEX]);
                if (flowNumStr.length >= 5) {//数据中可能不包含LAST_FLOW_INDEX，所以做个判断
                    this.lastFlow = Long.valueOf(flowNumStr[LAST_FLOW_INDEX]);
                }
            } catch (Exception e) {
                // Reached when fewer than four parts exist or a part is not a valid long, e.g.
                // "5#x"; counters reset to 0, discarding any already parsed, and only here is the
                // lastFlow argument used.
                this.mobileFlow2g = 0;
                this.mobileFlow3g = 0;
                this.mobileFlow4g = 0;
                this.WifiFlow = 0;
                this.lastFlow = lastFlow;
            }
        }
    }

    /**
     * 获取流量总量（3G+4G+wifi）
     *
     * @return
     */
    public long getTotalFlow() {
        // Leaves out 2G: with 2G=5, 3G=10, 4G=20, Wi-Fi=30 this returns 60, while getMobileFlow
        // returns 35.
        return this.mobileFlow3g + this.mobileFlow4g + this.WifiFlow;
    }

    /**
     * 获取移动数据流量（2G+3G+4G）总量
     *
     * @return
     */
    public long getMobileFlow() {
        return this.mobileFlow2g + this.mobileFlow3g + this.mobileFlow4g;
    }


    /**
     * 获取wifi流量总量
     *
     * @return
     */
    public long getWifiFlow() {
        return this.WifiFlow;
    }

    /**
     * 获取2G/3G的。
     *
     * @return
     */
    public long get2g3gFlow() {
        return this.mobileFlow2g + this.mobileFlow3g;
    }

    /**
     * 获取格式化的SharedPreference保存数据
     *
     * @return
     */
    public String getSpSaveFormat() {
        return mobileFlow2g + "#" + mobileFlow3g + "#" + mobileFlow4g + "#" + WifiFlow + "#" + this.lastFlow;
    }

    /**
     * 获取要保存到数据库的格式，这里不保存LastFlow
     *
     * @return
     */
    public String getDbSavedFormat() {
        return mobileFlow2g + "#" + mobileFlow3g + "#" + mobileFlow4g + "#" + WifiFlow;
    }

    @Override
    public String toString() {
        return getSpSaveFormat();
    }
}
