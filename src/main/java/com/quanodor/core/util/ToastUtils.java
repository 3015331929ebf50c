package com.quanodor.core.util;

import android.os.Looper;
import android.widget.Toast;

import com.quanodor.core.AppHelper;

/**
 * 短 Toast，可在任意线程调用
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(int resId) {
        showShort(AppHelper.getApplication().getText(resId));
    }

    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppHelper.getApplication(), text, Toast.LENGTH_SHORT).show();
        } else {
            AppHelper.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppHelper.getApplication(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
