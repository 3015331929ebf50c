/*
 * Holds a user's profile fields and parses them from a JSON response string.
 * paraseUserInfoResponse fills the inherited code, msg and mustShow first. Then, when a data
 * object is present, it copies each profile field, using defaults where the server sends nothing.
 */
package com.mivatec.fclib.model;

import android.text.TextUtils;

import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;

import org.json.JSONObject;

/**
 * 个人资料
 *
 */
public class UserInfoResponse extends BaseResponse {

	/**
	 * Fields hold raw data values; the defaults noted for gender and genderName come from the
	 * parser, not from field initialisers.
	 */
	private String nickName;
	private String ico;
	private String userSign;
	private String gender; // 默认M
	private String genderName; // 默认男
	private String mobile;
	private String casId;
	private String belongName;
	private String userNickName;
	private String birthDay;
	public String getCasId() {
		return casId;
	}
	public void setCasId(String casId) {
		this.casId = casId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNikeName) {
		this.userNickName = userNikeName;
	}

	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getGenderName() {
		return genderName;
	}
	public void setGenderName(String genderName) {
		this.genderName = genderName;
	}
	public String getIco() {
		return ico;
	}
	public void setIco(String ico) {
		this.ico = ico;
	}
	public String getUserSign() {
		return userSign;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public String getBelongName() {
		return belongName;
	}
	public void setBelongName(String belongName) {
		this.belongName = belongName;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public static UserInfoResponse paraseUserInfoResponse(String result) {

		// Input that FunctionUtil.isJson rejects returns null without logging.
		if(!FunctionUtil.isJson(result)){
			return  null;
		}

		try {
			UserInfoResponse response = new UserInfoResponse();
			JSONObject root = new JSONObject(result);
			// A missing code or msg becomes an empty string, and a missing mustShow becomes -1.
			response.setCode(root.has("code") ? root.getString("code") : "");
			response.setMsg(root.has("msg") ? root.getString("msg") : "");
			response.setMustShow(root.optInt("mustShow", -1));

			String dataStr = root.optString("data","");
			// A data value shorter than six characters, such as {} or an empty string, counts as
			// absent, and only the header fields are returned.
			if(TextUtils.isEmpty(dataStr) || dataStr.length() < 6) {
				return response;
			}
			// optJSONObject gives null when data is not an object, for example a long string; the
			// next call then throws, and the catch block leads to a null return.
			JSONObject innerData = root.optJSONObject("data");

			// optString yields an empty string for a missing key.
			response.setCasId(innerData.optString("casId"));
			response.setMobile(innerData.optString("mobile"));
			response.setNickName(innerData.optString("nickName"));

			// 优先显示userNickName，为空时使用nickName
			response.setUserNickName(FunctionUtil.isEmpty(innerData.optString("userNickName"))?
					innerData.optString("nickName"):innerData.optString("userNickName"));

			// Empty gender and genderName fall back to M and 男; empty ico and userSign stay empty.
			response.setGender(FunctionUtil.isEmpty(innerData.optString("gender"))?"M":innerData.optString("gender"));
			response.setGenderName(FunctionUtil.isEmpty(innerData.optString("genderName"))?"男":innerData.optString("genderName"));
			response.setIco(FunctionUtil.isEmpty(innerData.optString("ico"))?"":innerData.optString("ico"));
			response.setUserSign(FunctionUtil.isEmpty(innerData.optString("userSign"))?"":innerData.optString("userSign"));
			response.setBelongName(innerData.optString("belongName"));
			response.setBirthDay(innerData.optString("birthDay"));
			return response;
		} catch (Exception e) {
			// Any exception is logged here and the method returns null.
			LogUtil.e("ZZZ", "paraseCreateOrderResponse", e);
		}

		return null;
	}
}
