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


    private TimeLine provideTimeLine(List<SocialMediaInfo> allMessage) {
        TimeLine timeLine = new TimeLine.Builder(getContext(), allMessage)
                .setTitleStyle(2, 52)
                .setTitle(Color.parseColor("#000000"), 22)
                .setLine(16, 80, Color.parseColor("#757575"), 1)
                .setDot(8192)
                .setSameTitleHide()// 时间相同，隐藏时间
                .build(SocialMediaSTL.class);
        return timeLine;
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
        List<SocialMediaInfo> list = SocialMediaInfo.initSocialMediaInfo();
        mAdapter.addData(list);
        TimeLine timeLine = provideTimeLine(list);
        mRecyclerView.addItemDecoration(timeLine);
    }
}
