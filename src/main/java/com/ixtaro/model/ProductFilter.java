/*
 * Gathers helpers that classify products and read order-mode answers: picking products by
 * category, turning region and flow-type text into the labels FilterCondition uses, and deciding
 * from a V3CheckOrderModeResponse or OrderMode whether ordering is allowed, which notice to show
 * and which validation type applies. Most helpers are static; the instance ones are reached
 * through a lazily created singleton whose only state is the list reused by
 * filterProducsBySortType. getOrderType combines a saved preference, the product's payment list
 * and an app check to choose a payment code, falling back to ALIPAY.
 */
package com.ixtaro.model;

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

/**
 * 产品信息过滤实现类
 */
public class ProductFilter {

    /**
     * Each filterProducsBySortType call clears and refills this same list and returns it, so a
     * list from an earlier call changes on the next call.
     */
    private List<ProductModel> filterProductModels = new ArrayList<ProductModel>();
    private static ProductFilter productFilter;

    private ProductFilter() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ProductFilter getInstance() {
        if (productFilter == null) {
            productFilter = new ProductFilter();
        }
        return productFilter;
    }

    /**
     * <p>
     * 根据分类获取对应的产品信息
     * </p>
     * 
     * @param originProducts
     * @param type
     * @return
     */
    public List<ProductModel> filterProducsBySortType(
            List<ProductModel> originProducts, SortTypeModel type) {
        filterProductModels.clear();
        // Sort types 0, 1 and 2 keep products with that tag type, 8 keeps hot products, 9 keeps
        // all; any other value returns an empty list. Source order is preserved.
        switch (type.getSortType()) {
        case 0:
            for (int i = 0; i < originProducts.size(); i++) {
                ProductModel product = originProducts.get(i);
                int tag = product.getTagType();
                if (tag == 0) {
                    filterProductModels.add(product);
                }
            }
            break;
        case 1:
            for (int i = 0; i < originProducts.size(); i++) {
                ProductModel product = originProducts.get(i);
                int tag = product.getTagType();
                if (tag == 1) {
                    filterProductModels.add(product);
                }
            }
            break;
        case 2:
            for (int i = 0; i < originProducts.size(); i++) {
                ProductModel product = originProducts.get(i);
                int tag = product.getTagType();
                if (tag == 2) {
                    filterProductModels.add(product);
                }
            }
            break;
        case 8:
            for (int i = 0; i < originProducts.size(); i++) {
                ProductModel product = originProducts.get(i);
                boolean isHot = product.isHot();
                if (isHot) {
                    filterProductModels.add(product);
                }
            }
            break;
        case 9:
            for (int i = 0; i < originProducts.size(); i++) {
                ProductModel product = originProducts.get(i);
                filterProductModels.add(product);
            }
            break;
        default:
            break;
        }
        return filterProductModels;
    }

    /**
     * 返回全国，省内，本地
     * 
     * @param product
     * @return
     */
    public String getProductRegion(ProductModel product) {
        // Same keyword precedence as FilterCondition; returns an empty string when no keyword
        // appears.
        String scopeType = product.getRegionTypeTmp();
        if (scopeType.contains(FilterCondition.COUNTRY_SCOPE)) {
            return FilterCondition.COUNTRY_SCOPE;
        } else if (scopeType.contains(FilterCondition.PROVINCE_SCOPE)) {
            return FilterCondition.PROVINCE_SCOPE;
        } else if (scopeType.contains(FilterCondition.LOCAL_SCOPE)) {
            return FilterCondition.LOCAL_SCOPE;
        }
        return "";
    }

    /**
     * 返回话费支付和在线支付
     * 
     * @param product
     * @return
     */
    public String getProductPayType(ProductModel product) {
        // Same mapping FilterCondition uses when building payment labels: exact "PREVIOUS" is
        // telephone pay, everything else, null included, is online.
        String payType = product.getFlowType();
        if ("PREVIOUS".equals(payType)) {
            return FilterCondition.TELEPHONE_PAY;
        } else {
            return FilterCondition.INTERNET_PAY;
        }
    }

