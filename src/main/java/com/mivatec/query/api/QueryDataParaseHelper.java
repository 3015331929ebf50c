/*
 * Turns server JSON text into response beans. One is a usage summary with used, left and total
 * figures, an optional friend record, and a list of package items carrying tags and upgrade
 * products. The other is a list of SMS query settings: target number, message content, timeout,
 * listener and reply regex. paraseFlowData either hands the whole text to Gson or reads the header
 * fields itself and passes the data object to paraseFlowInfo. Fields are read with opt* calls and
 * defaults, so missing keys give default values instead of errors, and a top-level parse failure
 * gives null.
 */
package com.mivatec.query.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.fclib.parser.ProductParser;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CumulPkgTag;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.bean.QueryFlowMethodListBean;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.query4others.bean.FriendInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Input checks come from the inherited isJson, and the class declares no fields, so one instance
 * can serve any number of calls.
 */
public class QueryDataParaseHelper extends BaseDataParaser {

    @SuppressWarnings("static-access")
    public CurrAcuResponse paraseFlowData(boolean useGson, String json) {
        // Text that the inherited isJson check rejects is never parsed and gives null.
        if (!isJson(json)) {
            return null;
        }
        CurrAcuResponse response = null;
        if (useGson) {
            try {
                Gson gson = new Gson();
                response = gson.fromJson(json, CurrAcuResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        } else {
            try {
                response = new CurrAcuResponse();
                JSONObject jo = new JSONObject(json);
                response.setCode(jo.optString("code", ""));
                response.setMsg(jo.optString("msg", ""));
                response.setMustShow(jo.optInt("mustShow", -1));
                response.setTime(jo.optLong("time", 0L));

                // A code of "0002" returns only the header fields just set, and any data is
                // ignored.
                if ("0002".equals(response.getCode())) {
                    return response;
                }
                //获取data,存在且不少于6个字符，才是正常的数据
                String data = jo.optString("data", "");
                if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                    JSONObject joData = jo.optJSONObject("data");
                    response = paraseFlowInfo(response, joData);
                }
                return response;
            } catch (Exception e) {
                LogUtil.e("ZZZ", "paraseFlowData", e);
                // Header values read before the failure are discarded, and callers get null.
                response = null;
            }
        }
        return response;
    }

    public QueryFlowMethodListBean paraseQueryFlowInfoMethod(String json) {
        if (!isJson(json)) {
            return null;
        }

        QueryFlowMethodListBean response = null;
        try {
            response = new QueryFlowMethodListBean();
            JSONObject jo = new JSONObject(json);
            // Unlike mustShow, code and msg use has/getString, so the value of a present key is
            // taken through getString and only an absent key becomes "".
            response.setCode(jo.has("code") ? jo.getString("code") : "");
            response.setMsg(jo.has("msg") ? jo.getString("msg") : "");
            // A missing or non-numeric mustShow becomes -1.
            response.setMustShow(jo.optInt("mustShow", -1));

            // An array value renders as its JSON text, so "[]" has two characters and, like a
            // missing key, ends parsing with only the header set and the method list unset.
            String data = jo.optString("data", "");
            if (TextUtils.isEmpty(data) || data.length() < 6) {// 非正常data数据
                return response;
            }

            JSONArray joArr = jo.optJSONArray("data");
            if (joArr != null && joArr.length() > 0) {
                ArrayList<QueryFlowMethodBean> queryFlowConfig = new ArrayList<>();
                for (int i = 0; i < joArr.length(); i++) {
                    // An element that is not an object makes getJSONObject throw, and the catch
                    // below then returns null for the whole response instead of the items parsed
                    // so far.
                    JSONObject joItem = joArr.getJSONObject(i);
                    QueryFlowMethodBean item = new QueryFlowMethodBean();
                    item.setQueryCode(joItem.optString("code") );

                    String params = joItem.optString("params") ;
                    // params holds a nested JSON document as a string; when it fails the isJson
                    // check, the item keeps only its code and its SMS settings stay unset.
                    if (isJson(params)) {
                        JSONObject subJo = new JSONObject(params) ;
                        item.setQuerySmsTo(subJo.optString("smsTo"));
                        item.setQueryCommand(subJo.optString("smsContent"));
                        item.setQueryTimeOut(subJo.optString("timeout"));
                        item.setQuerySmsListener(subJo.optString("smsListen"));
                        item.setQuerySmsRegex(subJo.optString("smsRegex"));
                    }

                    queryFlowConfig.add(item);
                }
                response.setQueryFlowSmsCmdList(queryFlowConfig);
            }
            return response;
        } catch (Exception e) {
            LogUtil.e("ZZZ", "QueryFlowMethodListBean", e);
        }
        return null;
    }

    /**
     * Fills the summary fields of response from the data object, creating a new bean when response
     * is null; a null jo returns null even when a response was passed in, so that bean is dropped.
     */
    public CurrAcuResponse paraseFlowInfo(CurrAcuResponse response, JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            if (response == null) {
                response = new CurrAcuResponse();
            }
            response.setQueryTime(jo.optLong("queryTime", 0L));
            response.setAlreadyAll(jo.optDouble("flowSizeUsed", 0));
            response.setLeftAll(jo.optDouble("flowSizeLeft", 0));
            response.setTotalAll(jo.optDouble("flowSize", 0));
            // Level defaults to "A"; numbers here default to zero and strings to "".
            response.setNewlevel(jo.optString("newLevel", "A"));
            response.setNewNotice(jo.optString("newNotice", ""));
            response.setDailyUsed(jo.optDouble("dailyUsed", 0));
            response.setOverFlow(jo.optDouble("overFlow", 0));
            response.setOverCost(jo.optDouble("overCost", 0));
            response.setHasDetail(jo.optInt("hasDetail", 0));
            response.setFlowSizeLeftStr(jo.optString("flowSizeLeftStr", ""));
            response.setFlowSizeStr(jo.optString("flowSizeStr", ""));
            response.setFlowSizeUsedStr(jo.optString("flowSizeUsedStr", ""));
            response.setDailyUsedStr(jo.optString("dailyUsedStr", ""));
            response.setOverCostStr(jo.optString("overCostStr", ""));
            response.setOverFlowStr(jo.optString("overFlowStr", ""));
            response.setMemo(jo.optString("memo", ""));
            response.setSecondLeft(jo.optLong("secondLeft", 0));
            response.setIsUnlimited(jo.optInt("isUnlimited", 0));
            response.setUnlimitedMsg(jo.optString("unlimitedMsg", ""));

            // Friend parsing has its own try, so a malformed friend block does not stop the
            // package list below from being parsed.
            try {
                // 好友管家
                JSONObject joFriendTemp = jo.optJSONObject("friendInfo");
                if (joFriendTemp != null) {
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setFcasId(joFriendTemp.optString("fcasId"));
                    friendInfo.setFmobile(joFriendTemp.optString("fmobile"));
                    friendInfo.setFnickName(joFriendTemp.optString("fnickname"));
                    friendInfo.setFtoken(joFriendTemp.optString("ftoken"));
                    // The friend record is attached only when fcasId is non-empty; with an empty
                    // id the response keeps whatever friend value it already had.
                    if (!FunctionUtil.isEmpty(friendInfo.getFcasId())) {// 有casid
                        response.setFriendInfo(friendInfo);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            JSONArray aryItems = jo.optJSONArray("flowItemList");
            // cumulItems is set on the response only after the whole loop finishes. If any element
            // fails to parse, the outer catch returns the summary with no package list. A missing
            // or empty array also leaves the list field untouched.
            if (aryItems != null && aryItems.length() > 0) {
                ArrayList<CumulPkgItem> cumulItems = new ArrayList<CumulPkgItem>();
                for (int i = 0; i < aryItems.length(); i++) {
                    JSONObject joItem = aryItems.getJSONObject(i);
                    CumulPkgItem cumulPkgItem = new CumulPkgItem();
                    cumulPkgItem.setCumul_aready(joItem.optDouble("cumulactionAlready", 0));
                    cumulPkgItem.setCumul_left(joItem.optDouble("cumulactionLeft", 0));
                    cumulPkgItem.setCumul_total(joItem.optDouble("cumulationTotal", 0));
                    cumulPkgItem.setAccu_name(joItem.optString("accuName", ""));
                    cumulPkgItem.setOffer_name(joItem.optString("offerName", ""));
                    cumulPkgItem.setStartTs(joItem.optString("startTime", ""));
                    cumulPkgItem.setEndTs(joItem.optString("endTime", ""));
                    cumulPkgItem.setValid_month(joItem.optInt("validMonth", 0));
                    // needCount defaults to 1 and unitTime to "MB" when absent, while the other
                    // numbers in an item default to zero.
                    cumulPkgItem.setNeed_count(joItem.optInt("needCount", 1));
                    cumulPkgItem.setItem_type(joItem.optInt("itemType", 0));
                    cumulPkgItem.setUnit_time(joItem.optString("unitTime", "MB"));
                    cumulPkgItem.setFlag1(joItem.optInt("flag1", 0));

                    JSONArray jaTags = joItem.optJSONArray("flowTagList");

                    /*-----------------------------------流量池标签---------------------------------*/
                    if (jaTags != null && jaTags.length() > 0) {
                        ArrayList<CumulPkgTag> targs = new ArrayList<>();
                        for (int k = 0; k < jaTags.length(); k++) {
                            JSONObject joTag = jaTags.getJSONObject(k);
                            CumulPkgTag tag = new CumulPkgTag();
                            tag.memo = joTag.optString("memo");
                            tag.name = joTag.optString("name");
                            // optInt without a fallback gives 0 when type is missing or not
                            // numeric.
                            tag.type = joTag.optInt("type");
                            targs.add(tag);
                        }
                        cumulPkgItem.setFlowTagList(targs);
                    }
                    /*-----------------------------------流量池标签--end-----------------------------*/

                    cumulPkgItem.setIsMaster(joItem.optInt("isMaster", 0));
                    cumulPkgItem.setRangeType(joItem.optInt("rangeType", 0));
                    JSONArray upShiftItemTemp = joItem.optJSONArray("upShiftList");
                    if (upShiftItemTemp != null && upShiftItemTemp.length() > 0) {
                        ArrayList<ProductModel> upShiftProducts = new ArrayList<>();
                        for (int j = 0; j < upShiftItemTemp.length(); j++) {
                            JSONObject productObj = upShiftItemTemp.getJSONObject(j);
                            // Entries for which ProductParser returns null are dropped, so the
                            // product list can be shorter than upShiftList, or even empty, yet
                            // still be set.
                            ProductModel product = ProductParser.getProductModel(productObj);
                            if (product != null) {
                                upShiftProducts.add(product);
                            }
                        }
                        cumulPkgItem.setUpShiftProductList(upShiftProducts);
                    }

                    // Every item read without an exception is kept, including one whose fields all
                    // fell back to defaults.
                    cumulItems.add(cumulPkgItem);
                }
                response.setCumulItems(cumulItems);
            }
            return response;
        } catch (Exception e) {
            // 解析出错时返回已解析的部分
        }
        return response;
    }

}
