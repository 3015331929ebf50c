/*
 * Keeps the Application and a main-thread Handler behind static accessors, and routes sharing to a
 * pluggable ICommonFunction. initCore must run first: it stores the application and sets up Glide,
 * and both getters throw NullPointerException until then.
 */
package com.quanodor.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.GlideBuilder;
import com.quanodor.core.common.image.GlideApp;

public class AppHelper {

    private static Application application;
    /**
     * Bound to the main looper when the class loads, so posted work runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static ICommonFunction iCommonFunction;

    private AppHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void initCore(Application app) {
        application = app;
        GlideApp.init(app, new GlideBuilder());
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        throw new NullPointerException("u should init first");
    }

    public static Handler getHandler() {
        if (application == null) {
            throw new NullPointerException("u should init first");
        }
        return HANDLER;
    }

    /**
     * 设置公用操作的接口
     */
    public static void setCommonFunction(ICommonFunction function) {
        iCommonFunction = function;
    }

    /**
     * 处理分享
     */
    public static boolean handleShareTask(Activity activity, final String title,
                                          final String msg, final String httpUrl, final String imagePath) {
        // Returns false when no function is registered, letting the caller fall back. Otherwise
        // the result only says the request was handed off.
        if (iCommonFunction != null) {
            iCommonFunction.handleShareTask(activity,title, msg, httpUrl, imagePath);
            return true;
        }
        return false;
    }
}
