package com.ry.zt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTabHost;

import com.mivatec.wxcs.R;

/**
 * 底部tab，切换时可带一次动画（由 setNeedChangeAnimation 指定，只用于下一次切换）
 */
public class MyFragmentTabHost extends FragmentTabHost {

	private boolean needChangeAnimation;

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedChangeAnimation(boolean needChangeAnimation) {
		this.needChangeAnimation = needChangeAnimation;
	}

	@Override
	public void onTabChanged(String tabId) {
		super.onTabChanged(tabId);
		if (needChangeAnimation) {
			needChangeAnimation = false;
			View content = findViewById(R.id.realtabcontent);
			if (content != null) {
				content.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
			}
		}
	}
}
