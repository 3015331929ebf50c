/*
 * Fetches the city tree with brands and the SMS number-segment details from the server, and hands
 * results to listeners by posting model objects on the default EventBus instead of returning them.
 * A single lazily created instance owns one parse helper, which both checks the cached city JSON
 * and parses SMS replies. getCityTree consults the FSetSpref cache first and sends a GET only when
 * the cache is not reported available or its stored response does not parse with code "0000".
 * getInfoForSms posts an InfoForSmsModel stamped with the caller's flag after a completed request
 * or a request exception, even when nothing could be parsed.
 */
package com.ry.zt.monitor.setting.api;

import com.google.gson.Gson;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.ry.zt.monitor.setting.bean.InfoForSmsModel;
import com.ry.zt.monitor.setting.bean.MonitorSettingCityModel;

import de.greenrobot.event.EventBus;

public class MonitorSettingMainApi extends BaseApi {
    private static MonitorSettingMainApi api;
  private    MonitorSettingParaseHelper paraseHelper=new MonitorSettingParaseHelper();

    private MonitorSettingMainApi() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each with its own
     * helper.
     */
    public static synchronized MonitorSettingMainApi getInstance() {
        if (null == api) {
            api = new MonitorSettingMainApi();
        }

        return api;
    }





    /**
     * The time value is passed straight to the cache-age check in IsCacheDataAvailable, together
     * with the time key and the JSON key under which SetCacheData stores the response.
     */
    public void getCityTree(float time) {
        final FSetSpref spref = FSetSpref.getInstance();
        // The time window and both cache keys must match those used by SetCacheData below, or the
        // cache is never seen as available.
        boolean isNewData = spref.IsCacheDataAvailable(time, "MONITOR_SETTING_RESP_CITY_TIME",
                "MONITOR_SETTING_RESP_CITY_JSON");
        if (isNewData) {

            String data = spref.getSaveString("MONITOR_SETTING_RESP_CITY_JSON", "");
            MonitorSettingCityModel cityModel = paraseHelper.getMonitorSettingCityModel(data);
            // A fresh cache ends the call only if its JSON parses with code "0000"; a fresh but
            // failed or unreadable copy falls through to a new request.
            if (null != cityModel && "0000".equals(cityModel.getCode())) {
                return;
            }

        }
        // This public endpoint is signed with the public variant of the MD5 parameters, unlike the
        // private endpoint in getInfoForSms.
        String serverUrl = KKServerUrl +"v2/public/"+getDeviceId()+"/common/getCityTreeAndVenderBrands";
        HttpRequestParameters parameters = new HttpRequestParameters();
        this.addMd5TkkParma4Public(parameters);

        HttpGetRequest request = new HttpGetRequest(parameters, serverUrl);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestCompleted(HttpResponseResultModel httpResponse, boolean isCache) {
                if (null != httpResponse) {
                    try {
                        LogUtil.i("ZZZ", "RegisterFlowProduct,响应内容:" + httpResponse.getResult());
                        String data = httpResponse.getResult();
                        MonitorSettingCityModel cityModel = new Gson().fromJson(data,MonitorSettingCityModel.class);

                        // A reply whose data is null is neither cached nor posted, so listeners
                        // get no event for it.
                        if (null != cityModel && "0000".equals(cityModel.getCode()) && cityModel.data!=null) {
                            // The raw string is cached rather than the model, so it can later be
                            // reparsed by both the helper and the Gson path in getCacheCityTree.
                            spref.SetCacheData("MONITOR_SETTING_RESP_CITY_TIME", "MONITOR_SETTING_RESP_CITY_JSON",data);
                            EventBus.getDefault().post(cityModel);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }

            @Override
            public void httprequestException(HttpResponseResultModel httpResponse) {

            }
        });
        httpRequestHelper.startHttpRequest(false);
    }

    /**
     * 获取号码段和运营商详情
     * @param mobileHead
     * @param province
     * @param city
     * @param operator
     */
    public void getInfoForSms(final String mobileHead , final String province, final String city, final String operator,final String brand,final String flag) {
        // Private v6 endpoint, signed with addMd5TkkParma rather than the public variant.
        String serverUrl = KKServerUrl +"v6/private/"+getDeviceId()+"/flow/getInfoForSms";
        HttpRequestParameters parameters = new HttpRequestParameters();
        // Empty arguments are left out of the query instead of being sent blank; flag is never
        // sent and is only echoed back in the posted model.
        if(!FunctionUtil.isEmpty(mobileHead)){
        parameters.addParameters("mobileHead", mobileHead);
        }
        if(!FunctionUtil.isEmpty(province)){
            parameters.addParameters("province", province);
        }
        if(!FunctionUtil.isEmpty(city)){
            parameters.addParameters("city", city);
        }
        if(!FunctionUtil.isEmpty(operator)){
            parameters.addParameters("operator", operator);
        }
        if(!FunctionUtil.isEmpty(brand)){
            parameters.addParameters("brand", brand);
        }
        this.addMd5TkkParma(parameters);

        HttpGetRequest request = new HttpGetRequest(parameters, serverUrl);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestCompleted(HttpResponseResultModel httpResponse, boolean isCache) {
                InfoForSmsModel smsModel=null;
                if (null != httpResponse) {
                    LogUtil.i("ZZZ", "RegisterFlowProduct,响应内容:" + httpResponse.getResult());
                    String data = httpResponse.getResult();

                    smsModel = paraseHelper.getInfoForSmsModel(data);
                }
                // A null response or a body the helper rejects still yields an empty model, so a
                // post always follows a completed request.
                if(smsModel==null){
                    smsModel = new InfoForSmsModel();
                }
                // Subscribers tell which call a reply belongs to by this flag, since every reply
                // arrives as the same event type.
                smsModel.typeFlag=flag;
                EventBus.getDefault().post(smsModel);


            }

            @Override
            public void httprequestException(HttpResponseResultModel httpResponse) {
                // Request failures post the same kind of empty, flagged model as an unparseable
                // reply, so subscribers handle both alike.
                InfoForSmsModel smsModel = new InfoForSmsModel();
                smsModel.typeFlag=flag;
                EventBus.getDefault().post(smsModel);
            }
        });
        httpRequestHelper.startHttpRequest(false);
    }

}
