package com.mivatec.fclib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ry.zt.ZtTestEnv.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.fclib.dialog.PreBuyDialog;
import com.mivatec.fclib.parser.ProductParser;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.standin.StandInServer;
import com.ry.zt.coupon.CouponActivity;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.widget.OrderResultDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ProductListDetailActivityTest {

    @Test
    public void payingOnlineEndsUnpaidWithTheFailureDialog() {
        ProductListDetailActivity activity = open("cas_pay", "101");
        Button order = activity.findViewById(R.id.mOrderBtn);
        assertEquals("支付  5元", order.getText().toString());

        order.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderResultDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) dialog.findViewById(R.id.orderresult_msg_text01)).getText().toString());

        JsonObject placed = order("cas_pay", "101");
        assertEquals(21, placed.get("status").getAsInt());
        assertEquals("0", placed.get("reportedResult").getAsString());
    }

    @Test
    public void aPhoneBillOrderWithoutCodeOpensTheResultPage() {
        ProductListDetailActivity activity = open("cas_free", "102");
        activity.findViewById(R.id.mOrderBtn).performClick();
        PreBuyDialog dialog = (PreBuyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOdder).performClick();

        Intent result = waitForStart(activity);
        assertEquals(SimpleContainerActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(SimpleBackPage.ORDERBUSINESSDETAL.getValue(), result.getIntExtra("BUNDLE_KEY_PAGE", 0));
        assertEquals(4, order("cas_free", "102").get("status").getAsInt());
    }

    @Test
    public void theSmsCodeIsSentAndOnlyTheRightOneConfirmsTheOrder() {
        ProductListDetailActivity activity = open("cas_sms", "103");
        activity.findViewById(R.id.mOrderBtn).performClick();
        PreBuyDialog dialog = (PreBuyDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> order("cas_sms", "103") != null);
        String code = order("cas_sms", "103").get("verifyCode").getAsString();
        TextView tip = dialog.findViewById(R.id.tv_tip);
        waitFor(() -> tip.getText().toString().startsWith("验证码已发送"));

        EditText codeField = dialog.findViewById(R.id.etcode);
        codeField.setText(code.equals("123456") ? "654321" : "123456");
        dialog.findViewById(R.id.btnOdder).performClick();
        waitFor(() -> codeField.getText().length() == 0);
        assertEquals("验证码不正确，请重新输入", tip.getText().toString());

        codeField.setText(code);
        dialog.findViewById(R.id.btnOdder).performClick();
        Intent result = waitForStart(activity);
        assertEquals(SimpleContainerActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(4, order("cas_sms", "103").get("status").getAsInt());
    }

    @Test
    public void aSoldOutProductCannotBeOrdered() {
        ProductListDetailActivity activity = open("cas_sold", "104");
        assertFalse(activity.findViewById(R.id.mOrderBtn).isEnabled());
        assertEquals("该产品已售罄，请选择其他产品",
                ((TextView) activity.findViewById(R.id.zt_activity_product_detail_tv_notice)).getText().toString());
    }

    /**
     * The stand-in sends the user's usable coupons with the product: the best one is applied, the
     * row opens the picker with them, and the picked coupon comes back to the price.
     */
    @Test
    public void theCouponRowOpensThePickerAndThePickedCouponComesBack() {
        ProductListDetailActivity activity = open("C1001", "102");
        TextView coupon = activity.findViewById(R.id.zt_activity_product_detail_discount_coupon_tv);
        assertTrue(coupon.isClickable());
        assertEquals("优惠抵用5.0元", coupon.getText().toString());

        coupon.performClick();
        Intent started = waitForStart(activity);
        assertEquals(CouponActivity.class.getName(), started.getComponent().getClassName());
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class, started).setup().get();
        TextView usable = picker.findViewById(R.id.validTV);
        waitFor(() -> usable.getText().toString().equals("可使用(1)"));
        ListAdapter rows = ((ListView) picker.findViewById(R.id.couponLV)).getAdapter();
        rows = rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
        rows.getView(0, null, new ListView(picker)).findViewById(R.id.couponItemLY).performClick();

        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("优惠抵用5元", coupon.getText().toString());
        assertEquals("支付  5元", ((Button) activity.findViewById(R.id.mOrderBtn)).getText().toString());
    }

    @Test
    public void aProductPassedWithoutPaymentListStillOpens() throws Exception {
        StandInServer.start();
        ProductModel bean = ProductParser.getProductModel(new JSONObject(
                "{\"productId\":101,\"displayName\":\"A\",\"fee\":5,\"flowType\":\"BACK\",\"regionType\":\"[\\\"全国\\\"]\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListDetailActivity.class)
                .putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", bean);
        ProductListDetailActivity activity = Robolectric.buildActivity(ProductListDetailActivity.class, intent).setup().get();
        assertEquals("支付  5元", ((Button) activity.findViewById(R.id.mOrderBtn)).getText().toString());
    }

    private static ProductListDetailActivity open(String casId, String productId) {
        StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo(casId, "token_" + casId, 110000L, "nick", 1, 100, "京");
        AccountCenterMgr.getInstance().saveMobileNumber("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListDetailActivity.class)
                .putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", productId)
                .putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", "13800138000");
        ProductListDetailActivity activity = Robolectric.buildActivity(ProductListDetailActivity.class, intent).setup().get();
        TextView size = activity.findViewById(R.id.zt_activity_product_detail_tv_flow_desc);
        waitFor(() -> size.getText().length() > 0);
        return activity;
    }

    /**
     * The stand-in server's order of this user for this product.
     */
    private static JsonObject order(String casId, String productId) {
        for (JsonElement e : StandInServer.start().state().object("product").getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (casId.equals(o.get("casId").getAsString()) && productId.equals(o.get("productId").getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static Intent waitForStart(ProductListDetailActivity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertTrue(started[0] != null);
        return started[0];
    }
}
