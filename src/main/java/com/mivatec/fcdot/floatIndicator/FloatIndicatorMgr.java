/*
 * Shows one overlay window with the device's network speed. createIndicatorWindow builds a
 * TrafficIndicator and its layout params, places them in the corner chosen by the FcDotMgr
 * setting, and adds them to the window manager. Each call of caculateUpDownSpeed reads the
 * device-wide byte counters, turns the change since the previous call into rates, and pushes them
 * to the view. A non-null mInfo marks the window as present. removeIndicatorWindow clears mInfo,
 * so the next speed update re-creates the window. The instance itself is a lazily created
 * singleton.
 */
package com.mivatec.fcdot.floatIndicator;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.view.Gravity;
import android.view.WindowManager;

import com.mivatec.fcdot.FcDotMgr;

public class FloatIndicatorMgr {

    private static FloatIndicatorMgr current;

    private WindowManager mWindowManger;

    private WindowManager.LayoutParams mlp;
    /**
     * Non-null while the window exists; isShow, the update methods and removeIndicatorWindow all
     * test it before touching the view.
     */
    private static TrafficIndicator mInfo; //流量的悬浮窗控件


    public static FloatIndicatorMgr getInstance() {
        if (current == null)
            current = new FloatIndicatorMgr();

        return current;
    }


    public void createIndicatorWindow(Context context) {

        mWindowManger = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Layout params are built only together with a new view; when mInfo already exists, the
        // earlier mlp is reused as is.
        if (mInfo == null) {

            mInfo = new TrafficIndicator(context);

            mlp = new WindowManager.LayoutParams();

            mlp.type = WindowManager.LayoutParams.TYPE_PHONE;//2002
            mlp.format = PixelFormat.RGBA_8888;
            mlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            // 1: 左上, 2: 右上, 3: 左下, 4: 右下
            int gravity = FcDotMgr.getInstance().getNetSpeedDotPosition();
            // Codes 1 to 4 map to the four corners, and any other value, such as 0, falls back to
            // top-left.
            if (gravity == 1) {
                mlp.gravity = Gravity.LEFT | Gravity.TOP;
            } else if (gravity == 2) {
                mlp.gravity = Gravity.RIGHT | Gravity.TOP;
            } else if (gravity == 3) {
                mlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            } else if (gravity == 4) {
                mlp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            } else {
                mlp.gravity = Gravity.LEFT | Gravity.TOP;
            }
            mlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        mWindowManger.addView(mInfo, mlp);
    }

    public boolean isShow() {
        return mInfo != null;
    }


    public void updateIndicatorWindowPosition() {

        if (mInfo != null) {
            // Unlike creation, an unknown code here keeps the previous gravity, and the layout is
            // then reapplied with it.
            int gravity = FcDotMgr.getInstance().getNetSpeedDotPosition();
            if (gravity == 1) {
                mlp.gravity = Gravity.LEFT | Gravity.TOP;
            } else if (gravity == 2) {
                mlp.gravity = Gravity.RIGHT | Gravity.TOP;
            } else if (gravity == 3) {
                mlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            } else if (gravity == 4) {
                mlp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            }
            mWindowManger.updateViewLayout(mInfo, mlp);

        }
    }

    private long mLastUpFlow;
    private long mLastDownFlow;

    /**
     * timespace divides the byte deltas, so it must be non-zero or an ArithmeticException is
     * thrown. For example, tx 10,000 then 13,000 with timespace 2 gives an upload value of 1,500.
     */
    public void caculateUpDownSpeed(Context context, int timespace) {
        if (mInfo == null) {
            createIndicatorWindow(context);
        }
        long upFlow = TrafficStats.getTotalTxBytes();
        long downFlow = TrafficStats.getTotalRxBytes();

        // The first call, with both stored values zero, seeds the baseline, so it reports 0
        // instead of the whole counter total since boot.
        if (mLastUpFlow == 0 && mLastDownFlow == 0) {
            mLastUpFlow = upFlow;
            mLastDownFlow = downFlow;
        }
        long upSpeed = (upFlow - mLastUpFlow) / timespace;
        long downSpeed = (downFlow - mLastDownFlow) / timespace;

        updateIndicator(upSpeed, downSpeed);

        // Stored only after the update, so the next call measures just the new interval.
        mLastUpFlow = upFlow;
        mLastDownFlow = downFlow;
    }


    public void updateIndicator(long upFlow, long downFlow) {
        if (mInfo != null)
            mInfo.setIndicatorContent(upFlow, downFlow);
    }

    public void showFloatIndicator(Context context) {
    }

    /**
     * Any exception from removeView is swallowed; in that case mInfo stays set because the
     * assignment is skipped.
     */
    public void removeIndicatorWindow() {
        try {
            if (mInfo != null) {
                mWindowManger.removeView(mInfo);

                mInfo = null;

            }
        } catch (Exception e) {
        }
    }


}
