/*
 * Holds the envelope fields of a JSON reply: code, message, display flag, a second message and the
 * raw "data" text. The string constructor parses these fields and sets isError. isError is false
 * only when parsing succeeds and code equals "0000". The other constructors and the setters let
 * callers build or adjust a response by hand.
 */
package com.mivatec.common.network;

import com.mivatec.common.utils.FunctionUtil;

import org.json.JSONObject;

public class BaseResponse {
    boolean isError;
    String code;
    String msg;
    /**
     * Raw text of the "data" entry; subclasses can read it directly to parse their own payload.
     */
    protected String dataJson;
    String msgTecent;
    int mustShow;
    /**
     * Changed only through setCache; no constructor sets it.
     */
    private boolean isCache = false;

    /**
     * Leaves isError false, every string null and mustShow 0, so an empty instance does not report
     * an error.
     */
    public BaseResponse() {
    }

    /**
     * If the result is not JSON, nothing is parsed: isError is set to true and code stays null. A
     * parsed code other than "0000", or an exception, also marks an error.
     */
    public BaseResponse(String result) {
        isError = false;
        try {
            if (FunctionUtil.isJson(result)) {
                JSONObject resultObj = new JSONObject(result);
                // optString gives an empty string for a missing key, and the check below treats
                // that as an error.
                this.setCode(resultObj.optString("code"));
                this.setMsg(resultObj.optString("msg"));
                // Set to -1 when the key is absent or the value is not numeric.
                this.setMustShow(resultObj.optInt("mustShow", -1));
                this.setMsgTecent(resultObj.optString("msgTecent"));
                // If "data" is an object or array, optString stores its JSON text, e.g. {"a":1}.
                this.setDataJson(resultObj.optString("data"));
                // Example: code "0000" gives false; "0001" or an empty code gives true.
                isError = FunctionUtil.isEmpty(code) || !("0000".equals(code));
            } else {
                isError = true;
            }
        } catch (Exception e) {
            isError = true;
        }
    }

    /**
     * Sets only the flag; all other fields keep their defaults.
     */
    public BaseResponse(boolean isError) {
        this.setError(isError);
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMustShow() {
        return mustShow;
    }

    public void setMustShow(int mustShow) {
        this.mustShow = mustShow;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getMsgTecent() {
        return msgTecent;
    }

    public void setMsgTecent(String msgTecent) {
        this.msgTecent = msgTecent;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", dataJson='" + dataJson + '\'' +
                ", mustShow=" + mustShow +
                ", isError=" + isError +
                ", msgTecent='" + msgTecent + '\'' +
                ", isCache=" + isCache +
                '}';
    }
}
