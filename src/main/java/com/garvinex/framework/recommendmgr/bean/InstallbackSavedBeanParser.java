package com.garvinex.framework.recommendmgr.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallbackSavedBeanParser {

	/**
	 * 解析数据 
	 * @param bodyString
	 * @return
	 * @throws JSONException
	 */
	public InstallbackSavedBean parse(String bodyString) throws JSONException{
		if(TextUtils.isEmpty(bodyString))
			return null;
		
		InstallbackSavedBean bean = new InstallbackSavedBean();
		JSONObject json = new JSONObject(bodyString);
		if(json.has("recommendpeople")){
			bean.setRecommendpeople(json.getString("recommendpeople"));
		}
		
		if(json.has("response")){
			String response = json.getString("response");
			InstallbackResponseBean responseBean = new InstallbackResponseBeanParser().parse(response);
			if(responseBean != null){
				bean.setResponse(responseBean);
			}
		}
		
		return bean;
	}
	
	/**
	 * 将对象转换为JsonObject
	 * @param bean
	 * @return
	 */
	public JSONObject toJSONObject(InstallbackSavedBean bean){
		if(bean == null)
			return null;
		JSONObject json = new JSONObject();
		try {
			if(bean.getRecommendpeople() != null)
				json.put("recommendpeople", bean.getRecommendpeople());
			
			if(bean.getResponse() != null){
				json.put("response", new InstallbackResponseBeanParser().toJSONObject(bean.getResponse()));
			}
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
	public String toJson(InstallbackSavedBean bean){
		return toJSONObject(bean).toString();
	}
}
