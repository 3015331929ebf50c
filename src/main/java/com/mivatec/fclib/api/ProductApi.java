/*
 * Fetches flow-product data from the server's product endpoints and hands each result to a
 * caller-supplied callback, and for the app-product list also to the EventBus. Every method builds
 * a URL from KKServerUrl, the device id and a versioned path, fills HttpRequestParameters, and
 * adds the extra parameters from addMd5TkkParma or its public variant. It then sends the request
 * through HttpRequestHelper with a completion listener, or as a blocking GET inside a
 * NetworkUtilities.runBackground Runnable. The two product-list methods share a pattern over
 * BaseApi's cache (a time key plus a JSON key): they serve a fresh cached list, and after a failed
 * request they fall back to cached JSON that still parses with code "0000" and a non-empty list.
 */
package com.mivatec.fclib.api;

import com.mivatec.account.AccountInfo;
import com.mivatec.appProduct.AppProductCallback;
import com.mivatec.appProduct.AppProductResponse;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.fclib.inter.CheckModeListener;
import com.mivatec.fclib.inter.GetProductShareCallback;
import com.mivatec.fclib.inter.ProductCallback;
import com.mivatec.fclib.inter.ProductDetailCallback;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.fclib.parser.ProductParser;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductShareModel;
import com.ry.zt.product.bean.RegisterProductModel;

import de.greenrobot.event.EventBus;

/**
 * 1、流量产品获取
 *
 */
public class ProductApi extends BaseApi {

    /**
     * Lazily created single instance, only assigned inside the synchronized getInstance.
     */
    private static ProductApi productApi;
    /**
     * Built once in the constructor and shared by every request, including those whose parsing
     * runs inside background Runnables.
     */
    private ProductParser productParser;

    private ProductApi() {
        productParser = new ProductParser();
    }

    /**
     * Synchronized so that two threads making the first call cannot each construct an instance.
     */
    public synchronized static ProductApi getInstance() {
        if (productApi == null) {
            productApi = new ProductApi();
        }
        return productApi;
    }

