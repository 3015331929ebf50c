/*
 * Receives the QQ wallet payment callback. onCreate and onNewIntent pass the incoming intent to
 * the SDK's IOpenApi, which calls onOpenResponse. That method turns the outcome into a broadcast
 * with action PayActivity.QPAY_RESPONSE, carrying extras "code" and "resutl", then closes. The
 * only visible content is a transparent, fullscreen, untitled view.
 */
package com.mivatec.paylib.qapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivatec.paylib.PayActivity;
import com.mivatec.paylib.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * qq财付通封装
 */

public class QPayEntryActivity extends Activity implements IOpenApiListener {
	IOpenApi openApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and window features are set before super.onCreate and setContentView, because
		// requestWindowFeature must come before content is added.
		setTheme(R.style.Transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		View view =new View(this);
		view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		setContentView(view);
		openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
		openApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest callback rather than the launch
		// intent.
		setIntent(intent);
		openApi.handleIntent(intent, this);
	}

	@Override
	public void onOpenResponse(BaseResponse baseResponse) {
		Intent intent = new Intent();
		intent.setAction(PayActivity.QPAY_RESPONSE);
		// Only a PayResponse reporting success gives code 1; a null or other response type counts
		// as failure with code 0.
		if(baseResponse!=null && baseResponse instanceof PayResponse ){
			PayResponse response =(PayResponse)baseResponse;
			if (response.isSuccess()) {
				intent.putExtra("code", 1);
				intent.putExtra("resutl", "支付成功");
			}else{
				intent.putExtra("code", 0);
				intent.putExtra("resutl", "支付失败");
			}
		}else{
			intent.putExtra("code", 0);
			intent.putExtra("resutl", "支付失败");
		}
		sendBroadcast(intent);
		// Closes right after the broadcast, so the activity lives only long enough to relay one
		// result.
		finish();
	}
}
