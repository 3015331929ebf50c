/*
 * Declares the callback that receives a SmsCodeResponse after an order verification-code request.
 */
package com.mivatec.fclib.inter;

import com.mivatec.common.base.bean.SmsCodeResponse;

/**
 * 短信验证码请求返回接口
 * 
 */
public interface SmsCodeResponseInterface {
	void onSmsCodeResponse(SmsCodeResponse response);

}
