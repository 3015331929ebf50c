/*
 * One no-argument callback; listeners get no details of what changed.
 */
package com.ry.zt.exercise;

/**
 * 活动变化监听器
 */
public interface ExerciseChangeListener {
	
	void onExerciseStateChange();

}
