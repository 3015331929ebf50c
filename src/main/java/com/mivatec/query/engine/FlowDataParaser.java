/*
 * Converts a JSON reply string into a CurrAcuResponse, or null. Top-level code, msg, mustShow and
 * time are copied first. The code then selects how "data" is read: as an array of query commands
 * whose params are a nested JSON string, or as an object of usage figures with a nested item list
 * and per-item tag list. Any exception during the walk is logged and turns the whole result into
 * null.
 */
package com.mivatec.query.engine;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CumulPkgTag;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowDataParaser extends BaseDataParaser {

	/**
	 * code = 0002表示返回的是查询指令列表，其他情况返回查询结果
	 */
	public static CurrAcuResponse paraseFlowData(String json) {
		// Input rejected by the inherited isJson check yields null before any bean is created.
		if (!isJson(json)) {
			return null;
		}
		try {
			CurrAcuResponse response = new CurrAcuResponse();
			JSONObject obj = new JSONObject(json);
			// A missing code becomes "", which does not equal "0002", so such replies take the
			// usage-result branch.
			response.setCode(obj.optString("code", ""));
			response.setMsg(obj.optString("msg", ""));// 可与用户交互的文字信息
			// -1 marks mustShow as absent in the reply.
			response.setMustShow(obj.optInt("mustShow", -1));
			response.setTime(obj.optLong("time", 0));
			
			if("0002".equals(response.getCode())){// 查询指令列表
				// optJSONArray gives null when data is missing or not an array; the command list
				// then stays null.
				JSONArray arrays = obj.optJSONArray("data");
				if(arrays != null && arrays.length()>0){
					ArrayList<QueryFlowMethodBean> list = new ArrayList<QueryFlowMethodBean>();
					for (int i = 0; i < arrays.length(); i++) {
						// getJSONObject throws if an element is not an object; the catch below
						// then discards the whole response.
						JSONObject temp = arrays.getJSONObject(i);
						QueryFlowMethodBean item = new QueryFlowMethodBean();
						item.setQueryCode(temp.optString("code"));
						// params is read as text and parsed a second time; if it fails isJson the
						// item keeps only its code.
						String paramStr = temp.optString("params");
						if (isJson(paramStr)) {
							JSONObject paramObj = new JSONObject(paramStr);
							item.setQuerySmsTo(paramObj.optString("smsTo"));
							item.setQueryCommand(paramObj.optString("smsContent"));
							item.setQueryTimeOut(paramObj.optString("timeout"));
							item.setQuerySmsListener(paramObj.optString("smsListen"));
							item.setQuerySmsRegex(paramObj.optString("smsRegex"));
						}
						list.add(item);
					}
					response.setQueryFlowCmdList(list);
				}
				
			}else{//查询结果
				String dataStr = obj.optString("data", "");
				// Data text shorter than six characters, for example "{}" with length 2, is
				// treated as no result and only the top-level fields are returned.
				if (!TextUtils.isEmpty(dataStr) && dataStr.length() >= 6) {// 数据有效
					JSONObject dataObj = obj.optJSONObject("data");
					response.setQueryTime(dataObj.optLong("queryTime", 0));// 查询完毕时间
					response.setAlreadyAll(dataObj.optDouble("flowSizeUsed", 0));
					response.setLeftAll(dataObj.optDouble("flowSizeLeft", 0));
					response.setTotalAll(dataObj.optDouble("flowSize", 0));
					// Same "A" default as the bean field, so a missing newLevel matches an
					// untouched response.
					response.setNewlevel(dataObj.optString("newLevel", "A"));
					response.setNewNotice(dataObj.optString("newNotice", ""));
					response.setDailyUsed(dataObj.optDouble("dailyUsed", 0));
					response.setOverFlow(dataObj.optDouble("overFlow", 0));
					response.setOverCost(dataObj.optDouble("overCost", 0));
					response.setHasDetail(dataObj.optInt("hasDetail", 0));
					
					response.setFlowSizeLeftStr(dataObj.optString("flowSizeLeftStr", ""));
					response.setFlowSizeStr(dataObj.optString("flowSizeStr", ""));
					response.setFlowSizeUsedStr(dataObj.optString("flowSizeUsedStr", ""));
					response.setDailyUsedStr(dataObj.optString("dailyUsedStr", ""));
					response.setOverCostStr(dataObj.optString("overCostStr", ""));
					response.setOverFlowStr(dataObj.optString("overFlowStr", ""));
					response.setMemo(dataObj.optString("memo", ""));
					
					response.setSecondLeft(dataObj.optLong("secondLeft", 0));
					response.setIsUnlimited(dataObj.optInt("isUnlimited", 0));
					response.setUnlimitedMsg(dataObj.optString("unlimitedMsg", "" ));
					// When flowItemList is absent or empty, cumulItems is left null rather than
					// set to an empty list.
					JSONArray arrays = dataObj.optJSONArray("flowItemList");
					if (arrays != null && arrays.length() > 0) {
						ArrayList<CumulPkgItem> list = new ArrayList<CumulPkgItem>();
						for (int i = 0; i < arrays.length(); i++) {
							JSONObject temp = arrays.getJSONObject(i);
							CumulPkgItem item = new CumulPkgItem();
							// Key spellings differ ("cumulactionAlready" and "cumulactionLeft"
							// versus "cumulationTotal") and must match the reply exactly, or the
							// value silently defaults to 0.
							item.setCumul_aready(temp.optDouble("cumulactionAlready", 0));
							item.setCumul_left(temp.optDouble("cumulactionLeft", 0));
							item.setCumul_total(temp.optDouble("cumulationTotal", 0));
							item.setAccu_name(temp.optString("accuName", ""));
							item.setOffer_name(temp.optString("offerName", ""));
							item.setStartTs(temp.optString("startTime", ""));
							item.setEndTs(temp.optString("endTime", ""));
							item.setValid_month(temp.optInt("validMonth", 0));
							// needCount defaults to 1, unlike the other integer fields, which
							// default to 0.
							item.setNeed_count(temp.optInt("needCount", 1));
							item.setItem_type(temp.optInt("itemType", 0));
							// unitTime falls back to "MB" when absent.
							item.setUnit_time(temp.optString("unitTime", "MB"));
							item.setFlag1(temp.optInt("flag1", 0));
							JSONArray tagArrays = temp.optJSONArray("flowTagList");
							if(tagArrays!=null && tagArrays.length()>0){
								ArrayList<CumulPkgTag> tagList = new ArrayList<CumulPkgTag>();
								for (int j = 0; j < tagArrays.length(); j++) {
									JSONObject object = tagArrays.getJSONObject(j);
									CumulPkgTag tag = new CumulPkgTag();
									// optString and optInt without defaults give "" and 0 for
									// missing tag keys.
									tag.memo = object.optString("memo");
									tag.name = object.optString("name");
									tag.type = object.optInt("type");
									tagList.add(tag);
								}
								item.setFlowTagList(tagList);
							}
							item.setIsMaster(temp.optInt("isMaster", 0));
						    item.setRangeType(temp.optInt("rangeType", 0));
							list.add(item);
						}
						response.setCumulItems(list);
					}
					
				}
				
			}
			// On the "0002" branch the returned bean carries only the command list and the
			// top-level fields.
			return response;
		} catch (Exception e) {
			LogUtil.e("ZZZ", "paraseFlowData", e);
			return null;
		}
	}
	
	
	
	
}
