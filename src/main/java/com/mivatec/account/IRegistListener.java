package com.mivatec.account;

import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.base.bean.SmsCodeResponse;

public interface IRegistListener {
	/**
	 * 请求验证码成功回调
	 * @param registStep
	 */
	abstract void onRequestSmsCodeSuccess(boolean registStep, SmsCodeResponse response);
	/**
	 * 请求验证码失败回调
	 * @param registStep
	 */
	abstract void onRequestSmsCodeFaild(boolean registStep, SmsCodeResponse response);
	/**
	 * 注册成功回调
	 * @param userInfo
	 */
	abstract void onRegistSuccess(RegisterInfoResponse userInfo);
	/**
	 * 注册失败回调
	 * @param userInfo
	 */
	abstract void onRegistFaild(RegisterInfoResponse userInfo, boolean isSignin);
}
