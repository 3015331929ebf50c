/*
 * Singleton wrapper over ProductApi that picks which product query to run from the phone number,
 * the login state and the logged-in number, and filters the full product list by a comma-separated
 * id list. Results go back through the caller's callbacks, sometimes after an asynchronous lookup
 * of the account number. Methods that need an account check for it first: getProductListForIdArray
 * and getAppProductList report the failure, while getFlowProductByProductId and
 * getProductShareInfo return without calling back.
 */
package com.ixtaro.manager;

import android.text.TextUtils;

import com.ixtaro.api.ProductApi;
import com.ixtaro.inter.CheckModeListener;
import com.ixtaro.inter.GetProductShareCallback;
import com.ixtaro.inter.ProductCallback;
import com.ixtaro.inter.ProductDetailCallback;
import com.ixtaro.model.ProductFilter;
import com.ixtaro.parser.ProductParser;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.appProduct.AppProductCallback;
import com.mivatec.appProduct.AppProductResponse;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.ProductModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no mutable state apart from the singleton itself and the ProductApi it holds.
 */
public class ProductManager {
    private ProductManager(){
    }

    /**
     * Created lazily by getInstance.
     */
    private static ProductManager productManager = null;

    /**
     * Taken from ProductApi when the singleton is first built.
     */
    private ProductApi productApi = ProductApi.getInstance();

    /**
     * Synchronized, so two threads calling it at once cannot create two managers.
     */
    public synchronized static ProductManager getInstance(){
        if(productManager == null){
            productManager = new ProductManager();
        }
        return productManager;
    }

