/*
 * Holds the mobile number that parseMobileNumberResponse reads from a reply's data object,
 * alongside the common response fields.
 */
package com.mivatec.account.bean;

import com.mivatec.common.network.BaseResponse;

public class MobileNumberResponse extends BaseResponse {

    String mobileNumber;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
