package com.ry.zt.product.view.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆形揭示动画用的布局：开启裁剪时只画以 (clipCenterX, clipCenterY) 为圆心、clipRadius 为半径的部分
 */
public class ClipRevealFrame extends FrameLayout {

    private final Path mRevealPath = new Path();
    private boolean mClipOutlines;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public ClipRevealFrame(Context context) {
        super(context);
    }

    public ClipRevealFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipOutLines(boolean shouldClip) {
        mClipOutlines = shouldClip;
        invalidate();
    }

    public void setClipCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    public void setClipRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mClipOutlines) {
            super.draw(canvas);
            return;
        }
        int state = canvas.save();
        mRevealPath.reset();
        mRevealPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);
        canvas.clipPath(mRevealPath);
        super.draw(canvas);
        canvas.restoreToCount(state);
    }
}
