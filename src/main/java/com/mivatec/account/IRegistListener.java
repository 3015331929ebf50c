package com.mivatec.account;

import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.base.bean.SmsCodeResponse;

public interface IRegistListener {
	/**
	 * 请求验证码成功回调
	 * @param isSmsCode
	 */
	abstract void onRequestSmsCodeSuccess(boolean isSmsCode, SmsCodeResponse response);
	/**
	 * 请求验证码失败回调
	 * @param isSmsCode
	 */
	abstract void onRequestSmsCodeFaild(boolean isSmsCode, SmsCodeResponse response);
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
