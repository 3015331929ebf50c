package com.quanodor.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的时间轴：每一项左边画竖线和时间点，标题画在上方或左边。
 * 子类画出标题和时间点的样式。
 */
public abstract class TimeLine extends RecyclerView.ItemDecoration {

    // 标题位置
    public static final int FLAG_TITLE_TYPE_TOP = 0x0002;
    public static final int FLAG_TITLE_TYPE_LEFT = 0x0004;
    // 相同标题只显示第一个
    public static final int FLAG_SAME_TITLE_HIDE = 0x0100;
    // 时间线：每项一段 / 连成一条
    public static final int FLAG_LINE_DIVIDE = 0x0010;
    public static final int FLAG_LINE_CONSISTENT = 0x0020;
    // 时间点：画出来的圆点
    public static final int FLAG_DOT_DRAW = 0x2000;

    protected Context mContext;
    protected List<? extends ITimeItem> timeItems;
    protected int mFlag;

    protected int mTopOffset;
    protected int mLeftOffset;
    protected int mLineOffset;
    protected int mDotRadius;

    protected Paint mTextPaint;
    protected Paint mLinePaint;
    protected Paint mDotPaint;

    public TimeLine(Config config) {
        mContext = config.context;
        timeItems = config.timeItems;
        mFlag = config.flag;
        if ((mFlag & FLAG_TITLE_TYPE_TOP) != 0) {
            mTopOffset = dp(config.titleOffset);
        } else if ((mFlag & FLAG_TITLE_TYPE_LEFT) != 0) {
            mLeftOffset = dp(config.titleOffset);
        }
        mLineOffset = dp(config.lineOffset);
        mDotRadius = dp(5);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(config.titleColor);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.titleFontSize,
                mContext.getResources().getDisplayMetrics()));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(config.lineColor);
        mLinePaint.setStrokeWidth(dp(config.lineWidth));
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 该项是否显示标题：开启隐藏相同标题时，与上一项相同的标题不显示
     */
    protected boolean isTitleShown(int position) {
        if (position < 0 || position >= timeItems.size()) {
            return false;
        }
        if ((mFlag & FLAG_SAME_TITLE_HIDE) != 0 && position > 0) {
            String title = timeItems.get(position).getTitle();
            String last = timeItems.get(position - 1).getTitle();
            return title == null ? last != null : !title.equals(last);
        }
        return true;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || position >= timeItems.size()) {
            return;
        }
        outRect.left = mLeftOffset + mLineOffset * 2;
        outRect.top = (mTopOffset > 0 && isTitleShown(position)) ? mTopOffset : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= timeItems.size()) {
                continue;
            }
            ITimeItem item = timeItems.get(position);
            int lineX = child.getLeft() - mLineOffset;
            int top = child.getTop() - (mTopOffset > 0 && isTitleShown(position) ? mTopOffset : 0);
            int dotY = (mFlag & FLAG_TITLE_TYPE_TOP) != 0 ? top + mTopOffset / 2 : child.getTop() + dp(20);

            // 竖线：分段的在点的上下留出空隙，连续的贯穿整项
            if ((mFlag & FLAG_LINE_CONSISTENT) != 0) {
                c.drawLine(lineX, top, lineX, child.getBottom(), mLinePaint);
            } else if ((mFlag & FLAG_LINE_DIVIDE) != 0) {
                c.drawLine(lineX, top, lineX, dotY - mDotRadius * 2, mLinePaint);
                c.drawLine(lineX, dotY + mDotRadius * 2, lineX, child.getBottom(), mLinePaint);
            }
            if (isTitleShown(position)) {
                if ((mFlag & FLAG_TITLE_TYPE_TOP) != 0) {
                    onDrawTitleItem(c, child.getLeft(), top, parent.getWidth() - parent.getPaddingRight(), child.getTop(), item);
                } else if ((mFlag & FLAG_TITLE_TYPE_LEFT) != 0) {
                    onDrawTitleItem(c, parent.getPaddingLeft(), child.getTop(), parent.getPaddingLeft() + mLeftOffset, child.getBottom(), item);
                }
            }
            if ((mFlag & FLAG_DOT_DRAW) != 0) {
                onDrawDotItem(c, lineX, dotY, mDotRadius, item);
            }
        }
    }

    /**
     * 在给出的区域里画标题
     */
    protected abstract void onDrawTitleItem(Canvas canvas, int left, int top, int right, int bottom, ITimeItem item);

    /**
     * 在(cx, cy)画时间点
     */
    protected abstract void onDrawDotItem(Canvas canvas, int cx, int cy, int radius, ITimeItem item);

    public static class Config {
        Context context;
        List<? extends ITimeItem> timeItems = new ArrayList<>();
        int flag = 0;
        int titleColor = Color.parseColor("#4e5864");
        int titleFontSize = 20;
        int titleOffset = 40;
        int lineColor = Color.parseColor("#8d9ca9");
        int lineOffset = 30;
        int lineWidth = 1;
    }

    public static class Builder {
        private Config mConfig = new Config();

        public Builder(Context context, List<? extends ITimeItem> timeItems) {
            mConfig.context = context;
            mConfig.timeItems = timeItems;
        }

        /**
         * @param titleColor 标题颜色
         * @param fontSize   标题字号 sp
         */
        public Builder setTitle(int titleColor, int fontSize) {
            mConfig.titleColor = titleColor;
            mConfig.titleFontSize = fontSize;
            return this;
        }

        /**
         * @param type        FLAG_TITLE_TYPE_TOP / FLAG_TITLE_TYPE_LEFT
         * @param titleOffset 标题占的高度(上方)或宽度(左边) dp
         */
        public Builder setTitleStyle(int type, int titleOffset) {
            mConfig.flag |= type;
            mConfig.titleOffset = titleOffset;
            return this;
        }

        public Builder setSameTitleHide() {
            mConfig.flag |= FLAG_SAME_TITLE_HIDE;
            return this;
        }

        /**
         * @param type       FLAG_LINE_DIVIDE / FLAG_LINE_CONSISTENT
         * @param lineOffset 时间线左右各留的宽度 dp
         */
        public Builder setLine(int type, int lineOffset, int lineColor) {
            return setLine(type, lineOffset, lineColor, 1);
        }

        public Builder setLine(int type, int lineOffset, int lineColor, int lineWidth) {
            mConfig.flag |= type;
            mConfig.lineOffset = lineOffset;
            mConfig.lineColor = lineColor;
            mConfig.lineWidth = lineWidth;
            return this;
        }

        public Builder setDot(int type) {
            mConfig.flag |= type;
            return this;
        }

        /**
         * 用给出的子类建出时间轴，子类需要有 (Config) 的构造方法
         */
        public TimeLine build(Class<? extends TimeLine> cls) {
            try {
                Constructor<? extends TimeLine> constructor = cls.getConstructor(Config.class);
                return constructor.newInstance(mConfig);
            } catch (Exception e) {
                throw new IllegalArgumentException("can not build " + cls, e);
            }
        }
    }
}
