package com.mivatec.weibo;

import static com.quanodor.Screens.await;
import static com.quanodor.Screens.hasText;
import static com.quanodor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.standin.StandInServer;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.activity.BigImageActivity;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WeiboFeedTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @Test
    public void tabsAreHotAndFreshTheChosenOneIsRememberedAndPullRefreshes() throws Exception {
        SpUtils.getInstance().addOrUpdateIntNumber("WEIBO_TAB", 1);
        FragmentActivity activity = host(new WeiboFragment());
        TabLayout tabs = activity.findViewById(com.mivatec.fclib.R.id.tablayout);
        ViewPager2 pager = activity.findViewById(com.mivatec.fclib.R.id.viewPager);
        assertEquals("热点", tabs.getTabAt(0).getText());
        assertEquals("新鲜", tabs.getTabAt(1).getText());
        assertEquals(1, pager.getCurrentItem());

        // The tab scrolls the pager smoothly; the hot page is resumed, and loads, once the scroll ends.
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, SpUtils.getInstance().findIntByKey("WEIBO_TAB", -1));

        final SmartRefreshLayout refresh = activity.findViewById(com.mivatec.fclib.R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        await(() -> !refresh.isRefreshing());
    }

    @Test
    public void hotListShowsPostsAndATapOpensTheDetail() throws Exception {
        FragmentActivity activity = host(new WeiboHotFragment());
        final RecyclerView list = activity.findViewById(com.quanodor.module.R.id.rv_content);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        WeiboNewsAdapter adapter = (WeiboNewsAdapter) list.getAdapter();

        list.scrollToPosition(0);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adapter.getItem(0).getThemeId(),
                ((WeiBoInfo) next.getSerializableExtra(WeiboDetailActivity.EXTER_PARAM_WEIBO)).getThemeId());

        // A thumbnail opens the big-image screen at that picture.
        int row = 0;
        while (adapter.getItem(row).getImgs() == null || adapter.getItem(row).getImgs().size() < 2) {
            row++;
        }
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(com.mivatec.fclib.R.id.iv_goods2).performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(adapter.getItem(row).getImgs(), big.getStringArrayListExtra(BigImageActivity.IMG_KEY));
        BigImageActivity screen = Robolectric.buildActivity(BigImageActivity.class, big).setup().get();
        assertEquals(1, ((ViewPager) screen.findViewById(com.quanodor.core.R.id.core_big_image_pager)).getCurrentItem());
        assertEquals("2/" + adapter.getItem(row).getImgs().size(),
                ((TextView) screen.findViewById(com.quanodor.core.R.id.core_big_image_index)).getText().toString());
    }

    @Test
    public void aRecycledRowShowsItsOwnTitleAndNoPicturesOfTheRowBefore() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeiboNewsAdapter adapter = new WeiboNewsAdapter(activity);
        adapter.setNewData(new ArrayList<>(Arrays.asList(
                new WeiBoInfo(new JSONObject("{\"imgs\":[\"http://kk.example/weibo/img/1001_s.jpg\",\"http://kk.example/weibo/img/1001.jpg\"]}")),
                new WeiBoInfo(new JSONObject("{\"content\":\"只有字的帖子\"}")))));
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.getView(com.mivatec.fclib.R.id.tv_title).getVisibility());
        assertEquals(View.GONE, row.getView(com.mivatec.fclib.R.id.iv_goods).getVisibility());
        assertEquals(View.GONE, row.getView(com.mivatec.fclib.R.id.iv_goods2).getVisibility());
    }

    @Test
    public void freshCardsShowTheNewestPostFirst() throws Exception {
        final AtomicReference<WeiBoInfoResponse> fresh = new AtomicReference<>();
        new WeiboApi().getWeiboListByTag(0, "fresh", 0, new SimpleCallBack<WeiBoInfoResponse>() {
            @Override
            public void onResult(WeiBoInfoResponse result) {
                fresh.set(result);
            }
        });
        await(() -> fresh.get() != null);
        final String newest = fresh.get().getInfoList().get(0).getContent();

        final FragmentActivity activity = host(new WeiboFreshFragment());
        await(() -> hasText(activity.getWindow().getDecorView(), newest));
    }

    @Test
    public void detailShowsThePostPageWithShare() throws Exception {
        WeiBoInfo info = new WeiBoInfo(new JSONObject(
                "{\"themeId\":1004,\"content\":\"圈子公约\",\"html\":\"<p>友善发言</p>\",\"detailUrl\":\"http://kk.example/weibo/page/1004\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboDetailActivity.class);
        intent.putExtra(WeiboDetailActivity.EXTER_PARAM_WEIBO, info);
        WeiboDetailActivity activity = Robolectric.buildActivity(WeiboDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(hasText(root, "圈子"));
        assertTrue(hasText(root, "分享"));
        assertNotNull(((ViewGroup) activity.findViewById(com.mivatec.fclib.R.id.linerLayout_webview)).getChildAt(0));
    }

    private static FragmentActivity host(Fragment fragment) {
        // Added before the window shows, as HomeActivity's pager adds its tabs during its first layout.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        controller.start().resume().visible();
        idle();
        return controller.get();
    }
}
