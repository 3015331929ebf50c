/*
 * Fills a list with exactly one row: an error layout sized to the screen height minus a 48dp bar
 * and the status bar. An optional dp offset is converted to pixels and added to that height, and a
 * non-empty message replaces the layout's tip text.
 */
package com.mivatec.common.div;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;

public class ErrorAdapter extends BaseAdapter {
	private Activity mContext;
	private int offset;
	private String errMsg;

	public ErrorAdapter(Activity context, String errMsg) {
		mContext = context;
		this.errMsg = errMsg;
	}

	public ErrorAdapter(Activity context, int offset, String errMsg) {
		mContext = context;
		// mContext must be set first because the dp-to-pixel conversion needs it.
		setOffset(offset);
		this.errMsg = errMsg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on each call and convertView is not reused.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_exercise_error, parent, false);
		int screenWidth = UIUtil.getScreenWidth(mContext);
		// For example, a 1920px screen with a 144px bar, a 72px status bar and a zero offset gives
		// 1704px.
		int screenHeight = UIUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 48)
				- UIUtil.getStatusHeight(mContext) + offset;
		v.setLayoutParams(new AbsListView.LayoutParams(screenWidth, screenHeight));
		TextView tvTip = (TextView) v.findViewById(R.id.tvTip);
		// With a null or empty message, the layout's own tip text stays.
		if (!FunctionUtil.isEmpty(errMsg)) {
			tvTip.setText(errMsg);
		}
		return v;
	}

	@Override
	public int getCount() {

		return 1;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int positon) {

		return 0;
	}

	public void setOffset(int offset) {
		// Stores pixels, so later calls replace the offset rather than add to it.
		this.offset = DensityUtil.dip2px(mContext, offset);
	}
}
