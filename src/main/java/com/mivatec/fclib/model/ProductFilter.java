/*
 * Helpers for product lists and ordering checks. A lazily created singleton holds one reusable
 * list that filterProducsBySortType refills by sort code, and instance methods map a product to
 * its region or pay label by the same rules as FilterCondition. Other helpers turn an order mode,
 * taken from a V3CheckOrderModeResponse map keyed by product id or from an OrderMode, into a
 * validation type code, a notice text or an allowed/blocked flag. DISABLE_ORDER or stock of zero
 * or less blocks ordering. getOrderType picks a pay method from a saved preference and falls back
 * to ALIPAY.
 */
package com.mivatec.fclib.model;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.product.bean.OrderMode;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.config.FcProductConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductFilter {

    private static ProductFilter productFilter;
    /**
     * Shared result list: each filterProducsBySortType call clears and refills this same object
     * and returns it, so a list kept from an earlier call changes with the next call.
     */
    private List<ProductModel> filterProductModels = new ArrayList<ProductModel>();

    private ProductFilter() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ProductFilter getInstance() {

        if (null == productFilter) {
            productFilter = new ProductFilter();
        }

        return productFilter;
    }

    /**
     * 根据条件类型过滤产品
     */
    public List<ProductModel> filterProducsBySortType(List<ProductModel> products, SortTypeModel sortModel) {
        filterProductModels.clear();
        // Codes 0, 1 and 2 keep products of that tag type, 8 keeps hot products and 9 keeps all of
        // them; any other code returns the empty list. products and sortModel must be non-null.
        int type = sortModel.getSortType();
        switch (type) {
            case 0:
                for(int i = 0; i < products.size(); i++) {
                    ProductModel product = products.get(i);
                    if(product.getTagType() == 0){
                        filterProductModels.add(product);
                    }
                }
                break;
            case 1:
                for(int i = 0; i < products.size(); i++) {
                    ProductModel product = products.get(i);
                    if(product.getTagType() == 1){
                        filterProductModels.add(product);
                    }
                }
                break;
            case 2:
                for(int i = 0; i < products.size(); i++) {
                    ProductModel product = products.get(i);
                    if(product.getTagType() == 2){
                        filterProductModels.add(product);
                    }
                }
                break;
            case 8:
                for(int i = 0; i < products.size(); i++) {
                    ProductModel product = products.get(i);
                    if(product.isHot()){
                        filterProductModels.add(product);
                    }
                }
                break;
            case 9:
                for(int i = 0; i < products.size(); i++) {
                    ProductModel product = products.get(i);
                    filterProductModels.add(product);
                }
                break;
            default:
                break;
        }

        return filterProductModels;
    }

    /**
     * 获取产品所属的区域
     */
    public String getProductRegion(ProductModel product) {
        // Same country, province, local priority as FilterCondition; a region matching none of
        // them yields an empty string.
        String regionTmp = product.getRegionTypeTmp();
        if(regionTmp.contains("全国")) {
            return FilterCondition.COUNTRY_SCOPE;
        }else if(regionTmp.contains("省内")) {
            return FilterCondition.PROVINCE_SCOPE;
        }else if(regionTmp.contains("本地")) {
            return FilterCondition.LOCAL_SCOPE;
        }
        return "";
    }

    /**
     * 检测当前订购产品的支付类型
     */
    public String getProductPayType(ProductModel product) {
        // Any flow type other than an exact PREVIOUS, null included, counts as internet pay.
        if("PREVIOUS".equals(product.getFlowType())){
            return FilterCondition.TELEPHONE_PAY;
        }else{
            return FilterCondition.INTERNET_PAY;
        }
    }

    public static boolean isPrevOrder(ProductModel pm) {
        // Null-safe; the match is exact and case-sensitive.
        return pm.getFlowType() != null && pm.getFlowType().equals("PREVIOUS");
    }

    public static Boolean isPrevOrder(String FlowType) {
        // Three-way result: true for PREVIOUS, false for BACK, and null for an empty or any other
        // value. Callers must handle null before unboxing.
        if (FunctionUtil.isEmpty(FlowType))
            return null;
        if (FlowType.equals("PREVIOUS"))
            return true;
        if (FlowType.equals("BACK"))
            return false;
        return null;
    }

    public static String getBackPayTypeCN(String type) {
        // Unknown codes fall back to the generic third-party label; type must be non-null.
        if (type.equals("ALIPAY"))
            return "支付宝";
        if (type.equals("WXPAY"))
            return "微信支付";
        if (type.equals("ICBCWAP"))
            return "工行支付";

        return "第三方支付";
    }

    /**
     * 根据产品标识获取对应的验证方式
     *
     * @param data 检查订购模式的结果
     * @param productId 产品标识
     * @return 方式
     */
    public static int getCheckModeValidateType(V3CheckOrderModeResponse data, String productId) {
        // 2 is the default for missing data, a missing map or entry, or an unrecognised mode.
        // FREE_VERIFY_ORDER gives 0, FREE_VERIFY_ORDER_ECQR gives 1 and SLIDER_ORDER gives 3. The
        // response code is not checked here.
        int type = 2;
        if (null != data) {
            if (null != data.getMap()) {
                // String concatenation turns a null productId into the key "null".
                CheckOrderModeResponse res = data.getMap().get("" + productId);
                String mode = null;
                if (null != res) {
                    mode = res.getMode();
                    if ("FREE_VERIFY_ORDER".equals(mode)) {
                        type = 0;
                    } else if ("FREE_VERIFY_ORDER_ECQR".equals(mode)) {
                        type = 1;
                    } else if ("SLIDER_ORDER".equals(mode)) {
                        type = 3;
                    }
                }
            }
        }
        return type;
    }

    public String getChechModeNotice(V3CheckOrderModeResponse data, String productId) {
        // Empty unless the entry blocks ordering. The DISABLE_ORDER notice takes priority;
        // otherwise the stock notice is used. Example: mode X with stock 0 returns the inventory
        // notice. productId is used as the key as it stands.
        String notice = "";
        if (null != data) {
            if (null != data.getMap()) {
                CheckOrderModeResponse res = data.getMap().get(productId);
                if (res != null) {
                    // res.getMode() must be non-null here.
                    if (res.getMode().equals("DISABLE_ORDER")
                            || res.getRealInventoryCount() <= 0) {
                        if (res.getMode().equals("DISABLE_ORDER")) {
                            if (!FunctionUtil.isEmpty(res.getNotice())) {
                                notice = res.getNotice();
                            }
                        } else {
                            if (!FunctionUtil.isEmpty(res.getInventoryNotice())) {
                                notice = res.getInventoryNotice();
                            }
                        }
                    }
                }
            }
        }

        return notice;
    }

    public boolean getCheckModeIsCanOrder(V3CheckOrderModeResponse data, String productId) {
        // No response or no map allows ordering. A code other than 0000, a missing entry for productId,
        // DISABLE_ORDER or stock of zero or less blocks it.
        boolean isCanOrder = false;
        if (null == data) {
            isCanOrder = true;
        } else {
            if ("0000".equals(data.getCode())) {
                if (null == data.getMap()) {
                    isCanOrder = true;
                } else {
                    CheckOrderModeResponse res = data.getMap().get(productId);
                    if (res == null) {
                        isCanOrder = false;
                    } else {
                        if (res.getMode().equals("DISABLE_ORDER") || res.getRealInventoryCount() <= 0) {
                            isCanOrder = false;
                        } else {
                            isCanOrder = true;
                        }
                    }
                }
            }
        }

        return isCanOrder;
    }

    public static boolean getOrderModeIsCanOrder(OrderMode mode) {
        boolean isCanOrder = false;
        // A null mode allows ordering, matching the no-response case of getCheckModeIsCanOrder;
        // otherwise DISABLE_ORDER or stock of zero or less blocks ordering.
        if (null == mode) {
            isCanOrder = true;
        } else {
            if (mode == null) {
                isCanOrder = false;
            } else {
                if (mode.getMode().equals("DISABLE_ORDER")
                        || mode.getRealInventoryCount() <= 0) {
                    isCanOrder = false;
                } else {
                    isCanOrder = true;
                }
            }
        }
        return isCanOrder;
    }

    /**
     * 根据产品标识获取对应的验证方式
     *
     * @param mode 产品模式
     * @return 方式
     */
    public static int getCheckModeValidateType(String mode) {
        // Unlike the response overload, SLIDER_ORDER and null map to 2 here, not 3.
        int type = 2;

        if ("FREE_VERIFY_ORDER".equals(mode)) {
            type = 0;
        } else if ("FREE_VERIFY_ORDER_ECQR".equals(mode)) {
            type = 1;
        } else {
            type = 2;
        }

        return type;
    }

    /**
     * 根据产品标识获取对应的验证方式
     *
     * @param orderMode 产品模式
     * @return 方式
     */
    public static int getOrderModeValidateType(OrderMode orderMode) {
        // A null order mode gives 1, not the 2 that the String overload returns for an unknown
        // mode.
        int type = 1;
        if (null != orderMode) {
           return getCheckModeValidateType(orderMode.getMode());
        }
        return type;
    }

    public static String getCheckModeMsg(OrderMode res) {

        // Same notice rule as getChechModeNotice, applied to a single OrderMode; null gives an
        // empty string.
        String msg = "";
        if (res == null) {
            return msg;
        }

        if (res.getMode().equals("DISABLE_ORDER")
                || res.getRealInventoryCount() <= 0) {

            if (res.getMode().equals("DISABLE_ORDER")) {
                if (!FunctionUtil.isEmpty(res.getNotice())) {
                    msg = res.getNotice();
                }

            } else {
                if (!FunctionUtil.isEmpty(res.getInventoryNotice())) {
                    msg = res.getInventoryNotice();
                }
            }
        }
        return msg;
    }

    /**
     * @param product 充值产品
     * @return 支付方式
     */
    public static String getOrderType(ProductModel product) {
        // A null product gives ALIPAY.
        if (null != product) {
            // Fallback used when there is no saved preference, the product has no payment map, or
            // the saved method is not offered.
            String payType = "ALIPAY";
            String user_payType = FSetSpref.getInstance().getSaveString(
                    FcProductConstant.PAY_MODE_TYPE);
            HashMap<String, String> payTypes = product.getPaymentList();
            // The saved method wins only if the product's payment map has a non-empty entry for
            // it. For the two WeChat methods, FunctionUtil.checkIfWXExists must also pass for the
            // app context. Example: a saved WXPAY that the product offers, but whose check fails,
            // returns ALIPAY. ALIPAY is returned even when the map has no ALIPAY entry.
            if (null != payTypes && payTypes.size() >= 1
                    && !FunctionUtil.isEmpty(user_payType)) {
                if (user_payType.equals("ALIPAY")) {
                    if (!FunctionUtil.isEmpty(payTypes.get("ALIPAY"))) {
                        return "ALIPAY";
                    }
                } else if (user_payType.equals("WXPAY")) {
                    if (!FunctionUtil.isEmpty(payTypes.get("WXPAY"))) {
                        if (FunctionUtil.checkIfWXExists(FlowCenterMgr.getAppContext())) {
                            return "WXPAY";
                        }
                    }
                } else if (user_payType.equals("WXZXPAY")) {
                    if (!FunctionUtil.isEmpty(payTypes.get("WXZXPAY"))) {
                        if (FunctionUtil.checkIfWXExists(FlowCenterMgr.getAppContext())) {
                            return "WXZXPAY";
                        }
                    }
                }
            }
            return payType;
        } else {
            return "ALIPAY";
        }
    }

    /**
     * 运营商类型
     *
     * @param mCarrier 0：电信 1：移动 2：联通
     */
    public static String operatorToString(int mCarrier) {
        // Any code other than 0, 1 or 2 gives an empty string.
        if (mCarrier == 0) {
            return "电信";
        } else if (mCarrier == 1) {
            return "移动";
        } else if (mCarrier == 2) {
            return "联通";
        }
        return "";
    }
}
