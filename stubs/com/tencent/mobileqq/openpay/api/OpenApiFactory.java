/*
 * Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served. The mobile
 * QQ app counts as installed when the package manager knows it. No wallet pays here: execApi
 * answers at once through the request's callback scheme with an unpaid result (retCode -1), and
 * handleIntent reads such an answer back into a PayResponse.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return "pay".equals(api) && isMobileQQInstalled();
            }

            @Override
            public boolean execApi(PayApi api) {
                if (api == null || !api.checkParams() || !isMobileQQInstalled()) {
                    return false;
                }
                Uri answer = Uri.parse(api.callbackScheme + "://openpay/pay").buildUpon()
                        .appendQueryParameter("serialNumber", api.serialNumber)
                        .appendQueryParameter("retCode", "-1")
                        .appendQueryParameter("retMsg", "未支付")
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, answer);
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public void handleIntent(Intent intent, IOpenApiListener listener) {
                Uri data = intent == null ? null : intent.getData();
                if (listener == null || data == null || data.getQueryParameter("retCode") == null) {
                    return;
                }
                PayResponse response = new PayResponse();
                try {
                    response.retCode = Integer.parseInt(data.getQueryParameter("retCode"));
                } catch (NumberFormatException e) {
                    response.retCode = -1;
                }
                response.retMsg = data.getQueryParameter("retMsg");
                response.serialNumber = data.getQueryParameter("serialNumber");
                listener.onOpenResponse(response);
            }
        };
    }
}
