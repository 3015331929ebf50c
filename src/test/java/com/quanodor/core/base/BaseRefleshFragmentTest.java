package com.quanodor.core.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.core.R;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRefleshFragmentTest {

    public static class PagingFragment extends BaseRefleshFragment<BaseQuickAdapter<String, BaseViewHolder>> {
        int refreshes;
        int loads;

        @Override
        public int setBaseContentView() {
            return R.layout.fragment_publish_self;
        }

        @Override
        protected BaseQuickAdapter<String, BaseViewHolder> getAdapter() {
            return new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(android.R.id.text1, item);
                }
            };
        }

        @Override
        protected RecyclerView.LayoutManager getLayoutManager() {
            return new LinearLayoutManager(getContext());
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            refreshes++;
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loads++;
        }
    }

    private PagingFragment fragment;

    private void scrollToEnd() {
        fragment.mRecyclerView.scrollBy(0, -50);
        fragment.mRecyclerView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadMoreAtTheEndOncePerPageUntilNoMoreDataAndRefreshOpensItAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new PagingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            page.add("row " + i);
        }
        fragment.mAdapter.setNewData(page);
        shadowOf(Looper.getMainLooper()).idle();

        scrollToEnd();
        assertEquals(1, fragment.loads);
        scrollToEnd();
        assertEquals("not again until the page has finished", 1, fragment.loads);

        fragment.refreshLayout.finishLoadMore();
        scrollToEnd();
        assertEquals(2, fragment.loads);

        fragment.refreshLayout.finishLoadMore();
        fragment.refreshLayout.setNoMoreData(true);
        scrollToEnd();
        assertEquals("no more data stops load-more", 2, fragment.loads);

        fragment.refreshLayout.autoRefresh();
        assertEquals(1, fragment.refreshes);
        scrollToEnd();
        assertEquals("no load-more while refreshing", 2, fragment.loads);

        fragment.refreshLayout.finishRefresh();
        scrollToEnd();
        assertEquals("a refresh clears no-more-data", 3, fragment.loads);

        fragment.refreshLayout.finishLoadMore();
        fragment.refreshLayout.setEnableLoadMore(false);
        scrollToEnd();
        assertEquals(3, fragment.loads);
    }
}
