package com.quanodor.core.adapter.recycleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    private RecyclerView recyclerView;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private int loadMoreRequests;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreRequests++;
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View loadMoreView() {
        return recyclerView.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView;
    }

    private int visibility(int id) {
        return loadMoreView().findViewById(id).getVisibility();
    }

    @Test
    public void loadMoreAsksOncePerPageAndFollowsCompleteEndFailAndNewData() {
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
        layout();
        // two rows plus the load-more row; binding it asks for the next page once
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, loadMoreRequests);
        assertEquals(View.VISIBLE, visibility(R.id.core_load_more_loading));

        adapter.notifyItemChanged(2);
        layout();
        assertEquals("no second request while loading", 1, loadMoreRequests);

        adapter.addData(Arrays.asList("c"));
        adapter.loadMoreComplete();
        layout();
        assertEquals(4, adapter.getItemCount());
        assertEquals(2, loadMoreRequests);

        adapter.loadMoreFail();
        layout();
        assertEquals(View.VISIBLE, visibility(R.id.core_load_more_fail));
        loadMoreView().performClick();
        layout();
        assertEquals("a click on the failed row retries", 3, loadMoreRequests);

        adapter.loadMoreEnd();
        layout();
        assertEquals(View.VISIBLE, visibility(R.id.core_load_more_end));
        assertEquals(View.GONE, visibility(R.id.core_load_more_loading));
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
        layout();
        assertEquals("no request after the end", 3, loadMoreRequests);

        // a new first page opens load-more again
        adapter.setNewData(new ArrayList<>(Arrays.asList("x")));
        layout();
        assertEquals(2, adapter.getItemCount());
        assertEquals(4, loadMoreRequests);

        adapter.setEnableLoadMore(false);
        assertEquals(1, adapter.getItemCount());
        adapter.setNewData(new ArrayList<String>());
        assertEquals("no load-more row without data", 0, adapter.getItemCount());
    }

    @Test
    public void removeAndClicksUseDataPositionsBehindAHeader() {
        TextView header = new TextView(recyclerView.getContext());
        adapter.addHeaderView(header);
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.setEnableLoadMore(false);
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                clicked.add(position);
            }
        });
        layout();
        assertEquals(4, adapter.getItemCount());
        assertSame(header.getParent(), recyclerView.findViewHolderForAdapterPosition(0).itemView);

        adapter.remove(1);
        layout();
        assertEquals(Arrays.asList("a", "c"), adapter.getData());
        // adapter row 2 is the second data item, reported as position 1
        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(1), clicked);
        assertEquals("c", adapter.getItem(clicked.get(0)));
        assertEquals("c", ((TextView) recyclerView.findViewHolderForAdapterPosition(2).itemView).getText().toString());

        adapter.removeAll();
        assertEquals(1, adapter.getItemCount());
    }
}
