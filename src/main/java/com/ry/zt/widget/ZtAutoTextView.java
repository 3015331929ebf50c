package com.ry.zt.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行跑马灯文字：放不下的提示文字自动滚动
 */
public class ZtAutoTextView extends AppCompatTextView {

    public ZtAutoTextView(Context context) {
        this(context, null);
    }

    public ZtAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 跑马灯只在获得焦点时滚动，这里始终视为获得焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
