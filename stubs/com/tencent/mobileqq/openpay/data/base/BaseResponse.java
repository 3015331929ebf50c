/*
 * Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served: an answer
 * from the wallet; retCode 0 is success.
 */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode = -1;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
