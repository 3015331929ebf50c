/*
 * Turns the JSON text of product-related server responses into response beans. Each public parse
 * method first asks the inherited isJson check to accept the text, and returns null if it does
 * not. It then copies the top-level code, msg and mustShow, and reads the body only when the text
 * of "data" is at least six characters long. Every product object, whether in a list, nested in a
 * recommendation or on its own, goes through getProductModel, which calls parseOrderMode and
 * CouponDataParser for its nested parts. Most methods catch every exception and return whatever
 * was filled in before the failure, so callers should expect partly filled beans.
 */
package com.ry.zt.product.api;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.ShareBean;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.flowAlert.SmartRecommendProductResponse;
import com.ry.zt.coupon.api.CouponDataParser;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.DebrisProductModel;
import com.ry.zt.product.bean.NoticeProductResponse;
import com.ry.zt.product.bean.OrderMode;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductSimspleCheckOrderBean;
import com.ry.zt.product.bean.RecommendModel;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.RegisterProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so its methods share no state and can be called in any order;
 * isJson comes from BaseDataParaser.
 */
public class QueryProductParaseHelper extends BaseDataParaser {

    /**
     * 查询联网成功回调对象模型 解析
     *
     * @param result 查询联网返回的JSON格式数据
     * @return PhoneProductModel 返回信息的实体对象
     */
    public PhoneProductModel parsePhoneProductModel(String result) {
        // Text that isJson rejects yields null, while accepted text always yields a non-null bean,
        // even if it is later partly parsed.
        if (!isJson(result)) {
            return null;
        }
        PhoneProductModel model = null;
        try {
            model = new PhoneProductModel();
            JSONObject reals = new JSONObject(result);
            model.setCode(reals.optString("code"));
            model.setMsg(reals.optString("msg"));
            // mustShow is -1 when the key is absent or not a number.
            model.setMustShow(reals.optInt("mustShow", -1));

            String dataresult = reals.optString("data", "");
            // The six-character threshold treats short bodies such as "[]" or "{}" as no data, so
            // the bean carries only the header fields; an absent "data" gives "" through the
            // default.
            if (TextUtils.isEmpty(dataresult) || dataresult.length() < 6) {
                return model;
            }
            //代表有返回值

            JSONObject real = reals.optJSONObject("data");
            if (real != null) {
                model.setCityName(real.optString("cityName"));
                model.setOptName(real.optString("operatorName"));
                JSONArray array = real.optJSONArray("productList");
                // An exception from getJSONObject, for example on a non-object element, leaves the
                // loop before setData runs, so the list is either complete or never set.
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    List<ProductModel> temp = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        ProductModel singleModel = getProductModel(array.getJSONObject(i));
                        // getProductModel returns null for an element it cannot parse, and that
                        // element is left out, so the list can be shorter than the JSON array.
                        if (singleModel != null) {
                            temp.add(singleModel);
                        }
                    }
                    model.setData(temp);
                }
            }
        } catch (Exception e) {
        }

        return model;
    }

    /**
     * 查询联网碎片包成功回调对象模型 解析
     *
     * @param result 查询联网返回的JSON格式数据
     * @return DebrisProductModel 返回信息的实体对象
     */
    public DebrisProductModel parseDebrisProductModel(String result) {
        if (!isJson(result)) {
            return null;
        }
        DebrisProductModel model = null;
        try {
            model = new DebrisProductModel();
            JSONObject reals = new JSONObject(result);
            model.setCode(reals.optString("code"));
            model.setMsg(reals.optString("msg"));
            model.setMustShow(reals.optInt("mustShow", -1));
            String dataresult = reals.optString("data", "");
            if (TextUtils.isEmpty(dataresult) || dataresult.length() < 6) {
                return model;
            }
            // Here "data" must be an array; getJSONArray throws when it is an object, and the
            // catch then returns the bean with only its header fields.
            JSONArray array = reals.getJSONArray("data");
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<ProductModel> temp = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    ProductModel singleModel = getProductModel(array.getJSONObject(i));
                    if (singleModel != null) {
                        temp.add(singleModel);
                    }
                }
                model.setData(temp);
            }
        } catch (Exception e) {

        }
        return model;
    }

    /**
     * 查询联网推荐产品成功回调对象模型 解析
     *
     * @param result 查询联网返回的JSON格式数据
     * @return RecommendProductModel 返回信息的实体对象
     */
    public RecommendProductModel parseRecommendProductModel(String result) {
        if (!isJson(result)) {
            return null;
        }
        RecommendProductModel model = null;
        try {

            model = new RecommendProductModel();
            JSONObject object = new JSONObject(result);
            model.setCode(object.optString("code"));
            model.setMsg(object.optString("msg"));
            model.setMustShow(object.optInt("mustShow", -1));

            String data = object.optString("data", "");
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return model;
            }
            // Same array rule as the fragment-package parser: a non-array "data" ends parsing and
            // leaves only the header set.
            JSONArray array = object.getJSONArray("data");
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<RecommendModel> temp = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject real = array.getJSONObject(i);
                    RecommendModel recommendModel = new RecommendModel();
                    recommendModel.setRecNo(real.optString("recNo"));
                    recommendModel.setRecType(real.optInt("recType"));
                    // isCheck defaults to true when absent, unlike the other flags, which default
                    // to false or zero.
                    recommendModel.setCheck(real.optBoolean("isCheck", true));
                    recommendModel.setPreValidateType(real.optString("checkType"));
                    recommendModel.setProductId(real.optLong("productId"));
                    String prod = real.optString("product");
                    // The product string must be at least six characters before it is parsed. If
                    // "product" is a non-object string of that length, getJSONObject throws and
                    // the whole list is dropped.
                    if (!TextUtils.isEmpty(prod) && prod.length() >= 6) {
                        ProductModel productModel = getProductModel(real.getJSONObject("product"));
                        if (productModel != null) {
                            recommendModel.setProduct(productModel);
                        }
                    }
                    recommendModel.setExpirTime(real.optString("expirTime"));
                    recommendModel.setMemo(real.optString("memo"));
                    // Each recommendation is added even when its product could not be parsed, so
                    // getProduct may be null on an entry in the list.
                    temp.add(recommendModel);
                }
                model.setData(temp);
            }
        } catch (Exception e) {
        }

        return model;
    }


    /**
     * 查询详情产品成功回调对象模型 解析
     *
     * @param result 查询联网返回的JSON格式数据
     * @return AllProductModel 返回信息的实体对象
     */
    public AllProductModel parseAllProductModel(String result) {

        if (!isJson(result)) {
            return null;
        }
        AllProductModel model = null;
        try {
            model = new AllProductModel();
            JSONObject reals = new JSONObject(result);
            model.setCode(reals.optString("code"));
            model.setMsg(reals.optString("msg"));
            model.setMustShow( reals.optInt("mustShow", -1));

            String dataresult = reals.optString("data", "");
            if (TextUtils.isEmpty(dataresult) || dataresult.length() < 6) {
                return model;
            }

            // "data" is parsed again from its text, so it can be a nested object or a string
            // holding JSON object text. Any other shape throws, and only the header is kept.
            JSONObject real = new JSONObject(dataresult);
            // dataVersion is set before the list check, so a response with an empty or missing
            // list still carries its version.
            model.setDataVersion(real.optLong("dataVersion"));
            String li = real.optString("list");
            if (TextUtils.isEmpty(li) || li.length() < 6) {
                return model;
            }

            // "list" must be a real array. A string holding array text makes getJSONArray throw,
            // which leaves the list unset.
            JSONArray array = real.getJSONArray("list");
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<ProductModel> temp = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    ProductModel singleModel = getProductModel(array.getJSONObject(i));
                    if (singleModel != null) {
                        temp.add(singleModel);
                    }
                }
                model.setList(temp);
            }
        } catch (Exception e) {
        }
        return model;
    }

    /**
     * 查询注册产品成功回调对象模型 解析
     *
     * @param result 查询联网返回的JSON格式数据
     * @return RegisterProductModel 返回信息的实体对象
     */
    public RegisterProductModel parseRegisterProductBean(String result) {
        if (!isJson(result)) {
            return null;
        }
        RegisterProductModel model = null;
        try {
            model = new RegisterProductModel();
            JSONObject o = new JSONObject(result);
            model.setCode(o.optString("code"));
            model.setMsg(o.optString("msg"));
            model.setMustShow(o.optInt("mustShow", -1));
            String data = o.optString("data", "");
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return model;
            }
            // optJSONArray gives null for a non-array "data", so an object body leaves the list
            // unset without throwing.
            JSONArray array = o.optJSONArray("data");
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<ProductModel> temp = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    ProductModel singleModel = getProductModel(array.getJSONObject(i));
                    if (singleModel != null) {
                        temp.add(singleModel);
                    }
                }
                model.setData(temp);
            }
        } catch (Exception e) {
        }

        return model;
    }


    /**
     * 查询订单分享对象
     *
     * @param result 查询联网返回的JSON格式数据
     * @return ShareBean 返回信息的实体对象
     */
    public ShareBean parseShareBean(String result) {
        if (!isJson(result)) {
            return null;
        }
        ShareBean shareBean = null;
        try {
            shareBean = new ShareBean();
            JSONObject reals = new JSONObject(result);
            shareBean.setCode(reals.optString("code"));
            shareBean.setMsg(reals.optString("msg"));
            shareBean.setMustShow(reals.optInt("mustShow", -1));

            String dataresult = reals.optString("data", "");
            if (TextUtils.isEmpty(dataresult) || dataresult.length() < 6) {
                return shareBean;
            }
            //代表有返回值
            if (reals.has("code") && reals.optString("code").equals("0000")) {
                // When "data" is not an object, optJSONObject gives null and getShareBean returns
                // an empty, non-null bean.
                shareBean = getShareBean(reals.optJSONObject("data"));
            }
        } catch (Exception e) {
        }
        return shareBean;
    }

    /**
     * Copies the five share fields from one JSON object. With a null argument, the first optString
     * throws, the catch prints the trace, and the freshly created empty bean is still returned.
     */
    private ShareBean getShareBean(JSONObject real) {
        ShareBean shareBean = null;
        try {
            shareBean = new ShareBean();
            shareBean.setOrderId(real.optString("orderId"));
            shareBean.setShareUrl(real.optString("shareUrl"));
            shareBean.setSubject(real.optString("subject"));
            shareBean.setBody(real.optString("body"));
            shareBean.setImg(real.optString("img"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareBean;
    }

    /**
     * 根据productId 查询产品详情 成功回调对象模型 解析
     *
     * @param result 查询联网返回的JSON格式数据
     * @return ProductModel 返回信息的实体对象
     */
    public ProductModel parseProductSingleModleBean(String result) {
        if (!isJson(result)) {
            return null;
        }
        ProductModel model = null;
        try {
            model = new ProductModel();
            JSONObject reals = new JSONObject(result);
            model.setCode(reals.optString("code"));
            model.setMsg(reals.optString("msg"));
            model.setMustShow( reals.optInt("mustShow", -1));

            String dataresult = reals.optString("data", "");
            if (TextUtils.isEmpty(dataresult) || dataresult.length() < 6) {
                // With no usable data, the header-only bean is returned. Otherwise it is replaced
                // by the parsed product, which does not carry the header code, msg and mustShow.
                return model;
            }
            //代表有返回值
            JSONObject real = reals.optJSONObject("data");
            // getProductModel returns null when parsing fails or "data" is not an object, so this
            // method can return null even for valid JSON.
            model = getProductModel(real);
        } catch (Exception e) {
        }

        return model;
    }

    /**
     * Builds one ProductModel from a product object. Any exception, including a null argument,
     * makes it return null instead of a partly filled model, which the list parsers use to skip
     * bad entries.
     */
    public ProductModel getProductModel(JSONObject real) {
        try {
            ProductModel model;
            model = new ProductModel();
            model.setProductId(real.optLong("productId"));
            model.setDisplayName(real.optString("displayName"));
            // optDouble gives NaN when "fee" is absent or not numeric, so callers comparing prices
            // should expect NaN.
            model.setFee(real.optDouble("fee"));
            //一级原价
            model.setOldFee(real.optDouble("oldFee"));
            // tagType defaults to -1 and flowSize to 0, so a missing tag can be told apart from
            // tag type 0.
            model.setTagType(real.optInt("tagType", -1));
            model.setTagFee(real.optInt("tagFee"));
            model.setImg(real.optString("img"));
            model.setFlowSize(real.optInt("flowSize", 0));
            model.setInventoryCount(real.optInt("inventoryCount"));
            model.setDescribe(real.optString("describe"));
            model.setMemo(real.optString("memo"));
            model.setOrderAgreement(real.optString("orderAgreement"));
            model.setSpecialTip(real.optString("specialTip"));
            model.setSpecialNote(real.optString("specialNote"));
            model.setIsInsteadPay(real.optInt("isInsteadPay", 0));
            model.setAvailableCouponDes(real.optString("availableCouponDes"));
            model.setGiveCouponDes(real.optString("giveCouponDes"));
            model.setHotFlag(real.optInt("hotFlag"));
            //支付字段
            String payDesc = real.optString("payDesc");
            if (isJson(payDesc)) {
                JSONObject jsonObject = new JSONObject(payDesc);
                model.setPayInfo(jsonObject.optString("payInfo"));
                model.setPayImg(jsonObject.optString("payImg"));
            }
            model.setFlowType(real.optString("flowType"));
            JSONArray array2 = real.optJSONArray("paymentList");
            // The payment list becomes a key-to-name map, so entries with the same key keep only
            // the last name. Elements that are not JSON are skipped.
            if (array2 != null && array2.length() > 0) {
                HashMap<String, String> temp = new HashMap<>();
                int ls = array2.length();
                for (int i = 0; i < ls; i++) {
                    String string = array2.optString(i);
                    if (isJson(string)) {
                        JSONObject paymentJson = new JSONObject(string);
                        temp.put(paymentJson.optString("key"), paymentJson.optString("name"));
                    }
                }
                model.setPaymentList(temp);
            }
            model.setOperators(real.optInt("operators"));//运营商
            model.setTagNet(real.optString("tagNet"));
            // smsDesc follows the same nested-JSON rule as payDesc, and its "timeout" key is
            // stored as the SMS timeout.
            String smsDesc = real.optString("smsDesc");
            if (isJson(smsDesc)) {
                JSONObject jsonObject = new JSONObject(smsDesc);
                model.setSmsTo(jsonObject.optString("smsTo"));
                model.setSmsContent(jsonObject.optString("smsContent"));
                model.setSmsListen(jsonObject.optString("smsListen"));
                model.setSmsTimeout(jsonObject.optString("timeout"));
                model.setSmsRegex(jsonObject.optString("smsRegex"));
            }
            String regionType = real.optString("regionType");
            // A non-empty regionType must be JSON array text. Any other text makes the JSONArray
            // constructor throw, and then the whole product parses to null.
            if (!FunctionUtil.isEmpty(regionType)) {
                JSONArray realArray = new JSONArray(regionType);
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < realArray.length(); ++i) {
                    // Entries that FunctionUtil.isEmpty rejects are dropped, so the region list
                    // can be shorter than the JSON array.
                    if (!FunctionUtil.isEmpty(realArray.optString(i))) {
                        strings.add(realArray.optString(i));
                    }
                }
                model.setRegionTypeList(strings);
            }

            model.setCanBackFlow(real.optInt("canBackFlow"));//可以退流量
            String debrisUseMaxCount = real.optString("debrisUseMaxCount");
            // A value of exactly "0" becomes "", so zero limits and missing keys both show as
            // blank. For example, an integer 0 gives "0" and then "", but a double 0.0 gives
            // "0.0", which is kept.
            model.setDebrisUseMaxCount(debrisUseMaxCount.equals("0")?"":debrisUseMaxCount);//碎片流量使用包最大数量,碎片赠送包最大数量
            String debrisUseMaxFee = real.optString("debrisUseMaxFee");
            model.setDebrisUseMaxFee(debrisUseMaxFee.equals("0")?"":debrisUseMaxFee);
            String debrisGetMaxCount = real.optString("debrisGetMaxCount");
            model.setDebrisGetMaxCount(debrisGetMaxCount.equals("0")?"":debrisGetMaxCount);

            String debrisUseCount = real.optString("debrisUseCount");
            model.setDebrisUseCount(debrisUseCount.equals("0")?"":debrisUseCount);//碎片流量使用包数量,碎片赠送包数量
            String debrisUseFee = real.optString("debrisUseFee");
            model.setDebrisUseFee(debrisUseFee.equals("0")?"":debrisUseFee);
            String debrisGetCount = real.optString("debrisGetCount");
            model.setDebrisGetCount(debrisGetCount.equals("0")?"":debrisGetCount);
            model.setTypeDesc(real.optString("typeDesc"));
            model.setRegionTypeTmp(real.optString("regionTypeTmp"));
            model.setIsDirectional(real.optInt("isDirectional"));
            model.setReturnBean(real.optString("returnBean"));
            // Tag labels that FunctionUtil.isEmpty rejects are dropped, and the list is set only
            // when the array has at least one element.
            JSONArray array = real.optJSONArray("tagLabel");
            if (array != null && array.length() > 0) {
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    if (!FunctionUtil.isEmpty(array.optString(i))) {
                        strings.add(array.optString(i));
                    }
                }
                model.setTagLabel(strings);
            }
            model.setHot(real.optBoolean("hot"));
            model.setImgDetail(real.optString("imgDetail"));
            model.setMonthOrderCount(real.optInt("monthOrderCount"));

            JSONArray longs = real.optJSONArray("classIdList");
            if (longs != null && longs.length() > 0) {
                List<Long> classIds = new ArrayList<>();
                for (int i = 0; i < longs.length(); ++i) {
                    // optLong gives 0 for non-numeric entries, and those are still added, so every
                    // array position appears in the class id list.
                    classIds.add(longs.optLong(i));
                }
                model.setClassIdList(classIds);
            }
            // parseOrderMode returns null when "orderMode" is absent or not an object, so
            // getOrderMode may be null.
            model.setOrderMode(parseOrderMode(real.optJSONObject("orderMode")));
            JSONArray jsonArray = real.optJSONArray("couponList");
            if (jsonArray!=null && jsonArray.length()>0){
                List<CouponItem> couponItems = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String couponJson = jsonArray.optString(i);
                    // Coupons are read as text and checked with isJson, so each element may be an
                    // object or a string of JSON; other elements are skipped.
                    if (isJson(couponJson)){
                        couponItems.add(CouponDataParser.parse(new JSONObject(couponJson)));
                    }
                }
                model.setCouponList(couponItems);
            }
            JSONObject defaultCoupon = real.optJSONObject("defaultCoupon");
            // defaultCoupon is parsed only when it is a real JSON object; a string form is
            // ignored.
            if (defaultCoupon!=null){
                model.setDefaultCoupon(CouponDataParser.parse(defaultCoupon));
            }
            return model;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 订单模式解析
     */
    private OrderMode parseOrderMode(JSONObject json) {
        // A null argument gives a null OrderMode instead of an empty one.
        if (json == null) {
            return null;
        }
        OrderMode orderMode = new OrderMode();
        orderMode.setMode(json.optString("mode"));
        // realInventoryCount is 0 when absent or not numeric.
        orderMode.setRealInventoryCount(json.optInt("realInventoryCount"));
        orderMode.setInventoryNotice(json.optString("inventoryNotice"));
        orderMode.setNotice(json.optString("notice"));
        return orderMode;
    }

    /**
     * @return 简易检测订单返回对象结果
     */
    public ProductSimspleCheckOrderBean parseSimpleChechOrderl(String jsonResponse) {
        if (!isJson(jsonResponse)) return null;
        ProductSimspleCheckOrderBean orderBean = null;
        try {
            orderBean = new ProductSimspleCheckOrderBean();
            JSONObject reals = new JSONObject(jsonResponse);
            // code and msg fall back to "" when their keys are absent. This differs from the other
            // parsers, which use optString.
            orderBean.setCode(reals.has("code") ? reals.getString("code") : "");
            orderBean.setMsg(reals.has("msg") ? reals.getString("msg") : "");
            orderBean.setMustShow( reals.optInt("mustShow", -1));

            String data = reals.optString("data", "");
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return orderBean;
            }

            // As in parseAllProductModel, "data" may be an object or a string of JSON object text.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("canOrder")) {
                // getBoolean throws on a value that is not a boolean or the text "true" or
                // "false". The catch then skips msg, operatorName and cityName, so those keep
                // their bean defaults.
                orderBean.canOrder = jsonObject.getBoolean("canOrder");
            }
            if (jsonObject.has("msg")) {
                orderBean.msg = jsonObject.getString("msg");
                // An empty inner msg is replaced by a fixed failure text, so callers showing msg
                // never display a blank message when the key is present.
                if (FunctionUtil.isEmpty(orderBean.msg)) {
                    orderBean.msg = "当前产品检测失败";
                }
            }

            if (jsonObject.has("operatorName")) {
                orderBean.operatorName = jsonObject.getString("operatorName");
                if (FunctionUtil.isEmpty(orderBean.operatorName)) {
                    // An empty operator name gets a padded placeholder, which keeps the
                    // surrounding spaces when it is shown inside a sentence.
                    orderBean.operatorName = " 运营商 ";
                }
            }

            if (jsonObject.has("cityName")) {
                orderBean.cityName = jsonObject.getString("cityName");
                if (FunctionUtil.isEmpty(orderBean.cityName)) {
                    // cityName is normalized to "" when empty; a missing key leaves the bean
                    // default untouched.
                    orderBean.cityName = "";
                }
            }

        } catch (Exception e) {
        }
        return orderBean;
    }


    /**
     * Unlike most parsers here, any exception makes this method return null instead of a partly
     * filled response.
     */
    public NoticeProductResponse parseNoticeProductResponse(String response) {
        if (!isJson(response)) {
            return null;
        }
        NoticeProductResponse obj;
        try {
            obj = new NoticeProductResponse();

            JSONObject reals = new JSONObject(response);

            obj.setCode(reals.has("code") ? reals.getString("code") : "");
            obj.setMsg(reals.has("msg") ? reals.getString("msg") : "");
            obj.setMustShow( reals.optInt("mustShow", -1));

            String dataresult = reals.optString("data", "");
            if (TextUtils.isEmpty(dataresult) || dataresult.length() < 6) {
                return obj;
            }

            // A non-object "data" leaves every body field unset, but the header-only response is
            // still returned.
            JSONObject lastRealJSONObject = reals.optJSONObject("data");
            if (lastRealJSONObject != null) {
                // The JSON key "parameter" fills params and "icon" fills img; fee stays a string
                // rather than a number.
                obj.setParams(lastRealJSONObject.optString("parameter"));
                obj.setKey(lastRealJSONObject.optString("key"));
                obj.setName(lastRealJSONObject.optString("name"));
                obj.setDesc(lastRealJSONObject.optString("desc"));
                obj.setFlowSize(lastRealJSONObject.optInt("flowSize"));
                obj.setImg(lastRealJSONObject.optString("icon"));
                obj.setFee(lastRealJSONObject.optString("fee"));
                obj.setProductId(lastRealJSONObject.optLong("productId"));
            }
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }



    /**
     * 智能推荐产品；data 为对象时即有推荐，product 不足 6 个字符时不解析
     */
    public SmartRecommendProductResponse parseSmartRecommendProduct(String result) {
        // The response is created before the try block, so any text that isJson accepts yields a
        // non-null response, even if parsing fails.
        if (!isJson(result)) {
            return null;
        }
        SmartRecommendProductResponse info = new SmartRecommendProductResponse();
        try {
            JSONObject json = new JSONObject(result);
            info.setCode(json.optString("code"));
            info.setMsg(json.optString("msg"));
            info.setMustShow(json.optInt("mustShow", -1));
            // No six-character check is applied here; an object-valued "data" is enough to count
            // as a recommendation, and any other shape leaves data unset.
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                SmartRecommendProduct data = new SmartRecommendProduct();
                data.setRecNo(dataJson.optString("recNo"));
                // Numeric fields default to -1, so callers can tell an absent value from a zero.
                data.setProductId(dataJson.optLong("productId", -1));
                data.setShowType(dataJson.optString("showType"));
                data.setRecType(dataJson.optInt("recType", -1));
                data.setTriggerType(dataJson.optString("triggerType"));
                data.setRecTitle(dataJson.optString("recTitle"));
                data.setMemo(dataJson.optString("memo"));
                data.setSecond(dataJson.optLong("second", -1));
                data.setRecLevel(dataJson.optInt("recLevel", -1));
                // isCheck and checkType are ints here, while the list recommendation parser reads
                // isCheck as a boolean and checkType as a string.
                data.setIsCheck(dataJson.optInt("isCheck", -1));
                data.setCheckType(dataJson.optInt("checkType", -1));
                data.setButtonKey(dataJson.optString("buttonKey"));
                data.setButtonParams(dataJson.optString("buttonParams"));
                data.setButtonText(dataJson.optString("buttonText"));
                String product = dataJson.optString("product");
                if (!TextUtils.isEmpty(product) && product.length() >= 6) {
                    // A non-object "product" of six or more characters makes getJSONObject throw.
                    // setData below is then skipped, so the response carries only its header.
                    ProductModel model = getProductModel(dataJson.getJSONObject("product"));
                    if (null != model) {
                        data.setProduct(model);
                    }
                }
                // expirTime is read as a long here, whereas the list recommendation parser keeps
                // it as a string.
                data.setExpirTime(dataJson.optLong("expirTime", -1));
                info.setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
