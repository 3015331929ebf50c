package com.quanodor.core.common.okhttp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回：{"code":"0000","msg":..,"data":..}，"0000" 表示成功
 */
public class BaseResponse {
    private static final String CODE_SUCCESS = "0000";

    private String code;
    private String msg;
    private Object data;

    private BaseResponse() {
    }

    /**
     * 不是带 code 的 JSON 对象时返回 null
     */
    static BaseResponse parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body.trim());
            if (!json.has("code")) {
                return null;
            }
            BaseResponse response = new BaseResponse();
            response.code = json.optString("code");
            response.msg = json.optString("msg");
            response.data = json.opt("data");
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * data 不是对象时返回 null
     */
    public JSONObject getJsonData() {
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    /**
     * data 不是数组时返回 null
     */
    public JSONArray getJsonArrayData() {
        return data instanceof JSONArray ? (JSONArray) data : null;
    }

    @Override
    public String toString() {
        return "BaseResponse{code='" + code + "', msg='" + msg + "'}";
    }
}
