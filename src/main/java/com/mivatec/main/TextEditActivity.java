/*
 * A fragment that edits one text value and hands it back to the calling activity. It reads the
 * starting text, a length limit and a "from" code from its arguments; the code picks the title and
 * whether only digits may be typed. A TextWatcher updates the remaining-count label and shows the
 * save button only for a changed, non-empty value. Saving puts the text under "newtext" with
 * RESULT_OK, hides the keyboard and finishes the host activity, while the back view finishes
 * without a result.
 */
package com.mivatec.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;

public class TextEditActivity extends BaseFragment {
	private EditText mEditText; // 文本编辑区
	private TextView mTextView; // 文本输入统计
	private TextView mUnit;
	private TextView tvsave;
	private View mBackView;

	/**
	 * The default of 10 only holds until initView overwrites it from the "length" argument; it
	 * both caps typing through a LengthFilter and is the base of the remaining count.
	 */
	private int maxLength = 10;
	private int requestCode;
	/**
	 * The original value from the "text" argument; afterTextChanged compares against it so saving
	 * is offered only for a real change.
	 */
	private String text = "";
	private RelativeLayout mRlTitle;

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String inpitText = mEditText.getText().toString();
			// For example, with a starting text of "abc", typing "abcd" shows save and deleting
			// back to "abc" hides it again; an emptied field also hides it.
			if(FunctionUtil.isEmpty(inpitText)||inpitText.equals(text))
			{
				tvsave.setVisibility(View.GONE);
			}
			else
			{
				tvsave.setVisibility(View.VISIBLE);
			}
			setLeftCount();
		}

	};

	@Override
	protected void initView(View view) {
		Bundle bundle = getArguments();
		text = bundle.getString("text");
		maxLength = bundle.getInt("length");
		requestCode = bundle.getInt("from");

		mUnit = (TextView) view.findViewById(R.id.tv_unit);
		tvsave = (TextView) view.findViewById(R.id.tv_save);

		mEditText = (EditText) view.findViewById(R.id.et_content);

		// The text is set before the watcher and the length filter are attached, so it fires no
		// watcher callback and is not cut by the filter; a longer starting value stays whole.
		mEditText.setText(text);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						maxLength) });
		// Puts the cursor after the last character so typing continues at the end.
		mEditText.setSelection(mEditText.length());

		// 提示编辑字符个数
		mTextView = (TextView) view.findViewById(R.id.tv_count);

		tvsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnBackClick(v);
			}
		});
		if (mUnit != null) {
			mUnit.setVisibility(View.GONE);
		}

		// The "from" code picks the title and input type; the two traffic codes also take digits
		// only and show the unit label that was hidden just above.
		if (requestCode == 1004) { // 总流量
			((TextView) view.findViewById(R.id.tvtitle)).setText("总流量");
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (mUnit != null) {
				mUnit.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 1005) { // 已用流量
			((TextView) view.findViewById(R.id.tvtitle)).setText("已用流量");
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (mUnit != null) {
				mUnit.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 1002) { // 昵称
			((TextView) view.findViewById(R.id.tvtitle)).setText("昵称");
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (requestCode == 1003) { // 个性签名
			((TextView) view.findViewById(R.id.tvtitle)).setText("个性签名");
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			((TextView) view.findViewById(R.id.tvtitle)).setText("修改");
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		mBackView = view.findViewById(R.id.left_back_view);
		mBackView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes without setResult, so the caller gets RESULT_CANCELED and no "newtext".
				getActivity().finish();
			}
		});
		mRlTitle = (RelativeLayout) view.findViewById(R.id.rl_head_bg);
		FunctionUtil.setThemeColor(getActivity(), mRlTitle);
		// Needed because the watcher never ran for the starting text, so the label would otherwise
		// stay empty until the first edit.
		setLeftCount(); // 设置默认有剩余长度
	}

	@Override
	protected void initData(){

	}

	@Override
	protected int getLayoutid() {
		return R.layout.fc_aty_textedit;
	}

	public void onBtnBackClick(View v) {

		Bundle bundle = new Bundle();
		bundle.putString("newtext", mEditText.getText().toString());
		// The extras go onto the host activity's own launching intent, which is then returned as
		// the result.
		getActivity().setResult(Activity.RESULT_OK,
				getActivity().getIntent().putExtras(bundle));

		hideSoftKeyBoard();
		getActivity().finish();
	}

	/**
	 * Both branches add one per UTF-16 char, so the result equals the string length, e.g. "ab你"
	 * gives 3; the round turns the double sum back into a whole number.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 1;
			}
		}
		return Math.round(len);
	}

	private void setLeftCount() {
		// Clamps at zero: with maxLength 10 and a starting text of 12 chars, 10 - 12 = -2, so 0 is
		// shown instead.
		if (maxLength - getInputCount() < 0) {
			mTextView.setText(String.valueOf(0));
		} else {
			mTextView.setText(String.valueOf((maxLength - getInputCount())));
		}
	}

	private long getInputCount() {
		return calculateLength(mEditText.getText().toString());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
				.getWindowToken(), 0);
	}
}
