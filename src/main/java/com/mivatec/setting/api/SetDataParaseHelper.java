/*
 * Turns the JSON bodies of the client-config and help-data responses into beans. Each parse first
 * checks the input with the inherited isJson, then copies code, msg and mustShow into the result,
 * and only then reads the data array. Any exception while parsing is logged and yields null, so
 * callers get null both for bad input and for a parse failure.
 */
package com.mivatec.setting.api;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.setting.bean.ClientConfigBean;
import com.mivatec.setting.bean.ClientConfigResponse;
import com.mivatec.setting.bean.SmallWindowHelpBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetDataParaseHelper extends BaseDataParaser
{

	/**
	 * 客户端配置信息
	 */
	public ClientConfigResponse paraseClientConfigList(String jsonStr) {
		// Returns null for non-JSON input or any parse error. A missing code or msg becomes "" and
		// a missing or non-numeric mustShow becomes -1.
		if (!isJson(jsonStr)) {
			return null;
		}
		try {
			ClientConfigResponse response = new ClientConfigResponse();
			JSONObject obj = new JSONObject(jsonStr);
			String code = obj.has("code") ? obj.getString("code") : "";
			String msg = obj.has("msg") ? obj.getString("msg") : "";
			int mustshow = obj.optInt("mustShow", -1);
			response.setCode(code);
			response.setMsg(msg);
			response.setMustShow(mustshow);
			String data = obj.optString("data", "");
			// optString returns the array's JSON text, so the length check skips short values. An
			// empty array "[]" has length 2 and leaves the config list unset (null), and so does a
			// data value that is not an array.
			if (!TextUtils.isEmpty(data) && data.length() >= 6) {
				JSONArray arr = obj.optJSONArray("data");
				if (arr != null && arr.length() > 0) {
					ArrayList<ClientConfigBean> list = null;
					list = new ArrayList<ClientConfigBean>();
					for (int i = 0; i < arr.length(); i++) {
						// getJSONObject throws on an element that is not an object, and the catch
						// then drops the whole response, not just that element.
						JSONObject objData = arr.getJSONObject(i);
						ClientConfigBean bean = new ClientConfigBean();
						bean.setCode(objData.optString("code"));
						bean.setName(objData.optString("name"));
						bean.setValue(objData.optString("value"));
						list.add(bean);
					}
					response.setConfigList(list);
				}
			}
			return response;
		} catch (Exception ex) {
			LogUtil.e("ZZZ", "paraseClientConfigList", ex);
		}
		return null;
	}

	/**
	 * cpuarc names the field read from each entry's nested JSON value. For example, key "a" with
	 * value {"x":"t"} and cpuarc "x" puts a→t in the help map.
	 */
	public SmallWindowHelpBean paraseSysHelpResponse(String cpuarc,String data)
	{
	    if (!isJson(data)) {
	        return null;
	    }
	
	    try
	    {	
	    	SmallWindowHelpBean helpBean = new SmallWindowHelpBean();
	        JSONObject json = new JSONObject(data);
	        
	        String code = json.optString("code", "");
	        String msg = json.optString("msg", "");
	        int mustshow = json.optInt("mustShow", -1);
	        
	        helpBean.setCode(code);
	        helpBean.setMsg(msg);
	        helpBean.setMustShow(mustshow);
		      
	    	String d = json.optString("data", "");
			if (!FunctionUtil.isEmpty(d)&& d.length() >= 6) {
			    HashMap<String, String> datamap = new HashMap<String, String>();
			    org.json.JSONArray datajson = json.optJSONArray("data");
			    for (int i = 0; i < datajson.length(); i++) {
			        JSONObject value = datajson.getJSONObject(i);
			        String key = value.optString("key");
			        String values = value.optString("value");
			        // Values that are not JSON get no map entry, but the tms check below still
			        // runs for them.
			        if (values != null && isJson(values)) {
			            JSONObject jsonhelp = new JSONObject(values);
			            // Each JSON value is stored under its entry key. A value without the
			            // cpuarc field stores "".
			            datamap.put(key, jsonhelp.optString(cpuarc, ""));
			        }
			        
			        if("tms".equals(key)){
			        	// tms keeps the raw value string rather than the cpuarc field, whether or
			        	// not that string is JSON.
			        	helpBean.setTms(values);
			        }
			    }
			    helpBean.setHelpMap(datamap);
			}
			
	        return helpBean;
	    }
	    catch (Exception ex)
	    {
	        LogUtil.e("ZZZ", "paraseSysHelpResponse", ex);
	    }
	    
	    return null;
	}
}
