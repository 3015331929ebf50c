/*
 * Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served: the answer
 * to a pay request.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String serialNumber;
}
