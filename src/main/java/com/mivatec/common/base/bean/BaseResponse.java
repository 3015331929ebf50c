/*
 * Holds the envelope every server reply shares: code, msg, msgTecent, mustShow, the raw data JSON
 * text, an error flag and a cache flag. The String constructor parses a reply itself and derives
 * isError. The no-argument constructor leaves every field to the setters, which is how
 * BaseDataParaser fills it. The boolean constructor only records an error state.
 */
package com.mivatec.common.base.bean;

import com.mivatec.common.utils.FunctionUtil;

import org.json.JSONObject;

public class BaseResponse {
    boolean isError;
    String code;
    String msg;
    String msgTecent;
    int mustShow;
    String dataJson;

    public BaseResponse() {

    }

    public BaseResponse(boolean isError) {
        isCache = false;
        setError(isError);
    }

    /**
     * The initializer applies to every constructor, so a reply counts as cached only after
     * setCache(true).
     */
    private boolean isCache = false;
    public BaseResponse(String result) {
        try {
            // When this check fails, every string field stays null and the reply is marked as an
            // error.
            if (FunctionUtil.isJson(result)) {
                JSONObject json = new JSONObject(result);
                setCode(json.optString("code"));
                setMsg(json.optString("msg"));
                // A mustShow value that is missing or not a number becomes -1.
                setMustShow(json.optInt("mustShow", -1));
                setMsgTecent(json.optString("msgTecent"));
                setDataJson(json.optString("data"));

                // Only code "0000" counts as success. "0001", an absent code (optString gives "")
                // and an empty code all set isError.
                isError = (FunctionUtil.isEmpty(code) || !"0000".equals(code));
            } else {
                isError = true;
            }
        } catch (Exception e) {
            // Fields that were set before the exception keep their values, but the reply is still
            // marked as an error.
            isError = true;
        }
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
}
