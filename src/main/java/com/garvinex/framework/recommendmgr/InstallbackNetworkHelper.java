/*
 * Sends one install report to the configured host as an HTTP GET and maps the reply onto the
 * controller's listener. Every bean field becomes a string parameter. The reply's ret code chooses
 * between onSuccess and onError and sets whether a resend is wanted. Without a listener, nothing
 * is sent.
 */
package com.garvinex.framework.recommendmgr;

import android.text.TextUtils;

import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.garvinex.framework.recommendmgr.bean.InstallbackBean;
import com.garvinex.framework.recommendmgr.bean.InstallbackResponseBean;
import com.garvinex.framework.recommendmgr.bean.InstallbackResponseBeanParser;

public class InstallbackNetworkHelper {

    private static final String TAG = "InstallbackNetworkHelper";
    
    public void startSubmit(InstallbackBean bean, final InstallbackController.OnInstallbackResultListener callback) {
        if (callback == null) {
            return;
        }
        
        HttpRequestParameters params = new HttpRequestParameters();
        // The "" + value form turns a null into the text "null" and an int into its decimal text.
        params.addParameters("appcode", "" + bean.getAppcode());
        params.addParameters("applyid", "" + bean.getApplyid());
        params.addParameters("deviceid", "" + bean.getDeviceid());
        params.addParameters("isemulator", "" + bean.getIsemulator());
        params.addParameters("ticket", "" + bean.getTicket());
        params.addParameters("timespan", "" + bean.getTimespan());
        params.addParameters("appversion", "" + bean.getAppversion());
        params.addParameters("applymd5", "" + bean.getApplymd5());
        
        
        // The host comes from ConfigInstall, which OnlinePackageManager.setHostUrl can replace
        // before a request is built.
        HttpGetRequest request = new HttpGetRequest(params, getUrl());
        
        LogUtil.d(TAG, "安装反馈完整请求url:" + request.getRequestUrl() + request.getRequestBody());
        
        HttpRequestHelper requestHelper = new HttpRequestHelper(request);
        
        requestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestException(HttpResponseResultModel result) {
                LogUtil.d(TAG, "服务器错误.");
                // A transport failure is reported as a retryable error.
                callback.onError(true);
            }
            

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean isCache) {
                String resString = result.getResult();
                LogUtil.d(TAG, "服务器响应成功,响应内容:" + resString);

                // An empty or null body counts as a retryable error.
                if (TextUtils.isEmpty(resString)) {
                    callback.onError(true);
                    return;
                }

                try {
                    InstallbackResponseBean resBean = new InstallbackResponseBeanParser().parse(resString);
                    if (resBean == null) {
                        callback.onError(true);
                        LogUtil.d(TAG, "不是期望的数据格式.");
                        return;
                    }

                    // The mapping is: 0 calls onError(true), 1 calls onSuccess(true), 2 calls
                    // onError(false), and 3 calls onSuccess(false). Any other ret value calls
                    // neither method, so the listener is never notified.
                    switch (resBean.getRet()) {
                        case 0:
                            LogUtil.d(TAG, "ret 0, 服务器接受反馈信息失败且需要再发.");
                            callback.onError(true);
                            break;
                        case 1:
                            LogUtil.d(TAG, "ret 1, 服务器接受反馈信息成功且需要再发.");
                            callback.onSuccess(resBean, true);
                            break;
                        case 2:
                            LogUtil.d(TAG, "ret 2, 服务器接受反馈信息失败且无需再发(比如已经被推荐过).");
                            callback.onError(false);
                            break;
                        case 3:
                            LogUtil.d(TAG, "ret 3, 服务器接受反馈信息成功且无需再发.");
                            callback.onSuccess(resBean, false);
                            break;

                        default:
                            break;
                    }

                } catch (Exception e) {
                    // A body that fails to parse is treated like a bad format and reported as a
                    // retryable error.
                    LogUtil.e(TAG, "", e);
                    LogUtil.d(TAG, "不是期望的数据格式,或解析出错.");
                    callback.onError(true);
                    return;
                }
            }
        });

        requestHelper.startHttpRequest(false);
    }
    
    private String getUrl() {
        return ConfigInstall.INSTALLBACK_HOST_ADDR;
    }

}
