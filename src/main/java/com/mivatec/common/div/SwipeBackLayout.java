package com.mivatec.common.div;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 右滑关闭页面：从左边缘向右滑过三分之一宽度后松手，关闭所在的 Activity
 */
public class SwipeBackLayout extends FrameLayout {

    private Activity mActivity;
    private View mContentView;
    private final int mTouchSlop;
    private final int mEdgeSize;
    private float mDownX;
    private float mDownY;
    private boolean mFromEdge;
    private boolean mDragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeSize = (int) (24 * getResources().getDisplayMetrics().density);
    }

    /**
     * 把 Activity 窗口的内容移进本布局
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mFromEdge = mDownX < mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mFromEdge && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging && mFromEdge && mContentView != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            float mx = ev.getX() - mDownX;
            if (ev.getAction() == MotionEvent.ACTION_MOVE && mx > mTouchSlop && mx > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
            }
        }
        if (!mDragging || mContentView == null) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mContentView.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (ev.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                } else {
                    mContentView.animate().translationX(0).start();
                }
                break;
        }
        return true;
    }
}
