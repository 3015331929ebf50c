package com.mivatec.wxcs.fragment.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.setting.api.FlowSetMoudleMgr;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.MyTabEnv;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.fragment.AboutFragment;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.config.AppConfig;
import com.quanodor.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlowSetFragmentTest {

    @Test
    public void togglesPushOpensAboutAndSignsOutOnBothSides() throws Exception {
        StandInServer server = StandInServer.start();
        JsonObject user = server.state().list("accounts").get(1).getAsJsonObject();
        synchronized (server.state()) {
            user.addProperty("accessToken", "token-c1002");
        }
        AccountCenterMgr.getInstance().setAccountInfo("C1002", "token-c1002", 0, "139****1234", 1, 1, "广东");
        AppConfig.SaveUser(UserInfo.fill(new JSONObject("{\"token\":\"t\",\"nickName\":\"139****1234\"}")));

        SimpleContainerActivity settings = open(FlowSetFragment.class);
        assertTrue(FlowSetMoudleMgr.isSupportPush());
        settings.findViewById(R.id.ll_bg_push).performClick();
        // The toggle reports its new state when it is drawn after its slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View toggle = settings.findViewById(R.id.cb_bg_push);
        toggle.draw(new Canvas(Bitmap.createBitmap(Math.max(1, toggle.getWidth()), Math.max(1, toggle.getHeight()), Bitmap.Config.ARGB_8888)));
        assertFalse(FlowSetMoudleMgr.isSupportPush());

        settings.findViewById(R.id.ll_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutFragment.class, about.getSerializableExtra(SimpleContainerActivity.BUNDLE_KEY_CLS));
        SimpleContainerActivity aboutPage = Robolectric.buildActivity(SimpleContainerActivity.class, about).setup().get();
        assertEquals("流量掌厅 V " + AppConfig.APP_VERSION, ((TextView) aboutPage.findViewById(R.id.appnameTV)).getText().toString());

        View logout = settings.findViewById(R.id.ll_cancel_binding);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_msg_btn_02).performClick();
        assertNull(AccountCenterMgr.getInstance().getAccountInfo());
        assertFalse(AppConfig.isLogin());
        MyTabEnv.await(() -> {
            synchronized (server.state()) {
                return user.get("accessToken").getAsString().isEmpty();
            }
        });
    }

    private static SimpleContainerActivity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_CLS, fragment);
        return Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
    }

}
