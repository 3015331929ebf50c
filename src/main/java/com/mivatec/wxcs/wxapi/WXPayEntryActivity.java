/*
 * Android activity that receives WeChat SDK callbacks: onCreate and onNewIntent hand the launching
 * intent to the IWXAPI instance, which calls back onResp. For a pay response, it maps the error
 * code to a code and message pair and writes them as a small JSON string. It publishes that string
 * through EventBus, a broadcast and OrderManager, then closes itself.
 */
package com.mivatec.wxcs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mivatec.fclib.manager.OrderManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank TextView is enough because the activity finishes once a pay response is handled.
        setContentView(new TextView(this));

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current if the reused activity reads it later.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String code = "0";
            String msg = "支付失败";
            // Success maps to "1", user cancel maps to "-1001", and every other error code maps to
            // "0" with the failure message.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
                code = "1";
                msg = "支付成功";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                code = "-1001";
                msg = "取消支付";
            } else if (resp.errCode == 1){
                code = "0";
                msg = "支付失败";
            } else {
                code = "0";
                msg = "支付失败";
            }

            // A cancel, for example, yields {"code":"-1001","message":"取消支付"}.
            StringBuffer s = new StringBuffer("{");
            s.append("\"code\":\"" + code +"\",");
            s.append("\"message\":\"" + msg +"\"");
            s.append("}");

            Intent intent = new Intent();
            intent.putExtra("result", ""+s.toString());


            EventBus.getDefault().post(intent);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("MIVATEC_PAY");
            broadcastIntent.putExtra("result", s.toString());
            sendBroadcast(broadcastIntent);
            OrderManager.getInstance().notifyThirdPayResult(intent);
            finish();
        }
    }
}
