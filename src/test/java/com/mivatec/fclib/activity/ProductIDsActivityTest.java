package com.mivatec.fclib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.standin.StandInServer;
import com.ry.zt.product.bean.ProductModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProductIDsActivityTest {

    @Test
    public void listsTheNamedProductsInTheirOrder() throws InterruptedException {
        StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("cas_ids", "token_ids", 110000L, "nick", 1, 100, "京");
        AccountCenterMgr.getInstance().saveMobileNumber("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductIDsActivity.class)
                .putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS", "201,101")
                .putExtra("SOURCETYPE", 3004);
        ProductIDsActivity activity = Robolectric.buildActivity(ProductIDsActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.listviewLV);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(201L, ((ProductModel) list.getAdapter().getItem(0)).getProductId().longValue());
        assertEquals(101L, ((ProductModel) list.getAdapter().getItem(1)).getProductId().longValue());
    }
}
