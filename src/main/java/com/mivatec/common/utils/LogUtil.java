/*
 * Wraps android.util.Log so that each level (w, i, d, e, v) writes only while
 * ZTConstant.DEBUG_MODE is true and otherwise drops the message. The Object overloads put the
 * object's fully qualified class name in brackets before the message, and the two-argument forms
 * use the fixed tag "ZZZ". ii instead adds the simple class name plus the methods of that class
 * found on the current call stack.
 */
package com.mivatec.common.utils;

import android.util.Log;

import com.mivatec.common.config.ZTConstant;

public class LogUtil 
{
	/**
	 * 是否需要保存Log输出
	 */
	public static boolean isSavePullLog(String tag)
	{
		// The tag is not consulted; the result is false for every input.
		return false;
	}
	/**
	 * 重新Log w
	 */
	public static void w(String tag, String msg)
	{
		if(ZTConstant.DEBUG_MODE)
		{
			Log.w(tag, msg);
		}
		
	}
	
	public static void w(String tag, String msg, Throwable tr)
	{
		if(ZTConstant.DEBUG_MODE)
		{
			Log.w(tag, msg, tr);
		}
	}
	
	/**
	 * 重新Log i
	 */
	public static void i(String tag, String msg)
	{
		if(ZTConstant.DEBUG_MODE)
		{
			Log.i(tag, msg);
		}
		
	}
	
	public static void i(String tag, String msg, Throwable tr)
	{
		if(ZTConstant.DEBUG_MODE)
		{
			Log.i(tag, msg, tr);
		}
	}
	
	/**
	 * 重新Log d
	 */
	public static void d(String tag, String msg)
	{
		if(ZTConstant.DEBUG_MODE)
		{
			Log.d(tag, msg);
		}
		
	}
	
	public static void d(String tag, String msg, Throwable tr)
	{
		if(ZTConstant.DEBUG_MODE)
		{
			Log.d(tag, msg, tr);
		}
	}
	
	/**
	 * 重新Log e
	 */
	public static void e(String tag, String msg)
	{
		if(ZTConstant.DEBUG_MODE)
		{
			Log.e(tag, msg);
		}
		
	}
	
	public static void e(String tag, String msg, Throwable tr)
	{
		if(ZTConstant.DEBUG_MODE)
		{
			Log.e(tag, msg, tr);
		}	
	}
	
	/**
	 * 重新Log v
	 */
	public static void v(String tag, String msg)
	{
		if(ZTConstant.DEBUG_MODE)
		{			
			Log.v(tag, msg);
		}
		
	}
	
	public static void v(String tag, String msg, Throwable tr)
	{
		if(ZTConstant.DEBUG_MODE)
		{			
			Log.v(tag, msg, tr);
		}
	}
	
	
	/**
	 * 以Object对象的类名为前缀，输出log
	 */
	
	public static void i(String tag, Object obj, String msg)
	{
		String prefix = "[" + obj.getClass().getName() + "] ";
		i(tag, prefix + msg);
	}
	
	public static void e(String tag, Object obj, String msg)
	{
		String prefix = "[" + obj.getClass().getName() + "] ";
		e(tag, prefix + msg);
	}
	
	public static void i(Object obj, String msg)
	{
		i("ZZZ",obj,msg);
	}
	
	public static void e(Object obj, String msg)
	{
		e("ZZZ",obj,msg);
	}
	
	public static void ii(Object obj, String msg)
	{
		i("ZZZ",getCallerInfo(obj)+msg);
	}
	
	private static String getCallerInfo(Object obj)
	{
		// Frames run from this method at index 0 out to the outermost caller, and the loop walks
		// them outermost first, appending each method whose frame class equals obj's exact runtime
		// class, so inner or anonymous class frames are skipped. Example: obj of class com.x.Foo
		// whose onCreate calls load, which calls ii, gives "[Foo-onCreate-load]".
		StackTraceElement[] el = (new Throwable()).getStackTrace();
		String objName = obj.getClass().getName();
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String tmp = objName.substring(objName.lastIndexOf(".")+1);
		sb.append(tmp).append("-");
		int i = el.length-1;
		for(; i >= 0; i--)
		{
			if(objName.equals(el[i].getClassName()))
			{
				sb.append(el[i].getMethodName()).append("-");
			}
		}
		
		// Drops the trailing "-" that always follows the last appended name; with no matching
		// frame the result is just "[Foo]".
		sb.deleteCharAt(sb.length()-1);
		sb.append("]");
		return sb.toString();
	}
}
