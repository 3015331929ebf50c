/*
 * Floating dialog that lets the user pick one of four query frequencies, stored through
 * FlowSetMoudleMgr as the numbers 1 to 4. onCreate sizes the window, checks the radio button that
 * matches the saved value, and wires four rows plus the cancel and OK buttons to onClick. The four
 * radio buttons keep at most one checked because each checked-change listener clears the other
 * three. Only OK writes a value back; cancel leaves the stored rate unchanged.
 */
package com.mivatec.setting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.setting.api.FlowSetMoudleMgr;

/**
 * 流量宝---获取查余频率
 * 
 */

public class CheckRateSeleteDialog extends Dialog implements View.OnClickListener {

	private RadioButton rb_first, rb_second, rb_third, rb_fourth;
	private LinearLayout ll_first, ll_second, ll_third, ll_fourth;
	private Button bt_cancel, bt_ok;
	/**
	 * Host activity, used only to measure the screen width. The constructor casts the given
	 * context, so passing a non-Activity context throws ClassCastException.
	 */
	private Activity mAty;

	public CheckRateSeleteDialog(Context context) {
		super(context, R.style.Theme_FLOATDialog);
		this.mAty = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_set_checkrate);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is 80% of the screen width, truncated to int, e.g. 1080 px gives 864 px.
		lp.width = (int) (UIUtil.getScreenWidth(mAty) * 0.8);
		dialogWindow.setAttributes(lp);
		ll_first = (LinearLayout) this.findViewById(R.id.ll_first);
		ll_second = (LinearLayout) this.findViewById(R.id.ll_second);
		ll_third = (LinearLayout) this.findViewById(R.id.ll_third);
		ll_fourth = (LinearLayout) this.findViewById(R.id.ll_fourth);
		rb_first = (RadioButton) this.findViewById(R.id.rb_first);
		rb_second = (RadioButton) this.findViewById(R.id.rb_second);
		rb_third = (RadioButton) this.findViewById(R.id.rb_third);
		rb_fourth = (RadioButton) this.findViewById(R.id.rb_fourth);
		bt_cancel = (Button) this.findViewById(R.id.bt_cancel);
		bt_ok = (Button) this.findViewById(R.id.bt_ok);

		// Each of the four listeners clears the other three only when its own button becomes
		// checked. Unchecking therefore never cascades, and at most one button stays checked.
		rb_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rb_second.setChecked(false);
					rb_third.setChecked(false);
					rb_fourth.setChecked(false);
				}
			}
		});
		rb_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rb_first.setChecked(false);
					rb_third.setChecked(false);
					rb_fourth.setChecked(false);
				}
			}
		});
		rb_third.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rb_second.setChecked(false);
					rb_first.setChecked(false);
					rb_fourth.setChecked(false);
				}
			}
		});
		rb_fourth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rb_second.setChecked(false);
					rb_third.setChecked(false);
					rb_first.setChecked(false);
				}
			}
		});

		// A stored rate outside 1 to 4 leaves all four buttons unchecked.
		int ydCheckRate = FlowSetMoudleMgr.getYDCheckRate();
		rb_first.setChecked(ydCheckRate == 1);
		rb_second.setChecked(ydCheckRate == 2);
		rb_third.setChecked(ydCheckRate == 3);
		rb_fourth.setChecked(ydCheckRate == 4);

		// A click on a row checks its radio button, and the listeners above then uncheck the rest.
		ll_first.setOnClickListener(this);
		ll_second.setOnClickListener(this);
		ll_third.setOnClickListener(this);
		ll_fourth.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_first) {
			rb_first.setChecked(true);
		} else if (v.getId() == R.id.ll_second) {
			rb_second.setChecked(true);
		} else if (v.getId() == R.id.ll_third) {
			rb_third.setChecked(true);
		} else if (v.getId() == R.id.ll_fourth) {
			rb_fourth.setChecked(true);
		} else if (v.getId() == R.id.bt_cancel) {
			this.dismiss();
		} else if (v.getId() == R.id.bt_ok) {
			// Defaults to 1, so pressing OK with nothing checked stores 1.
			int checkRate = 1;
			if (rb_first.isChecked()) {
				checkRate = 1;
			} else if (rb_second.isChecked()) {
				checkRate = 2;
			} else if (rb_third.isChecked()) {
				checkRate = 3;
			} else if (rb_fourth.isChecked()) {
				checkRate = 4;
			}
			FlowSetMoudleMgr.setYDCheckRate(checkRate);
			this.dismiss();
		}
	}
}
