/*
 * Performs the two login calls against the account server and reports each outcome to the callback
 * given at construction. Each method builds a response handler, then sends an unsigned GET through
 * BaseApi.commonGetRequest. On success the handler fills a UserInfo from the response, attaches
 * the token and stores the user with AppConfig.SaveUser before calling onAuth. Because
 * getApiVersion is empty and getCommonParam is null, each URL is the server root plus the path.
 * The query holds BaseApi's shared parameters plus the ones given here.
 */
package com.quanodor.repository;

import com.quanodor.config.AppConfig;
import com.quanodor.core.common.okhttp.AbsResultCallback;
import com.quanodor.core.common.okhttp.BaseResponse;
import com.quanodor.core.common.okhttp.ResponseResultCallback;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.UserInfo;
import com.quanodor.repository.callback.IAccountAuth;
import com.quanodor.repository.callback.IData;

import java.util.Map;

import org.json.JSONObject;

public class AccountApi extends BaseApi {
    /**
     * Declared as IData but cast to IAccountAuth in both response handlers. The object passed in
     * must implement IAccountAuth, or a ClassCastException is thrown when a response arrives.
     */
    private IData icallback;

    public AccountApi(IData icallback) {
        this.icallback = icallback;
    }

    public void authByWeixin(String code, String wxAppId) {
        AbsResultCallback callback = new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean isSuccess, BaseResponse response, String msg) {
                // A failed request, or a successful response with unusable data, reports false.
                if (isSuccess) {
                    JSONObject data = response.getJsonData();
                    if (data != null) {
                        String token = data.optString("token");
                        // The token comes from data, while the user fields come from its nested
                        // user object. The token is set on the user before saving, so the stored
                        // user can later supply it to BaseApi.getExtraCommonParam.
                        if (!StringUtils.isEmpty(token)) {
                            UserInfo userInfo = UserInfo.fill(data.optJSONObject("user"));
                            if (userInfo != null) {
                                userInfo.setToken(token);
                                AppConfig.SaveUser(userInfo);
                                ((IAccountAuth) icallback).onAuth(true, userInfo);
                                return;
                            }
                        }
                    }
                }
                ((IAccountAuth) icallback).onAuth(false, null);
            }
        };
        commonGetRequest(callback, "/service/user/wechat/login", "code", code, "wxAppId", wxAppId);
    }

    public void authByFlowCircle(String accessToken, String casId) {
        AbsResultCallback callback = new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean isSuccess, BaseResponse response, String msg) {
                if (isSuccess) {
                    JSONObject data = response.getJsonData();
                    if (data != null) {
                        String token = data.optString("token");
                        if (!StringUtils.isEmpty(token)) {
                            UserInfo userInfo = UserInfo.fill(data.optJSONObject("user"));
                            if (userInfo != null) {
                                userInfo.setToken(token);
                                AppConfig.SaveUser(userInfo);
                                ((IAccountAuth) icallback).onAuth(true, userInfo);
                                return;
                            }

                        }
                    }
                }
                ((IAccountAuth) icallback).onAuth(false, null);
            }
        };
        // Adds the device id and app version to the two login values. An empty value silently
        // drops its pair in commonGetRequest.
        commonGetRequest(callback, "/service/user/zt/login", "accessToken", accessToken, "casId", casId,
                "deviceId", AppConfig.DEVICE_ID, "version", AppConfig.APP_VERSION);
    }

    @Override
    protected String getServerRoot() {
        return Command.ServerUrl_account;
    }

    @Override
    protected String getApiVersion() {
        return "";
    }

    @Override
    protected Map<String, String> getCommonParam() {
        return null;
    }
}
