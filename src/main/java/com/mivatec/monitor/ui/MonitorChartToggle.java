/*
 * Expands or collapses a chart with one image button: each tap flips the collapsed/expanded flag,
 * turns the button's icon half a turn to match, then tells one optional listener. The state starts
 * collapsed and changes only on taps, since there is no setter.
 */
package com.mivatec.monitor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mivatec.fclib.R;

public class MonitorChartToggle extends RelativeLayout {
	private ImageButton mToggle;
	private OnCheckedChangeListener mListener;
	private boolean isChecked = false; // 默认值表明收缩

	public MonitorChartToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.layout_monitor_charttoggle, this);
		mToggle = (ImageButton) findViewById(R.id.toggle_monitorchart);
		mToggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flip first, so the animation and the listener both get the new state. The
				// listener is called right after the animation starts, not when it ends.
				isChecked = !isChecked;
				showCheckedChangeAnimation(isChecked);
				if(null != mListener){
					mListener.onCheckedChange(isChecked);
				}
			}
		});
	}

	/**
	 * true turns the icon from 0 to 180 degrees and false turns it back from 180 to 0, both about
	 * its centre. So the icon stays upside down while expanded, and fill-after keeps that final
	 * angle.
	 */
	private void showCheckedChangeAnimation(boolean checked) {
		RotateAnimation anim = null;
		if(checked){
			// 展开状态
			anim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}else{
			// 收缩状态
			anim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}
		anim.setDuration(400);

		// 使用LinearInterpolator可以保证在旋转180度动画时，没有停顿
		anim.setInterpolator(new LinearInterpolator());

		// 设置完成后保持该状态
		anim.setFillAfter(true);
		mToggle.startAnimation(anim);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.mListener = listener;
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChange(boolean isChecked);
	}
}