    /**
     * Routing, traced in order: empty or shorter than 7 characters gets the registration product
     * list. A 7-digit prefix that isMobileNumber7 accepts is queried by mobile. A full mobile
     * number is compared against the logged-in number. Anything else at least 8 characters long is
     * queried by its first 7 characters, and exactly 7 characters that fail both checks report
     * failure with an empty message.
     */
    public void getProductList(final AccountInfo accountInfo, final String productIds, final float timeOut, final String phone, final ProductCallback productCallback){
        if(TextUtils.isEmpty(phone) || phone.length() < 7){
            productApi.getRegisterFlowProduct(timeOut, productCallback);
        }else if(FunctionUtil.isMobileNumber7(phone)){
            productApi.getFlowProductByMobile(accountInfo, phone, productCallback);
        }else if(FunctionUtil.isMobileNumber(phone)){
            // The comparison needs a login. Without one, the full number is queried by mobile.
            if(accountInfo != null){
                AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
                    @Override
                    public void onDataReady(Object data) {
                        if(data != null){
                            String mobileNumber = data.toString();
                            // Trimmed so surrounding whitespace in the stored number does not
                            // cause a mismatch.
                            mobileNumber = mobileNumber.trim();
                            // Only the user's own number gets the id-filtered or full product
                            // list; another number is queried by mobile.
                            if(phone.equals(mobileNumber)){
                                if(!TextUtils.isEmpty(productIds)){
                                    getProductListForIdArray(accountInfo, productIds, timeOut, productCallback);
                                } else{
                                    productApi.getAllFlowProduct(accountInfo, 0L, timeOut, productCallback);
                                }
                            } else{
                                productApi.getFlowProductByMobile(accountInfo, phone, productCallback);
                            }
                        } else {
                            // No account number came back, so it falls back to the registration
                            // list.
                            productApi.getRegisterFlowProduct(timeOut, productCallback);
                        }
                    }
                });
            } else {
                productApi.getFlowProductByMobile(accountInfo, phone, productCallback);
            }
        } else {
            // Length is at least 7 here, because shorter input took the first branch.
            if(phone.length() > 7){
                productApi.getFlowProductByMobile(accountInfo, phone.substring(0,7), productCallback);
            } else{
                productCallback.onProductListFail("");
            }
        }
    }

    /**
     * Needs a logged-in account. The cached all-products JSON is used when BaseApi reports it
     * available for timeOut; otherwise the full list is fetched and filtered in the callback.
     */
    public void getProductListForIdArray(final AccountInfo accountInfo, final String productids, float timeOut, final ProductCallback productCallback) {
        if(accountInfo == null){
            productCallback.onProductListFail("根据id数组获取产品列表时，账户未登录");
            return;
        }
        boolean isAvailable = BaseApi.IsCacheDataAvailable(timeOut, "FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON");
        if(isAvailable){
            AllProductModel allProductModel = ProductParser.parseAllProductModel(BaseApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON"));
            List<ProductModel> list = null;
            if(!FunctionUtil.isEmpty(productids)){
                // Example: "12, 34" splits into "12" and " 34", and each is trimmed before
                // matching.
                String[] idArray = productids.split(",");
                if (allProductModel != null
                        && allProductModel.getList() != null
                        && allProductModel.getList().size() > 0) {
                    list = new ArrayList<ProductModel>();
                    // The output follows the order of the id list. Each id takes the first product
                    // whose id text equals it, ids with no match are skipped, and a repeated id
                    // adds its product again.
                    for (int a = 0; a < idArray.length; a++) {
                        for (ProductModel productModel : allProductModel.getList()) {
                            if(productModel.getProductId() != null && !FunctionUtil.isEmpty(productModel.getProductId() + "")){
                                if (productModel.getProductId().toString().contentEquals(idArray[a].trim())) {
                                    list.add(productModel);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The list is null when the cached data has no products, and the callback still
                // gets that null. The header is the province short name plus the operator name.
                productCallback.onProductListReady(list, accountInfo.getProvinceShortName() + ProductFilter.operatorToString(accountInfo.getOperators()));
            } else {
                // An empty id string is reported as a failure, whether or not the cache is fresh.
                productCallback.onProductListFail("传入的产品列表少于一个");
            }
        } else{
            // The fetched list gets the same id filtering as the cached path.
            productApi.getAllFlowProduct(accountInfo, 0L, timeOut, new ProductCallback() {
                @Override
                public void onProductListReady(List<ProductModel> list, String header) {
                    List<ProductModel> productModels = null;
                    if(!FunctionUtil.isEmpty(productids)) {
                        String[] idArray = productids.split(",");
                        if (list != null && list.size() > 0) {
                            productModels = new ArrayList<ProductModel>();
                            for (int a = 0; a < idArray.length; a++) {
                                for (ProductModel productModel : list) {
                                    if(productModel.getProductId() != null && !FunctionUtil.isEmpty(productModel.getProductId() + "")){
                                        if (productModel.getProductId().toString().contentEquals(idArray[a].trim())) {
                                            productModels.add(productModel);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Here the header is the province short name plus the header sent by the
                        // server.
                        productCallback.onProductListReady(productModels, accountInfo.getProvinceShortName() + header);
                    } else {
                        productCallback.onProductListFail("传入的产品列表少于一个");
                    }

                }

                @Override
                public void onProductListFail(String msg) {
                    // Fetch failures are passed on to the caller unchanged.
                    productCallback.onProductListFail(msg);
                }
            });
        }
    }

    /**
     * Without a login, casId and accessToken are sent as empty strings. A null productId is sent
     * as the text "null".
     */
    public void checkOrderMode(String productId, int orderTool, String mobileNo, int orderSource, CheckModeListener checkModeListener) {
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        String casId = "";
        String accessToken = "";
        if (accountInfo != null) {
            casId = AccountCenterMgr.getInstance().getAccountInfo().getCasId();
            accessToken = AccountCenterMgr.getInstance().getAccountInfo().getAccessToken();
        }
        productApi.checkOrderMode(casId, accessToken, "" + productId, orderTool, mobileNo, orderSource, checkModeListener);
    }

    /**
     * Without an account it returns silently, and the callback is never called.
     */
    public void getFlowProductByProductId(AccountInfo accountInfo, String mobileNumber, int productId, int productOrderType, String productIdStr, int action, final ProductDetailCallback callback) {
        if(accountInfo == null){
            return;
        }
        productApi.getFlowProductByProductId(accountInfo, mobileNumber, productId, productOrderType, productIdStr, action, callback);
    }

    /**
     * Without an account, the callback (if given) gets a failure. An AppProductResponse with code
     * "8080" is also posted on EventBus, so subscribers hear of it as well.
     */
    public void getAppProductList(AccountInfo accountInfo, final AppProductCallback appProductCallback) {
        if(accountInfo == null){
            if(appProductCallback != null){
                appProductCallback.onProductListFail("账户未登录.");
            }
            AppProductResponse appProductResponse = new AppProductResponse();
            appProductResponse.setCode("8080");
            EventBus.getDefault().post(appProductResponse);
            return;
        }
        productApi.getAppProductList(accountInfo, appProductCallback);
    }

    /**
     *  根据productId获取产品分享信息
     * */
    public void getProductShareInfo(AccountInfo accountInfo, String productId, final GetProductShareCallback shareCallback) {
        // Without an account it returns silently, and shareCallback is never called.
        if(accountInfo == null){
            return;
        }
        productApi.getProductShareInfo(accountInfo, productId, shareCallback);
    }

}
