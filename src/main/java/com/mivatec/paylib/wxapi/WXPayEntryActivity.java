/*
 * Receives WeChat SDK callbacks: a new intent is passed to the API handler, which calls onResp,
 * where a pay response's error code is stored and shown as a result label; finishing the activity
 * then sends a broadcast.
 */
package com.mivatec.paylib.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
		
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
		
    private IWXAPI api;
    private TextView tv;
    /**
     * Holds the last pay response code, starting at 10000 until a pay response overwrites it.
     */
    private int error_code = 10000;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: WeChat pay command type
        if(resp.getType() == 5){
        	// Reached only for type 5, so other response types leave the label and stored code
        	// unchanged.
        	error_code = resp.errCode;
        	if(error_code == BaseResp.ErrCode.ERR_OK){
        		tv.setText("支付结果：成功");
        	}
        	else if(error_code == BaseResp.ErrCode.ERR_USER_CANCEL){
        		tv.setText("支付结果：取消操作");
        	}
        	else{
        		// Any code other than success or user cancel shows the failure label.
        		tv.setText("支付结果：失败");
        	}
        }
	}

	/**
	 * Click handler that only closes the activity, which runs the broadcast in finish.
	 */
	public void onSubmit(View view)
	{
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		
		Intent intent_wx = new Intent();
		
		if(error_code == BaseResp.ErrCode.ERR_OK){
		}
		else{
		}
		
		// The intent sent here has no action or extras set.
		sendBroadcast(intent_wx);
	}
		
}
