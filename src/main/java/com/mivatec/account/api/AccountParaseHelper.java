/*
 * Turns JSON reply strings from the account server into response beans, and can store a successful
 * reply in the shared account manager. Each parser returns null when isJson rejects the text or
 * parsing throws. Each fills code and msg, using "" when the key is absent, and mustShow, using -1
 * when it is absent or not a number. A parser reads the data member only when its text is at least
 * six characters long. parseAndSaveUserInfo runs parseUserBindingInfo first and, on code "0000",
 * hands the parsed account fields to AccountCenterMgr.
 */
package com.mivatec.account.api;

import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.bean.MobileNumberResponse;
import com.mivatec.account.bean.RegistStep;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountParaseHelper extends BaseDataParaser {



    public MobileNumberResponse parseMobileNumberResponse(String json) {
        if (isJson(json) == false) {
            return null;
        }

        try {
            MobileNumberResponse result = new MobileNumberResponse();
            JSONObject jsonObject = new JSONObject(json);

            result.setCode(jsonObject.has("code") ? jsonObject.getString("code") : "");
            result.setMsg(jsonObject.has("msg") ? jsonObject.getString("msg") : "");
            result.setMustShow(jsonObject.optInt("mustShow", -1));

            // getString turns an object or array into its JSON text, so the length test skips
            // short values: {} is 2 characters and null is 4, while {"a":1} is 7 and passes.
            String data = jsonObject.has("data") ? jsonObject.getString("data") : "";
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                // optJSONObject gives null when data is an array or a plain string, so
                // mobileNumber is never set in that case.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    result.setMobileNumber(dataObject.has("mobile") ? dataObject.getString("mobile") : "");
                }
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Branches on code. For "0002" it reads data as a list of registration steps. For "0000" it
     * reads data as the account object through the overload below. Any other code keeps only code,
     * msg and mustShow. Unlike the other parsers, it logs a failure before returning null.
     */
    public RegisterInfoResponse parseUserBindingInfo(String json) {
        if (isJson(json) == false) {
            return null;
        }

        try {
            RegisterInfoResponse result = new RegisterInfoResponse();
            JSONObject jsonObject = new JSONObject(json);

            result.setCode(jsonObject.has("code") ? jsonObject.getString("code") : "");
            result.setMsg(jsonObject.has("msg") ? jsonObject.getString("msg") : "");
            result.setMustShow(jsonObject.optInt("mustShow", -1));
            // optString converts an object or array to its text the same way getString does, so
            // the same six-character threshold applies here.
            String data = jsonObject.has("data") ? jsonObject.optString("data") : "";
            if(!TextUtils.isEmpty(data) && data.length()>=6){
                if("0002".equals(result.getCode())){
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if(jsonArray!=null) {
                        ArrayList<RegistStep> stepList = new ArrayList<RegistStep>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RegistStep step = new RegistStep();
                            // If an element is not an object, stepJson is null and the call on it
                            // throws. The catch below then logs the error and the whole parse
                            // returns null, not a partial list.
                            JSONObject stepJson = jsonArray.optJSONObject(i);
                            String code = stepJson.optString("code");
                            step.setCode(code);
                            // Only these three step codes carry SMS parameters. Every other step
                            // is added with its code and no setParams call.
                            if("80002".equals(code) || "90002".equals(code) ||"70002".equals(code)){
                                JSONObject paramsJson = stepJson.optJSONObject("params");
                                if(paramsJson!=null){
                                    String smsTo = paramsJson.optString("smsTo");
                                    // A step with a missing or empty smsTo gets no params map at
                                    // all. delay and notice become "" when absent, because
                                    // optString defaults to "".
                                    if(FunctionUtil.isEmpty(smsTo)==false){
                                        String delay = paramsJson.optString("delay");
                                        String notice = paramsJson.optString("notice");
                                        HashMap<String,String> params = new HashMap<String,String>();
                                        params.put("smsTo",smsTo);
                                        params.put("delay",delay);
                                        params.put("notice",notice);
                                        step.setParams(params);
                                    }
                                }
                            }
                            stepList.add(step);
                        }
                        result.setSteps(stepList);
                    }
                }else if("0000".equals(result.getCode())){
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    parseUserBindingInfo(result,dataObject);
                }
            }

            return result;
        } catch (Exception e) {
            LogUtil.e("ZZZ","parseUserBindingInfo",e);
            return null;
        }
    }

    /**
     * Copies account fields from a data object into result, creating a new response when result is
     * null. A null object returns result untouched, which may itself be null. Missing keys give ""
     * for strings and 0 for numbers, so operators becomes 0, not the bean's -1 default, when the
     * key is absent.
     */
    public RegisterInfoResponse parseUserBindingInfo(RegisterInfoResponse result, JSONObject jsonObject) {
        if (jsonObject == null) {
            return result;
        }
        try {
            if (result == null) {
                result = new RegisterInfoResponse();
            }
            result.setAccessToken(jsonObject.optString("accessToken"));
            result.setCasId(jsonObject.optString("casId"));
            result.setNickName(jsonObject.optString("nickName"));
            result.setBelong(jsonObject.optLong("belong"));
            result.setOperators(jsonObject.optInt("operators"));
            result.setUserLevel(jsonObject.optInt("userLevel"));
            result.setProvinceShortName(jsonObject.optString("provinceShortName"));
        } catch (Exception e) {

        }
        return result;
    }

    public RegisterInfoResponse parseAndSaveUserInfo(String json) {
      // Same as the two-argument form, with saving turned on.
      return parseAndSaveUserInfo(json, true);
    }

    public RegisterInfoResponse parseAndSaveUserInfo(String json, boolean isSave) {
        RegisterInfoResponse response = parseUserBindingInfo(json);
        // Only a response with code "0000" reaches the account manager. A null response, or one
        // with another code, is returned as it is.
        if (response != null && "0000".equals(response.getCode())) {

            if(isSave){
                AccountCenterMgr.getInstance().setAccountInfo(response.getCasId(),
                        response.getAccessToken(),
                        response.getBelong(),
                        response.getNickName(),
                        response.getOperators(),
                        response.getUserLevel(),
                        response.getProvinceShortName()
                );
            }

        }

        return response;
    }


    /**
     * Follows the same steps as parseMobileNumberResponse but reads verifyId from the data object.
     */
    public SmsCodeResponse parseSmsCodeResponse(String json) {
        if (isJson(json) == false) {
            return null;
        }

        try {
            SmsCodeResponse result = new SmsCodeResponse();
            JSONObject jsonObject = new JSONObject(json);

            result.setCode(jsonObject.has("code") ? jsonObject.getString("code") : "");
            result.setMsg(jsonObject.has("msg") ? jsonObject.getString("msg") : "");
            result.setMustShow(jsonObject.optInt("mustShow", -1));

            // optString with a default gives "" when data is absent, which matches the has()
            // checks in the other parsers.
            String data = jsonObject.optString("data","");
            if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    result.setVerifyId(dataObject.has("verifyId") ? dataObject.getString("verifyId") : "");
                }
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

}
