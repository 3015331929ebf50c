package com.mivatec.appProduct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppProductListActivityTest {

    @Test
    public void loadsTheAppProductsIntoTheSharedList() throws InterruptedException {
        StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("cas_app", "token_app", 110000L, "nick", 1, 100, "京");
        AppProductManager.getInstance().setAppProductModelList(null);
        Robolectric.buildActivity(AppProductListActivity.class).setup();

        for (int i = 0; i < 200 && AppProductManager.getInstance().getAppProductModelList().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(2, AppProductManager.getInstance().getAppProductModelList().size());
        AppProductModel first = AppProductManager.getInstance().getAppProductModelList().get(0);
        assertEquals("401", first.getProductId());
        assertEquals(1024, first.getFlowSize());
    }
}
