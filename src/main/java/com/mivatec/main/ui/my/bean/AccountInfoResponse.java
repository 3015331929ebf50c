/*
 * A response type that adds nothing to BaseResponse; its constructors only pass on a message or a
 * network flag.
 */
package com.mivatec.main.ui.my.bean;

import com.mivatec.common.base.bean.BaseResponse;

public class AccountInfoResponse extends BaseResponse {


    public AccountInfoResponse(String message) {
        super(message);
    }

    public AccountInfoResponse(boolean network) {
        super(network);
    }

}
