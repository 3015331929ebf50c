/*
 * Fetches mobile-data product information and pay-for-me orders from the server, caching response
 * JSON through BaseApi's cache helpers. Each cache entry is addressed by a pair of keys: one for
 * the save time and one for the JSON. Most methods follow one path: read the cache and check it is
 * fresh, build and sign a GET request, parse the body with the shared QueryProductParaseHelper,
 * and write the body back to the cache when its code is "0000". Results reach callers as EventBus
 * events; getNoticeProduct is the exception and returns its result directly. Failures fall back to
 * cached JSON or to error-flagged models built by the private check helpers. The single instance
 * is obtained through getInstance.
 */
package com.ry.zt.product.api;

import com.google.gson.Gson;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.base.bean.ShareBean;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.api.OrderMainApiMgr;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.DebrisProductModel;
import com.ry.zt.product.bean.NoticeProductResponse;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductSimspleCheckOrderBean;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.RegisterProductModel;
import com.ry.zt.product.bean.ZTProductClassesListJson;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fields and helpers used here but not declared here (KKServerUrl, mContext, getDeviceId,
 * IsCacheDataAvailable, GetCacheData, SetCacheData, addMd5TkkParma, addMd5TkkParma4Public,
 * uploadErrorLog, requestPublickey) come from BaseApi or its ancestors.
 */
public class QueryProductMainApi extends BaseApi {

    /**
     * Holds the one instance, created lazily by getInstance and kept for the life of the class.
     */
    private static QueryProductMainApi api;
    /**
     * One parser shared by every request path, called both on the caller's thread and inside the
     * runnables handed to NetworkUtilities.runBackground.
     */
    private QueryProductParaseHelper paraseHelper = new QueryProductParaseHelper();

    private QueryProductMainApi() {
    }

    /**
     * Synchronized on the class, so two first calls cannot build two instances; the private
     * constructor leaves this as the only way to get one.
     */
    public synchronized static QueryProductMainApi getInstance() {
        if (api == null) {
            api = new QueryProductMainApi();
        }
        return api;
    }

