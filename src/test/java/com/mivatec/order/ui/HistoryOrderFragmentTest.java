package com.mivatec.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ry.zt.ZtTestEnv.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.order.bean.HistoryOrderBean;
import com.mivatec.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderFragmentTest {

    @Test
    public void showsTheOrdersPageByPageAndCancelsAnUnpaidOne() throws Exception {
        StandInServer.start();
        for (int i = 0; i < 12; i++) {
            try (InputStream in = new URL("http://kk.example/v7/private/dev/order/makePayOrder?casId=cas_hist&productId=101&payment=ALIPAY").openStream()) {
                in.readAllBytes();
            }
        }
        AccountCenterMgr.getInstance().setAccountInfo("cas_hist", "token_hist", 110000L, "nick", 1, 100, "京");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MYORDERDETAIL.getValue());
        SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_orders);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(10 + 1, list.getAdapter().getCount());
        TextView footer = (TextView) list.getAdapter().getView(10, null, list);
        assertEquals("点击加载更多", footer.getText().toString());

        footer.performClick();
        waitFor(() -> list.getAdapter().getCount() == 12 + 1);
        assertEquals("没有更多订单了", footer.getText().toString());

        HistoryOrderBean first = (HistoryOrderBean) list.getAdapter().getItem(0);
        assertEquals(21, first.getStatus());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_item_cancelorder).getVisibility());
        row.findViewById(R.id.order_item_cancelorder).performClick();
        waitFor(() -> ((HistoryOrderBean) list.getAdapter().getItem(0)).getStatus() != 21);
        HistoryOrderBean cancelled = (HistoryOrderBean) list.getAdapter().getItem(0);
        assertEquals(first.getOrderNo(), cancelled.getOrderNo());
        assertEquals(22, cancelled.getStatus());
        assertTrue(cancelled.getStatusDesc().contains("已关闭"));
    }
}
