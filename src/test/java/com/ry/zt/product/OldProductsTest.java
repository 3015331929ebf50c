package com.ry.zt.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.standin.StandInServer;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ZTProductClassesListJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldProductsTest {

    @Test
    public void buyingForAnotherNumberListsThatNumbersProductsAndOpensTheChosenOne() throws Exception {
        StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("C1001", "seed-token-c1001", 110000L, "nick", 1, 100, "京");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_PAGE, SimpleBackPage.HELPBUY.getValue());
        SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();

        ((TextView) activity.findViewById(R.id.etPhone)).setText("18601010001");
        ListView list = activity.findViewById(R.id.lvProduct);
        TextView operator = activity.findViewById(R.id.tvOpt);
        for (int i = 0; i < 200 && !operator.getText().toString().contains("联通"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("北京中国联通", operator.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(201L, ((ProductModel) list.getAdapter().getItem(0)).getProductId().longValue());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("18601010001", detail.getStringExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER"));
        assertEquals(2002, detail.getIntExtra("SOURCETYPE", 0));
    }

    @Test
    public void aClassListsItsOwnProductsInItsOrderElseThoseTaggedWithIt() {
        BaseApi.SetCacheData("FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON", "{\"code\":\"0000\",\"msg\":\"\",\"data\":{\"dataVersion\":1,\"list\":["
                + "{\"productId\":101,\"displayName\":\"a\",\"classIdList\":[7]},"
                + "{\"productId\":102,\"displayName\":\"b\",\"classIdList\":[8]},"
                + "{\"productId\":103,\"displayName\":\"c\",\"classIdList\":[7,8]}]}}");
        ZTProductClassesListJson classes = new Gson().fromJson("{\"code\":\"0000\",\"data\":["
                + "{\"classId\":7},{\"classId\":8,\"productIds\":[103,999,101]}]}", ZTProductClassesListJson.class);
        QueryProductMoudleApi api = QueryProductMoudleApi.getInstance();

        List<ProductModel> tagged = api.getProductListForFee(api.getZTProductClassesForClassid(classes.getData(), "7"));
        assertEquals(2, tagged.size());
        assertEquals(101L, tagged.get(0).getProductId().longValue());
        assertEquals(103L, tagged.get(1).getProductId().longValue());

        List<ProductModel> listed = api.getProductListForFee(api.getZTProductClassesForClassid(classes.getData(), "8"));
        assertEquals(2, listed.size());
        assertEquals(103L, listed.get(0).getProductId().longValue());
        assertEquals(101L, listed.get(1).getProductId().longValue());

        assertNull(api.getZTProductClassesForClassid(classes.getData(), "9"));
    }
}
