/*
 * Makes a GridView measure to the full height of all its rows, so it can sit inside a scrolling
 * parent; only the height measurement is changed.
 */
package com.quanodor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 全屏显示的GridView
 *
 */

public class FullGridView extends GridView {
	
	public FullGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 keeps the size clear of the top bits MeasureSpec uses for the
		// mode, and AT_MOST lets GridView grow to fit every row.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
 
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
