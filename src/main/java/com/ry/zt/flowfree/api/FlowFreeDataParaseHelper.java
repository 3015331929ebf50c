/*
 * Converts raw response strings into the flow-free beans, returning null whenever the text fails
 * the JSON shape check or parsing throws. Each parser first calls isJson. It then reads code and
 * msg from the top-level object, empty when absent, and mustShow, -1 when absent, before filling
 * in its own payload.
 */
package com.ry.zt.flowfree.api;

import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.ry.zt.flowfree.bean.FlowFreeBean;
import com.ry.zt.flowfree.bean.FlowFreeItemBean;
import com.ry.zt.flowfree.bean.FlowFreeListResponse;
import com.ry.zt.flowfree.bean.FlowPraiseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowFreeDataParaseHelper {
    public FlowFreeBean paraseFreeFlowList(String json) {
        if(!isJson(json))
            return null;
        try {
            FlowFreeBean fresponse = new FlowFreeBean();
            JSONObject jResponse = new JSONObject(json);
            fresponse.setCode(jResponse.has("code") ? jResponse.getString("code") : "");
            fresponse.setMsg(jResponse.has("msg") ? jResponse.getString("msg") : "");
            fresponse.setMustShow(jResponse.optInt("mustShow", -1));

            // data is first read as text only to check that it is present and at least 6
            // characters long; a JSON null reads as "null" (4 characters) and an empty object as
            // "{}" (2), so both skip this block and leave the share fields and the list unset.
            String data = jResponse.optString("data", "");
            if (!FunctionUtil.isEmpty(data) && data.length() >= 6) {
                // If data is present but is not an object, for example an array, jData is null and
                // the next call throws, so the whole method returns null through the catch.
                JSONObject jData = jResponse.optJSONObject("data");
                fresponse.setShareContent(jData.optString("shareContent"));
                fresponse.setSharePic(jData.optString("sharePic"));
                fresponse.setShareUrl(jData.optString("shareUrl"));

                // The list holder is attached even when dataList is missing or empty, in which
                // case its beans are never set.
                FlowFreeListResponse flowFreeListResponse = new FlowFreeListResponse();
                JSONArray jDataList= jData.optJSONArray("dataList");
                if (jDataList != null && jDataList.length() > 0) {
                    ArrayList<FlowFreeItemBean> dataList = new ArrayList<>();
                    for (int i = 0; i < jDataList.length(); i++) {
                        // Any element that is not an object throws here and discards the whole
                        // result, not just that item.
                        JSONObject jDataListEach= jDataList.getJSONObject(i);
                        FlowFreeItemBean flowFreeItemBean = new FlowFreeItemBean();
                        // Missing item fields fall back to 0 for numbers and an empty string for
                        // text.
                        flowFreeItemBean.setId(jDataListEach.optLong("id"));
                        flowFreeItemBean.setName(jDataListEach.optString("name"));
                        flowFreeItemBean.setSimpleTitle(jDataListEach.optString("simpleTitle"));
                        flowFreeItemBean.setFreePic(jDataListEach.optString("freePic"));
                        flowFreeItemBean.setFlowType(jDataListEach.optString("flowType"));
                        flowFreeItemBean.setScore(jDataListEach.optInt("score"));
                        flowFreeItemBean.setShare(jDataListEach.optInt("share"));
                        flowFreeItemBean.setSmallPic(jDataListEach.optString("smallPic"));
                        flowFreeItemBean.setDetailsUrl(jDataListEach.optString("detailsUrl"));
                        dataList.add(flowFreeItemBean);
                    }
                    flowFreeListResponse.setBeans(dataList);
                }
                fresponse.setDatalist(flowFreeListResponse);
            }
            return fresponse;
        } catch (Exception e) {
            LogUtil.e("ZZZ", "paraseFreeFlowList", e);
        }

        return null;
    }

    public FlowPraiseResponse parasePraise(String json) {
        if(!isJson(json))
            return null;
        try {
            FlowPraiseResponse fresponse = new FlowPraiseResponse();
            JSONObject jResponse = new JSONObject(json);
            fresponse.setCode(jResponse.has("code") ? jResponse.getString("code") : "");
            fresponse.setMsg(jResponse.has("msg") ? jResponse.getString("msg") : "");
            fresponse.setMustShow(jResponse.optInt("mustShow", -1));
            // The praise count is kept as the raw data text, empty when absent.
            fresponse.setCount(jResponse.optString("data",""));
            return fresponse;
        } catch (Exception e) {
            LogUtil.e("ZZZ", "parasePraise", e);
        }

        return null;
    }

    /**
	 * 判断是否是json格式
	 */
	private boolean isJson(String response){
		// Only a shape check: the text must be longer than 10 characters and start with "[" or
		// "{". So "{}" fails, and an array-shaped body passes here but then fails in the
		// JSONObject constructor.
		if(FunctionUtil.isEmpty(response))
			return false;
		if(response.length()>10 && (response.startsWith("[") || response.startsWith("{"))){
			return true;
		}
		return false;
	}

    public BaseResponse parseBaseResponse(String json){
        BaseResponse baseResponse = null;
        if(!isJson(json))
            return baseResponse;

        try {
            baseResponse = new BaseResponse();
            JSONObject jResponse = new JSONObject(json);
            // optString yields an empty string for a missing code or msg, matching the has-checks
            // in the other parsers.
            baseResponse.setCode(jResponse.optString("code"));
            baseResponse.setMsg(jResponse.optString("msg"));
            baseResponse.setMustShow(jResponse.optInt("mustShow", -1));
        } catch (Exception e) {
            // Any parse error discards the partly filled object and returns null.
            return null;
        }
        return baseResponse;
    }
}
