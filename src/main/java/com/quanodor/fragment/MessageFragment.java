/*
 * Shows pushed messages as a vertical list with a timeline decoration, or a no-data panel when
 * there is nothing to show. init binds both views and attaches a PushMesaageAdapter. initData then
 * asks DataMessageHelper for the messages. Its callback converts the raw list with
 * DataChangeHelper, appends it to the adapter and adds a TimeLine decoration built from that same
 * list. initData relies on init having already set mRecyclerView, layout_nodata and mAdapter.
 */
package com.quanodor.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.adapter.PushMesaageAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.model.MessageEntityVo;
import com.quanodor.model.TimeLineEntityVoSTL;
import com.quanodor.module.R;
import com.quanodor.repository.DataChangeHelper;
import com.quanodor.repository.DataMessageHelper;
import com.quanodor.repository.OnDataCallback;
import com.quanodor.widget.timeline.TimeLine;

import java.util.List;

/**
 * 消息推送
 */
public class MessageFragment extends BaseLazyFragment {

    RelativeLayout layout_nodata;
    RecyclerView mRecyclerView;
    private PushMesaageAdapter mAdapter;

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_message;
    }

    @Override
    public void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        layout_nodata = (RelativeLayout) findViewById(R.id.layout_nodata);
        // The no-data panel starts hidden, and only showNodataView changes it once a load result
        // is known.
        layout_nodata.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PushMesaageAdapter();
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        DataMessageHelper.getInstance().loadData(new OnDataCallback() {
            @Override
            public void onResult(Object data) {
                if (data == null) {
                    showNodataView(true);
                    return;
                }
                // A non-null result is cast to a raw List, and an empty list gets the same no-data
                // panel as null.
                List entities = (List) data;
                if (entities == null || entities.size() == 0) {
                    showNodataView(true);
                    return;
                }
                showNodataView(false);
                List<MessageEntityVo> entityVos = DataChangeHelper.changeMessageEntity(entities);
                mAdapter.addData(entityVos);
                // The decoration receives the converted list, which is the same one just passed to
                // the adapter.
                TimeLine timeLine = provideTimeLine(entityVos);
                mRecyclerView.addItemDecoration(timeLine);
            }
        });
    }

    /**
     * Sets white titles placed left, a line in #00000000 (which Color.parseColor reads as fully
     * transparent), drawn dots and setSameTitleHide. The numeric arguments go straight to
     * TimeLine.Builder.
     */
    private TimeLine provideTimeLine(List<MessageEntityVo> entities) {
        return new TimeLine.Builder(getContext(),entities)
                .setTitle(Color.parseColor("#ffffff"),20)
                .setTitleStyle(TimeLine.FLAG_TITLE_TYPE_LEFT,80)
                .setLine(TimeLine.FLAG_LINE_CONSISTENT,0,Color.parseColor("#00000000"))
                .setDot(TimeLine.FLAG_DOT_DRAW)
                .setSameTitleHide()
                .build(TimeLineEntityVoSTL.class);
    }

    /**
     * Sets the list and the no-data panel to opposite states, so exactly one of them is visible.
     */
    private void showNodataView(boolean needShow) {
        mRecyclerView.setVisibility(needShow ? View.GONE : View.VISIBLE);
        layout_nodata.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }
}
