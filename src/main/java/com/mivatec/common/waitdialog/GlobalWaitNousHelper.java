/*
 * Turns the tips reply JSON into a TipsResponseData with its code, message, mustShow flag and tip
 * list. Each element of the data array is mapped by getTipsResponse.
 */
package com.mivatec.common.waitdialog;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalWaitNousHelper extends BaseDataParaser {
    public TipsResponseData parseTipsResponseResponse(String json){
        // Non-JSON input yields null, and so does any exception thrown below; callers cannot tell
        // these two cases apart.
        if(!isJson(json))
            return null;
        try {
            TipsResponseData responseData = new TipsResponseData();
            JSONObject jsonObj = new JSONObject(json);

            // A missing code or msg becomes an empty string rather than null.
            String code= jsonObj.has("code")?jsonObj.getString("code"):"";
            responseData.setCode(code);

            String msg = jsonObj.has("msg")?jsonObj.getString("msg"):"";
            responseData.setMsg(msg);

            // -1 marks mustShow as absent or not a number.
            int mustShow = jsonObj.optInt("mustShow", -1);
            responseData.setMustShow(mustShow);

            String data = jsonObj.optString("data");
            // Data shorter than six characters, such as "[]", "[{}]" (four characters) or a
            // missing key, returns the header fields with no tip list set.
            if(TextUtils.isEmpty(data) || data.length() < 6)
                return responseData;

            // If data is not an array, this throws, and the whole parse returns null.
            JSONArray jsonArray = jsonObj.getJSONArray("data");
            if(null != jsonArray && jsonArray.length() > 0){

                List<TipsResponse> value_list = new ArrayList<TipsResponse>();
                TipsResponse info_bean = null;
                int index = 0;
                while (index < jsonArray.length()){
                    info_bean = getTipsResponse(jsonArray.getJSONObject(index));
                    // getTipsResponse gives null only if it throws, so any such element is skipped
                    // rather than ending the loop.
                    if(null != info_bean){
                        value_list.add(info_bean);
                    }
                    index++;
                }
                responseData.setTipList(value_list);

            }

            return responseData;
        } catch (Exception e) {
            return null;
        }
    }

    public TipsResponse getTipsResponse(JSONObject json){
        TipsResponse info_bean = new TipsResponse();
        try{
            // optString fills missing fields with an empty string, so a bare {} element still
            // yields a tip with every field empty.
            info_bean.setId(json.optString("id"));
            info_bean.setName(json.optString("name"));
            info_bean.setType(json.optString("type"));
            info_bean.setImg(json.optString("img"));
            info_bean.setDescribe(json.optString("describe"));

        }catch(Exception e){
            e.printStackTrace();
            info_bean = null;
        }

        return info_bean;
    }
}
