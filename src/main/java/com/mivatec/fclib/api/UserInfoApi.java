/*
 * Uploads and fetches the user's profile through the server's user endpoints, and publishes each
 * result as a UserInfoResponse on the EventBus instead of returning it. A "0000" response's raw
 * JSON is stored under the "fc_user_person_info" cache keys. getUserInfo reads those keys back to
 * post a cached profile before a network request, or in place of one. The sign and nickname
 * helpers route through uploadUserInfo with the other fields empty.
 */
package com.mivatec.fclib.api;

import com.quanodor.core.common.okhttp.HttpResultCallback;
import com.quanodor.core.common.okhttp.OkhttpManager;
import com.quanodor.core.util.StringUtils;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.fclib.model.UserInfoResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户个人信息
 */

public class UserInfoApi extends BaseApi {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserInfoApi mInstance;

    private UserInfoApi() {
    }


    public static  UserInfoApi getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfoApi();
        }
        return mInstance;
    }


    public void uploadUserInfo(String accessToken, String casId, String userSign, String userNickName, String gender, String path, String birthday) {
        String requestUrl = KKServerUrl + "v1/private/" + getDeviceId() + "/user/uploadUserInfo";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        // Only the sign and the nickname are URL-encoded. UTF-8 is always supported in Java, so
        // the catch below is not reached in practice.
        try {
            if (!FunctionUtil.isEmpty(userSign)) {
                parameters.addParameters("userSign", URLEncoder.encode(userSign, "UTF-8"));
            }
            if (!FunctionUtil.isEmpty(userNickName)) {
                parameters.addParameters("userNickName", URLEncoder.encode(userNickName, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Empty fields are not sent at all.
        if (!FunctionUtil.isEmpty(gender)) {
            parameters.addParameters("gender", gender);
        }
        if (!FunctionUtil.isEmpty(birthday)) {
            parameters.addParameters("birthDay", birthday);
        }
        addMd5TkkParma(parameters);
        HttpGetRequest request = new HttpGetRequest(parameters, requestUrl);
        OkhttpManager.okHttpUploadFile(request.getRequestUrl() + request.getRequestBody(),
                new File(path), "image", "image/*", new HttpResultCallback() {
                    @Override
                    public void onHttpResponse(boolean isSuccess, String result, String message) {
                        if (isSuccess && !StringUtils.isEmpty(result)) {
                            LogUtil.e("zyf", "uploadDeviceInfo,响应内容:" + result);
                            UserInfoResponse response = UserInfoResponse.paraseUserInfoResponse(result);
                            // Only a "0000" reply is cached, but an event is posted for every
                            // outcome.
                            if (response != null && "0000".equals(response.getCode())) {
                                SetCacheData("fc_user_person_info_time",
                                        "fc_user_person_info", result);
                            }
                            // Subscribers always receive an event. A failed request or an
                            // unparsable reply posts an empty UserInfoResponse, which they must
                            // tell apart by its code.
                            if (response == null) {
                                response = new UserInfoResponse();
                            }
                            EventBus.getDefault().post(response);
                        } else {
                            UserInfoResponse response = new UserInfoResponse();
                            EventBus.getDefault().post(response);
                        }
                    }
                });
    }


    public void uploadUserSign(String accessToken, String casId, String sign) {
        // The empty strings make uploadUserInfo skip every other field, although the empty path is
        // still turned into a File for the upload.
        uploadUserInfo(accessToken, casId, sign, "", "", "", "");
    }


    public void uploadUserNickName(String accessToken, String casId, String nickname) {
        uploadUserInfo(accessToken, casId, "", nickname, "", "", "");
    }

    /**
     * 获取用户基本信息
     */
    public void getUserInfo(String accessToken, String casId, float uploadTime) {
        // The cached profile is read first so subscribers can be served before the network
        // answers.
        String userInfoStr = BaseApi.GetCacheData("fc_user_person_info");
        UserInfoResponse response = UserInfoResponse.paraseUserInfoResponse(userInfoStr);
        if (response != null
                && "0000".equals(response.getCode())) {
            // If the request below also runs, subscribers receive a second event with the network
            // result.
            EventBus.getDefault().post(response);
            // Returns early only when uploadTime is positive and the cache is fresh. For example,
            // uploadTime 0 posts the cached profile and then still fetches.
            if (uploadTime > 0) {
                if (IsCacheDataAvailable(uploadTime, "fc_user_person_info_time", "fc_user_person_info")) {
                    return;
                }
            }
        }
        String requestUrl =
                KKServerUrl + "v1/private/" + getDeviceId() + "/user/getUserInfo";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        addMd5TkkParma(parameters);
        final HttpGetRequest httpRequest = new HttpGetRequest(parameters, requestUrl);
        LogUtil.i("ZZZ", "request=" + httpRequest.getRequestUrl());
        HttpRequestHelper mRequestHelper = new HttpRequestHelper(
                httpRequest);
        mRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestException(HttpResponseResultModel resultModel) {
                //网络请求失败，使用缓存数据
                String userInfoCache = BaseApi.GetCacheData("fc_user_person_info");
                UserInfoResponse response = UserInfoResponse.paraseUserInfoResponse(userInfoCache);
                if (response == null) {
                    response = new UserInfoResponse();
                }
                EventBus.getDefault().post(response);
                LogUtil.i("ZZZ", "OnGetUserInfo,网络请求失败:" + resultModel.getException());

            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel resultModel, boolean inCache) {
                LogUtil.e("zyf", "getUserInfo:" + (resultModel == null ? null : resultModel.getResult()));
                UserInfoResponse response = null;
                if (resultModel != null) {
                    String result = resultModel.getResult();
                    response = UserInfoResponse.paraseUserInfoResponse(result);
                    //请求成功，缓存数据
                    if (response != null
                            && "0000".equals(response.getCode())) {

                        // The mobile number is saved to AccountCenterMgr only when
                        // FunctionUtil.isMobileNumber accepts it.
                        if (FunctionUtil.isMobileNumber(response.getMobile())) {
                            AccountCenterMgr.getInstance().
                                    saveMobileNumber(response.getMobile());
                        }
                        // Caching the raw JSON updates both the time key and the JSON key that the
                        // early return above checks.
                        SetCacheData("fc_user_person_info_time", "fc_user_person_info", result);
                    }
                }
                //请求返回数据为null，使用空响应
                if (response == null) {
                    response = new UserInfoResponse();
                }
                EventBus.getDefault().post(response);
            }
        });
        mRequestHelper.startHttpRequest(false);
    }

}
