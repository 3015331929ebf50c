/*
 * Callback that receives the SMS verification-code response requested through
 * OrderManager.getOrderSms.
 */
package com.ixtaro.inter;

import com.mivatec.common.base.bean.SmsCodeResponse;

/**
 * 
 * 短信验证码回调类
 * 
 *
 */
public interface SmsCodeResponseInterface {
    void onSmsCodeResponse(SmsCodeResponse response);
}
