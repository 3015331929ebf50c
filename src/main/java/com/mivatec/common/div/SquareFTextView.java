package com.mivatec.common.div;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 高度等于宽度的文字
 */
public class SquareFTextView extends TextView {

    public SquareFTextView(Context context) {
        super(context);
    }

    public SquareFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
