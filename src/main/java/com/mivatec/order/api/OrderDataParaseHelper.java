/*
 * Turns JSON response strings from the order endpoints into response beans for a mode check, an
 * order history list, an SMS code request, a flow order and an order status. Each parser copies
 * code and msg from the top level, then reads the data node only when its text is not empty, and
 * most also require six or more characters. Nested beans are filled field by field using org.json
 * opt* defaults. Coupon share items are built inline, while coupon gift nodes are handed to
 * CouponDataParser. Any exception while parsing makes a parser return null rather than a partial
 * response, so callers must null-check every result.
 */
package com.mivatec.order.api;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.order.bean.HistoryOrderBean;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.order.bean.OrderInfoResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.coupon.api.CouponDataParser;
import com.ry.zt.coupon.bean.CouponShareItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDataParaseHelper extends BaseDataParaser {


    /**
     * Parses a response whose data is an object keyed by product, each value becoming one mode
     * entry under the same key in the result map. Unlike the other parsers, it makes no isJson
     * check first, so malformed text is caught only by the JSONObject constructor and yields null.
     */
    public V3CheckOrderModeResponse parseV3CheckOrderMode(String jsonStr) {
        try {
            V3CheckOrderModeResponse response = new V3CheckOrderModeResponse();
            JSONObject json = new JSONObject(jsonStr);

            // Using has/getString turns an absent code or msg into an empty string instead of
            // leaving the field unset.
            response.setCode(json.has("code") ? json.getString("code") : "");
            response.setMsg(json.has("msg") ? json.getString("msg") : "");
            // A missing mustShow, or one that can't be read as an int, gives -1.
            response.setMustShow(json.optInt("mustShow", -1));

            String dataStr = json.optString("data", "");
            // The six-character minimum skips trivial data values: an empty object "{}" has length
            // 2, so the map stays unset and the response carries only code, msg and mustShow.
            if (!TextUtils.isEmpty(dataStr) && dataStr.length() >= 6) {
                JSONObject obj = json.optJSONObject("data");
                if (obj != null) {
                    Iterator<String> it = obj.keys();
                    Map<String, CheckOrderModeResponse> map = new HashMap<String, CheckOrderModeResponse>();
                    while (it.hasNext()) {
                        String key = it.next();
                        CheckOrderModeResponse data = new CheckOrderModeResponse();
                        // getJSONObject and getString throw if an entry is not an object or has no
                        // notice, and that exception discards the whole response, not just that
                        // entry.
                        JSONObject productJson = obj.getJSONObject(key);
                        data.setInventoryNotice(productJson.optString("inventoryNotice"));
                        data.setMode(productJson.optString("mode"));
                        data.setNotice(productJson.getString("notice"));
                        // A missing realInventoryCount reads as 0, and a missing inventoryNotice
                        // or mode reads as an empty string.
                        data.setRealInventoryCount(productJson.optInt("realInventoryCount"));
                        map.put(key, data);
                    }
                    response.setMap(map);
                }
            }

            return response;

        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Key of the payload node read by every parser below this point.
     */
    private static final String JSON_NODE_DATA = "data";

    /**
     * Builds one HistoryOrderBean per element of the data array. Absent strings become empty,
     * absent ints and longs become 0, and absent doubles become NaN, so a missing fee, totalFee,
     * cashFee or saveFee reads back as NaN rather than 0.
     */
    public HistoryOrderListResponse paraseHistoryOrders(String jsonStr) {

        if(!isJson(jsonStr)){
            return null;
        }
        try {
            HistoryOrderListResponse response = new HistoryOrderListResponse();
            JSONObject json = new JSONObject(jsonStr);

            response.setCode(json.optString("code"));
            response.setMsg(json.optString("msg"));
            response.setMustShow(json.optInt("mustShow", -1));

            String dataStr = json.optString(JSON_NODE_DATA, "");
            // There are three outcomes here. Data that is missing or shorter than six characters
            // returns a response without beans. Data long enough but not a non-empty array, such
            // as the object {"a":1} at seven characters, returns null. Otherwise the bean list is
            // set.
            if (!TextUtils.isEmpty(dataStr) && dataStr.length() >= 6) {
                JSONArray arrays = json.optJSONArray(JSON_NODE_DATA);
                if (arrays != null && arrays.length() > 0) {
                    ArrayList<HistoryOrderBean> beans = new ArrayList<HistoryOrderBean>();
                    for (int i = 0; i < arrays.length(); i++) {

                        JSONObject orderJson = arrays.getJSONObject(i);
                        HistoryOrderBean b = new HistoryOrderBean();

                        b.setProductId(orderJson.optString("productId"));


                        b.setOrderType(orderJson.optString("orderType"));
                        b.setFlowType(orderJson.optString("flowType"));
                        b.setPayment(orderJson.optString("payment"));
                        b.setOrderId(orderJson.optString("orderId"));
                        b.setOrderNo(orderJson.optString("orderNo"));
                        b.setProductName(orderJson.optString("productName"));
                        b.setDisplayName(orderJson.optString("displayName"));
                        b.setDescribe(orderJson.optString("describe"));
                        b.setFee(orderJson.optDouble("fee"));
                        b.setStatus(orderJson.optInt("status"));
                        b.setStatusName(orderJson.optString("statusName"));
                        b.setCreateTime(orderJson.optString("createTime"));
                        b.setTotalFee(orderJson.optDouble("totalFee"));
                        b.setCashFee(orderJson.optDouble("cashFee"));
                        b.setCount(orderJson.optInt("count"));
                        b.setImg(orderJson.optString("img"));
                        b.setToAccountDes(orderJson.optString("toAccountDes"));
                        b.setClassName(orderJson.optString("className"));
                        // The debris counts are set only when their key exists, so an absent key
                        // leaves the bean's own initial value instead of an empty string.
                        if(orderJson.has("useDebrisCount"))
                            b.setUseDebrisCount(orderJson.optString("useDebrisCount"));
                        if (orderJson.has("giftDebrisCount"))
                            b.setGiftDebrisCount(orderJson.optString("giftDebrisCount"));
                        b.setMobile(orderJson.optString("mobile"));

                        // statusDesc is set only when the array has elements, and entries that
                        // FunctionUtil.isEmpty flags are dropped, so the list can be shorter than
                        // the array; an absent or empty array leaves the field unset.
                        JSONArray array = orderJson.optJSONArray("statusDesc");
                        if (array!=null&&array.length()>0)
                        {
                            List<String> statuss =new ArrayList<>();
                            for (int j=0;j<array.length();j++)
                            {
                                if (!FunctionUtil.isEmpty(array.optString(j)))
                                {
                                    statuss.add(array.optString(j));
                                }
                            }
                            b.setStatusDesc(statuss);
                        }

                        b.setStatusIndex(orderJson.optInt("statusIndex"));
                        b.setRegionType(orderJson.optString("regionType"));
                        b.setTagType(orderJson.optInt("tagType"));
                        b.setCouponName(orderJson.optString("couponName"));
                        b.setCouponId(orderJson.optLong("couponId"));
                        b.setFriendlyHint(orderJson.optString("friendlyHint"));
                        // The share coupon is copied field by field, while the gift response is
                        // delegated to CouponDataParser; any exception from that call reaches the
                        // catch below and nulls the whole list.
                        JSONObject couponJson= orderJson.optJSONObject("coupon");
                        if(couponJson!=null){
                            CouponShareItem item=new CouponShareItem();
                            item.setCouponMemo(couponJson.optString("couponMemo"));
                            item.setShareUrl(couponJson.optString("shareUrl"));
                            item.setCouponTitle(couponJson.optString("couponTitle"));
                            item.setCouponImg(couponJson.optString("couponImg"));
                            b.setCoupon(item);
                        }
                        JSONObject couponGiftObj=orderJson.optJSONObject("couponGiftResponse");
                        if(couponGiftObj!=null){
                            b.setCouponGiftResponse(CouponDataParser.parse(couponGiftObj));
                        }
                        b.setCouponTypeDesc(orderJson.optString("couponTypeDesc"));
                        b.setSaveFee(orderJson.optDouble("saveFee"));
                        beans.add(b);
                    }
                    response.setBeans(beans);
                } else {
                    return null;
                }
            }

            return response;

        } catch (Exception e) {
            // Unlike the other parsers, this one logs the failure before returning null.
            LogUtil.e("ZZZ","paraseHistoryOrders",e);
            return null;
        }

    }

    /**
     * Reads verifyId and orderNo from the data object; verifyId falls back to an empty string when
     * absent, and a data node that is not an object leaves both unset.
     */
    public SmsCodeResponse parseSmsCodeResponse(String jsonStr) {
        if(!isJson(jsonStr)){
            return  null;
        }
        try {
            SmsCodeResponse response = new SmsCodeResponse();
            JSONObject json = new JSONObject(jsonStr);

            response.setCode(json.has("code") ? json.getString("code") : "");
            response.setMsg(json.has("msg") ? json.getString("msg") : "");
            response.setMustShow(json.optInt("mustShow", -1));


            String dataStr = json.optString(JSON_NODE_DATA, "");
            if (!TextUtils.isEmpty(dataStr) && dataStr.length() >= 6) {
                JSONObject obj = json.optJSONObject(JSON_NODE_DATA);
                if (obj != null) {
                    response.setVerifyId(obj.has("verifyId") ? obj.getString("verifyId") : "");
                    response.setOrderNo(obj.optString("orderNo"));
                }
            }

            return response;

        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Fills a flow order result from the data object, including its coupon share item and gift
     * response, with the same opt* fallbacks as the history parser: a missing totalFee or saveFee
     * reads as NaN, and a missing couponId or status reads as 0.
     */
    public FlowOrderResponse parseFlowOrderResponse(String jsonStr) {
        if(!isJson(jsonStr)){
            return  null;
        }
        try {
            FlowOrderResponse response = new FlowOrderResponse();
            JSONObject json = new JSONObject(jsonStr);

            response.setCode(json.optString("code"));
            response.setMsg(json.optString("msg"));
            response.setMustShow(json.optInt("mustShow", -1));


            String dataStr = json.optString(JSON_NODE_DATA, "");
            if (!TextUtils.isEmpty(dataStr) && dataStr.length() >= 6) {
                JSONObject obj = json.optJSONObject(JSON_NODE_DATA);
                if (obj != null) {

                    response.setBgImg(obj.optString("bgImg"));
                    response.setType(obj.optString("type"));
                    response.setParams(obj.optString("params"));
                    response.setOrderNo(obj.optString("orderNo"));
                    response.setCouponName(obj.optString("couponName"));
                    response.setCouponId(obj.optLong("couponId"));
                    response.setTotalFee(obj.optDouble("totalFee"));
                    response.setFriendlyHint(obj.optString("friendlyHint"));
                    response.setStatus(obj.optInt("status"));
                    response.setCouponTypeDesc(obj.optString("couponTypeDesc"));
                    response.setSaveFee(obj.optDouble("saveFee"));
                    JSONObject couponJson= obj.optJSONObject("coupon");
                    if (couponJson!=null){
                        CouponShareItem item=new CouponShareItem();
                        item.setCouponMemo(couponJson.optString("couponMemo"));
                        item.setShareUrl(couponJson.optString("shareUrl"));
                        item.setCouponTitle(couponJson.optString("couponTitle"));
                        item.setCouponImg(couponJson.optString("couponImg"));
                        response.setCoupon(item);
                    }
                    JSONObject couponGiftJson= obj.optJSONObject("couponGiftResponse");
                    if(couponGiftJson!=null){
                        response.setCouponGiftResponse(CouponDataParser.parse(couponGiftJson));
                    }
                }
            }

            return response;

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Only requires data to be non-empty, with no six-character minimum, and reads no mustShow, so
     * that field keeps the bean's initial value.
     */
    public OrderInfoResponse parseOrderInfoResponse(String jsonStr) {
        if(!isJson(jsonStr)){
            return  null;
        }
        try {
            OrderInfoResponse response = new OrderInfoResponse();
            JSONObject json = new JSONObject(jsonStr);

            response.setCode(json.optString("code"));
            response.setMsg(json.optString("msg"));

            String dataStr = json.optString(JSON_NODE_DATA, "");
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject obj = json.optJSONObject(JSON_NODE_DATA);
                if (obj != null) {
                    response.setStatus(obj.optString("status"));
                    response.setNoticeMsg(obj.optString("noticeMsg"));
                }
            }

            return response;

        } catch (Exception e) {
            return null;
        }

    }
}
