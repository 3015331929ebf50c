package com.mivatec.fclib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.ry.zt.ZtTestEnv.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.fclib.view.PhoneEditText;
import com.mivatec.standin.StandInServer;
import com.ry.zt.product.bean.ProductModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ProductsListActivityNewTest {

    @Before
    public void setUp() {
        StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("cas_list", "token_list", 110000L, "nick", 1, 100, "京");
        AccountCenterMgr.getInstance().saveMobileNumber("13800138000");
    }

    @Test
    public void listsTheProductsOfTheNumbersOperatorAndRefusesAWrongNumber() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProductsListActivityNew.startActivity(host, "18601010000", 307);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ProductsListActivityNew activity = Robolectric.buildActivity(ProductsListActivityNew.class, intent).setup().get();

        final ListView list = activity.findViewById(R.id.productLV);
        final TextView operator = activity.findViewById(R.id.operatorTV);
        waitFor(() -> list.getAdapter().getCount() > 0 && !"-".equals(operator.getText().toString()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(201L, ((ProductModel) list.getAdapter().getItem(0)).getProductId().longValue());
        assertEquals("北京中国联通", operator.getText().toString());

        PhoneEditText phone = activity.findViewById(R.id.phoneET);
        phone.setText("");
        for (char digit : "2345678".toCharArray()) {
            phone.append(String.valueOf(digit));
        }
        assertEquals("", phone.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
