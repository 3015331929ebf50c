/*
 * Only inflates the activity_weibo_list layout; it adds no behaviour beyond BaseFragmentActivity.
 */
package com.ry.weibo.ui.activity;

import android.os.Bundle;

import com.example.ztweibo.R;
import com.mivatec.common.base.ui.BaseFragmentActivity;

public class WeiboListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_list);
	}

}
