package com.mivatec.wxcs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mivatec.standin.AccountRoutes;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.FcConstant;
import com.quanodor.config.AppConfig;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void theCodeWeChatHandsBackSignsTheUserIn() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig.ExitUser();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = AccountRoutes.authorizeWeixin(server.state(), "o_wx_2001");
        resp.state = "wx_login_wallpaper";

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppConfig.isLogin());
        assertEquals("微信小明", AppConfig.getUserInfo().getNickName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The intent the WeChat app sends back to the app's WXEntryActivity.
     */
    private static Intent fromWeChat(SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + FcConstant.WX_APP_ID;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }
}
