/*
 * Turns raw reply text into response beans, returning null whenever the text fails a quick shape
 * check or the JSON parser throws. isJson is that shape check: the text must be non-empty, longer
 * than ten characters, and start with "[" or "{". parseBaseResponse copies the common envelope
 * fields and keeps "data" as raw text. parseGetPublicKeyResponse also reads publicKey from a
 * nested data object.
 */
package com.mivatec.common.base.api;

import android.text.TextUtils;

import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.utils.FunctionUtil;

import org.json.JSONObject;

public class BaseDataParaser {

    public static boolean isJson(String jsonstr) {
        boolean res = false;
        if (!FunctionUtil.isEmpty(jsonstr)) {
            // The length rule rejects short but valid JSON: "{}" (2 characters) and {"a":1} (7
            // characters) both give false.
            if (jsonstr.length() > 10
                    && (jsonstr.startsWith("[") || jsonstr.startsWith("{"))) {
                res = true;
            }
        }
        return res;
    }

    public static BaseResponse parseBaseResponse(String result) {
        if (!isJson(result)) {
            return null;
        } else {
            BaseResponse res = new BaseResponse();
            try {
                // Text starting with "[" passes isJson, but this constructor throws for it, so the
                // catch returns null.
                JSONObject json = new JSONObject(result);
                res.setCode(json.optString("code"));
                res.setMsg(json.optString("msg"));
                // -1 means mustShow was absent or not a number.
                res.setMustShow(json.optInt("mustShow", -1));
                // optString keeps a data object or array as its JSON text, or "" when the key is
                // absent, for callers to parse later.
                res.setDataJson(json.optString("data"));
            } catch (Exception e) {
                res = null;
            }
            return res;
        }
    }

    /*
    "code": "0000",                     //响应代码
    "msg": "获取成功" ,                  //响应提示
    "data": {                           //返回数据
        "publicKey": "XXXXXXXXXXXXXXXXXXXX"
    }
     */
    public static GetPublicKeyResponse parseGetPublicKeyResponse(String result) {
        if (!isJson(result)) {
            return null;
        } else {
            GetPublicKeyResponse res = null;
            try {
                res = new GetPublicKeyResponse();

                JSONObject json = new JSONObject(result);
                // Absent code or msg becomes "".
                res.setCode(json.has("code") ? json.getString("code") : "");
                res.setMsg(json.has("msg") ? json.getString("msg") : "");
                res.setMustShow(json.optInt("mustShow", -1));

                String data = json.optString("data", "");
                // Data text shorter than six characters, such as "{}", is skipped and leaves
                // publicKey unset.
                if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                    // optJSONObject gives null when data is a string or an array, which also
                    // leaves publicKey unset.
                    JSONObject obj = json.optJSONObject("data");
                    if (obj != null) {
                        res.setPublicKey(obj.has("publicKey") ? obj.getString("publicKey") : "");
                    }
                }

            } catch (Exception e) {
                // Any failure while reading discards the partly filled bean.
                res = null;
            }
            return res;
        }
    }

}
