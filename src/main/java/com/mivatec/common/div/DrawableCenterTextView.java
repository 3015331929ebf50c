/*
 * Centres the left compound drawable and the text as one block across the view's width by shifting
 * the canvas before TextView draws normally.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			// Index 0 is the left drawable, so only a left icon triggers centring; other sides
			// draw unshifted.
			Drawable d = drawables[0];
			if (d != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int padding = getCompoundDrawablePadding();
				float bodyWidth = textWidth + d.getIntrinsicWidth() + padding;
				// For example, width 300, text 100, icon 24 and padding 6 give a 130 body and an
				// 85 shift.
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
