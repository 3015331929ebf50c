/*
 * Shows a fixed list of social media entries from SocialMediaInfo.initSocialMediaInfo in a
 * vertical RecyclerView. A TimeLine item decoration built from the same list draws titles, divider
 * lines and dots beside each row, and a title that matches the one before it is hidden.
 */
package com.quanodor.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.adapter.TimeLineAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.model.SocialMediaInfo;
import com.quanodor.model.SocialMediaSTL;
import com.quanodor.module.R;
import com.quanodor.widget.timeline.TimeLine;

import java.util.List;

public class SocialMediaSTLFragment extends BaseLazyFragment {

    View view;
    RecyclerView mRecyclerView;
    private TimeLineAdapter mAdapter;


    /**
     * Takes the same list as the adapter, so each drawn title and dot lines up with the row at the
     * same position.
     */
    private TimeLine provideTimeLine(List<SocialMediaInfo> allMessage) {
        return new TimeLine.Builder(getContext(), allMessage)
                .setTitleStyle(TimeLine.FLAG_TITLE_TYPE_TOP, 52)
                .setTitle(Color.parseColor("#000000"), 22)
                .setLine(TimeLine.FLAG_LINE_DIVIDE, 80, Color.parseColor("#757575"), 1)
                .setDot(TimeLine.FLAG_DOT_DRAW)
                .setSameTitleHide()// 时间相同，隐藏时间
                .build(SocialMediaSTL.class);
    }

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_timeline;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void init() {
        view = findViewById(R.id.lay_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        mAdapter = new TimeLineAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // One list feeds both the adapter and the decoration. If they were given different lists,
        // the timeline marks would no longer match the rows.
        List<SocialMediaInfo> list = SocialMediaInfo.initSocialMediaInfo();
        mAdapter.addData(list);
        TimeLine timeLine = provideTimeLine(list);
        mRecyclerView.addItemDecoration(timeLine);
    }
}