    /**
     * 是否为话费支付
     * 
     * @param prod
     * @return
     */
    public static boolean isPrevOrder(ProductModel prod) {
        // A null flow type gives false; the comparison is case-sensitive.
        return (prod.getFlowType() != null && prod.getFlowType().equals("PREVIOUS")) ? true
                : false;
    }

    /**
     * Three outcomes: true for PREVIOUS, false for BACK, null for empty or any other value, so
     * callers must handle null before unboxing.
     */
    public static Boolean isPrevOrder(String prodType) {
        if (FunctionUtil.isEmpty(prodType)) {
            return null;
        } else if (prodType.equals("PREVIOUS")) {
            return true;
        } else if (prodType.equals("BACK")) {
            return false;
        }
        return null;
    }

    /**
     * 获取后付费产品支付来源中文显示
     * 
     * @param payType
     * @return
     */
    public static String getBackPayTypeCN(String payType) {
        // payType must not be null, since equals is called on it; unknown codes get the generic
        // third-party label.
        if (payType.equals("ALIPAY")) {
            return "支付宝";
        } else if (payType.equals("WXPAY")) {
            return "微信支付";
        } else if (payType.equals("ICBCWAP")) {
            return "工行支付";
        } else {
            return "第三方支付";
        }
    }

    /**
     * 获取验证类型：FREE_VERIFY_ORDER为0，FREE_VERIFY_ORDER_ECQR为1，SLIDER_ORDER为3，其它为2
     */
    public static int getCheckModeValidateType(
            V3CheckOrderModeResponse response, String productCode) {
        // 2 is returned when the response, its map or the product's entry is missing, or the mode
        // is unrecognised.
        int validateType = 2;
        if (null == response || null == response.getMap()) {
            return validateType;
        }
        // Concatenation builds a String key, so a null productCode looks up the key "null". Unlike
        // the String overload, SLIDER_ORDER gives 3 here rather than 2.
        CheckOrderModeResponse fc = (CheckOrderModeResponse) response.getMap().get(
                "" + productCode);
        if (null != fc) {
            String mode = fc.getMode();
            if ("FREE_VERIFY_ORDER".equals(mode)) {
                validateType = 0;
            } else if ("FREE_VERIFY_ORDER_ECQR"
                    .equals(mode)) {
                validateType = 1;
            } else if ("SLIDER_ORDER"
                    .equals(mode)) {
                validateType = 3;
            }
        }
        return validateType;
    }

    /**
     * 获取订购状态
     */
    public String getChechModeNotice(V3CheckOrderModeResponse response,
            String productCode) {
        String notice = "";
        if (null == response || null == response.getMap()) {
            return notice;
        }
        CheckOrderModeResponse fc = (CheckOrderModeResponse) response.getMap().get(productCode);
        if (null != fc) {
            // A disabled mode takes precedence and uses its notice even when stock is also zero;
            // otherwise zero or negative stock uses the inventory notice. getMode must not return
            // null.
            if (fc.getMode().equals("DISABLE_ORDER")
                    || fc.getRealInventoryCount() <= 0) {
                if (fc.getMode().equals("DISABLE_ORDER")) {
                    if (!FunctionUtil.isEmpty(fc.getNotice())) {
                        notice = fc.getNotice();
                    }
                } else {
                    if (!FunctionUtil.isEmpty(fc.getInventoryNotice())) {
                        notice = fc.getInventoryNotice();
                    }
                }
            }
        }
        return notice;
    }