    /**
     * Posts a RegisterProductModel built from the public registration endpoint; cacheTime is the
     * freshness value handed to IsCacheDataAvailable.
     */
    public void getRegisterFlowProduct(float cacheTime) {
        final String CACHE_TIME = "FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME";
        final String CACHE_JSON = "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON";

        RegisterProductModel result = null;

        // A fresh cache is posted at once, but only when it parses, has code "0000" and holds a
        // non-empty data list; otherwise nothing is posted here and the request below supplies the
        // event.
        if (IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {
            String resultStr = GetCacheData(CACHE_JSON);
            result = paraseHelper.parseRegisterProductBean(resultStr);
            if (result != null && "0000".equals(result.getCode())
                    && result.getData() != null && result.getData().size() > 0) {
                result.setCache(true);
                EventBus.getDefault().post(result);
            }
        }

        // The request condition mirrors the cache check above, plus cacheTime == 0. When cacheTime
        // is 0 and the cache was already posted, subscribers get two events: the cached one with
        // isCache set, then the network one.
        if (cacheTime == 0 || result == null || !"0000".equals(result.getCode())
                || result.getData() == null || result.getData().size() == 0) {
            long beginTime = System.currentTimeMillis();
            String url = KKServerUrl + "v6/public/" + getDeviceId() + "/product/getRegisterFlowProduct";
            HttpRequestParameters parameters = new HttpRequestParameters();
            // Public-endpoint signing, and the URL uses the public path, so no casId or
            // accessToken is sent.
            addMd5TkkParma4Public(parameters);

            HttpGetRequest request = new HttpGetRequest(parameters, url);

            LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());

            HttpRequestHelper helper = new HttpRequestHelper(request);
            helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel exception) {
                    RegisterProductModel result = null;
                    if (exception != null) {
                        LogUtil.i("ZZZ", "RegisterFlowProduct,网络请求失败:" + exception.getException());
                    }

                    // Network failure falls back to the cached JSON without checking its code.
                    // When the cache is empty or unparseable, checkRegisterProductModel posts an
                    // error-flagged model instead.
                    String resultStr = GetCacheData(CACHE_JSON);
                    result = paraseHelper.parseRegisterProductBean(resultStr);
                    if (result != null) {
                        result.setCache(true);
                    }
                    EventBus.getDefault().post(checkRegisterProductModel(result));
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel result, boolean iscache) {
                    RegisterProductModel registerModel = null;

                    if (result != null) {
                        LogUtil.i("ZZZ", "RegisterFlowProduct,响应内容:" + result.getResult());
                        String resultStr = result.getResult();
                        registerModel = paraseHelper.parseRegisterProductBean(resultStr);
                        // Only "0000" bodies overwrite the cache, so a failed response never
                        // replaces the last good list.
                        if (registerModel != null && "0000".equals(registerModel.getCode())) {
                            SetCacheData(CACHE_TIME, CACHE_JSON, resultStr);
                        }
                    }

                    // The cache fallback runs only when the body did not parse; a parsed model
                    // with a non-"0000" code is posted as it came rather than replaced by cached
                    // data.
                    if (registerModel == null) {
                        String resultStr = GetCacheData(CACHE_JSON);
                        registerModel = paraseHelper.parseRegisterProductBean(resultStr);
                        if (registerModel != null) {
                            registerModel.setCache(true);
                        }
                    }
                    // When neither the body nor the cache parses, checkRegisterProductModel
                    // substitutes an error-flagged model, so this callback always posts exactly
                    // one event.
                    EventBus.getDefault().post(checkRegisterProductModel(registerModel));
                }
            });
            helper.startHttpRequest(false);
        }
    }

    /**
     * 获得缓存在内存中的所有流量产品信息
     *
     * @return
     */
    public List<ProductModel> getAllFlowProductCache() {
        // Reads the entry that getAllFlowProduct writes, with no freshness check; returns null
        // when the entry is missing or does not parse.
        String resultStr = GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
        AllProductModel result = paraseHelper.parseAllProductModel(resultStr);
        if (result != null) {
            return result.getList();
        } else {
            return null;
        }
    }

    /**
     * 判断获得的数据是否为正确的流量数据
     * @return
     */
    public boolean isEmptyProductCache() {
        String resultStr = GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");

        // Returns true when the cache looks populated: non-empty, valid JSON, containing "list",
        // and the text from the first "list" to the end longer than 60 characters. Example: a
        // 200-character string with "list" at index 30 leaves a 170-character tail and gives true;
        // with "list" at index 150 the tail is 50 and gives false.
        return !FunctionUtil.isEmpty(resultStr)
                && FunctionUtil.isJson(resultStr)
                && resultStr.contains("list")
                && resultStr.substring(resultStr.indexOf("list"), resultStr.length()).length() > 60;
    }

    /**
     * 获得所有的流量产品
     *
     * @param casId
     * @param accessToken
     * @param belongList
     * @param version
     * @param cacheTime
     */
    public void getAllFlowProduct(String casId, String accessToken, String belongList, Long version, float cacheTime) {
        // The cache is read only to decide whether to request and is never posted here. With a
        // fresh "0000" cache and a nonzero cacheTime the method sends nothing and posts nothing;
        // the stored list stays readable through getAllFlowProductCache.
        final String CACHE_TIME = "FLOW_PRODUCT_BY_ALL_TIME";
        final String CACHE_JSON = "FLOW_PRODUCT_BY_ALL_JSON";

        AllProductModel result = null;

        if (IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {
            String resultStr = GetCacheData(CACHE_JSON);
            result = paraseHelper.parseAllProductModel(resultStr);
        }

        // A request is made when cacheTime is 0, when the cache does not parse, when its code is
        // not "0000", or when it is no longer fresh.
        if (cacheTime == 0 || result == null || !"0000".equals(result.getCode()) || !IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {
            // Taken before the runnable is scheduled, so the logged duration includes any delay
            // before the runnable starts running.
            final long beginTime = System.currentTimeMillis();
            String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getAllFlowProduct";
            HttpRequestParameters parameters = new HttpRequestParameters();
            parameters.addParameters("casId", casId);
            parameters.addParameters("accessToken", accessToken);
            // A null version becomes the string "null" through concatenation.
            parameters.addParameters("dataVersion", version + "");
            addMd5TkkParma(parameters);

            final HttpGetRequest request = new HttpGetRequest(parameters, url);

            LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

            Runnable requestRunnable = new Runnable() {
                @Override
                public void run() {
                    AllProductModel result = null;
                    // Blocking fetch with a 20-second timeout, run inside the runnable given to
                    // runBackground rather than on the caller's thread.
                    String resultStr = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 20 * 1000);
                    if (!FunctionUtil.isEmpty(resultStr)) {
                        result = paraseHelper.parseAllProductModel(resultStr);
                        long allTime = System.currentTimeMillis() - beginTime;
                        // Code "4003" is logged as success ("1") but is not cached; only "0000"
                        // is. Example: a 4003 response logs "1", leaves the cache untouched and is
                        // posted with its own code.
                        String errorCode = (result != null && ("0000".equals(result.getCode()) || "4003".equals(result.getCode()))) ? "1" : "-1";
                        uploadErrorLog("FLOW_APP_listFlowPackage", errorCode, allTime);
                        if (result != null && "0000".equals(result.getCode())) {
                            SetCacheData(CACHE_TIME, CACHE_JSON, resultStr);
                        }
                    }

                    // Reached when the body is empty or does not parse; the cache is used whatever
                    // its age and is marked with isCache.
                    if (result == null) {
                        String resultStr2 = GetCacheData(CACHE_JSON);
                        result = paraseHelper.parseAllProductModel(resultStr2);
                        if (result != null) {
                            result.setCache(true);
                        }
                    }
                    EventBus.getDefault().post(checkAllProductModel(result));
                }
            };

            NetworkUtilities.runBackground(requestRunnable);
        }
    }

    /**
     * 获得主动推荐的流量产品
     *
     * @param casId
     * @param accessToken
     * @param belongList
     * @param cacheTime
     */
    public void getInitiativeRecommendProduct(String casId, String accessToken, String belongList, float cacheTime) {
        // Unlike the register and all-products loaders, a fresh valid cache ends the method after
        // posting. A request is made only when the cache is stale, does not parse, has another
        // code or has an empty data list.
        final String CACHE_TIME = "FLOW_PRODUCT_BY_RECOMMEND_TIME";
        final String CACHE_JSON = "FLOW_PRODUCT_BY_RECOMMEND_JSON";

        RecommendProductModel result = null;

        if (IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {
            String resultStr = GetCacheData(CACHE_JSON);
            result = paraseHelper.parseRecommendProductModel(resultStr);
            if (result != null && "0000".equals(result.getCode())
                    && result.getData() != null && result.getData().size() > 0) {
                result.setCache(true);
                EventBus.getDefault().post(result);
                return;
            }
        }

        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getInitiativeRecommendProduct";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("casId", casId);
        parameters.addParameters("accessToken", accessToken);
        addMd5TkkParma(parameters);

        final HttpGetRequest request = new HttpGetRequest(parameters, url);

        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                // Measured inside run, so unlike getAllFlowProduct the duration excludes any wait
                // before the runnable starts.
                long beginTime = System.currentTimeMillis();
                RecommendProductModel result = null;
                String resultStr = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 20 * 1000);
                if (!FunctionUtil.isEmpty(resultStr)) {
                    result = paraseHelper.parseRecommendProductModel(resultStr);
                    long allTime = System.currentTimeMillis() - beginTime;
                    String errorCode = (result != null && "0000".equals(result.getCode())) ? "1" : "-1";
                    // Logged under the same event name as getAllFlowProduct, but here only "0000"
                    // counts as success.
                    uploadErrorLog("FLOW_APP_listFlowPackage", errorCode, allTime);
                    if (result != null && "0000".equals(result.getCode())) {
                        SetCacheData(CACHE_TIME, CACHE_JSON, resultStr);
                    }
                }

                if (result == null) {
                    String resultStr2 = GetCacheData(CACHE_JSON);
                    result = paraseHelper.parseRecommendProductModel(resultStr2);
                    if (result != null) {
                        result.setCache(true);
                    } else {
                        // The fallback builds the error model itself, so
                        // checkRecommendProductModel on the next line only passes it through.
                        result = new RecommendProductModel();
                        result.setError(true);
                    }
                }
                EventBus.getDefault().post(checkRecommendProductModel(result));
            }
        };

        NetworkUtilities.runBackground(requestRunnable);
    }

    /**
     * 查询指定手机号的流量产品
     *
     * @param accessToken
     * @param fragmentMobile
     */
    public void getFlowProductByMobile(String casId, String accessToken, String fragmentMobile, float cacheTime) {
        // Has no cache: every call sends a request, and a PhoneProductModel is posted from the
        // background runnable.
        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductByMobile";

        HttpRequestParameters parameters = new HttpRequestParameters();
        // Credentials are sent only when casId is non-empty, so an anonymous lookup carries only
        // fragmentMobile and the signature; accessToken is skipped with casId.
        if (!FunctionUtil.isEmpty(casId)) {
            parameters.addParameters("casId", casId);
            parameters.addParameters("accessToken", accessToken);
        }
        parameters.addParameters("fragmentMobile", fragmentMobile);
        addMd5TkkParma(parameters);

        final HttpGetRequest request = new HttpGetRequest(parameters, url);

        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                PhoneProductModel result = null;
                // 10-second timeout. The result is parsed even when the fetch returned nothing; if
                // the parser yields null, checkPhoneProductModel posts an error-flagged model
                // instead.
                String resultStr = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10 * 1000);
                result = paraseHelper.parsePhoneProductModel(resultStr);
                EventBus.getDefault().post(checkPhoneProductModel(result));
            }
        };

        NetworkUtilities.runBackground(requestRunnable);
    }

    /**
     * 流量产品简单下单
     *
     * @param dataVersion
     * @param mobile
     * @param productId
     * @param cacheTime
     */
    public void getFlowProductSimpleCheckOrder(String dataVersion, String mobile, String productId, float cacheTime) {
        // Both keys are suffixed with mobile and productId; a null argument appears as "null" in
        // the key.
        final String CACHE_TIME = "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_TIME" + mobile + "_" + productId;
        final String CACHE_JSON = "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON" + mobile + "_" + productId;

        ProductSimspleCheckOrderBean result = null;

        // A valid "0000" cache is posted, but the method goes on, and the condition below decides
        // whether a request follows.
        if (IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {
            String resultStr = GetCacheData(CACHE_JSON);
            result = paraseHelper.parseSimpleChechOrderl(resultStr);
            if (result != null && "0000".equals(result.getCode())) {
                result.setCache(true);
                EventBus.getDefault().post(result);
            }
        }

        // The cache keys contain mobile and productId. A cached check-order result is therefore
        // reused only for the same mobile and product while it is fresh.
        if (cacheTime == 0 || result == null || !"0000".equals(result.getCode())
                || !IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {
            String url = KKServerUrl + "v6/private/" + getDeviceId() + "/order/simpleCheckOrder";

            HttpRequestParameters parameters = new HttpRequestParameters();
            parameters.addParameters("dataVersion", dataVersion);
            parameters.addParameters("mobile", mobile);
            parameters.addParameters("productId", productId);
            addMd5TkkParma(parameters);

            HttpGetRequest request = new HttpGetRequest(parameters, url);

            LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());

            HttpRequestHelper helper = new HttpRequestHelper(request);
            helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel exception) {
                    ProductSimspleCheckOrderBean result = null;
                    if (exception != null) {
                        LogUtil.i("ZZZ", "FlowProductByMobile,网络请求失败:" + exception.getException());
                    }

                    // On network failure the cached bean is posted without the isCache flag; if
                    // the cache is empty or does not parse, checkPhonOrderModel turns it into an
                    // error model.
                    String resultStr = GetCacheData(CACHE_JSON);
                    result = paraseHelper.parseSimpleChechOrderl(resultStr);
                    EventBus.getDefault().post(checkPhonOrderModel(result));
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel result, boolean iscache) {
                    ProductSimspleCheckOrderBean simpleOrderBean = null;

                    if (result != null) {
                        LogUtil.i("ZZZ", "FlowProductByMobile,响应内容:" + result.getResult());
                        String resultStr = result.getResult();
                        simpleOrderBean = paraseHelper.parseSimpleChechOrderl(resultStr);
                        if (simpleOrderBean != null && "0000".equals(simpleOrderBean.getCode())) {
                            SetCacheData(CACHE_TIME, CACHE_JSON, resultStr);
                        }
                    }

                    // The cache is read only when the body did not parse; a parsed bean with a
                    // non-"0000" code is posted unchanged.
                    if (simpleOrderBean == null) {
                        String resultStr = GetCacheData(CACHE_JSON);
                        simpleOrderBean = paraseHelper.parseSimpleChechOrderl(resultStr);
                    }

                    EventBus.getDefault().post(checkPhonOrderModel(simpleOrderBean));
                }
            });
            helper.startHttpRequest(false);
        }
    }

    /**
     * 查询流量产品分类标签
     *
     * @param cacheTime
     */
    public void getProductClasses(float cacheTime) {
        final String CACHE_TIME = "FLOW_PRODUCT_CLASSES_TIME";
        final String CACHE_JSON = "FLOW_PRODUCT_CLASSES_JSON";
        final Gson gson = new Gson();

        ZTProductClassesListJson result = null;

        // Cache acceptance uses the fixed value 168 instead of cacheTime, while the request
        // decision below uses cacheTime. A cache accepted under 168 but not fresh under cacheTime
        // is therefore posted and then refreshed, producing two events.
        if (IsCacheDataAvailable(168, CACHE_TIME, CACHE_JSON)) {
            String resultStr = GetCacheData(CACHE_JSON);
            try {
                // Parsing is wrapped so that malformed JSON leaves result null instead of
                // throwing.
                result = gson.fromJson(resultStr, ZTProductClassesListJson.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null && "0000".equals(result.getCode())) {
                result.setCache(true);
                EventBus.getDefault().post(result);
            }
        }

        if (cacheTime == 0 || result == null || !"0000".equals(result.getCode())
                || !IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {

            String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductTagClass";
            // accountInfo is dereferenced without a check; if getAccountInfo returns null, the
            // next lines throw a NullPointerException before any request is made.
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            HttpRequestParameters parameters = new HttpRequestParameters();
            parameters.addParameters("casId", accountInfo.getCasId());
            parameters.addParameters("accessToken", accountInfo.getAccessToken());
            addMd5TkkParma(parameters);

            HttpGetRequest request = new HttpGetRequest(parameters, url);

            LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

            final long beginTime = System.currentTimeMillis();
            HttpRequestHelper helper = new HttpRequestHelper(request);
            helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel exception) {
                    if (exception != null) {
                        LogUtil.i("ZZZ", "FlowProductByMobile,网络请求失败:" + exception.getException());
                    }

                    // This failure path has no cache fallback, unlike most others in the class, so
                    // subscribers get an error model even when a cached list exists.
                    ZTProductClassesListJson result = new ZTProductClassesListJson();
                    result.setError(true);
                    EventBus.getDefault().post(result);

                    long allTime = System.currentTimeMillis() - beginTime;
                    uploadErrorLog("FLOW_APP_getFlowProductTagClass", "-1", allTime);
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel result, boolean iscache) {
                    ZTProductClassesListJson classesListJson = null;
                    if (result != null) {
                        LogUtil.i("ZZZ", "FlowProductByMobile,响应内容:" + result.getResult());
                        String resultStr = result.getResult();

                        try {
                            classesListJson = gson.fromJson(resultStr, ZTProductClassesListJson.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The duration and result code are logged only when a result object
                        // arrived; a null result skips the log.
                        long allTime = System.currentTimeMillis() - beginTime;
                        String errorCode = (classesListJson != null && "0000".equals(classesListJson.getCode())) ? "1" : "-1";
                        uploadErrorLog("FLOW_APP_getFlowProductTagClass", errorCode, allTime);
                        if (classesListJson != null && "0000".equals(classesListJson.getCode())) {

                            SetCacheData(CACHE_TIME, CACHE_JSON, resultStr);
                        }
                    }

                    // Again no cache fallback: a missing or unparseable body becomes an
                    // error-flagged model.
                    if (classesListJson == null) {
                        classesListJson = new ZTProductClassesListJson();
                        classesListJson.setError(true);
                    }

                    EventBus.getDefault().post(classesListJson);
                }
            });
            helper.startHttpRequest(false);
        }
    }

    public void getFlowProductListWithDebris(String casId, String accessToken, float cacheTime, int getUseDibris) {
        final String CACHE_TIME = "FLOW_PRODUCT_BY_DEBRIS_TIME";
        final String CACHE_JSON = "FLOW_PRODUCT_BY_DEBRIS_JSON";
        DebrisProductModel result = null;

        // The cacheTime > 0 guard means 0 always skips the cache. Any cache that parses is
        // accepted whatever its code, posted, and ends the method.
        if (cacheTime > 0 && IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {
            String resultStr = GetCacheData(CACHE_JSON);
            result = paraseHelper.parseDebrisProductModel(resultStr);

            if (result != null) {
                result.setCache(true);
                EventBus.getDefault().post(result);
                return;
            }
        }

        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductListWithDebris";

        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("casId", casId);
        parameters.addParameters("accessToken", accessToken);
        // The int flag is sent as its decimal string.
        parameters.addParameters("getUseDibris", getUseDibris + "");
        addMd5TkkParma(parameters);
        HttpGetRequest request = new HttpGetRequest(parameters, url);

        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

        final long beginTime = System.currentTimeMillis();

        HttpRequestHelper requestHelper = new HttpRequestHelper(request);
        requestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean isCache) {
                DebrisProductModel debrisModel = null;

                if (result != null) {
                    LogUtil.i("ZZZ", "requestFlowProductList,响应内容:" + result.getResult());
                    String resultStr = result.getResult();
                    debrisModel = paraseHelper.parseDebrisProductModel(resultStr);
                    if (debrisModel != null && "0000".equals(debrisModel.getCode())) {
                        SetCacheData(CACHE_TIME, CACHE_JSON, resultStr);
                    }
                }

                if (debrisModel == null) {
                    String resultStr = GetCacheData(CACHE_JSON);
                    debrisModel = paraseHelper.parseDebrisProductModel(resultStr);
                }

                // The event is posted before the log upload. The logged code reflects the final
                // model, so when the body fails to parse but the cache holds a "0000" model, the
                // log records "1".
                EventBus.getDefault().post(checkDebrisProductModel(debrisModel));
                long allTime = System.currentTimeMillis() - beginTime;
                String errorCode = (debrisModel != null && "0000".equals(debrisModel.getCode())) ? "1" : "-1";
                uploadErrorLog("FLOW_APP_getFlowProductListWithDebris", errorCode, allTime);
            }

            @Override
            public void httprequestException(HttpResponseResultModel exception) {
                DebrisProductModel debrisModel = null;
                // Failure falls back to the cache whatever its age, without setting the isCache
                // flag; an unusable cache becomes an error model.
                String resultStr = GetCacheData(CACHE_JSON);
                debrisModel = paraseHelper.parseDebrisProductModel(resultStr);
                EventBus.getDefault().post(checkDebrisProductModel(debrisModel));

                LogUtil.i("ZZZ", "FlowProductList,网络请求失败:" + exception.getException());
                long allTime = System.currentTimeMillis() - beginTime;
                uploadErrorLog("FLOW_APP_getFlowProductListWithDebris", "-1", allTime);
            }
        });

        requestHelper.startHttpRequest(false);
    }

    /**
     * @param casId
     * @param accessToken
     * @param productId
     */
    public void getFlowProductByProductId(String casId, String accessToken, String productId) {
        // Reads no cache. When the body parses, it is stored under keys suffixed with productId
        // without checking its code; the seven-argument overload writes the same keys.
        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductByProductId";

        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        parameters.addParameters("productId", "" + productId);
        addMd5TkkParma(parameters);
        HttpGetRequest request = new HttpGetRequest(parameters, url);

        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

        HttpRequestHelper requestHelper = new HttpRequestHelper(request);
        requestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestException(HttpResponseResultModel exception) {
                // Network failure posts an error-flagged ProductModel with no cache fallback.
                ProductModel result = new ProductModel();
                result.setError(true);

                EventBus.getDefault().post(result);
                LogUtil.i("ZZZ", "getFlowProductByProductId,网络请求失败:" + exception.getException());
            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean isCache) {
                LogUtil.i("ZZZ", "getFlowProductByProductId,响应内容:" + result.getResult());
                ProductModel model = null;
                String resultStr = "";
                if (result != null) {
                    resultStr = result.getResult();
                    model = paraseHelper.parseProductSingleModleBean(resultStr);
                }

                // A body that does not parse becomes an error model; a parsed model is cached and
                // posted whatever its code.
                if (model == null) {
                    ProductModel productModel = new ProductModel();
                    productModel.setError(true);
                    EventBus.getDefault().post(productModel);
                } else {
                    SetCacheData("FLOW_PRODUCT_BY_PRODUCTID_TIME" + productId, "FLOW_PRODUCT_BY_PRODUCTID_JSON" + productId, resultStr);
                    EventBus.getDefault().post(model);
                }
            }
        });
        requestHelper.startHttpRequest(false);
    }

    /**
     * @param casId
     * @param accessToken
     * @param productId
     * @param is_check
     * @param sourceType
     * @param mobile
     * @param orderType
     */
    public void getFlowProductByProductId(String casId, String accessToken,
                                          final String productId, final int is_check,
                                          final int sourceType, String mobile,
                                          final int orderType) {
        // Same key prefixes as the three-argument overload, so both overloads read and write the
        // same per-product entries.
        final String KEY_JSON = "FLOW_PRODUCT_BY_PRODUCTID_JSON";
        final String KEY_TIME = "FLOW_PRODUCT_BY_PRODUCTID_TIME";

        String url = KKServerUrl + "v7/private/" + getDeviceId()
                + "/product/getFlowProductById";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        parameters.addParameters("productId", productId + "");
        parameters.addParameters("is_check", is_check + "");
        // productId is sent twice, under "productId" and under "productIds".
        parameters.addParameters("productIds", productId);
        // The IMSI comes from FlowCenterMgr; concatenation turns a null IMSI into the string
        // "null".
        parameters.addParameters("imsi", FlowCenterMgr.getImsi(mContext) + "");
        parameters.addParameters("sourceType", "" + sourceType);
        parameters.addParameters("orderType", "" + orderType);

        // mobile is optional and is omitted when empty.
        if (!FunctionUtil.isEmpty(mobile)) {
            parameters.addParameters("mobile", "" + mobile);
        }
        addMd5TkkParma(parameters);

        HttpGetRequest request = new HttpGetRequest(parameters, url);

        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

        HttpRequestHelper requestHelper = new HttpRequestHelper(request);
        requestHelper
                .setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                    @Override
                    public void httprequestException(
                            HttpResponseResultModel exception) {
                        ProductModel result = new ProductModel();
                        result.setError(true);

                        EventBus.getDefault().post(result);
                        LogUtil.i("ZZZ", "getFlowProductByProductId,网络请求失败:"
                                + exception.getException());
                    }

                    @Override
                    public void httprequestCompleted(
                            HttpResponseResultModel result, boolean isCache) {
                        LogUtil.i("ZZZ", "getFlowProductByProductId,响应内容:"
                                + result.getResult());
                        ProductModel model = null;
                        String resultStr = "";
                        if (result != null) {
                            resultStr = result.getResult();
                            model = paraseHelper
                                    .parseProductSingleModleBean(resultStr);
                        }

                        if (model == null) {
                            ProductModel productModel = new ProductModel();
                            productModel.setError(true);
                            EventBus.getDefault().post(productModel);
                        } else {
                            // Reached only when the body parsed; the body is cached under the
                            // productId-suffixed keys before the model is posted.
                            SetCacheData(KEY_TIME + productId, KEY_JSON
                                    + productId, resultStr);
                            EventBus.getDefault().post(model);
                        }
                    }
                });
        requestHelper.startHttpRequest(false);
    }

    /**
     * 找人代付下单
     *
     * @param loginInfo
     * @param productId
     * @param sourceType
     * @param buyCount
     * @param orderType
     * @param moblie
     * @param recNo
     */
    public void insteadPayOrder(AccountInfo loginInfo, String productId,
                                int sourceType, int buyCount, int orderType, String moblie,
                                String recNo) {
        //orderType 为 0 时手机号不加密
        if (orderType == 0) {
            // orderType 0 sends the mobile number in plain text, so no public key is needed.
            insteadPayOrderLoad(loginInfo, productId, sourceType, buyCount, orderType, moblie, recNo);
        } else {
            //手机号用公钥加密
            if (IsCacheDataAvailable(72, "public_key_save_time", "public_key_json")) {
                String jsonStr = GetCacheData("public_key_json");
                GetPublicKeyResponse response = BaseDataParaser.parseGetPublicKeyResponse(jsonStr);
                String publicKey = response.getPublicKey();
                try {
                    // If encryption returns an empty string or throws, the exception is printed
                    // and nothing is loaded or posted, so subscribers receive no event on those
                    // paths.
                    String encryptByPublic = RSAUtil.encryptByCertificate(moblie, publicKey);
                    if (!FunctionUtil.isEmpty(encryptByPublic)) {
                        insteadPayOrderLoad(loginInfo, productId, sourceType, buyCount, orderType, encryptByPublic, recNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Without a fresh cached key, one is requested first. Network failure posts an
                // error-flagged ShareBean. An empty body shows a toast instead.
                requestPublickey(new HttpRequestCompletedListener() {

                    @Override
                    public void httprequestException(HttpResponseResultModel exception) {
                        LogUtil.i("ZZZ", "makePayOrder,网络请求失败:" + exception.getException());
                        ShareBean sharebean = new ShareBean();
                        sharebean.setError(true);
                        EventBus.getDefault().post(sharebean);
                    }

                    @Override
                    public void httprequestCompleted(HttpResponseResultModel result, boolean isCache) {
                        // The key is cached only on "0000", but any non-empty key in the response
                        // is used even when the code differs.
                        if (result != null && !FunctionUtil.isEmpty(result.getResult())) {
                            String resultStr = result.getResult();
                            GetPublicKeyResponse resultBean = null;
                            if (!FunctionUtil.isEmpty(resultStr)) {
                                resultBean = BaseDataParaser.parseGetPublicKeyResponse(result.getResult());
                                if (resultBean != null && "0000".equals(resultBean.getCode())) {
                                    SetCacheData("public_key_save_time", "public_key_json", resultStr);
                                }
                            } else {
                                resultStr = GetCacheData("public_key_json");
                                resultBean = BaseDataParaser.parseGetPublicKeyResponse(result.getResult());
                            }

                            String publicKey = "";
                            if (resultBean != null) {
                                publicKey = resultBean.getPublicKey();
                            }

                            // Without a usable key, an error-flagged ShareBean is posted;
                            // ShareBean is the event type for the whole pay-for-me flow.
                            if (FunctionUtil.isEmpty(publicKey)) {
                                ShareBean sharebean = new ShareBean();
                                sharebean.setError(true);
                                EventBus.getDefault().post(sharebean);
                            } else {
                                // 手机号加密
                                try {
                                    String encryptByPublic = RSAUtil.encryptByCertificate(moblie, publicKey);
                                    insteadPayOrderLoad(loginInfo, productId, sourceType, buyCount, orderType, encryptByPublic, recNo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // An empty or missing response shows a toast and posts no event.
                            UIUtil.showShortToast(mContext, "网络请求失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * 实际加载发起代付的数据
     */
    private void insteadPayOrderLoad(AccountInfo loginInfo, String productId,
                                     int sourceType, int buyCount, int orderType, String moblie,
                                     String recNo) {
        // Sends the pay-for-me order and delivers the outcome as a ShareBean event; mobile is
        // either plain or already encrypted by insteadPayOrder.
        final String KEY_JSON = "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_JSON";
        final String KEY_TIME = "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_TIME";

        // The freshness value for this cache is fixed at 24 and does not come from a caller.
        float cacheTime = 24;
        String access_token = "0";
        String cas_Id = "0";
        // When there is no login, both credentials are sent as "0".
        if (loginInfo != null) {
            access_token = loginInfo.getAccessToken();
            cas_Id = loginInfo.getCasId();
        }
        // A fresh cache ends the method. It returns even when the cached text does not parse, in
        // which case nothing is posted.
        if (IsCacheDataAvailable(cacheTime, KEY_TIME + productId, KEY_JSON)) {
            String resultStr = GetCacheData(KEY_TIME + productId);
            ShareBean result = paraseHelper.parseShareBean(resultStr);
            if (result != null) {
                EventBus.getDefault().post(result);
            }
            return;
        }

        String url = KKServerUrl + "v6/private/" + getDeviceId() + "/order/insteadOrder";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", access_token);
        parameters.addParameters("casId", cas_Id);
        parameters.addParameters("productId", productId);
        parameters.addParameters("buyCount", "" + buyCount);
        parameters.addParameters("sourceType", "" + sourceType);
        // sourceType is sent under two parameter names.
        parameters.addParameters("newSourceType", "" + sourceType);
        parameters.addParameters("orderType", "" + orderType);

        // mobile is added only when non-empty.
        if (!FunctionUtil.isEmpty(moblie)) {
            parameters.addParameters("mobile", moblie);
        }
        addMd5TkkParma(parameters);
        HttpGetRequest request = new HttpGetRequest(parameters, url);
        LogUtil.i("ZZZ", "makePayOrder request=" + request.getRequestUrl());

        HttpRequestHelper helper = new HttpRequestHelper(request);

        final long beginTime = System.currentTimeMillis();
        helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestException(HttpResponseResultModel exception) {
                LogUtil.i("ZZZ", "makePayOrder,网络请求失败:" + exception.getException());
                ShareBean sharebean = new ShareBean();
                sharebean.setError(true);
                EventBus.getDefault().post(sharebean);

                long allTime = System.currentTimeMillis() - beginTime;
                uploadErrorLog("FLOW_APP_insteadPayOrder", "-1", allTime);
            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel result, boolean isCache) {
                LogUtil.i("ZZZ", "makePayOrder,响应内容:" + result.getResult());
                ShareBean shareBean = null;
                if (result != null) {
                    String resultStr = result.getResult();
                    shareBean = paraseHelper.parseShareBean(resultStr);
                    // Any parsed bean is cached and posted whatever its code, and the return skips
                    // uploadErrorLog, so a parsed response is never logged.
                    if (shareBean != null) {
                        SetCacheData(KEY_TIME, KEY_JSON + productId, resultStr);
                        EventBus.getDefault().post(shareBean);
                        return;
                    }
                }
                // Reached only when no bean parsed, so shareBean is null here and errorCode is
                // always "-1"; this path shows a toast and posts no event.
                long allTime = System.currentTimeMillis() - beginTime;
                String errorCode = (shareBean != null && "0000".equals(shareBean.getCode())) ? "1" : "-1";
                uploadErrorLog("FLOW_APP_insteadPayOrder", errorCode, allTime);
                UIUtil.showShortToast(mContext, "找人支付加载失败.");
            }
        });
        helper.startHttpRequest(false);
    }

    /**
     * 对当前流量产品做一个简单的校验
     *
     * @param debrisModel
     * @return
     */
    private DebrisProductModel checkDebrisProductModel(
            DebrisProductModel debrisModel) {
        // Replaces a null model with a new error-flagged one; a non-null model is returned
        // unchanged, even with a non-"0000" code.
        if (debrisModel == null) {
            debrisModel = new DebrisProductModel();
            debrisModel.setError(true);
        }

        return debrisModel;
    }

    /**
     * 对当前流量产品做一个简单的校验
     *
     * @param registerModel
     * @return
     */
    private RegisterProductModel checkRegisterProductModel(
            RegisterProductModel registerModel) {
        // Same contract for the registration model: null becomes an error-flagged instance,
        // anything else passes through.
        if (registerModel == null) {
            registerModel = new RegisterProductModel();
            registerModel.setError(true);
        }

        return registerModel;
    }

    /**
     * 对当前流量产品做一个简单的校验
     *
     * @param allProductModel
     * @return
     */
    private AllProductModel checkAllProductModel(AllProductModel allProductModel) {
        // Null becomes an error-flagged AllProductModel, so getAllFlowProduct's runnable always
        // posts an event.
        if (allProductModel == null) {
            allProductModel = new AllProductModel();
            allProductModel.setError(true);
        }

        return allProductModel;
    }

    /**
     * 对当前流量产品做一个简单的校验
     *
     * @param recommendProductModel
     * @return
     */
    private RecommendProductModel checkRecommendProductModel(RecommendProductModel recommendProductModel) {
        // Null becomes an error-flagged RecommendProductModel; non-null models are not inspected.
        if (recommendProductModel == null) {
            recommendProductModel = new RecommendProductModel();
            recommendProductModel.setError(true);
        }

        return recommendProductModel;
    }

    /**
     * 对当前流量产品做一个简单的校验
     *
     * @param phoneProductModel
     * @return
     */
    private PhoneProductModel checkPhoneProductModel(PhoneProductModel phoneProductModel) {
        // Null becomes an error-flagged PhoneProductModel, covering both an empty fetch and a
        // parse failure.
        if (phoneProductModel == null) {
            phoneProductModel = new PhoneProductModel();
            phoneProductModel.setError(true);
        }

        return phoneProductModel;
    }

    /**
     * 对当前流量产品做一个简单的校验
     *
     * @param result
     * @return
     */
    private ProductSimspleCheckOrderBean checkPhonOrderModel(ProductSimspleCheckOrderBean result) {
        // Null becomes an error-flagged ProductSimspleCheckOrderBean; used by both callbacks of
        // getFlowProductSimpleCheckOrder.
        if (result == null) {
            result = new ProductSimspleCheckOrderBean();
            result.setError(true);
        }

        return result;
    }

    /**
     * 快讯中流量建议
     *
     * @param accountInfo
     * @param currAcuResponse
     * @param cacheTime
     */
    public synchronized NoticeProductResponse getNoticeProduct(AccountInfo accountInfo, CurrAcuResponse currAcuResponse, float cacheTime) {
        // Runs synchronously on the caller's thread and returns the result instead of posting it.
        // It is synchronized on the instance, so concurrent calls queue behind the blocking
        // requests below.
        final String CACHE_TIME = "RECPRODUCT_CACHETIME_SINGLE";
        final String CACHE_JSON = "RECPRODUCT_CACHEJSON_SINGLE";

        // A cached "0000" response is returned without the order-mode check, because entries are
        // written only after passing that check.
        if (IsCacheDataAvailable(cacheTime, CACHE_TIME, CACHE_JSON)) {
            String resultStr = BaseApi.GetCacheData(CACHE_JSON);
            NoticeProductResponse result = paraseHelper.parseNoticeProductResponse(resultStr);
            if (result != null && "0000".equals(result.getCode())) {
                return result;
            }
        }

        NoticeProductResponse noticeProduct = null;
        String url = KKServerUrl + "v6/private/" + BaseApi.getDeviceId() + "/product/getNoticeProduct";

        HttpRequestParameters parameters = new HttpRequestParameters();
        // accountInfo must be non-null; it is dereferenced without a check.
        parameters.addParameters("casId", accountInfo.getCasId());
        parameters.addParameters("accessToken", accountInfo.getAccessToken());
        parameters.addParameters("belong", accountInfo.getBelong() + "");
        parameters.addParameters("operator", accountInfo.getOperators() + "");
        // A null currAcuResponse sends 0.0 for both the total and the remaining amounts.
        parameters.addParameters("ftotal", "" + (null == currAcuResponse ? 0.0 : currAcuResponse.getTotalAll()));
        parameters.addParameters("fleft", "" + (null == currAcuResponse ? 0.0 : currAcuResponse.getLeftAll()));
        parameters.addParameters("type", "newRequest");
        addMd5TkkParma(parameters);

        HttpGetRequest request = new HttpGetRequest(parameters, url);

        // Blocking request with a 10-second timeout.
        String resultStr = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10 * 1000);

        noticeProduct = paraseHelper.parseNoticeProductResponse(resultStr);
        // A productId of 0 is treated as no recommendation and leads to a null return.
        if (noticeProduct != null && "0000".equals(noticeProduct.getCode()) && 0 != noticeProduct.getProductId()) {
            // A second blocking call checks the order mode for this one product; its map is keyed
            // by the product id as a string.
            V3CheckOrderModeResponse model = OrderMainApiMgr.getInstance().checkOrderModeSync(accountInfo.getAccessToken(),
                    accountInfo.getCasId(), noticeProduct.getProductId() + "", FlowCenterMgr.getImsi(mContext),
                    101);

            if (model != null && model.getMap() != null) {
                CheckOrderModeResponse resp = model.getMap().get(noticeProduct.getProductId() + "");
                // The response is accepted only when the mode is not "DISABLE_ORDER" and real
                // inventory is above zero. Example: an allowed mode with inventory 0 returns null
                // and caches nothing, so the next call requests again.
                if (resp != null && !resp.getMode().equals("DISABLE_ORDER")
                        && (resp.getRealInventoryCount() > 0)) {
                    BaseApi.SetCacheData(CACHE_TIME, CACHE_JSON, resultStr);
                    return noticeProduct;
                }
            }
        }

        // null covers network or parse failure, a non-"0000" code, productId 0, a missing or
        // disabled order mode, and zero inventory.
        return null;
    }
}
