/*
 * Touch handling for TextViews with links: when a finger release lands on no link, it becomes a
 * click on the TextView's parent instead. One shared instance is created lazily and handed out to
 * every caller.
 */
package com.ry.weibo;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);

        /**
         * LinkMovementMethod在TextView没有点击的情况下返回false,把点击事件传递到外层
         * 自定义点击事件
         */
        if (!result && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parentView = widget.getParent();
            /**
             * ViewGroup的performClick 返回false的情况下事件传递到下一层
             */
            if (parentView instanceof ViewGroup) {
                // The parent's click result is returned instead of false, so the release counts as
                // handled only when the parent has a click listener that ran.
                return ((ViewGroup) parentView).performClick();
            }
        }
        return result;
    }

    private static CustomLinkMovementMethod sInstance;

    /**
     * The instance is created on the first call and then reused for every later call.
     */
    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();

        return sInstance;
    }

}
