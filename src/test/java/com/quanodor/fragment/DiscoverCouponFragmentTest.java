package com.quanodor.fragment;

import static com.quanodor.Screens.await;
import static com.quanodor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.Screens;
import com.quanodor.activity.ShopBrowserActivity;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.util.SpUtils;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;
import com.quanodor.widget.FullGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverCouponFragmentTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @Test
    public void goodsTabShowsCategoriesPagesGoodsFiltersPlatformsAndOpensTheShopPage() throws Exception {
        SimpleContainerActivity activity = Screens.open(DiscoverCouponFragment.class, null);
        FullGridView grid = activity.findViewById(R.id.gridlayout);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        BaseQuickAdapter<GoodsEntityVo, ?> goods = (BaseQuickAdapter<GoodsEntityVo, ?>) list.getAdapter();
        await(() -> goods.getData().size() == 10);

        // Reaching the end asks for the next page until one comes back empty: 24 goods in all.
        for (int expected : new int[]{20, 24}) {
            list.scrollToPosition(goods.getItemCount() - 1);
            await(() -> goods.getData().size() == expected);
        }
        list.scrollToPosition(goods.getItemCount() - 1);
        await(() -> activity.findViewById(com.quanodor.core.R.id.core_load_more_end) != null
                && activity.findViewById(com.quanodor.core.R.id.core_load_more_end).isShown());
        assertEquals(24, goods.getData().size());

        // Unchecking a platform reloads page 0 without it and remembers the choice.
        ((CheckBox) activity.findViewById(R.id.cb_pdd)).setChecked(false);
        await(() -> goods.getData().size() == 10);
        for (GoodsEntityVo vo : goods.getData()) {
            assertNotEquals("PDD", vo.getEntity().getPlatformType());
        }
        assertFalse(SpUtils.getInstance().findBoolByKey("cb_pdd", true));

        list.scrollToPosition(0);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        GoodsEntity first = goods.getItem(0).getEntity();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.getCouponUrl().isEmpty() ? first.getGoodsUrl() : first.getCouponUrl(), next.getStringExtra("url"));
        assertEquals(first.getPlatformType(), next.getStringExtra(ShopBrowserActivity.PLATFORM_TYPE));
        assertEquals(first.getGoodsName(), next.getStringExtra("share_title"));
    }
}
