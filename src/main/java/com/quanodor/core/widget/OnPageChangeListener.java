package com.quanodor.core.widget;

import android.view.View;

/**
 * 整页滑动的列表选中了某一页
 */
public interface OnPageChangeListener {
    void onPageSelected(int position, View view);
}
