/*
 * Gathers one record of a remaining-flow query click. The caller supplies the total, remaining and
 * check type values, and the constructor reads the device, subscriber, account, city and handset
 * details at that moment. toJsonString flattens every field into a JSON string under fixed keys.
 */
package com.mivatec.count;

import android.os.Build;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.main.FlowCenterMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询剩余产品点击
 */

public class UserQueryFlowBean extends CountCommonBean {

    /**
     * Filled from PhoneUtil.getImei and sent under the "device" key.
     */
    private String device; //设备标识
    private String imsi;
    private String mobile;
    private String cityId;
    private String model;
    /**
     * Holds Build.VERSION.RELEASE, the OS release string such as "9", not the numeric API level.
     */
    private String sdk;
    /**
     * Copied from FlowCenterMgr.PRODUCT_ID in the constructor and written as a number, not a
     * string.
     */
    private int productId;
    /**
     * The totals are kept as the strings the caller passes and are sent unchanged, with no parsing
     * or range check.
     */
    private String fTotal;
    private String fLeft;
    private String checkType;
    private String casId;


    /**
     * Every identifier is read once here, so the record reflects the state at creation; later
     * changes to the account, city or SIM are not picked up unless a setter is used.
     */
    public UserQueryFlowBean(String fTotal, String fLeft ,String checkType) {
        this.deviceType = "1";
        this.channel = FlowCenterMgr.GetAppChannel();
        this.appCode = FlowCenterMgr.GetAppUname();
        this.appVersion = FlowCenterMgr.GetAppVersion();
        this.device = PhoneUtil.getImei(FlowCenterMgr.getAppContext());
        this.imsi = FlowCenterMgr.getImsi(FlowCenterMgr.getAppContext());
        this.mobile = AccountCenterMgr.getInstance().getMobileNumber();
        this.cityId = AccountCenterMgr.getInstance().getCurrentCityID();
        this.model = FunctionUtil.getMobileModel();
        this.sdk = Build.VERSION.RELEASE;
        // Missing account info gives the empty string, while mobile and cityId above are stored
        // exactly as AccountCenterMgr returns them.
        this.casId = AccountCenterMgr.getInstance().getAccountInfo() != null ? AccountCenterMgr.getInstance().getAccountInfo().getCasId() : "";
        this.productId = FlowCenterMgr.PRODUCT_ID;

        this.fTotal = fTotal;
        this.fLeft = fLeft;
        this.checkType = checkType;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getfTotal() {
        return fTotal;
    }

    public void setfTotal(String fTotal) {
        this.fTotal = fTotal;
    }

    public String getfLeft() {
        return fLeft;
    }

    public void setfLeft(String fLeft) {
        this.fLeft = fLeft;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getCasId() {
        return casId;
    }

    public void setCasId(String casId) {
        this.casId = casId;
    }

    @Override
    public String toJsonString() {
        // Unlike CircleCountBean, no access token or deviceId from getDId is written; any null
        // field, such as imsi when none is available, is dropped from the JSON by org.json rather
        // than written as null.
        JSONObject object = new JSONObject();
        try {
            object.put("deviceType", getDeviceType());
            object.put("channel", getChannel());  //渠道
            object.put("appCode", getAppCode());
            object.put("appVersion", getAppVersion());
            object.put("device", getDevice());
            object.put("imsi", getImsi());
            object.put("mobile", getMobile());
            object.put("cityId", getCityId());
            object.put("model", getModel());
            object.put("sdk", getSdk());
            object.put("casId", getCasId());
            object.put("productId", getProductId());
            object.put("fTotal", getfTotal());
            object.put("fLeft", getfLeft());
            object.put("checkType", getCheckType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
