package com.quanodor.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴装饰：标题、线、点的样式由Builder的标志位决定，具体绘制由子类完成
 */
public abstract class TimeLine extends RecyclerView.ItemDecoration {

    // 标题
    public static final int FLAG_TITLE_TYPE_TOP = 0x0002;
    public static final int FLAG_TITLE_TYPE_LEFT = 0x0004;
    public static final int FLAG_SAME_TITLE_HIDE = 0x0100;
    // 时间线
    public static final int FLAG_LINE_CONSISTENT = 0x0020;
    // 时间点
    public static final int FLAG_DOT_DRAW = 0x2000;

    protected Context mContext;
    protected List<? extends ITimeItem> timeItems;
    protected int mFlag;

    protected int mTopOffset;
    protected int mLeftOffset;
    protected Paint mTextPaint;
    protected Paint mLinePaint;
    protected int mLineOffset;
    protected Paint mDotPaint;

    public TimeLine(Config config) {
        mContext = config.context;
        timeItems = config.timeItems;
        mFlag = config.flag;
        if ((mFlag & FLAG_TITLE_TYPE_TOP) != 0) {
            mTopOffset = dp2px(config.titleOffset);
        } else if ((mFlag & FLAG_TITLE_TYPE_LEFT) != 0) {
            mLeftOffset = dp2px(config.titleOffset);
        }
        mLineOffset = dp2px(config.lineOffset);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(config.titleColor);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.titleFontSize,
                mContext.getResources().getDisplayMetrics()));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(config.lineColor);
        mLinePaint.setStrokeWidth(dp2px(1));
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 开启隐藏相同标题时，与上一项标题相同的不再画
     */
    protected boolean isTitleShown(int position) {
        if (position <= 0 || (mFlag & FLAG_SAME_TITLE_HIDE) == 0) {
            return true;
        }
        String title = timeItems.get(position).getTitle();
        return title == null || !title.equals(timeItems.get(position - 1).getTitle());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getChildCount() == 0) {
            return;
        }
        drawVerticalLine(c, parent);
        drawTitle(c, parent);
        if ((mFlag & FLAG_DOT_DRAW) != 0) {
            drawPoint(c, parent);
        }
    }

    protected abstract void drawTitle(Canvas canvas, RecyclerView parent);

    protected abstract void drawVerticalLine(Canvas canvas, RecyclerView parent);

    protected abstract void drawPoint(Canvas canvas, RecyclerView parent);

    public static class Config {
        Context context;
        List<? extends ITimeItem> timeItems = new ArrayList<>();
        int flag = 0;
        int titleColor = Color.parseColor("#4e5864");
        int titleFontSize = 20;
        int titleOffset = 40;
        int lineColor = Color.parseColor("#8d9ca9");
        int lineOffset = 30;
    }

    public static class Builder {
        private final Config mConfig = new Config();

        public Builder(Context context, List<? extends ITimeItem> timeItems) {
            mConfig.context = context;
            mConfig.timeItems = timeItems;
        }

        /**
         * @param fontSize 标题文字大小 sp
         */
        public Builder setTitle(int titleColor, int fontSize) {
            mConfig.titleColor = titleColor;
            mConfig.titleFontSize = fontSize;
            return this;
        }

        /**
         * @param type        FLAG_TITLE_TYPE_TOP / FLAG_TITLE_TYPE_LEFT
         * @param titleOffset 标题区域的高（上方）或宽（左侧） dp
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
         * @param type       FLAG_LINE_CONSISTENT 连续的线，否则每项一段
         * @param lineOffset 时间线区域的宽 dp
         */
        public Builder setLine(int type, int lineOffset, int lineColor) {
            mConfig.flag |= type;
            mConfig.lineOffset = lineOffset;
            mConfig.lineColor = lineColor;
            return this;
        }

        public Builder setDot(int type) {
            mConfig.flag |= type;
            return this;
        }

        /**
         * 用子类的 (Config) 构造方法创建
         */
        public TimeLine build(Class<? extends TimeLine> cls) {
            try {
                Constructor<? extends TimeLine> con = cls.getConstructor(Config.class);
                return con.newInstance(mConfig);
            } catch (Exception e) {
                throw new IllegalArgumentException(cls + " needs a public (TimeLine.Config) constructor", e);
            }
        }
    }
}
