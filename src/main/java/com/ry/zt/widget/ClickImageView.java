/*
 * Darkens its image while pressed by applying a color filter on touch down and removing it on up
 * or cancel. The base ImageView still receives every event, so click handling keeps working.
 */
package com.ry.zt.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ClickImageView extends ImageView {
    public ClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeLight();
                break;
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(null);
                break;
            case MotionEvent.ACTION_UP:
                setColorFilter(null);
                break;
        }
        return super.onTouchEvent(event);
    }

    private void changeLight() {
        ColorMatrix matrix = new ColorMatrix();
        // The fifth column offsets red, green and blue by -36 and leaves alpha alone, so a pixel
        // with red 200 shows as 164, and channels below 36 clamp to 0.
        float[] color = {1, 0, 0, 0, -36, 0, 1, 0, 0, -36, 0, 0, 1, 0, -36,
                0, 0, 0, 1, 0};
        matrix.set(color);
        setColorFilter(new ColorMatrixColorFilter(matrix));

    }
}
