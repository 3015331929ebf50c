/*
 * Opens the speed test screen by starting FlowSpeedActivity from the given context; a context that
 * is not an Activity needs the new-task flag.
 */
package com.ry.zt.speedtest.api;

import android.content.Context;
import android.content.Intent;

import com.ry.zt.speedtest.ui.FlowSpeedActivity;

public class SpeedTestMgr {

	/**
	 * @desc 唤醒流量检测页面；
	 * @param context
	 */
	public static void startSpeedTestAty(Context context){
		Intent i = new Intent(context,FlowSpeedActivity.class);
		context.startActivity(i);
	}
	
}
