package com.mivatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.fclib.fragment.ProductListFragmentNew;
import com.mivatec.standin.StandInServer;
import com.mivatec.webview.WebSiteFragmnet;
import com.ry.zt.coupon.CouponActivity;
import com.ry.zt.feedback.UmengFeedBackActivity;
import com.ry.zt.homepage.ZTMainActivity_New;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OldMainScreensTest {

    @Test
    public void everyPageNumberOpensItsFragmentInTheContainer() {
        StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("C1001", "seed-token-c1001", 110000L, "nick", 1, 100, "京");
        for (SimpleBackPage page : SimpleBackPage.values()) {
            Bundle args = new Bundle();
            args.putString("text", "签名");
            args.putInt("length", 30);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                    .putExtra(SimpleContainerActivity.BUNDLE_KEY_PAGE, page.getValue())
                    .putExtra(SimpleContainerActivity.BUNDLE_KEY_ARGS, args);
            SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(page.name(), page.getClz(), shown.getClass());
        }
    }

    @Test
    public void theOlderApplicationRoutesItsOwnKeysAndHandsTheRestOn() {
        StandInServer server = StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("C1001", "seed-token-c1001", 110000L, "nick", 1, 100, "京");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DistributeCenterMgr mgr = DistributeCenterMgr.getInstance();

        mgr.distributeModuleAction(activity, "Person", "", 3);
        Intent my = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZTMainActivity_New.class.getName(), my.getComponent().getClassName());
        assertEquals("my", my.getStringExtra("tabid"));
        assertEquals(3, my.getIntExtra("SOURCETYPE", 0));

        mgr.distributeModuleAction(activity, "coupon", "", 1);
        assertEquals(CouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        mgr.distributeModuleAction(activity, "order_list", "", 1);
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleBackPage.MYORDERDETAIL.getValue(), orders.getIntExtra(SimpleContainerActivity.BUNDLE_KEY_PAGE, 0));

        // No feedback page is configured, so the native form opens and sends what is typed.
        mgr.distributeModuleAction(activity, "feedback", "", 1);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(UmengFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        UmengFeedBackActivity form = Robolectric.buildActivity(UmengFeedBackActivity.class, feedback).setup().get();
        ((EditText) form.findViewById(com.mivatec.wxcs.R.id.ztold_feedback_content)).setText("查询太慢");
        form.findViewById(com.mivatec.wxcs.R.id.ztold_feedback_submit).performClick();
        for (int i = 0; i < 200 && !form.isFinishing(); i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(form.isFinishing());
        JsonArray sent = server.state().object("oldHome").getAsJsonArray("feedbacks");
        assertEquals("查询太慢", sent.get(sent.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void theOrderTabShowsTheProductListOnlyWhenProductsAreCached() {
        BaseApi.SetCacheData("FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicOrderFragment order = new DynamicOrderFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, order).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebSiteFragmnet.class, order.getChildFragmentManager().getFragments().get(0).getClass());

        BaseApi.SetCacheData("FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON",
                "{\"code\":\"0000\",\"msg\":\"\",\"data\":{\"dataVersion\":1,\"list\":[{\"productId\":101,\"displayName\":\"移动100M全国流量包\",\"fee\":5,\"flowSize\":100}]}}");
        order.onPause();
        order.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        boolean listShown = false;
        for (Fragment child : order.getChildFragmentManager().getFragments()) {
            listShown |= child instanceof ProductListFragmentNew && !child.isHidden();
        }
        assertTrue(listShown);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
