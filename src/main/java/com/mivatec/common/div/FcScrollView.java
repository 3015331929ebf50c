/*
 * A ScrollView that turns off overscroll effects when built from XML.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FcScrollView extends ScrollView {
	public FcScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
}
