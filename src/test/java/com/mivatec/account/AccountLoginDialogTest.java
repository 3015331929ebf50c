package com.mivatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.MyTabEnv;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.UserBindWithDialogActivity;
import com.quanodor.config.AppConfig;
import com.ry.zt.event.HpChangeTabRequestEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginDialogTest {

    @Test
    public void refusesBadNumbersOrNoAgreementAndSignsInWithTheCodeTheServerSent() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig.ExitUser();
        UserBindWithDialogActivity activity = Robolectric.buildActivity(UserBindWithDialogActivity.class).setup().get();
        AccountLoginDialog dialog = (AccountLoginDialog) ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.et_number);
        View getCode = dialog.findViewById(R.id.btn_sms_code);

        number.setText("1380013");
        assertEquals(View.GONE, getCode.getVisibility());
        number.setText("23800130002");
        getCode.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        number.setText("10000000000");
        getCode.performClick();
        MyTabEnv.await(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));

        number.setText("13800130002");
        getCode.performClick();
        MyTabEnv.await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.et_vcode)).setText(sentCode(server, "13800130002"));
        CheckBox agreement = dialog.findViewById(R.id.cb_agreement);
        agreement.setChecked(false);
        dialog.findViewById(R.id.btn_service_pwd_sure).performClick();
        assertEquals("请先阅读并接受《用户协议和隐私政策》", ShadowToast.getTextOfLatestToast());
        assertNull(AccountCenterMgr.getInstance().getAccountInfo());

        agreement.setChecked(true);
        dialog.findViewById(R.id.btn_service_pwd_sure).performClick();
        MyTabEnv.await(AppConfig::isLogin);
        assertEquals("13800130002", AccountCenterMgr.getInstance().getMobileNumber());
        assertEquals("138****0002", AppConfig.getUserInfo().getNickName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedSignInToTheCircleSaysSoAndKeepsTheDialogOpen() throws Exception {
        StandInServer.start();
        AppConfig.ExitUser();
        Robolectric.buildActivity(UserBindWithDialogActivity.class).setup();
        AccountLoginDialog dialog = (AccountLoginDialog) ShadowDialog.getLatestDialog();
        RegisterInfoResponse registered = new RegisterInfoResponse();
        registered.setCasId("80099");
        registered.setAccessToken("a-token-the-server-never-gave");
        dialog.onRegistSuccess(registered);
        MyTabEnv.await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(AppConfig.isLogin());
    }

    @Test
    public void aSignInStartedFromTheRecommendationHomeGoesBackToIt() throws Exception {
        StandInServer.start();
        AppConfig.ExitUser();
        UserBindWithDialogActivity activity = Robolectric.buildActivity(UserBindWithDialogActivity.class).setup().get();
        AccountLoginDialog dialog = new AccountLoginDialog(activity, 3);
        dialog.show();
        TabRequests requests = new TabRequests();
        EventBus.getDefault().register(requests);
        try {
            RegisterInfoResponse registered = new RegisterInfoResponse();
            registered.setCasId("C1001");
            registered.setAccessToken("seed-token-c1001");
            dialog.onRegistSuccess(registered);
            MyTabEnv.await(() -> requests.tab != null);
            assertEquals("homepage", requests.tab.getTargeTabId());
        } finally {
            EventBus.getDefault().unregister(requests);
            AppConfig.ExitUser();
        }
    }

    public static class TabRequests {
        volatile HpChangeTabRequestEvent tab;

        public void onEvent(HpChangeTabRequestEvent e) {
            tab = e;
        }
    }

    private static String sentCode(StandInServer server, String mobile) {
        String code = null;
        synchronized (server.state()) {
            for (JsonElement e : server.state().object("account").getAsJsonArray("smsCodes")) {
                JsonObject sms = e.getAsJsonObject();
                if (mobile.equals(sms.get("mobile").getAsString())) {
                    code = sms.get("code").getAsString();
                }
            }
        }
        return code;
    }

}
