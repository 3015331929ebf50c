/*
 * A ScrollView that takes a touch gesture from its children only once the gesture is judged
 * vertical, leaving horizontal gestures to them. onInterceptTouchEvent resets state on down and
 * adds the absolute x and y movement on each move. shouldIntercept then fixes the direction once
 * per gesture, after either sum passes the touch slop.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class DivScrollView extends ScrollView
{
	private final int DIRECTION_VERTICAL = 0;
	private final int DIRECTION_HORIZONTAL = 1;
	private final int DIRECTION_NO_VALUE = -1;
	private float mLastX = 0;
	private float mLastY = 0;
	private float mDistanceX = 0;
	private float mDistanceY = 0;
	private int mGestureDirection;
	private final int mTouchSlop;

	public DivScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DivScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DivScrollView(Context context)
	{
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			mDistanceX = mDistanceY = 0;
			mLastX = ev.getX();
			mLastY = ev.getY();
			mGestureDirection = DIRECTION_NO_VALUE;
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			mDistanceX += Math.abs(currentX - mLastX);
			mDistanceY += Math.abs(currentY - mLastY);
			mLastX = currentX;
			mLastY = currentY;
			break;
		}

		// Both conditions must hold, and shouldIntercept runs only when the superclass would
		// intercept.
		return super.onInterceptTouchEvent(ev) && shouldIntercept();
	}

	private boolean shouldIntercept()
	{
		// The sums are path lengths rather than displacements, so back-and-forth motion also
		// counts toward the slop.
		if (mDistanceY > mTouchSlop || mDistanceX > mTouchSlop)
		{
			if (mGestureDirection == DIRECTION_NO_VALUE)
			{
				// With a slop of 8, moves summing to x 3 and y 10 lock vertical. Moves summing to
				// x 10 and y 10 lock horizontal, because ties go horizontal.
				if (Math.abs(mDistanceY) > Math.abs(mDistanceX) && Math.abs(mDistanceY) > 6)
				{
					mGestureDirection = DIRECTION_VERTICAL;
				}
				else
				{
					mGestureDirection = DIRECTION_HORIZONTAL;
				}
			}
		}

		// This stays false until a direction is set, so nothing is intercepted below the slop.
		return mGestureDirection == DIRECTION_VERTICAL;
	}

}
