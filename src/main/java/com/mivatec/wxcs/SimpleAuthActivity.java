/*
 * Starts a WeChat authorization request from a button and closes itself once the user comes back
 * logged in. init creates and registers the SDK client, then wires the go button to weChatAuth and
 * the exit button to finish. weChatAuth checks that WeChat is installed, sets auth and sends a
 * SendAuth request. onResume finishes the screen only when AppConfig.isLogin() is true and a
 * request was sent from here.
 */
package com.mivatec.wxcs;

import android.view.View;

import com.quanodor.config.AppConfig;
import com.quanodor.core.AppHelper;
import com.quanodor.core.base.XBaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SimpleAuthActivity extends XBaseActivity {
    private static String TAG = "WXEntryActivity";
    private IWXAPI api;
    /**
     * Set only after a request is sent, so onResume does not close the screen for a user who was
     * already logged in before tapping.
     */
    boolean auth = false;
    @Override
    public void init() {
        api = WXAPIFactory.createWXAPI(this, FcConstant.WX_APP_ID, true);
        api.registerApp(FcConstant.WX_APP_ID);
        findViewWithClick(R.id.settingPhoneGoBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weChatAuth();
            }
        });
        findViewWithClick(R.id.settingPhoneExitBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 微信授权登录
     */
    private void weChatAuth() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, FcConstant.WX_APP_ID, true);
            api.registerApp(FcConstant.WX_APP_ID);
        }
        boolean isWXInstalled = api.isWXAppInstalled();
        // Without the client installed no request is sent and auth stays false.
        if (!isWXInstalled) {
            toast("请先安装微信客户端");
            return;
        }
        auth = true;
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access; state is the OAuth value echoed back with the
        // authorization response.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_wallpaper";
        api.sendReq(req);
    }
    @Override
    public int setBaseContentView() {
        return R.layout.activity_login_weixin;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppConfig.isLogin() && auth){
            // The finish runs 100 ms later on the shared handler rather than directly inside
            // onResume.
            AppHelper.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },100);
        }
    }
}
