/*
 * Turns JSON reply strings into response models for the red-packet count and the user-info
 * endpoints. Both parsers follow the same steps: input that isJson rejects gives null, then code,
 * msg and mustShow (-1 when absent) are copied, the model is returned early when "data" is missing
 * or very short, and otherwise the fields inside "data" are read. Any exception while parsing is
 * logged and also yields null, so callers cannot tell non-JSON input from malformed JSON.
 */
package com.mivatec.main.ui.my.api;

import android.text.TextUtils;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.main.ui.my.bean.RedPktNumResponse;
import com.mivatec.fclib.model.UserInfoResponse;

import org.json.JSONObject;

/**
 * @desc 数据解析Helper
 * 
 */
public class MyDataParaseHelper
{

	/**
	 * @desc 解析红包红点个数接口返回
	 * @param jsonData
	 */
	public RedPktNumResponse paraseCheckRedPackageNum(String jsonData)
	{
		// Null here means the text was not accepted as JSON, unlike a model that only has header
		// fields.
		if (!isJson(jsonData))
		{
			return null;
		}
		try
		{
			RedPktNumResponse responseModel = new RedPktNumResponse();
			JSONObject jsonobject = new JSONObject(jsonData);
			String code = jsonobject.has("code") ? jsonobject.getString("code") : "";
			responseModel.setCode(code);
			String msg = jsonobject.has("msg") ? jsonobject.getString("msg") : "";
			responseModel.setMsg(msg);
			int mustShow = jsonobject.optInt("mustShow", -1);
			responseModel.setMustShow(mustShow);
			String jsonString = jsonobject.optString("data", "");
			// A "data" value under six characters is treated as no payload; for example a JSON
			// null reads back as "null" (4 characters) and the model is returned with only code,
			// msg and mustShow.
			if (FunctionUtil.isEmpty(jsonString) || (jsonString.length() < 6))
			{
				return responseModel;
			}
			// optJSONObject gives null when "data" is not an object, in which case the count is
			// left unset.
			JSONObject jobject = jsonobject.optJSONObject("data");
			if (jobject != null)
			{
				// 红包数量
				int redPackageRemindCount = jobject.optInt("redPackageRemindCount");
				responseModel.setRedPackageRemindCount(redPackageRemindCount);
			}
			return responseModel;
		}
		catch (Exception e)
		{
			LogUtil.e("ZZZ", "paraseCheckRedPackageNum", e);
		}
		return null;
	}

	/**
	 * @desc 解析用户信息接口返回
	 * @param jsonData
	 */
	public UserInfoResponse paraseUserInfoResponse(String jsonData)
	{
		if (!isJson(jsonData))
		{
			return null;
		}
		try
		{
			UserInfoResponse responseModel = new UserInfoResponse();
			JSONObject jsonobject = new JSONObject(jsonData);
			String code = jsonobject.has("code") ? jsonobject.getString("code") : "";
			responseModel.setCode(code);
			String msg = jsonobject.has("msg") ? jsonobject.getString("msg") : "";
			responseModel.setMsg(msg);
			int mustShow = jsonobject.optInt("mustShow", -1);
			responseModel.setMustShow(mustShow);
			String jsonString = jsonobject.optString("data", "");
			// Same short-payload rule as the red-packet parser: fewer than six characters means
			// header fields only.
			if (TextUtils.isEmpty(jsonString) || (jsonString.length() < 6))
			{
				return responseModel;
			}

			JSONObject jobject = jsonobject.optJSONObject("data");
			// 帐号信息
			String casId = jobject.optString("casId");
			responseModel.setCasId(casId);
			// 手机号码
			String mobile = jobject.optString("mobile");
			responseModel.setMobile(mobile);
			// 用户昵称
			String nickName = jobject.optString("nickName");
			responseModel.setNickName(nickName);
			// 用户昵称
			String userNickName = jobject.optString("userNickName");
			// A missing or empty userNickName falls back to nickName; when both are absent
			// optString yields "".
			if (FunctionUtil.isEmpty(userNickName))
			{
				userNickName = jobject.optString("nickName");
			}
			responseModel.setUserNickName(userNickName);
			// 性别
			String gender = jobject.optString("gender");
			// Gender defaults to "M" and its display name to "男" when the reply leaves them empty.
			if (FunctionUtil.isEmpty(gender))
			{
				gender = "M";
			}
			responseModel.setGender(gender);
			// 性别名称
			String genderName = jobject.optString("genderName");
			if (FunctionUtil.isEmpty(genderName))
			{
				genderName = "男";
			}
			responseModel.setGenderName(genderName);
			// 用户头像
			String ico = jobject.optString("ico");
			if (FunctionUtil.isEmpty(ico))
			{
				ico = "";
			}
			responseModel.setIco(ico);
			// 签名
			String userSign = jobject.optString("userSign");
			if (FunctionUtil.isEmpty(userSign))
			{
				userSign = "";
			}
			responseModel.setUserSign(userSign);
			String belongName = jobject.optString("belongName");
			responseModel.setBelongName(belongName);
			// 生日
			String birthDay = jobject.optString("birthDay");
			responseModel.setBirthDay(birthDay);
			return responseModel;
		}
		catch (Exception e)
		{
			LogUtil.e("ZZZ", "paraseCreateOrderResponse", e);
		}
		return null;
	}

	/**
	 * 是否JSON字符串
	 * 
	 * @param jsontext
	 */
	private boolean isJson(String jsontext)
	{
		// Needs a non-empty string longer than 10 characters starting with "[" or "{"; {"code":1}
		// is exactly 10 characters and is rejected. An array passes here but then fails in new
		// JSONObject and ends as null in the catch.
		return !FunctionUtil.isEmpty(jsontext) && (jsontext.length() > 10) && (jsontext.startsWith("[") || jsontext.startsWith("{"));
	}

}
