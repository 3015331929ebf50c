/*
 * Shows a chart title above a two-choice radio group that picks Wi-Fi or cellular. The group
 * reports each check to this view, which stores the choice in mNet and passes it to one optional
 * listener. setChecked uses the same path by checking a button, so a programmatic change notifies
 * the listener just like a tap. The constructor inflates the layout, adds 4 dp of vertical padding
 * and centres children vertically.
 */
package com.mivatec.monitor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivatec.common.div.FlexibleRelativeLayout;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;

public class NetController extends FlexibleRelativeLayout implements RadioGroup.OnCheckedChangeListener {

	public enum NetType {
		NET_WIFI, NET_CELLULAR
	}

	private TextView mChartTitle;
	private RadioGroup mNetTypeHolder;
	private RadioButton mRbCellular;
	private RadioButton mRbWifi;

	/**
	 * Starts as cellular whichever button the layout checks, and changes only when the group
	 * reports a check.
	 */
	private NetType mNet = NetType.NET_CELLULAR;

	public interface OnNetSelectChangeListener {
		/**
		 * 当选择的网络发生切换
		 */
		public void onNetSelectChange(NetType newNet);
	}

	private OnNetSelectChangeListener mListener;

	public NetController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.layout_netcontroller, this);
		int padding = DensityUtil.dip2px(context, 4);
		setPadding(0, padding, 0, padding);
		setGravity(Gravity.CENTER_VERTICAL);
		mChartTitle = (TextView) findViewById(R.id.tv_charttitle);
		mNetTypeHolder = (RadioGroup) findViewById(R.id.rg_charttag);
		mRbCellular = (RadioButton) findViewById(R.id.rb_cellular);
		mRbWifi = (RadioButton) findViewById(R.id.rb_wifi);
		mNetTypeHolder.setOnCheckedChangeListener(this);
	}

	public void setOnNetSelectChangeListener(OnNetSelectChangeListener listener) {
		this.mListener = listener;
	}

	public void setTitle(String title) {
		mChartTitle.setVisibility(View.VISIBLE);
		mChartTitle.setText(title);
	}

	/**
	 * Checking a button makes the group call onCheckedChanged, so the listener fires as well; if
	 * that button is already checked there is no callback. Any value other than Wi-Fi, null
	 * included, selects cellular.
	 */
	public void setChecked(NetType type) {
		if (type == NetType.NET_WIFI) {
			mRbWifi.setChecked(true);
		} else
			mRbCellular.setChecked(true);
	}

	public NetType getCurrentNet() {
		return mNet;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_cellular) {
			mNet = NetType.NET_CELLULAR;
			if (null != mListener)
				mListener.onNetSelectChange(NetType.NET_CELLULAR);
		} else if (checkedId == R.id.rb_wifi) {
			mNet = NetType.NET_WIFI;
			if (null != mListener)
				mListener.onNetSelectChange(NetType.NET_WIFI);
		}
	}

	/**
	 * A fixed 44 dp converted to pixels, not the measured height of the view.
	 */
	public int getControllerHeight() {
		return DensityUtil.dip2px(getContext(), 44);
	}
}
