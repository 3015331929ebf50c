/*
 * Shows an error message in a text view. The message comes from the constructor or from
 * setErrorFragmentInfos.
 */
package com.mivatec.common.base.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivatec.fclib.R;

/**
 * 显示错误提示的碎片
 */
public class ErrorFragment extends BaseFragment {

	String errMsg;
	TextView tvTip;
	Button btnAction;

	public ErrorFragment(String errMsg) {
		this.errMsg = errMsg;
	}

	@Override
	protected int getLayoutid() {
		return R.layout.layout_exercise_error;
	}

	@Override
	protected void initView(View rootView) {
		tvTip = (TextView) rootView.findViewById(R.id.tvTip);
		btnAction = (Button) rootView.findViewById(R.id.btnErrAction);
	}

	@Override
	protected void initData() {
		tvTip.setText(errMsg);

	}

	/**
	 * Only the field changes. The text is applied in initData, which with view reuse runs only on
	 * the first view creation.
	 */
	public void setErrorFragmentInfos(String errMsg) {
		this.errMsg = errMsg;
	}

}
