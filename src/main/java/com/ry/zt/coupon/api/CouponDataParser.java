/*
 * Turns JSON strings from the coupon endpoints into coupon beans, and holds no state, so its
 * static methods can be called in any order. Most public methods first run isJson, then require a
 * top-level code of "0000" before they read the data member, and return null otherwise.
 * parseUseCoupon copies code and msg whatever their value. Single coupon objects reach
 * parse(JSONObject) either directly or through the private parse(String) wrapper, which turns JSON
 * errors into null. parseGainData and parseCheckData instead go through the inherited
 * parseBaseResponse and read its code and dataJson.
 */
package com.ry.zt.coupon.api;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.parser.ProductParser;
import com.ry.zt.coupon.bean.AllCoupon;
import com.ry.zt.coupon.bean.CouponGainResponse;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.coupon.bean.CouponProducts;
import com.ry.zt.coupon.bean.ShareResult;
import com.ry.zt.product.bean.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDataParser extends BaseDataParaser {

    /**
     * Copies each field of one coupon object by its JSON key. The opt getters mean a missing key
     * gives the org.json default instead of throwing: 0 for numbers, NaN for optDouble and an
     * empty string for optString. So a sparse object still produces a fully built item, and null
     * comes back only when the argument is null.
     */
    public static CouponItem parse(JSONObject item) {
        if (item == null)
            return null;

        CouponItem couponItem = new CouponItem();
        couponItem.setCouponId(item.optLong("couponId"));
        // 名称
        couponItem.setName(item.optString("name"));
        // 卡券类型
        couponItem.setCouponType(item.optInt("couponType"));
        // 面值
        couponItem.setCouponValue(item.optDouble("couponValue"));
        // 权益的icon
        couponItem.setIcon(item.optString("icon"));
        couponItem.setStatus(item.optInt("status"));
        couponItem.setRemark(item.optString("remark"));
        // 券 描述
        couponItem.setDescription(item.optString("description"));
        couponItem.setValidDay(item.optInt("validDay"));
        couponItem.setInstruction(item.optString("instruction"));
        couponItem.setStartTime(item.optLong("startTime"));
        couponItem.setEndTime(item.optLong("endTime"));
        // 标签
        couponItem.setLabel(item.optString("label"));
        couponItem.setUseCondition(item.optString("useCondition"));
        couponItem.setUseRange(item.optString("useRange"));
        couponItem.setReceiveUserCount(item.optInt("receiveUserCount"));
        couponItem.setUseType(item.optString("useType"));
        couponItem.setUseTypeValue(item.optString("useTypeValue"));
        couponItem.setIsGeneral(item.optInt("isGeneral"));
        couponItem.setProductId(item.optLong("productId"));
        couponItem.setOperatorId(item.optInt("operatorId"));
        couponItem.setOperatorName(item.optString("operatorName"));
        couponItem.setCreateDate(item.optLong("createDate"));
        couponItem.setInvalidDate(item.optLong("invalidDate"));
        couponItem.setCouponValueName(item.optString("couponValueName"));
        couponItem.setCouponUserId(item.optLong("couponUserId"));
        couponItem.setMaxFee(item.optDouble("maxFee"));
        couponItem.setStatusName(item.optString("statusName"));
        couponItem.setPayFee(item.optDouble("payFee"));
        couponItem.setGeneralurl(item.optString("generalurl"));

        return couponItem;
    }

    /**
     * 解析领取卡券数据
     */
    public static CouponGainResponse parseGainData(String data) {

        // Empty or non-JSON input is rejected before any parsing, so the caller gets null rather
        // than an exception.
        if (FunctionUtil.isEmpty(data) || !isJson(data))
            return null;

        com.mivatec.common.base.bean.BaseResponse baseResponse = parseBaseResponse(data);
        // 如果等于已领取错误码 返回一个成功实例，但是已领取属性为true
        if ((baseResponse == null || FunctionUtil.isEmpty(baseResponse.getCode()) || !"0000".equals(baseResponse.getCode())
                || FunctionUtil.isEmpty(baseResponse.getDataJson()))) {
            // A failed base response is not always null: code 4006 gives a bare CouponGainResponse
            // with gained set and every other field at its default, even when dataJson is empty.
            // Every other failure shape returns null.
            if (baseResponse != null && !FunctionUtil.isEmpty(baseResponse.getCode()) && ("4006".equals(baseResponse.getCode()))) {
                CouponGainResponse responseExist = new CouponGainResponse();
                responseExist.setGained(true);
                return responseExist;
            } else {
                return null;
            }
        }

        CouponGainResponse response = null;
        try {
            JSONObject dataJson = new JSONObject(baseResponse.getDataJson());
            // The data object carries its own success flag, and a missing flag reads as false, so
            // the method returns null even after an outer code of "0000".
            if (!dataJson.optBoolean("success")) {
                return null;
            }
            response = new CouponGainResponse();
            response.setRecProductId(dataJson.optLong("recProductId", 0));
            response.setRecProductFee(dataJson.optDouble("recProductFee", 0));
            response.setRecProductSize(dataJson.optDouble("recProductSize", 0));
            response.setRecProductDisplayName(dataJson.optString("recProductDisplayName"));
            response.setCouponShareUrl(dataJson.optString("couponShareUrl"));
            response.setCouponImg(dataJson.optString("couponImg"));
            response.setCouponTitle(dataJson.optString("couponTitle"));
            response.setCouponMemo(dataJson.optString("couponMemo"));

            // The type picks which nested object fills the show fields. Type 1 reads
            // couponGiftResponse and types 2 and 4 read couponResponse, with types 1 and 2 falling
            // back to the first entry of couponResponselist. Any other type leaves the show fields
            // unset but still returns the response with its rec and share fields.
            int couponType = dataJson.optInt("type");
            if (couponType == 1) {

                JSONObject couponGiftResponse = dataJson.optJSONObject("couponGiftResponse");

                if (couponGiftResponse == null) {
                    // 取列表中的第一个
                    JSONArray jsonArray = dataJson.optJSONArray("couponResponselist");
                    couponGiftResponse = jsonArray.getJSONObject(0);
                }

                if (couponGiftResponse != null) {
                    String labelString = couponGiftResponse.optString("label");
                    // The title prefers label and uses name only when label is empty; for example,
                    // label "" and name "Ten off" give the title "Ten off".
                    response.setShowTitle(FunctionUtil.isEmpty(labelString) ? couponGiftResponse.optString("name") : labelString);
                    response.setShowContext(couponGiftResponse.optString("description"));
                    response.setShowIcon(couponGiftResponse.optString("icon"));
                    response.setShowDiscount(couponGiftResponse.optString("couponValueName"));
                }
            }
            if (couponType == 2) {

                JSONObject couponResponse = dataJson.optJSONObject("couponResponse");
                if (couponResponse == null) {
                    // 取列表中的第一个
                    JSONArray jsonArray = dataJson.optJSONArray("couponResponselist");
                    couponResponse = jsonArray.getJSONObject(0);
                }

                if (couponResponse != null) {
                    String labelString = couponResponse.optString("label");
                    response.setShowTitle(FunctionUtil.isEmpty(labelString) ? couponResponse.optString("name") : labelString);
                    response.setShowContext(couponResponse.optString("description"));
                    response.setShowIcon(couponResponse.optString("icon"));
                    response.setShowDiscount(couponResponse.optString("couponValueName"));
                }
            }
            if (couponType == 4) {

                JSONObject couponResponse = dataJson.optJSONObject("couponResponse");
                String labelString = couponResponse.optString("label");
                response.setShowTitle(FunctionUtil.isEmpty(labelString) ? couponResponse.optString("name") : labelString);
                response.setShowContext(couponResponse.optString("description"));
                response.setShowIcon(couponResponse.optString("icon"));
                response.setShowDiscount(couponResponse.optString("couponValueName"));
            }

        } catch (Exception e) {
            // Any error in this block is printed, and the method returns whatever response holds
            // at that point. That is null if the error came before the response was created, or a
            // partly filled instance if it came after.
            e.printStackTrace();
        }

        return response;

    }

    /**
     * 解析卡券检查数据
     */
    public static CouponCheckResponse parseCheckData(String data) throws Exception {

        // Uses the same gate as parseGainData but without the 4006 case, so every failed or empty
        // base response returns null.
        if (FunctionUtil.isEmpty(data) || !isJson(data))
            return null;

        com.mivatec.common.base.bean.BaseResponse baseResponse = parseBaseResponse(data);
        if (baseResponse == null || FunctionUtil.isEmpty(baseResponse.getCode()) || !"0000".equals(baseResponse.getCode())
                || FunctionUtil.isEmpty(baseResponse.getDataJson())) {
            return null;
        }

        // This part is not wrapped in try, so malformed dataJson, or a type 4 reply without
        // couponResponse, throws out to the caller through the declared throws Exception.
        JSONObject dataJson = new JSONObject(baseResponse.getDataJson());
        CouponCheckResponse checkResponse = new CouponCheckResponse();

        // Type 0, which includes a missing type key, returns null. For types 1, 2 and 3 an absent
        // or empty list also returns null, so a non-null result for those types holds at least one
        // id.
        int type = dataJson.optInt("type");
        if (type == 0) {
            return null;
        }
        checkResponse.setType(type);

        // Type 1 collects gift ids while types 2, 3 and 4 collect coupon ids, each from its own
        // key: couponPendingId, couponId inside couponUserListResponse.list, and
        // couponResponse.couponId.
        if (type == 1) {
            JSONArray jsonArray = dataJson.optJSONArray("couponGiftResponseList");
            if (jsonArray == null || jsonArray.length() == 0)
                return null;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                checkResponse.addGiftId(item.optString("giftId"));
            }

        }

        if (type == 2) {

            JSONArray jsonArray = dataJson.optJSONArray("couponResponselist");
            if (jsonArray == null || jsonArray.length() == 0)
                return null;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                checkResponse.addCouponId(item.optString("couponPendingId"));
            }

        }

        if (type == 3) {

            JSONObject couponUserListResponse = dataJson.optJSONObject("couponUserListResponse");
            if (couponUserListResponse == null) {
                return null;
            }
            JSONArray couponUserArray = couponUserListResponse.optJSONArray("list");
            if (couponUserArray == null || couponUserArray.length() == 0)
                return null;

            for (int i = 0; i < couponUserArray.length(); i++) {
                JSONObject item = couponUserArray.getJSONObject(i);
                checkResponse.addCouponId(item.optString("couponId"));
            }

        }

        if (type == 4) {
            JSONObject couponResponse = dataJson.getJSONObject("couponResponse");
            checkResponse.addCouponId(couponResponse.optString("couponId"));
        }

        return checkResponse;

    }

    /**
     * Used by the list and detail parsers: a string that is not a JSON object is printed and gives
     * null instead of throwing.
     */
    private static CouponItem parse(String data) {
        try {
            return parse(new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析卡券列表
     */
    public static List<CouponItem> parseCouponList(String data) {

        // Returns null, not an empty list, when the code differs or when no element is read,
        // because the list is only created on the first element. Exceptions are swallowed, and any
        // list built so far is returned.
        if (!CouponDataParser.isJson(data))
            return null;

        List<CouponItem> list = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!"0000".equals(jsonObject.optString("code")))
                return null;

            JSONArray dataArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Each element is read back as a string and parsed again. An element that is not
                // an object, such as the number 5, fails in parse(String) and adds a null entry
                // without stopping the loop.
                list.add(parse(dataArray.optString(i)));
            }

        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 解析卡券分享
     */
    public static ShareResult parseShareCoupon(String data) {
        // Has three outcomes. Non-JSON input, a missing data object or a JSON error give null. A
        // differing code gives a ShareResult with only msg set. Otherwise the result holds the
        // parsed coupon, so callers can tell a rejection from success by whether couponItem is
        // null.
        ShareResult shareResult = new ShareResult();
        if (!CouponDataParser.isJson(data))
            return null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (!"0000".equals(dataJson.optString("code"))) {
                shareResult.setMsg(dataJson.optString("msg"));
                return shareResult;
            }

            JSONObject dataJsonJSONObject = dataJson.optJSONObject("data");
            if (dataJsonJSONObject != null) {
                CouponItem couponItem = parse(dataJsonJSONObject);
                shareResult.setCouponItem(couponItem);
            } else {
                return null;
            }
            return shareResult;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析卡券使用
     */
    public static BaseResponse parseUseCoupon(String data) {
        // Never inspects the code: it copies code and msg as they are and leaves the caller to
        // judge the outcome. Returns null only for non-JSON input.
        BaseResponse baseResponse = new BaseResponse();
        if (!CouponDataParser.isJson(data))
            return null;
        try {
            JSONObject dataJson = new JSONObject(data);
            baseResponse.setCode(dataJson.optString("code"));
            baseResponse.setMsg(dataJson.optString("msg"));
            return baseResponse;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResponse;
    }

    /**
     * 解析全部卡券
     */
    public static AllCoupon parseAllCoupon(String data) {
        // The AllCoupon is created up front, yet non-JSON input and a differing code still return
        // null. After a "0000" code every exception is swallowed, and the object comes back with
        // whatever was set before the error.
        AllCoupon allCoupon = new AllCoupon();
        if (!CouponDataParser.isJson(data))
            return null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (!"0000".equals(dataJson.optString("code")))
                return null;

            JSONObject dataJsonJSONObject = dataJson.optJSONObject("data");
            if (dataJsonJSONObject != null) {

                List<CouponItem> list = new ArrayList<>();
                allCoupon.setList(list);

                // 解析列表
                JSONArray couponArray = dataJsonJSONObject.optJSONArray("list");
                if (couponArray != null) {
                    for (int i = 0; i < couponArray.length(); i++) {
                        // Elements are parsed as in parseCouponList, so non-object entries become
                        // null entries. When the list key is missing, the list installed above
                        // stays empty rather than null.
                        list.add(parse(couponArray.optString(i)));
                    }
                }
            }

            allCoupon.setUseDesc(dataJsonJSONObject.optString("useDesc"));
            allCoupon.setInvalidDesc(dataJsonJSONObject.optString("invalidDesc"));
            allCoupon.setCouponShareUrl(dataJsonJSONObject.optString("couponShareUrl"));
            allCoupon.setCouponImg(dataJsonJSONObject.optString("couponImg"));
            allCoupon.setCouponTitle(dataJsonJSONObject.optString("couponTitle"));
            allCoupon.setCouponMemo(dataJsonJSONObject.optString("couponMemo"));

        } catch (Exception e) {
        }

        return allCoupon;
    }

    /**
     * 解析卡券详情
     */
    public static CouponItem parseCouponItem(String data) {
        if (!CouponDataParser.isJson(data))
            return null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (!"0000".equals(dataJson.optString("code")))
                return null;

            // The data member is read as a string and parsed again. A missing key gives an empty
            // string, which fails to parse and yields null.
            return parse(dataJson.optString("data"));

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 解析卡券对应的产品列表
     */
    public static CouponProducts parseCouponProducts(String data) {
        // Non-JSON input and a differing code return null. After a "0000" code, exceptions are
        // swallowed, and the object returns with any fields already set.
        CouponProducts couponProducts = new CouponProducts();
        if (!CouponDataParser.isJson(data))
            return null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (!"0000".equals(dataJson.optString("code")))
                return null;

            JSONObject dataJsonJSONObject = dataJson.optJSONObject("data");
            if (dataJsonJSONObject != null) {

                couponProducts.setOperatorName(dataJsonJSONObject.optString("operatorName"));
                couponProducts.setCityName(dataJsonJSONObject.optString("cityName"));
                couponProducts.setDataVersion(dataJsonJSONObject.optString("dataVersion"));

                // The list is installed before it is filled, and getJSONArray throws on a missing
                // list key. In that case the result keeps the three names and an empty list.
                List<ProductModel> list = new ArrayList<ProductModel>();
                couponProducts.setList(list);

                // 解析列表
                JSONArray couponArray = dataJsonJSONObject.getJSONArray("list");
                if (couponArray != null) {
                    new ProductParser();
                    for (int i = 0; i < couponArray.length(); i++) {
                        // getJSONObject throws on a non-object element, which ends the loop, so
                        // the products parsed before it are kept.
                        list.add(ProductParser.getProductModel(couponArray.getJSONObject(i)));
                    }
                }
            }

        } catch (Exception e) {
        }

        return couponProducts;
    }

}
