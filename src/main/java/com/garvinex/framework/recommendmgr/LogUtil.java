/*
 * Wraps android.util.Log so that each call writes only while the static DEBUG flag is on. The flag
 * starts false and is set through setDebugMode, which OnlinePackageManager exposes. Each level has
 * a plain overload and a Throwable overload.
 */
package com.garvinex.framework.recommendmgr;

import android.util.Log;

public class LogUtil {

    /**
     * The flag is static and shared by all callers in the process.
     */
    private static boolean DEBUG = false;

    public static void setDebugMode(boolean debug)
    {
        DEBUG = debug;
    }

    public static void w(String tag, String msg)
    { // 警告信息
        if(DEBUG)
            Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t)
    { // 警告信息
        if(DEBUG)
            Log.w(tag, msg, t);
    }

    public static void i(String tag, String msg)
    {// 信息
        if(DEBUG)
            Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t)
    {// 信息
        if(DEBUG)
            Log.i(tag, msg, t);
    }

    public static void d(String tag, String msg)
    {// 调试
        if(DEBUG)
            Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t)
    {// 调试
        if(DEBUG)
            Log.d(tag, msg, t);
    }

    public static void e(String tag, String msg)
    {// 错误
        if(DEBUG)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t)
    {// 错误
        if(DEBUG)
            Log.e(tag, msg, t);
    }

    public static void v(String tag, String msg)
    {// 详细
        if(DEBUG)
            Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable t)
    {// 详细
        if(DEBUG)
            Log.v(tag, msg, t);
    }

    /**
     * Ignores tag and msg, and prints the stack trace to standard error only in debug mode.
     */
    public static void ex(String tag, String msg, Exception e)
    {
        if (DEBUG) {
            e.printStackTrace();
        }
    }
}
