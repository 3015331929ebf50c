package com.mivatec.wxcs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.query.FlowTests;
import com.mivatec.webview.WebSiteActivity;
import com.mivatec.wxcs.R;
import com.ry.zt.weather.WeatherActivity;
import com.quanodor.config.AppConfig;
import com.quanodor.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void showsFlowNoticesAndSectionsAndOpensChargeAndNotices() throws Exception {
        FlowTests.start();
        AppConfig.SaveUser(UserInfo.fill(new JSONObject("{\"token\":\"t\",\"nickName\":\"138****0001\"}")));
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

        // Signed in, the seeded tool section shows each tool's name under the icon the stand-in serves.
        ViewGroup sections = activity.findViewById(R.id.ll_resource);
        FlowTests.await(() -> sections.getChildCount() > 0);
        assertEquals(View.VISIBLE, sections.getVisibility());
        List<String> names = new ArrayList<>();
        FlowTests.await(() -> {
            names.clear();
            return toolCells(sections, names) == 3;
        });
        assertEquals(Arrays.asList("测网速", "天气", "消息"), names);
        // A cell opens its screen through the app's module routes.
        View weather = cell(sections, "天气");
        ((View) weather.getParent()).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        FlowTests.await(() -> !BaseApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON").isEmpty());
        activity.findViewById(R.id.btn_charge).performClick();
        Intent charge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsListActivityNew.class.getName(), charge.getComponent().getClassName());
        assertTrue(charge.getBooleanExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", false));
    }

    /**
     * The tool cell's name view that shows the text.
     */
    private static View cell(View view, String name) {
        if (view.getId() == R.id.tv_module_name && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Counts the tool cells whose icon has loaded as a picture, and gathers their names.
     */
    private static int toolCells(View view, List<String> names) {
        if (view.getId() == R.id.iv_module_icon && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            names.add(((TextView) ((View) view.getParent()).findViewById(R.id.tv_module_name)).getText().toString());
            return 1;
        }
        int n = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += toolCells(((ViewGroup) view).getChildAt(i), names);
        }
        return n;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
