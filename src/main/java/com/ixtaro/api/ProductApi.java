/*
 * Fetches flow-product lists, single products, order-mode checks, app-product lists and product
 * share details from the server. Each method builds a GET request under KKServerUrl with the
 * device id in the path, and passes its parameters through addMd5TkkParma or its public variant
 * before sending. The two list methods read a cached JSON body first and fall back to it again
 * when the network call fails; fresh successful bodies are written back under paired time and JSON
 * keys. A request is sent either through HttpRequestHelper with a completion listener or as a
 * blocking fetch inside NetworkUtilities.runBackground, and ProductParser turns each body into a
 * model before it reaches the caller's callback or listener.
 */
package com.ixtaro.api;

import com.ixtaro.inter.CheckModeListener;
import com.ixtaro.inter.GetProductShareCallback;
import com.ixtaro.inter.ProductCallback;
import com.ixtaro.inter.ProductDetailCallback;
import com.ixtaro.model.ProductFilter;
import com.ixtaro.parser.ProductParser;
import com.mivatec.account.AccountInfo;
import com.mivatec.appProduct.AppProductCallback;
import com.mivatec.appProduct.AppProductResponse;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductShareModel;
import com.ry.zt.product.bean.RegisterProductModel;

import de.greenrobot.event.EventBus;

public class ProductApi extends BaseApi {
    /**
     * Lazily builds the single shared instance; it is synchronized so that two concurrent first
     * calls cannot each create one.
     */
    public static synchronized ProductApi getInstance() {
        if (productApi == null) {
            productApi = new ProductApi();
        }
        return productApi;
    }

    private ProductApi() {
    }

    private static ProductApi productApi;
    /**
     * One parser serves every request and callback made through this instance.
     */
    private ProductParser productParser = new ProductParser();

