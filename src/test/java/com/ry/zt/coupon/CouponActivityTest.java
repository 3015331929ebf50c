package com.ry.zt.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mivatec.fclib.R;
import com.mivatec.standin.StandInServer;
import com.ry.zt.ZtTestEnv;
import com.ry.zt.coupon.adapter.CouponAdapter;
import com.ry.zt.coupon.api.CouponApi;
import com.ry.zt.coupon.api.CouponCheckResponse;
import com.ry.zt.coupon.bean.AllCoupon;
import com.ry.zt.coupon.bean.CouponGainResponse;
import com.ry.zt.coupon.bean.CouponItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ZtTestEnv.start();
        ZtTestEnv.signIn();
    }

    /**
     * C1001 holds six coupons: four usable (two of them the same type-4 coupon, shown as one row
     * of 2), one used and one expired.
     */
    @Test
    public void myCouponsAreSplitIntoTabsWithEqualCouponsMerged() {
        Activity activity = open(new Intent(app, CouponActivity.class).putExtra("from", 0));
        TextView valid = activity.findViewById(R.id.validTV);
        ZtTestEnv.waitFor(() -> valid.getText().toString().equals("可使用(4)"));
        assertEquals("可使用(4)", valid.getText().toString());
        assertEquals("不可用(2)", ((TextView) activity.findViewById(R.id.invalidTV)).getText().toString());

        CouponAdapter rows = adapter(activity, 0);
        assertEquals(3, rows.getCount());
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            counts.add(rows.getItem(i).getCouponId() + ":" + rows.getItem(i).getLocalCount());
        }
        assertTrue(counts.toString(), counts.contains("9004:2"));
    }

    /**
     * The exchanged coupon (9003, type 3) leaves the usable tab for the other, and both counts follow.
     */
    @Test
    public void anExchangedCouponMovesToTheUnusableCount() {
        Activity activity = open(new Intent(app, CouponActivity.class).putExtra("from", 0));
        TextView valid = activity.findViewById(R.id.validTV);
        ZtTestEnv.waitFor(() -> valid.getText().toString().equals("可使用(4)"));
        CouponAdapter rows = adapter(activity, 0);
        int i = 0;
        while (rows.getItem(i).getCouponType() != 3) {
            i++;
        }
        rows.getView(i, null, new ListView(activity)).findViewById(R.id.couponItemRightLY).performClick();
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.common_msg_btn_02).performClick();
            ZtTestEnv.waitFor(() -> valid.getText().toString().equals("可使用(3)"));
            assertEquals("可使用(3)", valid.getText().toString());
            assertEquals("不可用(3)", ((TextView) activity.findViewById(R.id.invalidTV)).getText().toString());
        } finally {
            // The other tests read C1001's coupons as seeded.
            synchronized (StandInServer.start().state()) {
                for (JsonElement c : StandInServer.start().state().object("extra").getAsJsonArray("userCoupons")) {
                    if (c.getAsJsonObject().get("couponUserId").getAsLong() == 5002) {
                        c.getAsJsonObject().addProperty("status", 1);
                        c.getAsJsonObject().remove("useTime");
                    }
                }
            }
        }
    }

    /**
     * From a product, only the product's coupons are usable; the tapped one goes back as the result.
     */
    @Test
    public void pickerModeReturnsTheTappedCoupon() {
        CouponItem offered = new CouponItem();
        offered.setCouponId(9001);
        Intent intent = new Intent(app, CouponActivity.class).putExtra("from", 1)
                .putStringArrayListExtra("available", new ArrayList<>(Arrays.asList(offered.getCouponId() + "")));
        Activity activity = open(intent);
        TextView valid = activity.findViewById(R.id.validTV);
        ZtTestEnv.waitFor(() -> valid.getText().toString().equals("可使用(1)"));
        // The used coupon is left out of both tabs; the other usable and the expired ones are not
        // for this product.
        assertEquals("不可用(4)", ((TextView) activity.findViewById(R.id.invalidTV)).getText().toString());

        CouponAdapter rows = adapter(activity, 0);
        View row = rows.getView(0, null, new ListView(activity));
        row.findViewById(R.id.couponItemLY).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CouponItem chosen = (CouponItem) shadowOf(activity).getResultIntent().getSerializableExtra("couponItem");
        assertEquals(9001, chosen.getCouponId());
    }

    /**
     * Check offers the new-user gift before the coupons waiting for the user; each is claimed
     * once, and claiming again reads as already taken.
     */
    @Test
    public void checkOffersTheGiftFirstAndEachClaimWorksOnce() {
        com.mivatec.account.AccountCenterMgr.getInstance().setAccountInfo("C1002", "", 440100L, "139****1234", 1, 1, "广东");
        CouponApi api = new CouponApi();
        CouponCheckResponse gift = api.checkCoupon(false);
        assertEquals(1, gift.getType());
        assertEquals(Arrays.asList("G1"), gift.getGiftIds());
        CouponGainResponse gained = api.receiveCoupons(gift);
        assertEquals("新用户专享", gained.getShowTitle());
        assertEquals(102, gained.getRecProductId());
        assertTrue(api.receiveCoupons(gift).isGained());

        CouponCheckResponse pending = api.checkCoupon(false);
        assertEquals(2, pending.getType());
        assertEquals(Arrays.asList("P1"), pending.getCouponIds());
        assertEquals("兑换到当前账号", api.receiveCoupons(pending).getShowTitle());
        assertTrue(api.receiveCoupons(pending).isGained());
    }

    /**
     * The badge counts usable coupons whose invalid date is still ahead; a missing date (0) is not
     * counted.
     */
    @Test
    public void theUsableCountLeavesOutUsedExpiredAndUndatedCoupons() {
        long now = System.currentTimeMillis();
        AllCoupon all = new AllCoupon();
        all.getList().add(coupon(1, 0));
        all.getList().add(coupon(1, now + 60000));
        all.getList().add(coupon(1, now - 60000));
        all.getList().add(coupon(2, now + 60000));
        assertEquals(1, all.getUsefulCount());
    }

    private static CouponItem coupon(int status, long invalidDate) {
        CouponItem c = new CouponItem();
        c.setStatus(status);
        c.setInvalidDate(invalidDate);
        return c;
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    private static CouponAdapter adapter(Activity activity, int tab) {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewPager);
        CouponListFragment fragment = (CouponListFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        ListAdapter a = ((ListView) fragment.getView().findViewById(R.id.couponLV)).getAdapter();
        return (CouponAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }
}
