/*
 * Detects repeated taps per target using a static map of each target's last check time, which
 * isFastDoubleClick reads and then overwrites.
 */
package com.mivatec.common.utils;

import java.util.HashMap;
import java.util.Map;

public class SafeClicker {

	private static Map<Object, Long> mMap = new HashMap<Object, Long>();

	public static void regist(Object target) {
		mMap.put(target, 0L);
	}

	public static boolean isFastDoubleClick(Object target, long timespan) {
		if (!mMap.containsKey(target)) {
			regist(target);
		}
		// An unseen target starts at 0, so its first call returns false; the time is updated even
		// when the result is true.
		boolean result = Math.abs(mMap.get(target) - System.currentTimeMillis()) < timespan;
		updateTime(target);
		return result;
	}

	public static void unregist(Object target) {
		if (target == null) {
			return;
		}
		mMap.remove(target);
	}
	
	private static void updateTime(Object target) {
		mMap.put(target, System.currentTimeMillis());
	}
	
}
