/*
 * Adds an order serial number and a verification-code ID to the common reply envelope; they are
 * filled only through the setters.
 */
package com.mivatec.common.base.bean;

public class SmsCodeResponse extends BaseResponse {
    private String orderNo;  // 订单流水ID
    private String verifyId; // 验证码ID

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }
}
