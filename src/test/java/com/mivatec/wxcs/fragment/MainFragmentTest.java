package com.mivatec.wxcs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.query.FlowTests;
import com.mivatec.standin.StandInServer;
import com.mivatec.webview.WebSiteActivity;
import com.mivatec.wxcs.R;
import com.quanodor.config.AppConfig;
import com.quanodor.model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private JsonArray resources;
    private int seeded;

    @After
    public void tearDown() {
        synchronized (StandInServer.start().state()) {
            while (resources != null && resources.size() > seeded) {
                resources.remove(resources.size() - 1);
            }
        }
    }

    @Test
    public void showsFlowNoticesAndSectionsAndOpensChargeAndNotices() throws Exception {
        StandInServer server = FlowTests.start();
        AppConfig.SaveUser(UserInfo.fill(new JSONObject("{\"token\":\"t\",\"nickName\":\"138****0001\"}")));
        synchronized (server.state()) {
            resources = server.state().list("resources");
            seeded = resources.size();
            resources.add(resource("home", "home_apps", "常用", "4000"));
            resources.add(resource("4000", "speed", "测网速", null));
            resources.add(resource("4000", "weather", "天气", null));
            resources.add(resource("4000", "message", "消息", null));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MainFragment.newInstance()).commitNow();

        FlowTests.await(() -> text(activity, R.id.tv_flow_all).equals("共 4.00GB"));
        assertEquals("2.73GB", text(activity, R.id.tv_flow_left));
        assertEquals("校准时间：刚刚", text(activity, R.id.tv_flow_time));

        FlowTests.await(() -> text(activity, R.id.tv_notice).equals("新用户专享：流量包首单立减"));
        activity.findViewById(R.id.tv_notice).performClick();
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("http://hd.example/notice/newuser", notice.getStringExtra("param_wap_url"));

        ViewGroup sections = activity.findViewById(R.id.ll_resource);
        FlowTests.await(() -> sections.getChildCount() > 0);
        assertEquals(View.VISIBLE, sections.getVisibility());

        FlowTests.await(() -> !BaseApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON").isEmpty());
        activity.findViewById(R.id.btn_charge).performClick();
        Intent charge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsListActivityNew.class.getName(), charge.getComponent().getClassName());
        assertTrue(charge.getBooleanExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", false));
    }

    private static JsonObject resource(String position, String key, String cname, String dealParam) {
        JsonObject r = new JsonObject();
        r.addProperty("position", position);
        r.addProperty("resourceId", 900 + Math.abs(key.hashCode() % 90));
        r.addProperty("key", key);
        r.addProperty("cname", cname);
        if (dealParam != null) {
            r.addProperty("dealParam", dealParam);
        }
        r.addProperty("isOpen", 1);
        return r;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
