package com.quanodor.fragment;

import static com.quanodor.Screens.await;
import static com.quanodor.Screens.hasText;
import static com.quanodor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanodor.Screens;
import com.quanodor.activity.ShareActivity;
import com.quanodor.activity.SharePublishActivity;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.common.browser.XBaseBrowserActivity;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.model.NewsCateEntity;
import com.quanodor.model.NewsEntity;
import com.quanodor.module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void newsListsShowTheirCategoryNewestFirstAndOpenAnItem() throws Exception {
        Bundle args = new Bundle();
        args.putSerializable(NewsTabFragment.PARAM_NEWS_ENTITY, new NewsCateEntity().setId(1));
        SimpleContainerActivity tab = Screens.open(NewsTabFragment.class, args);
        BaseQuickAdapter<NewsEntity, ?> tabNews = adapter(tab, R.id.rv_content);
        await(() -> tabNews.getData().size() == 4);
        assertEquals("携号转网需要注意什么", tabNews.getItem(0).getTitle());

        SimpleContainerActivity simple = Screens.open(SimpleNewsFragment.class, null);
        RecyclerView list = simple.findViewById(R.id.rv_content);
        BaseQuickAdapter<NewsEntity, ?> news = (BaseQuickAdapter<NewsEntity, ?>) list.getAdapter();
        await(() -> news.getData().size() == 8);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(simple).getNextStartedActivity();
        assertEquals(XBaseBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(news.getItem(0).getUrl(), next.getStringExtra("url"));
        assertEquals("如何挑选新鲜水果", next.getStringExtra("share_title"));
    }

    @Test
    public void goodsVariantsShowBannersCategoriesAndRecommendedGoods() throws Exception {
        SimpleContainerActivity discover = Screens.open(DiscoverFragment.class, null);
        await(() -> adapter(discover, R.id.recyclerview).getData().size() == 10);
        ViewPager banners = find(discover.findViewById(R.id.banner), ViewPager.class);
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);

        SimpleContainerActivity slide = Screens.open(DiscoverSlideFragment.class, null);
        await(() -> hasText(slide.findViewById(R.id.image_slide_panel), "手撕面包整箱"));

        SimpleContainerActivity echelon = Screens.open(CircleEchelonFragment.class, null);
        await(() -> adapter(echelon, R.id.recycler_view).getData().size() == 10);
    }

    @Test
    public void timelineAndArticleListsShowTheirItems() throws Exception {
        SimpleContainerActivity timeline = Screens.open(SocialMediaSTLFragment.class, null);
        RecyclerView items = timeline.findViewById(R.id.rv_content);
        assertEquals(4, items.getAdapter().getItemCount());
        assertEquals(1, items.getItemDecorationCount());

        SimpleContainerActivity articles = Screens.open(CirclePublishFragment2.class, null);
        await(() -> adapter(articles, R.id.rv_content).getData().size() > 0);
    }

    @Test
    public void sharedLinkFillsThePublishFormAndTheOtherShareScreensOpen() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "好物推荐 http://api.example/promotion/goods/page/101");
        SharePublishActivity publish = Robolectric.buildActivity(SharePublishActivity.class, send).setup().get();
        TextView link = publish.findViewById(R.id.tv_link);
        await(() -> link.getVisibility() == View.VISIBLE && link.length() > 0);
        assertEquals("http://api.example/promotion/goods/page/101", link.getText().toString());
        assertEquals("好物推荐 ", ((EditText) publish.findViewById(R.id.et_msg)).getText().toString());
        assertEquals(1, adapter(publish, R.id.rv_photos).getData().size());

        Intent image = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Pictures/a.png"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, image).setup().get();
        assertTrue(hasText(share.findViewById(R.id.tv_share_info), "文件路径: /sdcard/Pictures/a.png"));

        Bundle args = new Bundle();
        args.putString("phone", "13800138000");
        SimpleContainerActivity verify = Screens.open(CodeVerifyFragment.class, args);
        idle();
        assertEquals("13800138000", ((TextView) verify.findViewById(R.id.settingCodePhone)).getText().toString());
        assertTrue(!verify.findViewById(R.id.settingCodeResend).isEnabled());
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T, ?> adapter(android.app.Activity activity, int id) {
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
