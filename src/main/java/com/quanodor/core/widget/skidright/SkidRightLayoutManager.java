package com.quanodor.core.widget.skidright;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.core.widget.OnPageChangeListener;

/**
 * 横向整页滑动的卡片：卡片高为列表高，宽 = 高 / itemHeightWidthRatio；
 * 离中间越远缩得越小(最小到scale)；停下时居中的那张为当前页。
 */
public class SkidRightLayoutManager extends LinearLayoutManager {

    private final float itemHeightWidthRatio;
    private final float scale;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener onPageChangeListener;
    private int currentPosition = 0;

    public SkidRightLayoutManager(float itemHeightWidthRatio, float scale) {
        super(null, HORIZONTAL, false);
        this.itemHeightWidthRatio = itemHeightWidthRatio;
        this.scale = scale;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * 当前居中的页；删除后会落到还存在的页上
     */
    public int getCheckCurrentPostion() {
        if (getItemCount() == 0) {
            return 0;
        }
        View snap = snapHelper.findSnapView(this);
        if (snap != null) {
            currentPosition = getPosition(snap);
        }
        return Math.min(currentPosition, getItemCount() - 1);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height > 0) {
            lp.height = height;
            lp.width = Math.round(height / itemHeightWidthRatio);
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float fraction = Math.min(1f, Math.abs(childCenter - center) / Math.max(1f, getWidth()));
            float s = 1f - (1f - scale) * fraction;
            child.setScaleX(s);
            child.setScaleY(s);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snap = snapHelper.findSnapView(this);
            if (snap != null) {
                currentPosition = getPosition(snap);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(currentPosition, snap);
                }
            }
        }
    }
}
