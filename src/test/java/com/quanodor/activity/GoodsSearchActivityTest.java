package com.quanodor.activity;

import static com.quanodor.Screens.await;
import static com.quanodor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.Screens;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchActivityTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @Test
    public void searchAsksForAKeyThenPagesTheMatchesAndOpensOne() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStarter.jumpToSearch(home);
        GoodsSearchActivity activity = Robolectric.buildActivity(GoodsSearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EditText input = activity.findViewById(R.id.questionSearchInput);
        TextView submit = activity.findViewById(R.id.questionSearchSubmitBtn);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<GoodsEntityVo, ?> results = (BaseQuickAdapter<GoodsEntityVo, ?>) list.getAdapter();

        submit.performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getData().size());

        // Every seeded shop is a "旗舰店": 24 matches, 10 a page.
        input.setText("旗舰店");
        submit.performClick();
        await(() -> results.getData().size() == 10);
        for (int expected : new int[]{20, 24}) {
            list.scrollToPosition(results.getItemCount() - 1);
            await(() -> results.getData().size() == expected);
        }

        input.setText("耳机");
        submit.performClick();
        await(() -> results.getData().size() == 1);
        idle();
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView name = row.findViewById(R.id.tv_title);
        assertTrue(name.isShown() && row.findViewById(R.id.ivpic).isShown());
        assertEquals("无线蓝牙耳机", name.getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JD", next.getStringExtra(ShopBrowserActivity.PLATFORM_TYPE));
        assertTrue(next.getStringExtra("url").endsWith("/goods/page/201?coupon=1"));

        // A search that matches nothing leaves no earlier result on screen.
        input.setText("没有这种商品");
        submit.performClick();
        await(() -> results.getData().isEmpty());
    }

    @Test
    public void categoryFallShowsTheGoodsOfTheCategoryUnderItsName() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStarter.jumpToGoodsFall(home, "2", "数码");
        GoodsFallActivity activity = Robolectric.buildActivity(GoodsFallActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("数码", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<GoodsEntity, ?> goods = (BaseQuickAdapter<GoodsEntity, ?>) list.getAdapter();
        await(() -> goods.getData().size() == 6);
        for (GoodsEntity g : goods.getData()) {
            assertEquals("2", g.getCategory());
        }
        // Newest first: the 179 wristband with a 30 coupon shows its price after the coupon.
        idle();
        android.view.View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("智能手环心率监测", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("￥149", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("30.0元券", ((TextView) first.findViewById(R.id.tv_coupon)).getText().toString());
    }
}