    /**
     * 注册流量产品包接口
     */
    public void getRegisterFlowProduct(float updateTime, final ProductCallback productCallback) {
        // Stays null when the cache is not fresh, and a null here forces the network branch below.
        RegisterProductModel result = null;
        // The cached list is used only when IsCacheDataAvailable accepts updateTime against the
        // stored time key.
        if (IsCacheDataAvailable(updateTime, "FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME",
                "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON")) {
            // 读取缓存数据
            String json = GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
            // A valid cached list needs code "0000" and a non-empty data list; anything less falls
            // through to the network request.
            result = productParser.parseRegisterProductBean(json);
            if (result != null && "0000".equals(result.getCode()) && result.getData() != null && result.getData().size() > 0) {
                result.setCache(true);
                // The header argument is empty for this endpoint. A valid cache with a non-zero
                // updateTime ends the method here in effect, because the request condition below
                // is then false.
                productCallback.onProductListReady(result.getData(), "");
            }
        }

        // 从网络查询
        // 当数据为第一次进入时，进行网络查询；当非第一次进入时，先从缓存中读取数据，然后在进行网络请求
        if (updateTime == 0
                || result == null
                || !"0000".equals(result.getCode())
                || result.getData() == null
                || result.getData().size() == 0) {
            final long ts = System.currentTimeMillis();
            // Reached when updateTime is 0 or the cache gave no usable list. With updateTime 0 and
            // a usable cache, the callback has already fired once and can fire again with the
            // network result. The public path carries no casId or accessToken.
            String requestUrl = KKServerUrl + "v6/public/" + getDeviceId() + "/product/getRegisterFlowProduct";
            HttpRequestParameters parameters = new HttpRequestParameters();
            // Unlike the private endpoints in this class, which use addMd5TkkParma after adding
            // account credentials.
            addMd5TkkParma4Public(parameters);
            final HttpGetRequest httpRequest = new HttpGetRequest(parameters, requestUrl);
            LogUtil.i("ZZZ", "request=" + httpRequest.getRequestUrl() + httpRequest.getRequestBody());
            HttpRequestHelper mRequestHelper = new HttpRequestHelper(
                    httpRequest);
            mRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
                @Override
                public void httprequestException(
                        HttpResponseResultModel resultModel) {

                    // The cache fallback runs whether or not resultModel is present, so a failed
                    // request still shows the last usable cached list.
                    if (resultModel != null) {
                        LogUtil.i("ZZZ", "RegisterFlowProduct,网络请求失败:" + resultModel.getException());
                    }
                    // 如果请求失败，查询本地缓存
                    String json = BaseApi.GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
                    // A fresh parse is needed because the outer result is assigned twice, so it is
                    // not effectively final and cannot be captured by this anonymous class.
                    RegisterProductModel result = productParser.parseRegisterProductBean(json);
                    if (result != null && "0000".equals(result.getCode()) && result.getData() != null && result.getData().size() > 0) {
                        result.setCache(true);
                        // 更新UI
                        productCallback.onProductListReady(result.getData(), "");
                    } else {
                        // 更新UI
                        productCallback.onProductListFail(resultModel != null ? resultModel.getException() : "");
                    }

                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel resultModel, boolean inCache) {
                    if (resultModel != null) {
                        LogUtil.i("ZZZ", "RegisterFlowProduct,响应内容:" + resultModel.getResult());
                        String json = resultModel.getResult();
                        RegisterProductModel res = productParser.parseRegisterProductBean(json);
                        // Any "0000" response is cached and delivered even if its data list is
                        // null or empty, whereas the cache reads in this method require a
                        // non-empty list.
                        if (res != null && "0000".equals(res.getCode())) {
                            // Stores the raw JSON, so every later cache read parses it again; both
                            // the time key and the JSON key are written.
                            BaseApi.SetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME",
                                    "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON", json);
                            // 更新UI
                            productCallback.onProductListReady(res.getData(), "");
                            // Skips the cache fallback below after a successful response.
                            return;
                        }
                    }
                    // 如果网络没有响应，或者响应失败，查询本地缓存
                    String json = BaseApi.GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
                    RegisterProductModel result = productParser.parseRegisterProductBean(json);
                    if (result != null
                            && "0000".equals(result.getCode())
                            && result.getData() != null
                            && result.getData().size() > 0) {
                        result.setCache(true);
                        // 更新UI
                        productCallback.onProductListReady(result.getData(), "");
                    } else {
                        // 更新UI
                        productCallback.onProductListFail(resultModel != null ? resultModel.getException() : "");
                    }

                }
            });
            mRequestHelper.startHttpRequest(false);
        }
    }

    /**
     * 根据手机号码获取指定号码流量产品包
     *
     */
    public void getFlowProductByMobile(AccountInfo ai, String mobile, final ProductCallback productCallback) {
        // Without an account, casId and accessToken stay null and neither is sent.
        String casId = null;
        String accessToken = null;
        if (ai != null) {
            casId = ai.getCasId();
            accessToken = ai.getAccessToken();
        }

        String requestUrl = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductByMobile";
        HttpRequestParameters parameters = new HttpRequestParameters();
        // The accessToken is added together with casId whenever casId is non-empty, even if the
        // token itself is empty.
        if (!FunctionUtil.isEmpty(casId)) {
            parameters.addParameters("casId", casId);
            parameters.addParameters("accessToken", accessToken);
        }
        parameters.addParameters("fragmentMobile", mobile);
        addMd5TkkParma(parameters);
        final HttpGetRequest request = new HttpGetRequest(parameters, requestUrl);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

        // The blocking GET and both callbacks run inside this Runnable, not on the thread that
        // called this method.
        NetworkUtilities.runBackground(new Runnable() {

            @Override
            public void run() {
                // The request URL and its parameter body are joined into one GET URL, with a
                // 10-second timeout.
                String respStr = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10 * 1000);

                // Any response that parses counts as ready; its code is not checked, so an error
                // reply that parses reaches onProductListReady with whatever getData returns.
                PhoneProductModel res = productParser.parsePhoneProductModel(respStr);
                if (res != null) {
                    // The header joins the city name and operator name, skipping empty parts: city
                    // "A" with operator "B" gives "AB", and no city gives "B".
                    String header = "";
                    header += FunctionUtil.isEmpty(res.getCityName()) ? "" : res.getCityName();
                    header += FunctionUtil.isEmpty(res.getOptName()) ? "" : res.getOptName();
                    productCallback.onProductListReady(res.getData(), header);
                } else {
                    // A response that fails to parse, including an empty one, reports failure with
                    // an empty message.
                    productCallback.onProductListFail("");
                }
            }
        });
    }

    /**
     * 根据casId获取用户所有流量产品包
     *
     */
    public void getAllFlowProduct(final AccountInfo accountInfo, Long serverDataVersion, final float updateTime, final ProductCallback productCallback) {

        // Stays null when the cache is not fresh, which makes the request condition below true.
        AllProductModel result = null;
        if (IsCacheDataAvailable(updateTime,
                "FLOW_PRODUCT_BY_ALL_TIME",
                "FLOW_PRODUCT_BY_ALL_JSON")) {
            String json = GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
            // Parsed with ProductParser's static method, not with the shared productParser
            // instance.
            result = ProductParser.parseAllProductModel(json);
            if (result != null && "0000".equals(result.getCode()) && result.getList() != null && result.getList().size() > 0) {
                result.setCache(true);
                if (productCallback != null) {
                    // The header is the account's province short name followed by
                    // ProductFilter.operatorToString of its operators, so accountInfo must be
                    // non-null on every path that delivers a list.
                    productCallback.onProductListReady(result.getList(), accountInfo.getProvinceShortName()
                            + ProductFilter.operatorToString(accountInfo.getOperators()));
                }
                // A fresh, valid cache ends the method with no network request, even when
                // updateTime is 0.
                return;
            }
        }

        //当数据为第一次进入时，进行网络查询；当非第一次进入时，先从缓存中读取数据，然后在进行网络请求
        if (updateTime == 0
                || result == null
                || !"0000".equals(result.getCode())
                || !IsCacheDataAvailable(updateTime,
                "FLOW_PRODUCT_BY_ALL_TIME",
                "FLOW_PRODUCT_BY_ALL_JSON")) {
            // The request runs when updateTime is 0, the cache did not parse, its code is not
            // "0000", or the cache is not fresh. ts marks the start time used for the latency
            // report below.
            final long ts = System.currentTimeMillis();
            String requestUrl =
                    KKServerUrl + "v6/private/" + getDeviceId() + "/product/getAllFlowProduct";
            HttpRequestParameters parameters = new HttpRequestParameters();
            parameters.addParameters("casId", accountInfo.getCasId());
            parameters.addParameters("accessToken", accountInfo.getAccessToken());
            // serverDataVersion is concatenated into a string, so a null value is sent as "null".
            parameters.addParameters("dataVersion", "" + serverDataVersion);
            addMd5TkkParma(parameters);
            final HttpGetRequest request = new HttpGetRequest(parameters, requestUrl);
            LogUtil.i("ZZZ", "request=" + request.getRequestUrl());

            NetworkUtilities.runBackground(new Runnable() {
                @Override
                public void run() {
                    // This String shadows the outer AllProductModel result inside the Runnable.
                    // The timeout is 20 seconds, twice that of the other background requests.
                    String result = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 20 * 1000);

                    if (!FunctionUtil.isEmpty(result)) {
                        AllProductModel productModel = ProductParser.parseAllProductModel(result);
                        // Elapsed time from just before the request was built to after parsing.
                        long totalTime = System.currentTimeMillis() - ts;
                        // Codes "0000" and "4003" report status "1". Any other code, or a reply
                        // that does not parse, reports "-1". An empty response skips the report
                        // entirely.
                        String status = "-1";

                        if (productModel != null && ("0000".equals(productModel.getCode())
                                || "4003".equals(productModel.getCode()))) {
                            status = "1";
                        }

                        // The outcome and latency are reported under the fixed name
                        // "FLOW_APP_listFlowPackage" before the result is delivered.
                        uploadErrorLog("FLOW_APP_listFlowPackage", status, totalTime);

                        if (productModel != null
                                && "0000".equals(productModel.getCode())
                                && productModel.getList() != null
                                && productModel.getList().size() > 0) {
                            // Unlike the register path, a "0000" reply is cached and delivered
                            // only when its list is non-empty.
                            SetCacheData("FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON", result);
                            if (productCallback != null) {
                                productCallback.onProductListReady(productModel.getList(), accountInfo.getProvinceShortName()
                                        + ProductFilter.operatorToString(accountInfo.getOperators()));
                            }
                            // Skips the cache fallback below after a successful response.
                            return;
                        }
                    }
                    // 如果网络没有响应，或者响应失败，查询本地缓存
                    String json = BaseApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
                    AllProductModel cacheResult = ProductParser.parseAllProductModel(json);

                    if (cacheResult != null && "0000".equals(cacheResult.getCode()) && cacheResult.getList() != null && cacheResult.getList().size() > 0) {
                        cacheResult.setCache(true);
                        // 更新UI
                        if (productCallback != null) {
                            productCallback.onProductListReady(cacheResult.getList(), accountInfo.getProvinceShortName()
                                    + ProductFilter.operatorToString(accountInfo.getOperators()));
                        }
                    } else {
                        // 更新UI
                        if (productCallback != null) {
                            // No cache and no usable response, so failure is reported with an
                            // empty message.
                            productCallback.onProductListFail("");
                        }
                    }
                }
            });
        }
    }

    /**
     * sourecType is sent under the parameter name "sourceType".
     */
    public void checkOrderMode(String casId, String accessToken, String productIds, int sourecType, String mobile, int orderType, final CheckModeListener checkModeListener) {
        String requestUrl = KKServerUrl + "v6/private/" + getDeviceId() + "/order/checkOrderMode";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("casId", casId);
        parameters.addParameters("productIds", productIds);
        // String concatenation turns a null IMSI into the text "null" instead of omitting the
        // parameter.
        parameters.addParameters("imsi", "" + FlowCenterMgr.getImsi(mContext));
        parameters.addParameters("sourceType", "" + sourecType);
        parameters.addParameters("orderType", "" + orderType);
        // mobile is sent only when non-empty.
        if (!FunctionUtil.isEmpty(mobile)) {
            parameters.addParameters("mobile", "" + mobile);
        }
        addMd5TkkParma(parameters);
        final HttpGetRequest httpRequest = new HttpGetRequest(parameters, requestUrl);
        LogUtil.i("ZZZ", "request=" + httpRequest.getRequestUrl());
        HttpRequestHelper mRequestHelper = new HttpRequestHelper(
                httpRequest);
        mRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestException(
                    HttpResponseResultModel resultModel) {

                // A transport failure always reports the same fixed message, and resultModel is
                // ignored.
                checkModeListener.onCheckModeFail("网络请求失败");
            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel resultModel, boolean inCache) {
                if (resultModel != null) {
                    LogUtil.i("ZZZ", "checkOrderMode,响应内容:" + resultModel.getResult());
                    String json = resultModel.getResult();
                    V3CheckOrderModeResponse checkOrderModeResponse = ProductParser.parseV3CheckOrderMode(json);
                    // Both branches pass the parsed response, so onCheckModeReady also receives
                    // non-"0000" replies and null parse results. The listener must check the code
                    // and null itself, since only a transport exception reaches onCheckModeFail.
                    if (checkOrderModeResponse != null && "0000".equals(checkOrderModeResponse.getCode())) {
                        checkModeListener.onCheckModeReady(checkOrderModeResponse);
                    } else {
                        checkModeListener.onCheckModeReady(checkOrderModeResponse);
                    }
                } else {
                    // A missing resultModel is reported as ready with a null response.
                    checkModeListener.onCheckModeReady(null);
                }
            }
        });
        mRequestHelper.startHttpRequest(false);
    }


    /**
     * @param productId 根据productId获取流量产品详情
     */
    public void getFlowProductByProductId(AccountInfo ai, String productId, int is_check, int sourecType, String mobile, int orderType,
                                          final ProductDetailCallback productDetailCallback) {
        // ai is dereferenced for its credentials, so it must be non-null.
        String requestUrl = KKServerUrl + "v8/private/" + getDeviceId() + "/product/getFlowProductById";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", ai.getAccessToken());
        parameters.addParameters("casId", ai.getCasId());
        // The same id is sent twice, under productId and under productIds.
        parameters.addParameters("productId", "" + productId);
        parameters.addParameters("is_check", "" + is_check);
        parameters.addParameters("productIds", productId);
        parameters.addParameters("imsi", "" + FlowCenterMgr.getImsi(mContext));
        parameters.addParameters("sourceType", "" + sourecType);
        parameters.addParameters("orderType", "" + orderType);
        if (!FunctionUtil.isEmpty(mobile)) {
            parameters.addParameters("mobile", "" + mobile);
        }
        addMd5TkkParma(parameters);
        final HttpGetRequest httpRequest = new HttpGetRequest(parameters, requestUrl);
        LogUtil.i("ZZZ", "request=" + httpRequest.getRequestUrl());
        HttpRequestHelper mRequestHelper = new HttpRequestHelper(
                httpRequest);
        mRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestException(
                    HttpResponseResultModel resultModel) {

                // A transport failure and a bad response both produce the same fixed message.
                productDetailCallback.onProductFail("流量产品维护中，请稍后再试");
            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel resultModel, boolean inCache) {
                ProductModel productModel = null;
                if (resultModel != null) {
                    String json = resultModel.getResult();
                    productModel = productParser.parseProductSingleModleBean(json);
                }
                // Success is decided by the model's isError flag, not by comparing a response
                // code.
                if (productModel != null && !productModel.isError()) {
                    productDetailCallback.onProductReady(productModel);
                } else {
                    productDetailCallback.onProductFail("流量产品维护中，请稍后再试");
                }
            }
        });
        mRequestHelper.startHttpRequest(false);
    }

    // 获取商城产品
    public void getAppProductList(AccountInfo ai, final AppProductCallback productCallback) {
        // ai must be non-null because its token and casId are read directly.
        String requestUrl = KKServerUrl + "v8/private/" + getDeviceId() + "/product/getAppProductList";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", ai.getAccessToken());
        parameters.addParameters("casId", ai.getCasId());
        addMd5TkkParma(parameters);
        final HttpGetRequest httpRequest = new HttpGetRequest(parameters, requestUrl);
        LogUtil.e("zyf", "getAppProductList request: " + httpRequest.getRequestUrl());

        NetworkUtilities.runBackground(new Runnable() {

            @Override
            public void run() {
                // The request URL and body are joined into one GET URL, with a 10-second timeout.
                String json = NetworkUtilities.getDatabyHttpWithTimeOut(httpRequest.getRequestUrl() + httpRequest.getRequestBody(), 10 * 1000);
                LogUtil.e("zyf", "getAppProductList result: " + json);

                AppProductResponse productResponse = productParser.parseAppProductResponse(json);

                if (productResponse != null) {
                    if (productResponse.getCode().equals("0000")) {
                        if (productCallback != null) {
                            productCallback.onProductListReady(productResponse);
                        }
                        // The response is posted to the EventBus on every branch as well as passed
                        // to the callback, so subscribers see both success and failure, and the
                        // callback may be null.
                        EventBus.getDefault().post(productResponse);
                    } else {
                        if (productCallback != null) {
                            productCallback.onProductListFail(productResponse.getMsg());
                        }
                        EventBus.getDefault().post(productResponse);
                    }
                } else {
                    if (productCallback != null) {
                        productCallback.onProductListFail("服务器异常.");
                    }
                    // When the reply does not parse, a response with code "8888" is posted so that
                    // subscribers still receive an event, with a code they can tell apart from
                    // "0000".
                    productResponse = new AppProductResponse();
                    productResponse.setCode("8888");
                    EventBus.getDefault().post(productResponse);
                }
            }
        });

    }

    /**
     * 获取指定产品分享信息
     *
     * @param productId 指定流量产品id
     */
    public void getProductShareInfo(AccountInfo ai, String productId, final GetProductShareCallback productShareCallback) {
        // ai must be non-null because its credentials are read directly.
        String requestUrl = KKServerUrl + "v7/private/" + getDeviceId() + "/product/getProductShareInfo";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("accessToken", ai.getAccessToken());
        parameters.addParameters("casId", ai.getCasId());
        parameters.addParameters("productId", "" + productId);
        parameters.addParameters("imsi", "" + FlowCenterMgr.getImsi(mContext));
        addMd5TkkParma(parameters);
        final HttpGetRequest httpRequest = new HttpGetRequest(parameters, requestUrl);
        LogUtil.i("ZZZ", "request=" + httpRequest.getRequestUrl());
        HttpRequestHelper mRequestHelper = new HttpRequestHelper(
                httpRequest);
        mRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestException(
                    HttpResponseResultModel resultModel) {
                // A transport failure is reported as a null share model.
                productShareCallback.onGetShareInfo(null);
            }

            @Override
            public void httprequestCompleted(HttpResponseResultModel resultModel, boolean inCache) {
                ProductShareModel productShareModel = null;
                if (resultModel != null) {
                    LogUtil.i("ZZZ", "getProductShareInfo,响应内容:" + resultModel.getResult());
                    String json = resultModel.getResult();
                    productShareModel = productParser.parseProductShare(json);
                }

                // The callback gets the parsed model or null, so a missing response and an
                // unparsable one look the same to it.
                productShareCallback.onGetShareInfo(productShareModel);
            }
        });
        mRequestHelper.startHttpRequest(false);
    }
}
