package com.mivatec.common.api;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;

import org.json.JSONObject;

public class MaintainApi {

    /**
     * 长链接转短链接，同步请求，需在后台线程调用。
     * GET v1/public/{deviceId}/common/changeUrl2Short?url=..，返回 data{shortUrl}；失败时返回空字符串
     */
    public static String changeUrl2Short(String url) {
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("url", url);
        BaseApi.addMd5TkkParma4Public(params);
        HttpGetRequest request = new HttpGetRequest(params,
                BaseApi.KKServerUrl + "v1/public/" + BaseApi.getDeviceId() + "/common/changeUrl2Short");
        String result = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10 * 1000);
        BaseResponse response = BaseDataParaser.parseBaseResponse(result);
        if (response == null || !"0000".equals(response.getCode()) || FunctionUtil.isEmpty(response.getDataJson())) {
            return "";
        }
        try {
            return new JSONObject(response.getDataJson()).optString("shortUrl");
        } catch (Exception e) {
            return "";
        }
    }
}
