/*
 * Turns raw server replies from the protocol endpoints into results: the GET reply into a
 * SystemProtocolResponse and the confirmation reply into a Boolean. Both methods first check
 * isJson and catch any exception, so failure maps to null or false.
 */
package com.mivatec.agreement.api;

import android.text.TextUtils;

import com.mivatec.agreement.bean.SystemProtocolResponse;
import com.mivatec.common.base.api.BaseDataParaser;

import org.json.JSONObject;

class AgreementParserHelper extends BaseDataParaser {

    /**
     * Returns null for input that is not JSON or on any exception; missing string fields become ""
     * and a missing mustShow becomes -1.
     */
    public SystemProtocolResponse parseSystemProtocolResponse(String json) {
        if (!isJson(json)) {
            return null;
        }
        try {
            SystemProtocolResponse result = new SystemProtocolResponse();
            JSONObject retObj = new JSONObject(json);
            result.setCode(retObj.has("code") ? retObj.getString("code") : "");
            result.setMsg(retObj.has("msg") ? retObj.getString("msg") : "");
            result.setMustShow(retObj.optInt("mustShow", -1));
            String dataStr = retObj.has("data") ? retObj.getString("data") : "";
            // The data value is first read as a string, and anything shorter than six characters,
            // such as "{}" (two characters) or "" when the key is absent, skips the nested fields,
            // which then stay null rather than "".
            if (!TextUtils.isEmpty(dataStr) && dataStr.length() >= 6) {
                // optJSONObject gives null when data is a plain string rather than an object,
                // which also leaves the URL and version fields unset.
                JSONObject data = retObj.optJSONObject("data");
                if (data != null) {
                    result.setUserProtocolUrl(data.has("userProtocolUrl") ? data.getString("userProtocolUrl") : "");
                    result.setPrivateProtocolUrl(data.has("privateProtocolUrl") ? data.getString("privateProtocolUrl") : "");
                    result.setSimpleProtocolUrl(data.has("simpleProtocolUrl") ? data.getString("simpleProtocolUrl") : "");
                    result.setVersion(data.has("version") ? data.getString("version") : "");
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The result comes only from the top-level success field and is false when the input is not
     * JSON, the field is absent, or parsing throws.
     */
    public Boolean parseSetSystemProtocolResponse(String json) {
        if (!isJson(json)) {
            return false;
        }
        try {
            SystemProtocolResponse result = new SystemProtocolResponse();
            JSONObject retObj = new JSONObject(json);
            result.setCode(retObj.has("code") ? retObj.getString("code") : "");
            result.setMsg(retObj.has("msg") ? retObj.getString("msg") : "");
            result.setMustShow(retObj.optInt("mustShow", -1));
            return retObj.has("success") ? retObj.getBoolean("success") : false;
        } catch (Exception e) {
            return false;
        }
    }
}
