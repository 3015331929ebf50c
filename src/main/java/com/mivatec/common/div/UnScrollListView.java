/*
 * A ListView that measures itself tall enough for every row, so it never scrolls on its own.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class UnScrollListView extends ListView {
	public UnScrollListView(Context context) {
		super(context);
	}
	public UnScrollListView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The shift keeps the size inside MeasureSpec's 30 size bits, and AT_MOST makes ListView
		// add up every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
