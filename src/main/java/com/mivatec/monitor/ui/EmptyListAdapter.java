/*
 * Supplies a list with one row holding a centred message, so the list can show a notice instead of
 * staying blank.
 */
package com.mivatec.monitor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;

public class EmptyListAdapter extends BaseAdapter {
    private Context mContext;
    private String mText = "暂无应用消耗流量";

    public EmptyListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Always one row, whatever data the screen has.
        return 1;
    }

    /**
     * Affects only rows built afterwards; a row on screen keeps the old text until getView runs
     * again.
     */
    public void setText(String text) {
        this.mText = text;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Builds a fresh TextView on each call rather than reusing the recycled view.
        TextView emptyView = new TextView(mContext);
        // The row height is 56dp, converted to pixels for the screen density.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(mContext, 56f));
        emptyView.setLayoutParams(lp);
        emptyView.setText(mText);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(14f);
        emptyView.setTextColor(mContext.getResources().getColor(R.color.common_color_secondary));
        return emptyView;
    }
}
