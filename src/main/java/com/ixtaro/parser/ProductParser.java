/*
 * Converts server JSON response strings into product-related models. Each public parse method
 * first fills the shared envelope fields code, msg and mustShow, then reads the body under "data"
 * only when its text form is at least 6 characters long. getProductModel is the shared reader for
 * one product. The list, phone, detail and recommendation parsers all call it, and it in turn uses
 * parseOrderMode and CouponDataParser. Most parse methods catch exceptions and return whatever
 * they filled in so far, so a caller can get a model that has envelope fields but no data.
 * parseAppProductResponse also stores its list in the AppProductManager singleton.
 */
package com.ixtaro.parser;

import android.text.TextUtils;

import com.mivatec.appProduct.AppProductManager;
import com.mivatec.appProduct.AppProductModel;
import com.mivatec.appProduct.AppProductResponse;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.flowAlert.SmartRecommendProductResponse;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.coupon.api.CouponDataParser;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.OrderMode;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductShareModel;
import com.ry.zt.product.bean.RecommendModel;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.RegisterProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so every parse result depends only on the argument string. The one exception
 * is parseAppProductResponse, which writes to AppProductManager.
 */
public class ProductParser extends BaseDataParaser {

    /**
     * 注册产品列表
     */
    public RegisterProductModel parseRegisterProductBean(String result) {
        // A null return means the input failed the base class isJson check. A model with no data
        // means the input was valid JSON but carried no payload, or failed partway through.
        if (!isJson(result))
            return null;
        RegisterProductModel model = null;
        try {
            // The model is created before any parsing. If a later step throws, the catch below
            // still returns the envelope fields set up to that point instead of null.
            model = new RegisterProductModel();
            JSONObject obj = new JSONObject(result);
            model.setCode(obj.optString("code"));
            model.setMsg(obj.optString("msg"));
            // The value is -1 when the key is absent or not a number.
            model.setMustShow(obj.optInt("mustShow", -1));
            // optString renders whatever sits under "data" as text, and anything shorter than 6
            // characters counts as no payload. For example, "[]" (2 characters) or "{}" returns
            // the model with only code, msg and mustShow.
            String str = obj.optString("data", "");
            if (TextUtils.isEmpty(str)
                    || str.length() < 6) {
                return model;
            }
            // optJSONArray gives null when "data" is an object rather than an array, in which case
            // setData is never called.
            JSONArray productArr = obj.optJSONArray("data");
            List<ProductModel> list = null;
            ProductModel productModel = null;
            if (null != productArr && productArr.length() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < productArr.length(); i++) {
                    // getJSONObject throws if an element is not an object. That jumps to the catch
                    // before setData runs, so one bad element leaves the whole list unset.
                    JSONObject bean = productArr.getJSONObject(i);
                    // getProductModel returns null on any failure inside a product, so that
                    // product is dropped here while the others still load.
                    productModel = getProductModel(bean);
                    if (null != productModel) {
                        list.add(productModel);
                    }
                }
                model.setData(list);
            }
        } catch (Exception e) {
        }
        return model;
    }

    /**
     * 产品列表
     */
    public static AllProductModel parseAllProductModel(String result) {
        // A null return means the input failed isJson. A model is returned in every other case,
        // even when parsing fails later.
        if (!isJson(result)) {
            return null;
        }
        AllProductModel model = null;
        try {
            model = new AllProductModel();
            JSONObject obj = new JSONObject(result);
            model.setCode(obj.optString("code"));
            model.setMsg(obj.optString("msg"));
            model.setMustShow(obj.optInt("mustShow", -1));
            String dataStr = obj.optString("data", "");
            if (TextUtils.isEmpty(dataStr)
                    || dataStr.length() < 6) {
                return model;
            }
            // Here "data" must be an object. If it is an array, new JSONObject throws and only the
            // envelope fields come back.
            JSONObject dataJson = new JSONObject(dataStr);
            // optLong gives 0 when dataVersion is missing or not numeric.
            model.setDataVersion(dataJson.optLong("dataVersion"));

            // The same 6-character rule is applied to "list" inside "data", so an empty "[]"
            // returns the model with dataVersion set but no list.
            String listArrStr = dataJson.optString("list");
            if (TextUtils.isEmpty(listArrStr) ||
                    listArrStr.length() < 6) {
                return model;
            }
            // getJSONArray throws when "list" is not an array. The exception is caught, and the
            // model keeps code, msg, mustShow and dataVersion.
            JSONArray dataArr = dataJson.getJSONArray("list");
            if (dataArr != null && dataArr.length() > 0) {
                List<ProductModel> list = null;
                ProductModel productModel = null;
                list = new ArrayList<>();
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject bean = dataArr.getJSONObject(i);
                    productModel = getProductModel(bean);
                    if (null != productModel) {
                        list.add(productModel);
                    }
                }
                model.setList(list);
            }

        } catch (Exception e) {
        }
        return model;

    }


    /**
     * 解析单个产品
     */
    public static ProductModel getProductModel(JSONObject bean) {
        // Copies one product object field by field into a new ProductModel. Any exception returns
        // null and discards everything set so far. That includes a null bean, malformed regionType
        // text, or a paymentList, smsDesc or coupon entry that passes isJson but fails to parse.
        try {
            ProductModel productModel = new ProductModel();
            productModel.setProductId(bean.optLong("productId"));
            productModel.setDisplayName(bean.optString("displayName"));
            // optDouble gives NaN, not 0, when fee or oldFee is absent or not numeric, so price
            // arithmetic downstream sees NaN in that case.
            productModel.setFee(bean.optDouble("fee"));
            productModel.setOldFee(bean.optDouble("oldFee"));
            // tagType falls back to -1, unlike the other int fields here, which fall back to 0.
            // This lets a missing tag be told apart from a real type 0.
            productModel.setTagType(bean.optInt("tagType", -1));
            productModel.setTagFee(bean.optInt("tagFee"));
            productModel.setImg(bean.optString("img"));
            productModel.setFlowSize(bean.optInt("flowSize", 0));
            productModel.setInventoryCount(bean.optInt("inventoryCount"));
            productModel.setDescribe(bean.optString("describe"));
            productModel.setMemo(bean.optString("memo"));
            productModel.setOrderAgreement(bean.optString("orderAgreement"));
            productModel.setSpecialTip(bean.optString("specialTip"));
            productModel.setSpecialNote(bean.optString("specialNote"));
            productModel.setIsInsteadPay(bean.optInt("isInsteadPay", 0));
            productModel.setAvailableCouponDes(bean.optString("availableCouponDes"));
            productModel.setGiveCouponDes(bean.optString("giveCouponDes"));
            productModel.setHotFlag(bean.optInt("hotFlag"));

            // <editor-fold desc="下单相关" >
            String payDescStr = bean.optString("payDesc");
            // payDesc is read as text, so a nested object arrives as its JSON string form. It is
            // parsed again only when isJson accepts it; otherwise payInfo and payImg stay unset.
            if (isJson(payDescStr)) {
                JSONObject obj = new JSONObject(payDescStr);
                productModel.setPayInfo(obj.optString("payInfo"));
                productModel.setPayImg(obj.optString("payImg"));
            }

            productModel.setFlowType(bean.optString("flowType"));
            JSONArray paymentArr = bean.optJSONArray("paymentList");
            if (null != paymentArr && paymentArr.length() > 0) {
                // Each paymentList entry becomes one key-to-name pair. A later entry with the same
                // key overwrites the earlier one. If every entry fails isJson, an empty map is
                // still set.
                HashMap<String, String> paymentMap = new HashMap<>();
                for (int i = 0; i < paymentArr.length(); i++) {
                    String payStr = paymentArr.optString(i);
                    if (isJson(payStr)) {
                        JSONObject paymentObj = new JSONObject(payStr);
                        paymentMap.put(paymentObj.optString("key"), paymentObj.optString("name"));
                    }
                }
                productModel.setPaymentList(paymentMap);
            }
            productModel.setOperators(bean.optInt("operators"));
            productModel.setTagNet(bean.optString("tagNet"));
            String smsDescStr = bean.optString("smsDesc");
            // smsDesc goes through the same text-then-reparse path as payDesc. Its "timeout" key
            // is stored through setSmsTimeout as a string.
            if (isJson(smsDescStr)) {
                JSONObject smsDesc = new JSONObject(smsDescStr);
                productModel.setSmsTo(smsDesc.optString("smsTo"));
                productModel.setSmsContent(smsDesc.optString("smsContent"));
                productModel.setSmsListen(smsDesc.optString("smsListen"));
                productModel.setSmsTimeout(smsDesc.optString("timeout"));
                productModel.setSmsRegex(smsDesc.optString("smsRegex"));
            }
            //</editor-fold>

            //可用地区
            String regionTypeString = bean.optString("regionType");
            // regionType is parsed as a JSON array from its text form. If the text passes
            // FunctionUtil.isEmpty but is not an array, new JSONArray throws and the whole product
            // becomes null.
            if (!FunctionUtil.isEmpty(regionTypeString)) {
                JSONArray regionTypeArray = new JSONArray(regionTypeString);
                List<String> regionTypeList = new ArrayList<>();
                for (int i = 0; i < regionTypeArray.length(); i++) {
                    // Elements rejected by FunctionUtil.isEmpty are left out, so the list can be
                    // shorter than the source array.
                    if (!FunctionUtil.isEmpty(regionTypeArray.optString(i))) {
                        regionTypeList.add(regionTypeArray.optString(i));
                    }
                }
                productModel.setRegionTypeList(regionTypeList);
            }

            //<editor-fold desc="使用频率和流量续存相关" >
            productModel.setCanBackFlow(bean.optInt("canBackFlow"));
            //碎片使用
            String debrisUseMaxCount = bean.optString("debrisUseMaxCount");
            // Each debris value keeps its text form, except that exactly "0" is stored as "". For
            // example, 5 stays "5" and 0 becomes "". A missing key gives "" from optString.
            productModel.setDebrisUseMaxCount(debrisUseMaxCount.equals("0") ? "" : debrisUseMaxCount);
            String debrisUseMaxFee = bean.optString("debrisUseMaxFee");
            productModel.setDebrisUseMaxFee(debrisUseMaxFee.equals("0") ? "" : debrisUseMaxFee);
            //碎片赠送
            String debrisGetMaxCount = bean.optString("debrisGetMaxCount");
            productModel.setDebrisGetMaxCount(debrisGetMaxCount.equals("0") ? "" : debrisGetMaxCount);
            String debrisUseCount = bean.optString("debrisUseCount");
            productModel.setDebrisUseCount(debrisUseCount.equals("0") ? "" : debrisUseCount);
            String debrisUseFee = bean.optString("debrisUseFee");
            productModel.setDebrisUseFee(debrisUseFee.equals("0") ? "" : debrisUseFee);
            String debrisGetCount = bean.optString("debrisGetCount");
            productModel.setDebrisGetCount(debrisGetCount.equals("0") ? "" : debrisGetCount);
            //</editor-fold>

            productModel.setTypeDesc(bean.optString("typeDesc"));
            productModel.setRegionTypeTmp(bean.optString("regionTypeTmp"));
            productModel.setIsDirectional(bean.optInt("isDirectional"));
            productModel.setReturnBean(bean.optString("returnBean"));

            //标签
            JSONArray tagLabelArr = bean.optJSONArray("tagLabel");
            if (null != tagLabelArr && tagLabelArr.length() > 0) {
                List<String> tagLabelList = new ArrayList<>();
                for (int i = 0; i < tagLabelArr.length(); i++) {
                    if (!FunctionUtil.isEmpty(tagLabelArr.optString(i))) {
                        tagLabelList.add(tagLabelArr.optString(i));
                    }
                }
                productModel.setTagLabel(tagLabelList);
            }

            //是否热卖流量
            productModel.setHot(bean.optBoolean("hot"));
            productModel.setImgDetail(bean.optString("imgDetail"));
            //月成功数
            productModel.setMonthOrderCount(bean.optInt("monthOrderCount"));

            // optLong turns a non-numeric class id into 0 rather than skipping it, and duplicate
            // ids are kept in order.
            JSONArray classIdArr = bean.optJSONArray("classIdList");
            if (null != classIdArr && classIdArr.length() > 0) {
                List<Long> idLong = new ArrayList<>();
                for (int i = 0; i < classIdArr.length(); i++) {
                    idLong.add(classIdArr.optLong(i));
                }
                productModel.setClassIdList(idLong);
            }

            // parseOrderMode receives null when orderMode is missing or not an object, so the
            // product's order mode stays null.
            productModel.setOrderMode(parseOrderMode(bean.optJSONObject("orderMode")));

            //券信息
            JSONArray couponArr = bean.optJSONArray("couponList");
            if (null != couponArr && couponArr.length() > 0) {
                List<CouponItem> couponList = new ArrayList<>();
                for (int i = 0; i < couponArr.length(); i++) {
                    String couponJson = couponArr.optString(i);
                    // Entries that fail isJson are skipped. Each remaining entry is added exactly
                    // as CouponDataParser.parse returns it.
                    if (isJson(couponJson)) {
                        CouponItem couponItem = CouponDataParser.parse(new JSONObject(couponJson));
                        couponList.add(couponItem);
                    }
                }
                productModel.setCouponList(couponList);
            }

            JSONObject defaultCoupon = bean.optJSONObject("defaultCoupon");
            // defaultCoupon is read only when it is an object. A string value under that key is
            // ignored.
            if (null != defaultCoupon) {
                productModel.setDefaultCoupon(CouponDataParser.parse(defaultCoupon));
            }

            productModel.setCouponValueName(bean.optString("couponValueName"));

            productModel.setCouponType(bean.optInt("couponType"));
            productModel.setCouponValue(bean.optString("couponValue"));

            productModel.setNoLimit(bean.optString("noLimit"));

            productModel.setInsteadPayUrl(bean.optString("insteadPayUrl"));
            productModel.setInsteadPayTitle(bean.optString("insteadPayTitle"));
            productModel.setInsteadPayContent(bean.optString("insteadPayContent"));

            productModel.setNeedConfirm(bean.optString("needConfirm"));

            return productModel;
        } catch (Exception e) {
            return null;
        }
    }

    private static OrderMode parseOrderMode(JSONObject orderModeJson) {
        // A null input gives a null OrderMode rather than an empty one. In the filled case,
        // realInventoryCount defaults to 0.
        if (null == orderModeJson) {
            return null;
        }
        OrderMode orderMode = new OrderMode();
        orderMode.setMode(orderModeJson.optString("mode"));
        orderMode.setRealInventoryCount(orderModeJson.optInt("realInventoryCount"));
        orderMode.setInventoryNotice(orderModeJson.optString("inventoryNotice"));
        orderMode.setNotice(orderModeJson.optString("notice"));

        return orderMode;
    }

    /**
     * 根据手机号获取产品列表
     */
    public PhoneProductModel parsePhoneProductModel(String result) {
        // A null return means the input failed isJson. Otherwise the envelope model is returned,
        // with data filled only when parsing gets that far.
        if (!isJson(result))
            return null;
        PhoneProductModel model = null;
        try {
            model = new PhoneProductModel();
            JSONObject obj = new JSONObject(result);
            model.setCode(obj.optString("code"));
            model.setMsg(obj.optString("msg"));
            model.setMustShow(obj.optInt("mustShow", -1));
            String str = obj.optString("data", "");
            if (TextUtils.isEmpty(str)
                    || str.length() < 6) {
                return model;
            }
            // This response needs "data" to be an object holding cityName, operatorName and
            // productList. If "data" is an array, optJSONObject gives null and only the envelope
            // fields are set.
            JSONObject dataObj = obj.optJSONObject("data");
            if (dataObj != null) {
                model.setCityName(dataObj.optString("cityName"));
                // The server key operatorName is stored through setOptName.
                model.setOptName(dataObj.optString("operatorName"));
                JSONArray productArr = dataObj.optJSONArray("productList");
                List<ProductModel> list = null;
                ProductModel productModel = null;
                if (null != productArr && productArr.length() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < productArr.length(); i++) {
                        JSONObject bean = productArr.getJSONObject(i);
                        productModel = getProductModel(bean);
                        if (null != productModel) {
                            list.add(productModel);
                        }
                    }
                    model.setData(list);
                }
            }
        } catch (Exception e) {
        }
        return model;
    }

    /**
     * 获取产品详情
     */
    public ProductModel parseProductSingleModleBean(String json) {
        // A null return means the input failed isJson. Past this point the result is either the
        // envelope model or whatever getProductModel returns for "data".
        if (!isJson(json)) {
            return null;
        }
        ProductModel model = null;
        try {
            model = (new ProductModel());
            JSONObject obj = new JSONObject(json);
            model.setCode(obj.optString("code"));
            model.setMsg(obj.optString("msg"));
            model.setMustShow(obj.optInt("mustShow", -1));
            String str = obj.optString("data", "");
            if (TextUtils.isEmpty(str)
                    || str.length() < 6) {
                return model;
            }
            // This call replaces the envelope model, so the returned object does not carry the
            // code, msg and mustShow set above. If "data" is not an object, getProductModel gets
            // null and the method returns null.
            model = getProductModel(obj.optJSONObject("data"));

        } catch (Exception e) {
        }
        return model;
    }


    public static V3CheckOrderModeResponse parseV3CheckOrderMode(String result) {
        // There is no isJson check here. Null or malformed input makes new JSONObject throw inside
        // the try, and the method returns null.
        try {
            V3CheckOrderModeResponse response = new V3CheckOrderModeResponse();
            JSONObject json = new JSONObject(result);

            // code and msg become "" when their keys are absent, because has is checked before
            // getString.
            response.setCode(json.has("code") ? json.getString("code") : "");
            response.setMsg(json.has("msg") ? json.getString("msg") : "");
            response.setMustShow(json.optInt("mustShow", -1));

            String dataStr = json.optString("data", "");
            if (TextUtils.isEmpty(dataStr)
                    || dataStr.length() < 6) {

                return response;
            }

            // "data" is an object whose keys each map to one order-mode entry. The entries are
            // collected into a HashMap, so the JSON key order is not kept.
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                Iterator<String> keys = dataJson.keys();
                Map<String, CheckOrderModeResponse> map = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    CheckOrderModeResponse model = new CheckOrderModeResponse();
                    JSONObject bean = dataJson.getJSONObject(key);
                    model.setInventoryNotice(bean.optString("inventoryNotice"));
                    model.setMode(bean.optString("mode"));
                    // notice is read with getString, so an entry without "notice" throws and the
                    // whole call returns null, not a partial map.
                    model.setNotice(bean.getString("notice"));
                    model.setRealInventoryCount(bean.optInt("realInventoryCount"));
                    map.put(key, model);
                }

                response.setMap(map);
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 查询推荐产品
     */
    public RecommendProductModel parseRecommendProductModel(String json) {
        // A null return means the input failed isJson. Otherwise the envelope model is returned,
        // with its list set only if every entry parses.
        if (!isJson(json))
            return null;
        RecommendProductModel model = null;
        try {
            model = new RecommendProductModel();
            JSONObject obj = new JSONObject(json);
            model.setCode(obj.optString("code"));
            model.setMsg(obj.optString("msg"));
            model.setMustShow(obj.optInt("mustShow", -1));
            String str = obj.optString("data", "");
            if (TextUtils.isEmpty(str)
                    || str.length() < 6) {
                return model;
            }
            // getJSONArray throws when "data" is an object. The catch then returns the model with
            // only envelope fields.
            JSONArray dataArr = obj.getJSONArray("data");
            if (dataArr != null && dataArr.length() > 0) {
                List<RecommendModel> list = new ArrayList<>();
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject bean = dataArr.getJSONObject(i);
                    RecommendModel recommendModel = new RecommendModel();
                    recommendModel.setRecNo(bean.optString("recNo"));
                    recommendModel.setRecType(bean.optInt("recType"));
                    // isCheck defaults to true when absent. The server's checkType is stored as
                    // preValidateType.
                    recommendModel.setCheck(bean.optBoolean("isCheck", true));
                    recommendModel.setPreValidateType(bean.optString("checkType"));
                    recommendModel.setProductId(bean.optLong("productId"));
                    // str is reused for the nested product text. The same 6-character rule decides
                    // whether a product is read at all.
                    str = bean.optString("product");
                    if (!TextUtils.isEmpty(str)
                            && str.length() >= 6) {
                        // A product value that is long enough but not an object makes
                        // getJSONObject throw, which abandons the whole list before setData runs.
                        ProductModel productModel = getProductModel(bean
                                .getJSONObject("product"));
                        // A product that fails to parse leaves this entry's product unset, but the
                        // entry itself is still added to the list.
                        if (null != productModel) {
                            recommendModel.setProduct(productModel);
                        }
                    }
                    recommendModel.setExpirTime(bean.optString("expirTime"));
                    recommendModel.setMemo(bean.optString("memo"));
                    list.add(recommendModel);
                }
                model.setData(list);
            }
        } catch (Exception e) {
        }
        return model;
    }

    /**
     * 智推产品信息
     */
    public static SmartRecommendProductResponse parseSmartRecommendProduct(String result) {
        // A null return means the input failed isJson. Otherwise the envelope is returned, with
        // data set only when every field below parses.
        if (!isJson(result)) {
            return null;
        }
        SmartRecommendProductResponse info = null;
        try {
            info = new SmartRecommendProductResponse();
            JSONObject json = new JSONObject(result);
            info.setCode(json.optString("code"));
            info.setMsg(json.optString("msg"));
            info.setMustShow(json.optInt("mustShow", -1));
            // This method skips the 6-character rule used elsewhere. "data" is read only when it
            // is an object.
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                SmartRecommendProduct data = new SmartRecommendProduct();
                data.setRecNo(dataJson.optString("recNo"));
                // Numeric fields here fall back to -1, so an absent value can be told apart from a
                // real 0.
                data.setProductId(dataJson.optLong("productId", -1));
                data.setShowType(dataJson.optString("showType"));
                data.setRecType(dataJson.optInt("recType", -1));
                data.setTriggerType(dataJson.optString("triggerType"));
                data.setRecTitle(dataJson.optString("recTitle"));
                data.setMemo(dataJson.optString("memo"));
                data.setSecond(dataJson.optLong("second", -1));
                data.setRecLevel(dataJson.optInt("recLevel", -1));
                data.setIsCheck(dataJson.optInt("isCheck", -1));
                data.setCheckType(dataJson.optInt("checkType", -1));
                data.setButtonKey(dataJson.optString("buttonKey"));
                data.setButtonParams(dataJson.optString("buttonParams"));
                data.setButtonText(dataJson.optString("buttonText"));
                // The result parameter is reused to hold the product text. A nested product is
                // read only when that text is at least 6 characters.
                result = dataJson.optString("product");
                if (!TextUtils.isEmpty(result)
                        && result.length() >= 6) {
                    ProductModel product = getProductModel(dataJson
                            .getJSONObject("product"));
                    if (null != product) {
                        data.setProduct(product);
                    }
                }
                data.setExpirTime(dataJson.optLong("expirTime", -1));
                data.setMemo(dataJson.optString("memo"));
                // data is attached only after all its fields are set. An exception earlier prints
                // a stack trace and returns info without data.
                info.setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 应用产品列表
     *
     * @param result 返回的json
     * @return response对象
     */
    public AppProductResponse parseAppProductResponse(String result) {
        // A null return means either isJson rejected the input or an exception was thrown while
        // parsing.
        if (!isJson(result))
            return null;
        try {
            JSONObject jsonObject = new JSONObject(result);

            AppProductResponse response = new AppProductResponse();

            response.setCode(jsonObject.optString("code"));
            response.setMsg(jsonObject.optString("msg"));
            response.setMustShow(jsonObject.optInt("mustShow", -1));
            // Unlike most methods here, there is no length check on "data". A missing or non-array
            // value returns the envelope with no list.
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (null != dataArray && dataArray.length() > 0) {
                ArrayList<AppProductModel> products = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject temp = dataArray.getJSONObject(i);
                    AppProductModel model = new AppProductModel();
                    model.setPkg(temp.optString("pkg"));
                    // The server key here is lowercase "appname", and productId is kept as a
                    // string rather than a long.
                    model.setAppName(temp.optString("appname"));
                    model.setProductId(temp.optString("productId"));
                    model.setDisplayName(temp.optString("displayName"));
                    model.setFee(temp.optDouble("fee"));
                    model.setFlowSize(temp.optInt("flowSize"));
                    products.add(model);
                }
                response.setAppProductModelList(products);
                // The shared manager is updated only with a non-empty list that parsed completely.
                // An empty array, a missing array or an exception leaves its previous list in
                // place.
                AppProductManager.getInstance().setAppProductModelList(products);
            }
            return response;
        } catch (Exception e) {
            // Parse failures are logged under the "ProductParser" tag and end in the null return
            // below.
            LogUtil.e("ProductParser", "appProduct parse exception: " + e.toString());
        }
        return null;
    }
    /**
     * 分享产品
     */
    public ProductShareModel parseProductShare(String json) {
        // A null return means the input failed isJson. Otherwise a model is returned, possibly
        // with only envelope fields.
        if (!isJson(json)) {
            return null;
        }
        ProductShareModel model = null;
        try {
            model = new ProductShareModel();
            JSONObject obj = new JSONObject(json);
            model.setCode(obj.optString("code"));
            model.setMsg(obj.optString("msg"));
            model.setMustShow(obj.optInt("mustShow", -1));
            String str = obj.optString("data", "");
            if (TextUtils.isEmpty(str)
                    || str.length() < 6) {
                return model;
            }
            // If "data" is an array, optJSONObject gives null. The next line then throws, and the
            // catch returns the model with only code, msg and mustShow.
            JSONObject dataJson = obj.optJSONObject("data");
            model.setContent(dataJson.optString("content"));
            model.setTitle(dataJson.optString("title"));
            model.setImg(dataJson.optString("img"));
            model.setUrl(dataJson.optString("url"));
        } catch (Exception e) {
        }
        return model;
    }
}
