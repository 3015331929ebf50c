package com.quanodor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanodor.core.R;

/**
 * 标题栏：左边返回，中间标题，右边文字按钮
 */
public class XBaseTitleBar extends RelativeLayout {

    private View leftLayout;
    private TextView titleView;
    private View rightLayout;
    private TextView rightTextView;

    public XBaseTitleBar(Context context) {
        this(context, null);
    }

    public XBaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.core_title_bar, this, true);
        leftLayout = findViewById(R.id.core_title_left_layout);
        titleView = findViewById(R.id.core_title_text);
        rightLayout = findViewById(R.id.core_title_right_layout);
        rightTextView = findViewById(R.id.core_title_right_text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }
}
