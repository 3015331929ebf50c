package com.garvinex.framework.recommendmgr.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallbackResponseBeanParser {

	/**
	 * 解析数据 
	 * @param bodyString
	 * @return
	 * @throws JSONException
	 */
	public InstallbackResponseBean parse(String bodyString) throws JSONException{
		if(TextUtils.isEmpty(bodyString)){
			return null;
		}
		
		JSONObject json = new JSONObject(bodyString);
		if(json.has("ret") && json.has("retmsg")){
			InstallbackResponseBean bean = new InstallbackResponseBean();
			bean.setRet(json.getInt("ret"));
			bean.setRetmsg(json.getString("retmsg"));
			return bean;
		}
		
		return null;
	}
	
	/**
	 * 将对象转换为JsonObject
	 * @param bean
	 * @return
	 */
	public JSONObject toJSONObject(InstallbackResponseBean bean){
		if(bean == null)
			return null;
		JSONObject json = new JSONObject();
		try {
			json.put("ret", bean.getRet());
			if(bean.getRetmsg() != null)
				json.put("retmsg", bean.getRetmsg());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	
	/**
	 * 转换为json字符串
	 * @param bean
	 * @return
	 */
	public String toJson(InstallbackResponseBean bean){
		return toJSONObject(bean).toString();
	}
}
