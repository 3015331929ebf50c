package com.mivatec.fcdot.dlg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.fclib.parser.ProductParser;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.standin.StandInServer;
import com.ry.zt.widget.OrderResultDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatAddAty1Test {

    @Test
    public void theRecommendedProductIsOrderedThroughTheProductModuleAndStaysUnpaid() throws Exception {
        StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("cas_float", "token_float", 110000L, "nick", 1, 100, "京");
        AccountCenterMgr.getInstance().saveMobileNumber("13800138000");
        SmartRecommendProduct rec = new SmartRecommendProduct();
        rec.setProductId(101L);
        rec.setRecNo("R1");
        rec.setCheckType(2);
        rec.setTriggerType("timing");
        rec.setProduct(ProductParser.getProductModel(new JSONObject("{\"productId\":101,\"displayName\":\"移动100M全国流量包\","
                + "\"fee\":5,\"flowSize\":100,\"flowType\":\"BACK\",\"paymentList\":[{\"key\":\"ALIPAY\",\"name\":\"支付宝\"}]}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatAddAty1.class).putExtra("product", rec);
        FloatAddAty1 activity = Robolectric.buildActivity(FloatAddAty1.class, intent).setup().get();

        activity.findViewById(R.id.btn_buy).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof OrderResultDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.orderresult_msg_text01);
        assertEquals("支付失败", title.getText().toString());
        JsonObject placed = null;
        for (JsonElement e : StandInServer.start().state().object("product").getAsJsonArray("orders")) {
            if ("cas_float".equals(e.getAsJsonObject().get("casId").getAsString())) {
                placed = e.getAsJsonObject();
            }
        }
        assertEquals("101", placed.get("productId").getAsString());
        assertEquals(21, placed.get("status").getAsInt());
    }
}
