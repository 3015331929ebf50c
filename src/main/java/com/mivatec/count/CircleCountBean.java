/*
 * Builds one analytics event record for order and notification flows and turns it into a JSON
 * string. Constructors capture the app channel, name and version, the account identifiers and the
 * device id at the moment of creation, and take the event details from the caller. toJsonString
 * then writes every field under fixed keys, adding the receiving number only when one was given.
 */
package com.mivatec.count;

import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.main.FlowCenterMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleCountBean extends CountCommonBean{

    /**
     * Event key strings for callers to pass in; this class itself never reads them.
     */
    public static final String EVENT_KEY_FC_ORDER_SERVICE = "FC_ORDER_SERVICE";
    public static final String EVENT_KEY_FC_ORDER_CIRCLE = "FC_ORDER_CIRCLE";
    public static final String EVENT_KEY_FC_ORDER_SERVICE_TIME_CHOOSE = "FC_ORDER_SERVICE_TIME_CHOOSE";
    public static final String EVENT_KEY_FC_ORDER_NOTIFICATION = "EVENT_KEY_FC_ORDER_NOTIFICATION";


    /**
     * Values for the status field, spaced in steps of 5 except DETAIL at 21; status is sent as a
     * plain number under "status".
     */
    public static final int EVENT_COUNT_STATUS_OPENDIALOG = 0;      //打开流量赠送弹窗
    public static final int EVENT_COUNT_STATUS_CLOSEDIALOG = 5;
    public static final int EVENT_COUNT_STATUS_CODE = 10;
    public static final int EVENT_COUNT_STATUS_BPAY = 15;
    public static final int EVENT_COUNT_STATUS_CBUY = 20;
    public static final int EVENT_COUNT_STATUS_DETAIL = 21;
    public static final int EVENT_COUNT_STATUS_FAILED = 25;
    public static final int EVENT_COUNT_STATUS_SUCCESS = 30;

    /**
     * Duration choices continue the same numbering, and no two int constants in this class share a
     * value.
     */
    public static final int EVENT_COUNT_TIME_24_HOURS_CHOOSE = 35;  //24小时选择
    public static final int EVENT_COUNT_TIME_72_HOURS_CHOOSE = 40;  //72小时选择
    public static final int EVENT_COUNT_TIME_CURRENT_MONTH_CHOOSE = 45; //包至当月最后一天

    public static final int EVENT_COUNT_NOTIFICATION_CLICK = 50;  //流量新通知点击

    protected String accessToken;       //用户唯一标识
    protected String deviceId;	    //设备id
    /**
     * Only the first constructor sets this; when it is null or empty, toJsonString leaves out the
     * recNo key.
     */
    protected String recNumber;     //赠送流量的接收手机号码
    protected String level;        //位置每项
    protected int status;         //状态
    protected String desc;       //描述
    protected String pid;        //事件id
    protected String key;       //气泡上的key值
    protected String casId;     //号码
    /**
     * Written with JSONObject.put(double), which throws for NaN or infinity, so such a price ends
     * the JSON before the keys that follow it.
     */
    protected double price;
    protected String checkMode;
    protected String flowType;

    /**
     * Sets nothing, so every field here stays null or zero until a setter fills it.
     */
    public CircleCountBean() {
    }

    /**
     * Copies app details from FlowCenterMgr, and casId and accessToken from AccountCenterMgr's
     * account info; with no account info both are set to the empty string rather than null, so
     * their keys still appear in the JSON.
     */
    public CircleCountBean(String recNumber, String level, String desc, int status, String pid, String key, double price, String flowType, String checkMode) {
        this.deviceType = "1";
        this.channel = FlowCenterMgr.GetAppChannel();
        this.appCode = FlowCenterMgr.GetAppUname();
        this.appVersion = FlowCenterMgr.GetAppVersion();
        this.casId = AccountCenterMgr.getInstance().getAccountInfo() != null ? AccountCenterMgr.getInstance().getAccountInfo().getCasId() : "";
        this.accessToken = AccountCenterMgr.getInstance().getAccountInfo() != null ? AccountCenterMgr.getInstance().getAccountInfo().getAccessToken() : "";
        this.deviceId = EventCountTools.getDId();

        this.recNumber = recNumber;
        this.level = level;
        this.desc = desc;
        this.status = status;
        this.key = key;
        this.pid = pid;
        this.price = price;
        this.flowType = flowType;
        this.checkMode = checkMode;
    }

    /**
     * Same as the constructor above but without a receiving number, so recNumber stays null and no
     * recNo key is written.
     */
    public CircleCountBean(String level, String desc, int status, String pid, String key, double price, String flowType, String checkMode) {
        this.deviceType = "1";
        this.channel = FlowCenterMgr.GetAppChannel();
        this.appCode = FlowCenterMgr.GetAppUname();
        this.appVersion = FlowCenterMgr.GetAppVersion();
        this.casId = AccountCenterMgr.getInstance().getAccountInfo() != null ? AccountCenterMgr.getInstance().getAccountInfo().getCasId() : "";
        this.accessToken = AccountCenterMgr.getInstance().getAccountInfo() != null ? AccountCenterMgr.getInstance().getAccountInfo().getAccessToken() : "";
        this.deviceId = EventCountTools.getDId();

        this.level = level;
        this.desc = desc;
        this.status = status;
        this.key = key;
        this.pid = pid;
        this.price = price;
        this.flowType = flowType;
        this.checkMode = checkMode;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(String checkMode) {
        this.checkMode = checkMode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCasId() {
        return casId;
    }

    public void setCasId(String casId) {
        this.casId = casId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Writes the fields in a fixed order; org.json drops a key whose value is null, so a bean
     * built with level null, for example, yields JSON with no "level" key.
     */
    @Override
    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceType", getDeviceType());
            object.put("channel", getChannel());
            object.put("appCode", getAppCode());
            object.put("appVersion", getAppVersion());
            object.put("casId", getCasId());
            object.put("deviceId", getDeviceId());
            object.put("level", getLevel());
            object.put("desc", getDesc());
            object.put("status", getStatus());
            object.put("pid", getPid());
            object.put("accessToken", getAccessToken());
            object.put("key", getKey());
            object.put("price", getPrice());
            object.put("flowType", getFlowType());
            object.put("checkMode", getCheckMode());
            // TextUtils.isEmpty treats both null and "" as empty, so an empty recNumber is omitted
            // just like a missing one.
            if (!TextUtils.isEmpty(recNumber)) {
                object.put("recNo", recNumber);
            }
        } catch (JSONException e) {
            // On a JSONException the keys put so far are kept and the partial object is still
            // returned, never null.
            e.printStackTrace();
        }
        return object.toString();
    }
}