    /**
     * 是否允许订购
     */
    public boolean getCheckModeIsCanOrder(V3CheckOrderModeResponse response,
            String productCode) {
        // Outcomes: null response gives true; code "0000" with no map gives true; "0000" with a
        // map lacking the product gives false; any other code gives false.
        if (null != response) {
            if ("0000".equals(response.getCode())) {
                if (response.getMap() != null) {
                    CheckOrderModeResponse fc = (CheckOrderModeResponse) response.getMap().get(
                            productCode);
                    // Requires an entry for productCode, a mode other than DISABLE_ORDER and stock
                    // above zero.
                    return (fc != null && !fc.getMode().equals(
                            "DISABLE_ORDER")) && fc.getRealInventoryCount()>0;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 是否允许订购
     */
    public static boolean getOrderModeIsCanOrder(OrderMode orderMode) {
        // A null orderMode allows ordering, as a null response does above.
        if (null != orderMode) {
            return (orderMode != null && !orderMode.getMode().equals(
                    "DISABLE_ORDER")) && orderMode.getRealInventoryCount() > 0;
        } else {
            return true;
        }
    }

    /**
     * 获取验证类型：FREE_VERIFY_ORDER为0，FREE_VERIFY_ORDER_ECQR为1，其它为2
     */
    public static int getCheckModeValidateType(String mode) {
        if ("FREE_VERIFY_ORDER".equals(mode)) {
            return 0;
        } else if ("FREE_VERIFY_ORDER_ECQR".equals(mode)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 获取验证类型，orderMode为空时返回1
     */
    public static int getOrderModeValidateType(OrderMode orderMode) {
        // A null orderMode gives 1, while the String overload defaults to 2 for unknown modes.
        if (null != orderMode) {
            int type = getCheckModeValidateType(orderMode.getMode());
            return type;
        } else {
            return 1;
        }
    }

    /**
     * 获取订购状态
     */
    public static String getCheckModeMsg(OrderMode orderMode) {
        String notice = "";
        if (null == orderMode) {
            return notice;
        }
        // Same precedence as getChechModeNotice: disabled notice first, then the inventory notice
        // for zero or negative stock.
        if (orderMode.getMode().equals("DISABLE_ORDER")
                || orderMode.getRealInventoryCount() <= 0) {
            if (orderMode.getMode().equals("DISABLE_ORDER")) {
                if (!FunctionUtil.isEmpty(orderMode.getNotice())) {
                    notice = orderMode.getNotice();
                }
            } else {
                if (!FunctionUtil.isEmpty(orderMode.getInventoryNotice())) {
                    notice = orderMode.getInventoryNotice();
                }
            }
        }
        return notice;
    }

    /**
     * 获取要使用的支付方式
     */
    public static String getOrderType(ProductModel model) {
        if (null != model) {
            // Reads the saved preferred payment code from FSetSpref under PAY_MODE_TYPE.
            String mValue = FSetSpref.getInstance().getSaveString(
                    FcProductConstant.PAY_MODE_TYPE);
            HashMap<String, String> maps = model.getPaymentList();
            // Without a payment list the result is ALIPAY whatever the preference.
            if (null == maps || maps.size() < 1) {
                return "ALIPAY";
            }
            if (!FunctionUtil.isEmpty(mValue)) {
                // A preferred code is used only when the payment list has a non-empty entry for
                // it; WXPAY and WXZXPAY also need checkIfWXExists to return true. Example: saved
                // WXPAY, list has WXPAY, check false, so control falls through to the final
                // ALIPAY.
                if (mValue.equals("ALIPAY")
                        && !FunctionUtil.isEmpty(maps.get("ALIPAY"))) {
                    return "ALIPAY";
                } else if (mValue.equals("WXPAY")
                        && !FunctionUtil.isEmpty(maps.get("WXPAY"))) {
                    if (FunctionUtil.checkIfWXExists(FlowCenterMgr
                            .getAppContext())) {
                        return "WXPAY";
                    }
                } else if (mValue.equals("WXZXPAY")
                        && !FunctionUtil.isEmpty(maps.get("WXZXPAY"))) {
                    if (FunctionUtil.checkIfWXExists(FlowCenterMgr
                            .getAppContext())) {
                        return "WXZXPAY";
                    }
                } else {
                    // Reached for unknown preferences and for any preferred code whose payment
                    // entry is missing.
                    return "ALIPAY";
                }
            }
        }

        // Also reached when no preference is saved or an app check fails.
        return "ALIPAY";
    }

    /**
     * 数字转运营商中文
     */
    public static String operatorToString(int op) {
        // Codes 0, 1 and 2 map to the three operator names; any other code gives an empty string.
        if (op == 0) {
            return "电信";
        } else if (op == 1) {
            return "移动";
        } else if (op == 2) {
            return "联通";
        } else {
            return "";
        }
    }
}
