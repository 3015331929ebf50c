package com.quanodor.core.widget.echelon;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 梯形排列的竖向列表：越靠上的条目越小、越透明，像一级级台阶
 */
public class EchelonLayoutManager extends LinearLayoutManager {

    private static final float MIN_SCALE = 0.8f;

    public EchelonLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        layoutEchelon();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        layoutEchelon();
        return scrolled;
    }

    private void layoutEchelon() {
        int height = Math.max(1, getHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float fraction = Math.max(0f, Math.min(1f, getDecoratedBottom(child) / (float) height));
            float s = MIN_SCALE + (1f - MIN_SCALE) * fraction;
            child.setScaleX(s);
            child.setScaleY(s);
            child.setAlpha(0.5f + 0.5f * fraction);
        }
    }
}