    /**
     * Delivers the register-flow product list. It uses the cache when the cache is usable;
     * otherwise it uses the public endpoint, falling back to the cache if that call fails.
     */
    public void getRegisterFlowProduct(final float cacheTime, final ProductCallback productCallback) {
        RegisterProductModel registerProduct = null;
        if (IsCacheDataAvailable(cacheTime, "FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME", "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON")) {
            String result = GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
            registerProduct = productParser.parseRegisterProductBean(result);
            // A cached body counts only if it parses, its code is "0000" and its data list is
            // non-empty. Otherwise nothing is delivered here and the request below goes out.
            if (registerProduct != null && "0000".equals(registerProduct.getCode()) && registerProduct.getData() != null && registerProduct.getData().size() > 0) {
                registerProduct.setCache(true);
                productCallback.onProductListReady(registerProduct.getData(), "");
            }

        }
        // The request is skipped only when a non-zero cacheTime has already produced a usable
        // cached list. With cacheTime 0 the request still goes out after a cached list was
        // delivered, so the callback can fire twice: first with cached data, then with fresh data.
        if (cacheTime == 0 || registerProduct == null || !"0000".equals(registerProduct.getCode()) || registerProduct.getData() == null || registerProduct.getData().size() == 0) {
            long beginTime = System.currentTimeMillis();
            String requestUrl = KKServerUrl + "v6/public/" + getDeviceId() + "/product/getRegisterFlowProduct";
            HttpRequestParameters params = new HttpRequestParameters();
            // The public variant is used because this endpoint sits under the public path and
            // sends no account parameters.
            addMd5TkkParma4Public(params);
            final HttpGetRequest request = new HttpGetRequest(params,
                    requestUrl);
            LogUtil.i("ZZZ", "request=" + request.getRequestUrl() + request.getRequestBody());
            // 启动网络httpRequest请求
            HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
            // 设置网络RequestCompletedListener监听
            httpRequestHelper
                    .setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                        @Override
                        public void httprequestException(
                                HttpResponseResultModel responseModel) {
                            // The exception text is logged only when a response model exists; the
                            // failure path below also uses an empty message when the model is
                            // null.
                            if (responseModel != null) {
                                LogUtil.i("ZZZ", "RegisterFlowProduct,网络请求失败:" + responseModel.getException());
                            }

                            // On a network error the last cached body is tried before reporting
                            // failure, so stale data is preferred over an error.
                            String result = GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
                            RegisterProductModel registerProduct = productParser.parseRegisterProductBean(result);
                            if (registerProduct != null && "0000".equals(registerProduct.getCode()) && registerProduct.getData() != null && registerProduct.getData().size() > 0) {
                                registerProduct.setCache(true);
                                productCallback.onProductListReady(registerProduct.getData(), "");
                            } else
                                productCallback.onProductListFail(responseModel != null ? responseModel.getException() : "");
                        }

                        @Override
                        public void httprequestCompleted(HttpResponseResultModel responseModel, boolean isCache) {
                            boolean isSuccess = false;
                            if (responseModel != null) {
                                LogUtil.i("ZZZ", "RegisterFlowProduct,响应内容:" + responseModel.getResult());
                                String result = responseModel.getResult();
                                RegisterProductModel registerProduct = productParser.parseRegisterProductBean(result);
                                // Success here needs only code "0000". Unlike the cache checks, a
                                // null or empty data list is still cached and passed to the
                                // callback.
                                if (registerProduct != null && "0000".equals(registerProduct.getCode())) {
                                    // Only a body with code "0000" is stored, so an error reply
                                    // never replaces the cached list.
                                    BaseApi.SetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME", "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON", result);
                                    isSuccess = true;
                                    productCallback.onProductListReady(registerProduct.getData(), "");
                                }

                            }
                            // Reached for a null response, an unparsable body or a code other than
                            // "0000". It uses the same cache fallback as the exception path, and
                            // the failure message is the response's exception text, or empty when
                            // there is no response.
                            if (isSuccess == false) {

                                String result = GetCacheData("FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON");
                                RegisterProductModel registerProduct = productParser.parseRegisterProductBean(result);
                                if (registerProduct != null && "0000".equals(registerProduct.getCode()) && registerProduct.getData() != null && registerProduct.getData().size() > 0) {
                                    registerProduct.setCache(true);
                                    productCallback.onProductListReady(registerProduct.getData(), "");
                                } else
                                    productCallback.onProductListFail(responseModel != null ? responseModel.getException() : "");
                            }

                        }
                    });
            httpRequestHelper.startHttpRequest(false);
        }

    }

    /**
     * Looks up products for a phone number. The casId and accessToken are sent only when casId is
     * non-empty, so a null account, or one without a casId, sends just the mobile.
     */
    public void getFlowProductByMobile(AccountInfo accountInfo, final String mobile, final ProductCallback productCallback) {
        String casId = null;
        String token = null;
        if (accountInfo != null) {
            casId = accountInfo.getCasId();
            token = accountInfo.getAccessToken();
        }
        String requestUrl = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getFlowProductByMobile";
        HttpRequestParameters params = new HttpRequestParameters();
        if (!FunctionUtil.isEmpty(casId)) {
            params.addParameters("casId", casId);
            params.addParameters("accessToken", token);
        }
        params.addParameters("fragmentMobile", mobile);
        addMd5TkkParma(params);
        final HttpGetRequest request = new HttpGetRequest(params,
                requestUrl);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());
        // 启动网络httpRequest请求
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Blocking fetch with a 10-second timeout, run inside the background runnable. The
                // URL and the parameter body are joined into one GET string.
                String result = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10000);
                PhoneProductModel phoneProduct = productParser.parsePhoneProductModel(result);
                // Any parsed model counts as success, whatever its code. The label is the city
                // name followed by the OptName value, each replaced by an empty string when empty;
                // for example, a missing city and an OptName of "B" give "B".
                if (phoneProduct != null) {
                    productCallback.onProductListReady(phoneProduct.getData(), (FunctionUtil.isEmpty(phoneProduct.getCityName()) ? "" : phoneProduct.getCityName()) + (FunctionUtil.isEmpty(phoneProduct.getOptName()) ? "" : phoneProduct.getOptName()));
                } else
                    productCallback.onProductListFail("");
            }
        });


    }



    /**
     * @param accountInfo 用户信息，参照AccountInfo.java
     * @param cacheTime   缓存时间
     */
    public void getAllFlowProduct(final AccountInfo accountInfo, Long dateVersion, float cacheTime, final ProductCallback productCallback) {
        // Holds the cached parse, if there is one, so the checks below can test it.
        AllProductModel allProduct = null;
        if (IsCacheDataAvailable(cacheTime, "FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON")) {
            String result = GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
            allProduct = productParser.parseAllProductModel(result);
            // A usable cached list (code "0000", non-empty) is delivered and ends the call without
            // any request. The label is the account's province short name followed by its
            // operators as rendered by ProductFilter.
            if (allProduct != null && "0000".equals(allProduct.getCode()) && allProduct.getList() != null && allProduct.getList().size() > 0) {
                allProduct.setCache(true);
                if (productCallback != null) {
                    productCallback.onProductListReady(allProduct.getList(), accountInfo.getProvinceShortName() + ProductFilter.operatorToString(accountInfo.getOperators()));
                }
                return;
            }
        }
        if (cacheTime != 0 && allProduct != null && "0000".equals(allProduct.getCode()) && IsCacheDataAvailable(cacheTime, "FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON")) {
            return;
        }
        final long beginTime = System.currentTimeMillis();
        String requestUrl = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getAllFlowProduct";
        HttpRequestParameters params = new HttpRequestParameters();
        // Unlike the mobile lookup, the account is read here without a null check, so callers must
        // pass a non-null account.
        params.addParameters("casId", accountInfo.getCasId());
        params.addParameters("accessToken", accountInfo.getAccessToken());
        // The dateVersion argument is sent under the name dataVersion; a null Long becomes the
        // text "null" through string concatenation.
        params.addParameters("dataVersion", dateVersion + "");
        addMd5TkkParma(params);
        final HttpGetRequest request = new HttpGetRequest(params,
                requestUrl);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());
        // 启动网络httpRequest请求
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Blocking fetch with a 20-second timeout, twice the limit of the mobile lookup.
                String response = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 20000);
                if (!FunctionUtil.isEmpty(response)) {
                    AllProductModel allProductModel = productParser.parseAllProductModel(response);
                    // Elapsed milliseconds are measured from when the request was built, so they
                    // include any wait before the background runnable started.
                    long time = System.currentTimeMillis() - beginTime;
                    // For the error log a "4003" code counts as success alongside "0000", although
                    // only "0000" with a non-empty list is delivered below.
                    boolean isSuccess = allProductModel != null && ("0000".equals(allProductModel.getCode()) || "4003".equals(allProductModel.getCode()));
                    // The outcome is logged as "1" or "-1" with the elapsed time; an empty
                    // response skips logging entirely.
                    uploadErrorLog("FLOW_APP_listFlowPackage", isSuccess ? "1" : "-1", time);
                    if (allProductModel != null && "0000".equals(allProductModel.getCode()) && allProductModel.getList() != null && allProductModel.getList().size() > 0) {
                        // The raw response is cached only after all success checks pass, so the
                        // cache always holds a non-empty "0000" list.
                        BaseApi.SetCacheData("FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON", response);
                        if (productCallback != null) {
                            productCallback.onProductListReady(allProductModel.getList(), accountInfo.getProvinceShortName() + ProductFilter.operatorToString(accountInfo.getOperators()));
                        }
                        return;
                    }
                }
                // Reached for an empty response, a parse failure, a code other than "0000" or an
                // empty list. The cached body is delivered if usable; otherwise failure is
                // reported with an empty message.
                String result = GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
                AllProductModel allProduct = productParser.parseAllProductModel(result);
                if (allProduct != null && "0000".equals(allProduct.getCode()) && allProduct.getList() != null && allProduct.getList().size() > 0) {
                    allProduct.setCache(true);
                    if (productCallback != null) {
                        productCallback.onProductListReady(allProduct.getList(), accountInfo.getProvinceShortName() + ProductFilter.operatorToString(accountInfo.getOperators()));
                    }
                } else {
                    if (productCallback != null) {
                        productCallback.onProductListFail("");
                    }
                }
            }
        });

    }

    /**
     * Asks the server how the given product can be ordered and reports the parsed answer to the
     * listener.
     */
    public void checkOrderMode(String casId, String token, String productId,
                               int sourcetype, String mobile, int orderType, CheckModeListener checkModeListener) {
        String requestUrl = KKServerUrl + "v6/private/"
                + getDeviceId() + "/order/"
                + "checkOrderMode";
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("accessToken", token);
        params.addParameters("casId", casId);
        params.addParameters("productIds", productId);
        // The IMSI comes from FlowCenterMgr using mContext; the "" prefix turns a null value into
        // the text "null".
        params.addParameters("imsi", "" + FlowCenterMgr.getImsi(mContext));
        params.addParameters("sourceType", "" + sourcetype);
        params.addParameters("orderType", "" + orderType);
        // Mobile is added only when non-empty, so an empty or null mobile leaves the parameter out
        // entirely.
        if (!FunctionUtil.isEmpty(mobile))
            params.addParameters("mobile", "" + mobile);
        addMd5TkkParma(params);
        final HttpGetRequest request = new HttpGetRequest(params,
                requestUrl);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());
        // 启动网络httpRequest请求
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        // 设置网络RequestCompletedListener监听
        httpRequestHelper
                .setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                    @Override
                    public void httprequestException(
                            final HttpResponseResultModel responseModel) {
                        // Every network exception is reported with the same fixed message; the
                        // response model is not inspected.
                        checkModeListener.onCheckModeFail("网络请求失败");

                    }

                    @Override
                    public void httprequestCompleted(
                            final HttpResponseResultModel responseModel, boolean isCache) {
                        LogUtil.i("ZZZ", "checkOrderMode,响应内容:" + (responseModel != null ? responseModel.getResult() : null));
                        V3CheckOrderModeResponse checkMode = null;
                        if (responseModel != null) {
                            String result = responseModel.getResult();
                            checkMode = productParser.parseV3CheckOrderMode(result);
                            // A "0000" code is delivered and returns early, so the call below
                            // handles only the other outcomes.
                            if (checkMode != null && "0000".equals(checkMode.getCode())) {
                                checkModeListener.onCheckModeReady(checkMode);
                                return;
                            }

                        }
                        // Every other outcome also goes to onCheckModeReady, not onCheckModeFail.
                        // It passes the parsed model when the code differs, or null when the
                        // response is missing or unparsable, so the listener must check both null
                        // and the code.
                        checkModeListener.onCheckModeReady(checkMode);
                    }
                });
        // 启动请求
        httpRequestHelper.startHttpRequest(false);
    }

    public void getFlowProductByProductId(AccountInfo accountInfo, String productId, int is_check, int sourceType, String mobile, int orderType,
                                          final ProductDetailCallback productDetailCallback) {
        // Uses the v8 path, unlike the v6 paths of the order-mode check and the list methods.
        String requestUrl = KKServerUrl + "v8/private/" + getDeviceId() + "/product/getFlowProductById";
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("accessToken", accountInfo.getAccessToken());
        params.addParameters("casId", accountInfo.getCasId());
        // The product id is sent twice, as productId here and as productIds below.
        params.addParameters("productId", productId + "");
        params.addParameters("is_check", is_check + "");
        params.addParameters("productIds", productId);
        // The IMSI, source type, order type and optional mobile match what checkOrderMode sends,
        // so one request can carry the check inputs along with is_check.
        params.addParameters("imsi", "" + FlowCenterMgr.getImsi(mContext));
        params.addParameters("sourceType", "" + sourceType);
        params.addParameters("orderType", "" + orderType);
        if (!FunctionUtil.isEmpty(mobile))
            params.addParameters("mobile", "" + mobile);
        addMd5TkkParma(params);
        final HttpGetRequest request = new HttpGetRequest(params,
                requestUrl);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());
        // 启动网络httpRequest请求
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        // 设置网络RequestCompletedListener监听
        httpRequestHelper
                .setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                    @Override
                    public void httprequestException(
                            final HttpResponseResultModel responseModel) {
                        productDetailCallback.onProductFail("网络获取失败");

                    }

                    @Override
                    public void httprequestCompleted(
                            final HttpResponseResultModel responseModel, boolean isCache) {
                        LogUtil.i("ZZZ", "getFlowProductByProductId,响应内容:" + (responseModel != null ? responseModel.getResult() : null));
                        ProductModel productModel = null;
                        if (responseModel != null) {
                            String result = responseModel.getResult();
                            productModel = productParser.parseProductSingleModleBean(result);

                        }
                        // Any parsed model is reported as ready regardless of its code. Only a
                        // missing response or a parse failure gives the fixed server-error
                        // message.
                        if (productModel == null)
                            productDetailCallback.onProductFail("服务器返回错误");
                        else {
                            productDetailCallback.onProductReady(productModel);
                        }
                    }
                });
        // 启动请求
        httpRequestHelper.startHttpRequest(false);
    }

    /**
     * Fetches the app-product list and reports it both to the optional callback and as an EventBus
     * event.
     */
    public void getAppProductList(AccountInfo accountInfo, final AppProductCallback appProductCallback) {
        String requestUrl = KKServerUrl + "v8/private/" + getDeviceId() + "/product/getAppProductList";
        HttpRequestParameters params = new HttpRequestParameters();

        params.addParameters("accessToken", accountInfo.getAccessToken());
        params.addParameters("casId", accountInfo.getCasId());
        addMd5TkkParma(params);

        final HttpGetRequest request = new HttpGetRequest(params, requestUrl);
        LogUtil.e("zyf", "getAppProductList request: "+request.getRequestUrl());
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Blocking fetch with a 10-second timeout inside the background runnable; the raw
                // result is logged before parsing.
                String result = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10000);
                LogUtil.e("zyf", "getAppProductList result: "+result);
                AppProductResponse appProductResponse = productParser.parseAppProductResponse(result);
                if(appProductResponse != null){
                    // A parsed response is expected to carry a code, since getCode is compared
                    // without a null check.
                    if(appProductResponse.getCode().equals("0000")){
                        if(appProductCallback != null){
                            appProductCallback.onProductListReady(appProductResponse);
                        }
                        // EventBus subscribers receive the response on success and on a server
                        // error code alike. The callback is optional, so an event is posted even
                        // when it is null.
                        EventBus.getDefault().post(appProductResponse);
                    }else{
                        if(appProductCallback != null){
                            // On a server error code, the callback receives the server's own
                            // message.
                            appProductCallback.onProductListFail(appProductResponse.getMsg());
                        }
                        EventBus.getDefault().post(appProductResponse);

                    }
                }else{
                    if(appProductCallback != null){
                        appProductCallback.onProductListFail("服务器异常.");
                    }
                    // When parsing fails, an otherwise empty response with code "8888" is posted,
                    // so subscribers always receive an event and can tell this case apart.
                    AppProductResponse errorResponse = new AppProductResponse();
                    errorResponse.setCode("8888");
                    EventBus.getDefault().post(errorResponse);
                }

            }
        });
    }

    /**
     * 获取产品的分享详情
     * @param accountInfo
     * @param productId
     * @param getProductShareCallback
     */
    public void getProductShareInfo(AccountInfo accountInfo,String productId, final GetProductShareCallback getProductShareCallback) {
        // Uses the v7 path and sends the product id, the account credentials and the IMSI.
        String requestUrl = KKServerUrl + "v7/private/" + getDeviceId() + "/product/getProductShareInfo";
        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("accessToken", accountInfo.getAccessToken());
        params.addParameters("casId", accountInfo.getCasId());
        params.addParameters("productId", productId + "");
        params.addParameters("imsi", "" + FlowCenterMgr.getImsi(mContext));
        addMd5TkkParma(params);
        final HttpGetRequest request = new HttpGetRequest(params,
                requestUrl);
        LogUtil.i("ZZZ", "request=" + request.getRequestUrl());
        // 启动网络httpRequest请求
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper(request);
        // 设置网络RequestCompletedListener监听
        httpRequestHelper
                .setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                    @Override
                    public void httprequestException(
                            final HttpResponseResultModel responseModel) {
                        // A null argument signals failure to the callback after a network
                        // exception.
                        getProductShareCallback.onGetShareInfo(null);

                    }

                    @Override
                    public void httprequestCompleted(
                            final HttpResponseResultModel responseModel, boolean isCache) {
                        LogUtil.i("ZZZ", "getFlowProductByProductId,响应内容:" + (responseModel != null ? responseModel.getResult() : null));
                        ProductShareModel productShareModel = null;
                        if (responseModel != null) {
                            String result = responseModel.getResult();
                           productShareModel = productParser.parseProductShare(result);
                        }
                        // Null when the response is missing or unparsable; otherwise the parsed
                        // model is passed on without any check of its contents.
                        getProductShareCallback.onGetShareInfo(productShareModel);

                    }
                });
        // 启动请求
        httpRequestHelper.startHttpRequest(false);
    }
}
