/*
 * Client for an account server that uploads device info and binds the device to a user account by
 * mobile number, SMS, order number or SMS verification code, and also checks, removes and reads
 * bindings. AccountApi is a lazily created singleton. Each blocking method builds
 * HttpRequestParameters, signs them with addMd5TkkParma, turns them into a GET URL through
 * HttpGetRequest, fetches it with a timeout and parses the reply with AccountParaseHelper or
 * BaseDataParaser. Most handle* methods run the blocking method on a background thread, then pass
 * the result to an IDataReadyCallback through mHandler. Many binding calls first run
 * doUploadDeviceInfo, which uploads at most once per app version by recording the version in the
 * FSetSpref key "is_first_time_launch".
 */
package com.mivatec.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.bean.MobileNumberResponse;
import com.mivatec.account.bean.RegistStep;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.account.bean.TelePhoneBean;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.AutoLoginFaildEvent;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AccountApi extends BaseApi {
    /**
     * Log tag used by the logging calls in this class.
     */
    public static final String TAG = "ZZZ";
    /**
     * Preference key under which saveImsi stores the IMSI and getCachedImsi reads it back.
     */
    public static final String SAVE_MOBILE_IMSI = "imsi";
    public static final String SAVE_MOBILE_NUM = "mobile_number";
    /**
     * Singleton instance, created on the first getInstance call.
     */
    private static AccountApi mgr;
    /**
     * Turns server replies into beans; its parseAndSaveUserInfo variants also store the user info
     * they parse.
     */
    private AccountParaseHelper dParaseHelper = null;

    private AccountApi() {
        dParaseHelper = new AccountParaseHelper();
    }

    /**
     * Synchronized so that first calls racing on background threads still create only one
     * instance.
     */
    public static synchronized AccountApi getInstance() {
        if (mgr == null) {
            mgr = new AccountApi();
        }
        return mgr;
    }

    /**
     * Blocks the calling thread for up to 8000 ms and returns whatever BaseDataParaser makes of
     * the reply, including for an empty or failed result. Sends an empty netType, the IMEI and the
     * device model.
     */
    public BaseResponse uploadDeviceInfoSync() {
        // The %s in the path is filled with the device id on the next line; every endpoint in this
        // class uses the same pattern.
        String url = KKServerUrl + "v1/private/%s/common/uploadDeviceInfo";
        url = String.format(url, getDeviceId());
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("netType", "");
        params.addParameters("deviceNum", PhoneUtil.getImei(mContext));
        params.addParameters("model", FunctionUtil.getMobileModel());

        // Called after all other parameters are added, the same order every request in this class
        // follows.
        addMd5TkkParma(params);

        HttpGetRequest getRequest = new HttpGetRequest(params, url);
        // Request URL and encoded query are joined into one GET URL that NetworkUtilities fetches
        // directly.
        String surl = getRequest.getRequestUrl()
                + getRequest.getRequestBody();
        String result = NetworkUtilities.getDatabyHttpWithTimeOut(surl, 8000);
        return BaseDataParaser.parseBaseResponse(result);
    }

    /**
     * 检查是否需要上传设备信息(第一次启动，或者启动版本与存储版本不一致)
     */
    private int checkUploadDeviceInfo(Context context) {
        // Result 1 means the stored version equals the current one, so no upload is needed. Result
        // 2 means nothing is stored yet, which is the first launch. Result 3 means the stored
        // version differs, for example stored "2.1" against current "2.2". Callers only test for
        // 1.
        int ret = 1;
        String currentVersion = getCurrentVersion();
        String version = FSetSpref.getInstance().getSaveString(
                "is_first_time_launch");
        if (FunctionUtil.isEmpty(version)) {
            ret = 2;
        } else if (!version.equals(currentVersion)) {
            ret = 3;
        }
        return ret;
    }

    public boolean doUploadDeviceInfo() {

        // The version is written only after the server answers "0000", so a failed upload is
        // retried on the next call. A null response, meaning nothing could be parsed, also counts
        // as failure.
        if (1 != checkUploadDeviceInfo(mContext)) {
            BaseResponse response = uploadDeviceInfoSync();
            if (null != response && "0000".equals(response.getCode())) {

                FSetSpref.getInstance().setSaveString("is_first_time_launch",
                        getCurrentVersion());

                return true;
            }
            return false;
        } else {
            // Already uploaded for this version, so this reports success and callers go on with
            // their request.
            return true;
        }
    }

    /**
     * app启动初始化，在后台线程上传设备信息
     */
    public void doUploadDeviceInfoBackground() {

        // Unlike doUploadDeviceInfo, this ignores the result and never stores the version, so the
        // check keeps reporting an upload as needed until doUploadDeviceInfo succeeds.
        if (1 != checkUploadDeviceInfo(mContext)) {
            NetworkUtilities.runBackground(new Runnable() {
                @Override
                public void run() {
                    uploadDeviceInfoSync();

                }
            });
        }
    }

    /**
     * 根据imsi号和ip3g地址自动绑定用户
     *
     * @return RegisterInfoResponse
     */
    private RegisterInfoResponse autoBindingByImsiIp(String imsi, String ip,
                                                     boolean auto) {
        if (!doUploadDeviceInfo()) { // 在新的版本中需要先调用上传设备信息接口
            return null;
        }

        return null;
    }

    /**
     * Fire-and-forget: the returned response is discarded, but needSave is true, so success or
     * failure events are still posted.
     */
    public void handleAutoBindingByImsiIpSilently() {
        NetworkUtilities.runBackground(new Runnable() {

            @Override
            public void run() {
                handleAutoBindingByImsiIpSilentlySync(true);
            }
        });
    }

    /**
     * Blocking. The local IP is only read when the device is on a 3G network and is null
     * otherwise. needSave is passed to the binding call and also decides whether doAfterAutoBind
     * posts events.
     */
    public RegisterInfoResponse handleAutoBindingByImsiIpSilentlySync(boolean needSave) {
        String imsi = FlowCenterMgr.getImsi(mContext);
        final String localIpAddress = FunctionUtil.is3GNetwork(mContext) ? PhoneUtil
                .getLocalIpAddress() : null;
        return disposeRegisterInfoResponse(
                autoBindingByImsiIp(imsi, localIpAddress, needSave), needSave);
    }

    /**
     * Code "0000" is returned as is. Code "0002" makes the method walk the returned steps in
     * order, and the first step whose follow-up binding answers "0000" wins. In every other case,
     * including a null response, the original response is returned. When needSave is set, each
     * path calls doAfterAutoBind exactly once, with true on success and false otherwise.
     */
    public RegisterInfoResponse disposeRegisterInfoResponse(
            RegisterInfoResponse response, boolean needSave) {
        if (null != response && "0000".equals(response.getCode())) {// 自动登录成功，
            if (needSave) {
                doAfterAutoBind(true);
            }
            return response;
        } else if (null != response && "0002".equals(response.getCode())) {// 自动登录需要多次验证,
            // A "0002" reply that has no steps has nothing to try, so it is handled as a failure.
            ArrayList<RegistStep> steps = response.getSteps();
            if (null == steps || steps.isEmpty()) {
                if (needSave) {
                    doAfterAutoBind(false);
                }
                return response;
            }
            for (int i = 0; i < steps.size(); i++) {
                String step = steps.get(i).getCode();
                // These three step codes are tried with the phone number read from the device, and
                // "90001" with the number looked up by autoGetMobileNo. Any other step code is
                // skipped.
                if ("80003".equals(step) || "90003".equals(step)
                        || "70003".equals(step)) {
                    String mobileNumber = PhoneUtil
                            .getPhoneNum(mContext);
                    // If no valid mobile number is available, this step is skipped and the loop
                    // moves on to the next step.
                    if (FunctionUtil.isMobileNumber(mobileNumber)) {
                        // The step code itself is sent as the recCode of the follow-up binding.
                        RegisterInfoResponse resp = autoBindingByMobileRecCode(
                                mobileNumber, step, needSave);
                        if (null != resp && "0000".equals(resp.getCode())) {
                            if (needSave) {
                                doAfterAutoBind(true);
                            }
                            return resp;
                        }
                    }
                } else if ("90001".equals(step)) {
                    TelePhoneBean bean = autoGetMobileNo(FlowCenterMgr
                            .getImsi(mContext));
                    if (null != bean
                            && FunctionUtil
                            .isMobileNumber(bean
                                    .getPhoneNbr())) {
                        RegisterInfoResponse resp = autoBindingByMobileRecCode(
                                bean.getPhoneNbr(), step, needSave);
                        if (null != resp && "0000".equals(resp.getCode())) {
                            if (needSave) {
                                doAfterAutoBind(true);
                            }
                            return resp;
                        }
                    }
                }
            }
            // No step produced "0000", so the caller gets the original "0002" response.
            if (needSave) {
                doAfterAutoBind(false);
            }
            return response;
        } else {
            if (needSave) {
                doAfterAutoBind(false);
            }
            return response;
        }
    }

    /**
     * Always clears FlowCenterMgr.ISAUTOLOADING. On success it deletes the stored flow messages
     * that are not bound and posts a BindCancelEventBusBean marked as an automatic bind; on
     * failure it posts an AutoLoginFaildEvent for EventBus subscribers.
     */
    private void doAfterAutoBind(boolean result) {
        FlowCenterMgr.ISAUTOLOADING = false;
        if (result) {
            //自动绑定成功后，删除所有未绑定的流量消息
            QueryModuleMgr.deleteAllUnBinddindFLowMsg();
            EventBus.getDefault().post(new BindCancelEventBusBean(true, BindCancelEventBusBean.BINDSOURCE_AUTO));
        } else {
            EventBus.getDefault().post(new AutoLoginFaildEvent());
        }
    }

    /**
     * Unlike the silent variant, the raw binding response goes straight to the callback without
     * disposeRegisterInfoResponse, so no step handling is done and no bind events are posted.
     */
    public void handleAutoBindingByImsiIp(final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                String imsi = FlowCenterMgr.getImsi(mContext);
                final String localIpAddress = FunctionUtil.is3GNetwork(mContext) ? PhoneUtil
                        .getLocalIpAddress() : null;
                final RegisterInfoResponse response = autoBindingByImsiIp(
                        imsi, localIpAddress, true);
                handleInThreadDataReady(icb, response);
            }
        });
    }

    /**
     * Posting to mHandler makes the callback run on the handler's thread instead of the background
     * worker. A null callback is ignored, and obj may be null when a request failed.
     */
    private void handleInThreadDataReady(final IDataReadyCallback icb,
                                         final Object obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != icb) {
                    icb.onDataReady(obj);
                }
            }
        });
    }

    /**
     * 根据手机号码和推荐码自动绑定用户，成功且需要保存时保存手机号码
     */
    public RegisterInfoResponse autoBindingByMobileRecCode(String mobile,
                                                           String recCode, boolean save) {

        // Start time for the duration reported through uploadErrorLog at the end.
        long requestTime = System.currentTimeMillis();

        // Sent as is3g "1" or "0"; the ip3g parameter is only added when it is 1.
        int is3G = FunctionUtil.is3GNetwork(mContext) ? 1 : 0;

        String url = KKServerUrl + "v2/private/%s/user/autoBindingByMobileRecCode";
        url = String.format(url, getDeviceId());

        RegisterInfoResponse response = null;
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("imsi", FlowCenterMgr.getImsi(mContext));
        params.addParameters("is3g", "" + is3G);

        if (!FunctionUtil.isEmpty("")) {
            params.addParameters("recNo", "");
        }
        if (is3G != 0) {
            params.addParameters("ip3g", PhoneUtil.getLocalIpAddress());
        }
        params.addParameters("operatorCode",
                "" + PhoneUtil.getProvidersCode(mContext));
        params.addParameters("recCode", recCode);

        // The public key is requested on every call and the mobile number is RSA-encrypted with
        // it. Any exception returns null before a request is sent. An empty mobile number leaves
        // the parameter out.
        try {
            String key = requestPublickey();
            if (!FunctionUtil.isEmpty(mobile)) {
                params.addParameters("mobile", RSAUtil.encryptByCertificate(mobile, key));
            }
        } catch (Exception e) {
            LogUtil.e(AccountApi.TAG, "autoBindingByMobileRecCode", e);
            return null;
        }

        addMd5TkkParma(params);

        HttpGetRequest getRequest = new HttpGetRequest(params, url);
        String surl = getRequest.getRequestUrl()
                + getRequest.getRequestBody();
        LogUtil.i(AccountApi.TAG, "autoBindingByMobileRecCode request=" + surl);
        // Blocks for up to 30 seconds.
        String result = NetworkUtilities.getDatabyHttpWithTimeOut(surl, 30000);
        LogUtil.i(AccountApi.TAG, "autoBindingByMobileRecCode,响应内容:" + result);
        // The save flag is passed on, so the parsed user info is stored only when the caller asked
        // for it.
        response = dParaseHelper.parseAndSaveUserInfo(result, save);

        // The plain mobile number is stored only when binding succeeded and save is true.
        if ((null != response) && "0000".equals(response.getCode()) && save) {//保存手机号码
            AccountCenterMgr.getInstance().saveMobileNumber(mobile);
        }

        long timeCost = System.currentTimeMillis() - requestTime;
        // Reports "1" for "0000" and "-1" for any other code, along with the elapsed milliseconds.
        // A null response is not reported.
        if (null != response) {
            uploadErrorLog("FLOW_APP_bindMobileByMobile",
                    "0000".equals(response.getCode()) ? "1" : "-1", timeCost);
        }
        return response;
    }

    /**
     * Device info must be uploaded first. If that fails, the callback receives null and no binding
     * request is made.
     */
    public void handleAutoBindingByMobileRecCode(final String mobile,
                                                 final String recCode, final IDataReadyCallback icb) {

        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                if (!doUploadDeviceInfo()) { // 在新的版本中需要先调用上传设备信息接口
                    AccountApi.this.handleInThreadDataReady(icb, null);
                    return;
                }

                RegisterInfoResponse response = AccountApi.this
                        .autoBindingByMobileRecCode(mobile, recCode, true);
                AccountApi.this.handleInThreadDataReady(icb, response);
            }
        });
    }

    /**
     * handel获取电信手机号码
     */
    public void telGetMobileNo(final String recCode,
                               final IDataReadyCallback icb) {
        // Times the number lookup and reports success only when a valid mobile number comes back.
        // With a valid number it binds and saves. The token is stored under "TELTOKEN" when it is
        // non-empty, whatever the binding result. Without a valid number the callback receives
        // null.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                String imsi = FlowCenterMgr.getImsi(mContext);
                long requestTime = System.currentTimeMillis();
                TelePhoneBean bean = autoGetMobileNo(imsi);
                long timecost = System.currentTimeMillis() - requestTime;
                uploadErrorLog("FLOW_APP_telGetMobileNo", (null != bean && FunctionUtil
                        .isMobileNumber(bean.getPhoneNbr())) ? "1" : "-1",
                        timecost);
                RegisterInfoResponse response = null;
                if (null != bean
                        && FunctionUtil.isMobileNumber(bean.getPhoneNbr())) {

                    // 保存token
                    response = autoBindingByMobileRecCode(bean.getPhoneNbr(),
                            recCode, true);
                    String token = bean.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        FSetSpref.getInstance().setSaveString(
                                "TELTOKEN", token);
                    }
                }
                handleInThreadDataReady(icb, response);
            }
        });
    }

    /**
     * Blocking. Posts request parameters built from the IMSI, decrypts the reply with
     * TelecomDesUtils and lets TelecomUtil extract the phone number bean from the decrypted text.
     */
    public TelePhoneBean autoGetMobileNo(String imsi) {
        final String url = "http://cservice.client.189.cn:8004/map/clientXML?encrypted=true";
        final String requestParams = TelecomUtil.getPhoneNoRequestParams(imsi);
        String rsp = NetworkUtilities.doPost(url, requestParams);
        LogUtil.i(AccountApi.TAG, "doPost result rsp=" + rsp);
        String result = TelecomDesUtils.decrypt(rsp);
        LogUtil.i(AccountApi.TAG, "doPost result=" + result);
        return TelecomUtil.getTelecomPhoneNo(result);
    }

    /**
     * 使用手机号码和消息内容进行注册
     *
     * @return RegisterInfoResponse
     */
    private RegisterInfoResponse autoBindingBySms(String sms, String recCode,
                                                  String smsTo) {
        if (!doUploadDeviceInfo()) { // 在新的版本中需要先调用上传设备信息接口
            return null;
        }

        int is3G = FunctionUtil.is3GNetwork(mContext) ? 1 : 0;

        String url = KKServerUrl + "v6/private/%s/user/autoBindingBySms";

        url = String.format(url, getDeviceId());

        RegisterInfoResponse response = null;
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("imsi", FlowCenterMgr.getImsi(mContext));
        params.addParameters("is3g", "" + is3G);

        if (!FunctionUtil.isEmpty("")) {
            params.addParameters("recNo", "");
        }
        if (is3G != 0) {
            params.addParameters("ip3g", PhoneUtil.getLocalIpAddress());
        }
        params.addParameters("operatorCode",
                "" + PhoneUtil.getProvidersCode(mContext));
        params.addParameters("recCode", recCode);
        params.addParameters("sms", sms);
        params.addParameters("smsTo", smsTo);

        addMd5TkkParma(params);

        HttpGetRequest getRequest = new HttpGetRequest(params, url);
        String surl = getRequest.getRequestUrl()
                + getRequest.getRequestBody();
        LogUtil.i(AccountApi.TAG, "autoBindingBySms request=" + surl);
        long requestTime = System.currentTimeMillis();
        String result = NetworkUtilities.getDatabyHttpWithTimeOut(surl, 30000);
        LogUtil.i(AccountApi.TAG, "autoBindingBySms,响应内容:" + result);
        // Uses the single-argument parser, whereas autoBindingByMobileRecCode passes an explicit
        // save flag.
        response = dParaseHelper.parseAndSaveUserInfo(result);
        long timecost = System.currentTimeMillis() - requestTime;
        // The same outcome and duration are reported under two event names; a null response
        // reports neither.
        if (null != response) {
            uploadErrorLog("FLOW_APP_bindMobile", "0000".equals(response.getCode()) ? "1" : "-1", timecost);
            uploadErrorLog("FLOW_APP_BindBySms", "0000".equals(response.getCode()) ? "1" : "-1", timecost);
        }
        return response;
    }

    public void handleAutoBindingBySms(final String sms, final String recCode,
                                       final String smsTo, final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                RegisterInfoResponse response = AccountApi.this
                        .autoBindingBySms(sms, recCode, smsTo);
                AccountApi.this.handleInThreadDataReady(icb, response);
            }
        });
    }

    /**
     * 使用订单号码进行注册
     */
    public void autoBindingByOrder(String orderNo) {
        // Asynchronous through HttpRequestHelper, so it returns before the server answers and has
        // no result of its own. getInstance returns this same singleton.
        String url = KKServerUrl + "v6/private/%s/user/autoBindingByOrder";
        url = String.format(url, AccountApi.getInstance().getDeviceId());
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("imsi", FlowCenterMgr.getImsi(mContext));
        params.addParameters("orderNo", orderNo);
        addMd5TkkParma(params);

        HttpGetRequest getRequest = new HttpGetRequest(params, url);
        LogUtil.i(AccountApi.TAG, "request=" + getRequest.getRequestUrl()
                + getRequest.getRequestBody());
        HttpRequestHelper httpHelper = new HttpRequestHelper(getRequest);
        httpHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestCompleted(HttpResponseResultModel res,
                                             boolean isCache) {
                // The reply is parsed and stored first. The bind event with order source is posted
                // only if AccountCenterMgr holds account info after that.
                if (null != res) {
                    LogUtil.i(AccountApi.TAG, "autoBindingByOrder,响应内容:" + res.getResult());
                    String result = res.getResult();
                    dParaseHelper.parseAndSaveUserInfo(result);
                    if (null != AccountCenterMgr.getInstance().getAccountInfo()) {
                        EventBus.getDefault().post(new BindCancelEventBusBean(true, BindCancelEventBusBean.BINDSOURCE_ORDER));
                    }
                }

            }

            @Override
            public void httprequestException(HttpResponseResultModel res) {

            }
        });
        httpHelper.startHttpRequest(false);
    }

    /**
     * 根据手机号码获取验证码
     *
     * @return SmsCodeResponse
     */
    public SmsCodeResponse verifyMobileSmsCode(boolean ignoreCount,
                                               String mobile) {
        // The mobile number is RSA-encrypted with a freshly requested key. verifyType "1" and
        // vtype "0" are fixed values. Any exception inside the try returns null, and the reply is
        // awaited for up to 15 seconds.
        if (!doUploadDeviceInfo()) { // 在新的版本中需要先调用上传设备信息接口
            return null;
        }
        try {
            String url = KKServerUrl + "v9/private/%s/user/verifyMobile";
            url = String.format(url, AccountApi.getInstance().getDeviceId());
            HttpRequestParameters params = new HttpRequestParameters();
            mobile = RSAUtil.encryptByCertificate(mobile, requestPublickey());
            params.addParameters("mobile", mobile);

            params.addParameters("verifyType", "1");
            params.addParameters("vtype", "0");

            addMd5TkkParma(params);

            HttpGetRequest getRequest = new HttpGetRequest(params, url);
            String surl = getRequest.getRequestUrl()
                    + getRequest.getRequestBody();

            LogUtil.e("zyf", "verifyMobile request=" + surl);

            String response = NetworkUtilities.getDatabyHttpWithTimeOut(surl,
                    15000);
            // Parses the reply into the SmsCodeResponse that is returned to the caller.
            SmsCodeResponse result = dParaseHelper.parseSmsCodeResponse(response);

            LogUtil.e("zyf", "getVerifyCode:" + response + result.toString());
            return result;
        } catch (Exception e) {
            LogUtil.i(AccountApi.TAG, "RSA加密出错" + e.getMessage());
            return null;
        }
    }

    public void handleVerifyMobileSmsCode(final boolean ignoreCount,
                                          final String mobile, final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                SmsCodeResponse result = AccountApi.this.verifyMobileSmsCode(
                        ignoreCount, mobile);
                AccountApi.this.handleInThreadDataReady(icb, result);
            }
        });
    }

    /**
     * 根据手机号码和手机验证码获取绑定信息
     *
     * @return RegisterInfoResponse
     */
    public RegisterInfoResponse verifySmsCode(String verifyId, String voiceVerifyId,
                                              String mobile, String verifyCode) {
        // Device info must be uploaded before the code is checked; if that fails, null is
        // returned.
        if (!doUploadDeviceInfo()) { // 在新的版本中需要先调用上传设备信息接口
            return null;
        }
        String url = KKServerUrl + "v9/private/%s/user/verifyCode";
        url = String.format(url, AccountApi.getInstance().getDeviceId());
        try {
            HttpRequestParameters params = new HttpRequestParameters();
            // One key is used to encrypt the mobile number, the code and the JSON block. Any
            // exception returns null.
            String key = requestPublickey();
            String encryptedMobile = RSAUtil.encryptByCertificate(mobile, key);
            String encryptedCode = RSAUtil.encryptByCertificate(verifyCode, key);

            // Built by concatenation. simCode holds the text "null" in quotes, recNo an empty
            // string, and operatorCode comes from checkVendor on the unencrypted number.
            String jsondata = "{" +
                    "\"appCode\":\"flowcircle\"" +
                    ",\"imsi\":\"" + FlowCenterMgr.getImsi(mContext) + "\"" +
                    ",\"simCode\":\"" + "null" + "\"" +
                    ",\"operatorCode\":\"" + FunctionUtil.checkVendor(mobile) + "\"" +
                    ",\"recNo\":\"" + "" + "\"" +
                    "}";

            // The whole JSON block is encrypted with the same key before it is sent as the data
            // parameter.
            jsondata = RSAUtil.encryptByCertificate(jsondata, key);

            if (!FunctionUtil.isEmpty("")) {
                params.addParameters("recNo", "");
            }
            params.addParameters("mobile", encryptedMobile);
            params.addParameters("verifyCode", encryptedCode);
            params.addParameters("data", jsondata);
            // verifyId is only sent when it is non-empty.
            if (!TextUtils.isEmpty(verifyId)) {
                params.addParameters("verifyId", verifyId);
            }

            addMd5TkkParma(params);

            HttpGetRequest getRequest = new HttpGetRequest(params, url);
            String surl = getRequest.getRequestUrl()
                    + getRequest.getRequestBody();
            LogUtil.w(AccountApi.TAG, "verifyCode request=" + surl);
            // Blocks for up to 32 seconds, and the parsed user info is stored by
            // parseAndSaveUserInfo.
            String result = NetworkUtilities.getDatabyHttpWithTimeOut(surl,
                    32000);
            LogUtil.w(AccountApi.TAG, "verifyCode,响应内容:" + result);
            return dParaseHelper.parseAndSaveUserInfo(result);
        } catch (Exception e) {
            LogUtil.w(AccountApi.TAG, "RSA加密出错" + e.getMessage());
            return null;
        }
    }

    public void handleVerifySmsCode(final String verifyId,
                                    final String voiceVerifyId, final String mobile,
                                    final String verifyCode, final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                RegisterInfoResponse result = verifySmsCode(verifyId,
                        voiceVerifyId, mobile, verifyCode);
                AccountApi.this.handleInThreadDataReady(icb, result);
            }
        });
    }

    /**
     * 注销绑定信息，解除绑定用户
     *
     * @return BaseResponse
     */
    public BaseResponse removeBinding(String accessToken, String casId) {
        // Unlike checkBinding, no device-info upload happens first. Blocks for up to 12 seconds
        // and returns the generic BaseResponse.
        String url = KKServerUrl + "v2/private/%s/user/removeBinding";
        url = String.format(url, AccountApi.getInstance().getDeviceId());
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("accessToken", accessToken);
        params.addParameters("casId", casId);
        addMd5TkkParma(params);

        HttpGetRequest getRequest = new HttpGetRequest(params, url);
        LogUtil.i(AccountApi.TAG, "removeBinding request1="
                + getRequest.getRequestUrl());
        String surl = getRequest.getRequestUrl()
                + getRequest.getRequestBody();
        String result = NetworkUtilities.getDatabyHttpWithTimeOut(surl, 12000);
        return BaseDataParaser.parseBaseResponse(result);
    }

    public void handleRemoveBinding(final String accessToken,
                                    final String casId, final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {

            @Override
            public void run() {

                BaseResponse response = AccountApi.this.removeBinding(
                        accessToken, casId);
                // A result is posted only when a callback was given.
                if (null != icb) {
                    AccountApi.this.handleInThreadDataReady(icb, response);
                }
            }
        });
    }

    /**
     * 检验用户绑定信息
     *
     * @return RegisterInfoResponse
     */
    public RegisterInfoResponse checkBinding(String accessToken, String casId) {
        // Device info must be uploaded first; if that fails, null is returned without a request.
        if (!doUploadDeviceInfo()) { // 在新的版本中需要先调用上传设备信息接口
            return null;
        }

        String url = KKServerUrl + "v2/private/%s/user/checkBinding";
        url = String.format(url, AccountApi.getInstance().getDeviceId());
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("accessToken", accessToken);
        params.addParameters("casId", casId);
        addMd5TkkParma(params);

        HttpGetRequest getRequest = new HttpGetRequest(params, url);
        LogUtil.i(AccountApi.TAG, "checkBinding request="
                + getRequest.getRequestUrl());
        String surl = getRequest.getRequestUrl()
                + getRequest.getRequestBody();
        String result = NetworkUtilities.getDatabyHttpWithTimeOut(surl, 12000);
        // Parsing also stores the returned user info.
        return dParaseHelper.parseAndSaveUserInfo(result);
    }

    public void handleCheckBinding(final String accessToken,
                                   final String casId, final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                RegisterInfoResponse response = AccountApi.this.checkBinding(
                        accessToken, casId);
                AccountApi.this.handleInThreadDataReady(icb, response);
            }
        });
    }

    /**
     * 获取绑定用户的手机号码
     */
    public MobileNumberResponse getMobileNumber(String accessToken,
                                                String casId) {
        // Blocks for up to 10 seconds; the reply is parsed into a MobileNumberResponse.
        String url = KKServerUrl + "v2/private/%s/user/getMobile";
        url = String.format(url, AccountApi.getInstance().getDeviceId());
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("accessToken", accessToken);
        params.addParameters("casId", casId);
        addMd5TkkParma(params);
        HttpGetRequest getRequest = new HttpGetRequest(params, url);
        String surl = getRequest.getRequestUrl()
                + getRequest.getRequestBody();
        LogUtil.i(AccountApi.TAG, "GetMobileNumber surl=" + getRequest.getRequestUrl());
        String result = NetworkUtilities.getDatabyHttpWithTimeOut(surl, 10000);
        return dParaseHelper.parseMobileNumberResponse(result);
    }

    /**
     * The callback always receives a String. It gets the returned number when the code is "0000",
     * otherwise an empty string. The number is only saved locally when it passes isMobileNumber.
     */
    public void handleGetMobileNumber(final String accessToken,
                                      final String casId, final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                MobileNumberResponse response = AccountApi.this
                        .getMobileNumber(accessToken, casId);
                String number = "";
                if (null != response && "0000".equals(response.getCode())) {
                    number = response.getMobileNumber();
                    if (FunctionUtil.isMobileNumber(number)) {
                        AccountCenterMgr.getInstance()
                                .saveMobileNumber(number);
                    }
                }
                AccountApi.this.handleInThreadDataReady(icb, number);
            }
        });
    }

    /**
     * 获取能登录的注册项
     */
    public void loadLoginType(final String number, final SimpleCallBack<String> callBack) {
        // The number is sent unencrypted. The raw response string, possibly null or empty, is
        // passed to callBack on the handler's thread.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters params = new HttpRequestParameters();
                params.addParameters("mobile", number);
                addMd5TkkParma(params);

                final String response = NetworkUtilities.getDatabyHttpWithTimeOut(
                        createFullRequestUrl(10, "/helpQuery/getRecommendByMobile", params), 10000);

                AccountApi.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callBack) {
                            callBack.onResult(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the IMSI that saveImsi stored in preferences.
     */
    public static String getCachedImsi() {
        return FSetSpref.getInstance().getSaveString(SAVE_MOBILE_IMSI);
    }

    public static void saveImsi(String imsi) {
        FSetSpref.getInstance().setSaveString(SAVE_MOBILE_IMSI, imsi);
    }

}
