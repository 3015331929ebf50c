/*
 * Turns module-list JSON into a ModuleListResponse keyed by region. It copies the top-level code,
 * msg and mustShow, then builds a list of valid ModuleBean entries for each region. Any exception
 * makes it return null.
 */
package com.mivatec.distribute.api;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.distribute.bean.ModuleBean;
import com.mivatec.distribute.bean.ModuleListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistributeParaseHelper extends BaseDataParaser {
	public ModuleListResponse paraseModuleListResponse(String json) {
		if (!isJson(json))
			return null;
		try {
			
			ModuleListResponse response = new ModuleListResponse();
			JSONObject jobject = new JSONObject(json);
			String code = jobject.optString("code", "");
			response.setCode(code);

			String msg = jobject.optString("msg", "");
			response.setMsg(msg);
			
			int mustShow =jobject.optInt("mustShow", -1);
			response.setMustShow(mustShow);
			
			// A data string shorter than six characters counts as empty, so the response keeps its
			// code and message but getBeans stays null.
			String data = jobject.optString("data", "");
			if (FunctionUtil.isEmpty(data) || data.length()<6)
				return response;
			
			HashMap<String, ArrayList<ModuleBean>> moduleMap= new HashMap<String,ArrayList<ModuleBean>>();
			JSONObject dataObject = jobject.optJSONObject("data");
			// A data value that is present but not an object yields null rather than a partial
			// response.
			if (dataObject == null)
				return null;
			
			Iterator<String> iter = dataObject.keys();
			while (iter.hasNext()) {
				String regionName = iter.next();
				if (FunctionUtil.isEmpty(regionName))
					continue;
				JSONArray jArray = dataObject.getJSONArray(regionName);
				// Regions with empty keys or empty arrays are skipped and never appear in the map.
				// A value that is not an array throws, which fails the whole parse.
				if (jArray == null || jArray.length() <= 0)
					continue;
				
				ArrayList<ModuleBean> moduleList= new ArrayList<ModuleBean>();
				for (int m = 0; m < jArray.length(); m++) {
					JSONObject jo = jArray.getJSONObject(m);
					ModuleBean mb = new ModuleBean();
					mb.setCode(jo.optString("code",""));
					mb.setDetail(jo.optString("detail"));
					mb.setIcon(jo.optString("icon"));
					mb.setName(jo.optString("name"));
					mb.setOrder(jo.optInt("order"));
					mb.setEndtime(jo.optString("endtime"));
					String param = jo.optString("param","");
					mb.setParam(param);
					// An object-shaped param overrides the bean. Its code, or its key when code is
					// empty, replaces the bean code, and its value replaces param; for example,
					// {"key":"share","value":"x"} gives code share and param x.
					if(FunctionUtil.isJson(param) && param.startsWith("{")){
						JSONObject parjson = new JSONObject(param);
						String pcode = parjson.optString("code");
						if(FunctionUtil.isEmpty(pcode)){
							pcode = parjson.optString("key");
						}
						
						if(!FunctionUtil.isEmpty(pcode))
							mb.setCode(pcode);
						
						String pvalue = parjson.optString("value");
						if(!FunctionUtil.isEmpty(pvalue))
							mb.setParam(pvalue);
						
					}
					// Invalid beans are dropped, but the region is still stored even when its list
					// ends up empty.
					if (mb.isValid())
						moduleList.add(mb);
				}
				moduleMap.put(regionName, moduleList);
			}
			response.setBeans(moduleMap);
			
			return response;
		} catch (Exception e) {
			LogUtil.e("ZZZ", "paraseModuleListResponse",e);
		}

		return null;
	}
}
