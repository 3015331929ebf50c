/*
 * Floating launcher that inflates its own layout and shows one label whose text
 * updateLauncherStatus switches between two string resources; the static width and height are
 * shared by every instance and start at zero.
 */
package com.mivatec.fcdot.dot;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.fclib.R;

public class CRocketLauncher extends LinearLayout{
	private TextView launcherTv;
	
	/*当前该view的常量*/
	public static int width = 0; //悬浮窗宽
	public static int height = 0; //悬浮窗高

	public CRocketLauncher(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.fc_float_launcher, this);
		launcherTv = (TextView)findViewById(R.id.launcher_tv);
		launcherTv.setText(R.string.move_to_free_memory);
		launcherTv.setBackgroundResource(R.drawable.fc_launcher_hold);
	}
	
	/**
	 * 更新小火箭状态
	 * @param status 0--移到此处  1--释放手指
	 */
	public void updateLauncherStatus(int status){
		// Only status 1 selects the release text; 0 and any other value fall back to the move
		// text.
		if(1 == status){
			launcherTv.setText(R.string.release_to_free_memory);
		}else{
			launcherTv.setText(R.string.move_to_free_memory);
		}
	}

}
