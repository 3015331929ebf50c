package com.quanodor.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.widget.timeline.ITimeItem;
import com.quanodor.widget.timeline.TimeLine;

/**
 * 消息时间轴：左侧为时间标题（圆角色块白字），其右为时间线和时间点
 */
public class TimeLineEntityVoSTL extends TimeLine {

    private final RectF mRect = new RectF();
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeLineEntityVoSTL(Config config) {
        super(config);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || position >= timeItems.size()) {
            return;
        }
        outRect.left = mLeftOffset + mLineOffset + dp2px(12);
        outRect.top = mTopOffset;
    }

    private float lineX() {
        return mLeftOffset + mLineOffset / 2f + dp2px(6);
    }

    @Override
    protected void drawTitle(Canvas canvas, RecyclerView parent) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= timeItems.size() || !isTitleShown(position)) {
                continue;
            }
            ITimeItem item = timeItems.get(position);
            String title = item.getTitle() == null ? "" : item.getTitle();
            float padding = dp2px(4);
            float width = Math.min(mTextPaint.measureText(title) + padding * 2, mLeftOffset - padding);
            mRect.set(padding, child.getTop(), padding + width, child.getTop() + textHeight + padding * 2);
            mBgPaint.setColor(item.getColor());
            canvas.drawRoundRect(mRect, padding, padding, mBgPaint);
            canvas.drawText(title, mRect.left + padding, mRect.top + padding - fm.ascent, mTextPaint);
        }
    }

    @Override
    protected void drawVerticalLine(Canvas canvas, RecyclerView parent) {
        float x = lineX();
        if ((mFlag & FLAG_LINE_CONSISTENT) != 0) {
            View first = parent.getChildAt(0);
            View last = parent.getChildAt(parent.getChildCount() - 1);
            canvas.drawLine(x, first.getTop(), x, last.getBottom(), mLinePaint);
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawLine(x, child.getTop() + dp2px(16), x, child.getBottom(), mLinePaint);
        }
    }

    @Override
    protected void drawPoint(Canvas canvas, RecyclerView parent) {
        float x = lineX();
        float radius = dp2px(5);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= timeItems.size()) {
                continue;
            }
            mDotPaint.setColor(timeItems.get(position).getColor());
            canvas.drawCircle(x, child.getTop() + radius * 2, radius, mDotPaint);
        }
    }
}
