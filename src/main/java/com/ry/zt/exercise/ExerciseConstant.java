/*
 * String keys that pair each cached JSON value with the time it was saved, for two separate
 * caches.
 */
package com.ry.zt.exercise;

public class ExerciseConstant {
	
	// 活动缓存DETAIL
	public static final String EXERCISE_SAVE_JSON = "exercise_save_json";
	// 活动缓存被保存的时间
	public static final String EXERCISE_SAVE_TIME = "exercise_save_time";
	// 表格活动缓存
	public static final String EXERCISE_WIDGET_SAVE_JSON = "exercise_widget_save_json";
	// 表格活动缓存被保存的时间
	public static final String EXERCISE_WIDGET_SAVE_TIME = "exercise_widget_save_time";
}
