package com.mivatec.distribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.distribute.bean.ModuleBean;
import com.mivatec.fclib.activity.ProductIDsActivity;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DistributeCenterMgrTest {

    @Test
    public void linksAndKeysOpenTheScreensTheyName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DistributeCenterMgr mgr = DistributeCenterMgr.getInstance();

        AccountCenterMgr.getInstance().clearAccountInfo();
        mgr.distributeModuleAction(activity, "datamall://?key=product&value=101&sourctype=3004");
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsListActivityNew.class.getName(), list.getComponent().getClassName());
        assertEquals(3004, list.getIntExtra("SOURCETYPE", 0));

        AccountCenterMgr.getInstance().setAccountInfo("cas_route", "token_route", 110000L, "nick", 1, 100, "京");
        mgr.distributeModuleAction(activity, "datamall://?key=PRODUCT&param=101");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID"));

        mgr.distributeModuleAction(activity, "plist", "101,201", 3005);
        Intent ids = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductIDsActivity.class.getName(), ids.getComponent().getClassName());
        assertEquals("101,201", ids.getStringExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS"));

        mgr.distributeModuleAction(activity, "no_such_key", "", 1);
        mgr.distributeModuleAction(activity, "http://example.org/not-a-datamall-link");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aServerModuleOpensItsScreenUnderItsName() throws InterruptedException {
        StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("cas_module", "token_module", 110000L, "nick", 1, 100, "京");
        DistributeCenterMgr.getInstance().requestAllModuleList(AccountCenterMgr.getInstance().getAccountInfo(), true);
        ModuleBean orders = null;
        for (int i = 0; i < 200 && orders == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            orders = DistributeCenterMgr.mModuleList == null ? null : DistributeCenterMgr.mModuleList.getModuleBean("person", "order_list");
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DistributeCenterMgr.getInstance().distributeModuleAction(activity, orders, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SimpleBackPage.MYORDERDETAIL.getValue(), intent.getIntExtra("BUNDLE_KEY_PAGE", 0));
        assertEquals("我的订单", intent.getStringExtra("FLOW_PRODUCT_PARAMETE_LIST_TIELE"));
    }
}
