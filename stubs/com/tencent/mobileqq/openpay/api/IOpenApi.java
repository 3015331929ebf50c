/*
 * Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served: the API to
 * the mobile QQ app.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);

    void handleIntent(Intent intent, IOpenApiListener listener);
}
