/*
 * Edits one string passed in through the fragment arguments and hands it back to the hosting
 * activity. initView reads "text", "length" and "from" from the arguments, fills the EditText,
 * caps the input length with a LengthFilter, and picks the title and input type from the "from"
 * code. The TextWatcher shows the save view only when the input is non-empty and differs from the
 * starting text, and it refreshes the remaining-count label on every change. Tapping save puts the
 * input under "newtext" in the activity's own intent, sets RESULT_OK, hides the keyboard and
 * finishes. The back view finishes without setting any result.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;

public class TextEditFragment extends BaseFragment {
    private EditText mEditText;
    private TextView mTextView;
    private TextView mUnit;
    private View mBackView;
    private RelativeLayout mRlTitle;
    /**
     * Replaced by the "length" argument in initView. Bundle.getInt returns 0 for a missing key, so
     * in that case the filter would accept no characters.
     */
    private int maxLength = 10;
    private TextView tvsave;
    private int requestCode;
    /**
     * Starting text. The watcher compares the input against it to decide whether anything changed
     * and the save view should appear.
     */
    private String text = "";

    @Override
    protected int getLayoutid() {
        return R.layout.fc_aty_textedit;
    }

    @Override
    protected void initView(View view) {
        Bundle mBundle = getArguments();
        // The arguments must be set before the view is built, because every field below depends on
        // them.
        text = mBundle.getString("text");
        maxLength = mBundle.getInt("length");
        requestCode = mBundle.getInt("from");

        mUnit = (TextView) view.findViewById(R.id.tv_unit);
        tvsave = (TextView) view.findViewById(R.id.tv_save);
        mEditText = (EditText) view.findViewById(R.id.et_content);
        // The text is set before the watcher is attached, so this initial fill does not fire
        // afterTextChanged. The count is refreshed once at the end of initView instead.
        mEditText.setText(text);
        mEditText.addTextChangedListener(mTextWatcher);
        // 最大输入长度
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                maxLength)});
        // The filter is installed after setText and does not trim text that is already there. A
        // seeded text longer than maxLength therefore stays, and the cursor is placed after it.
        mEditText.setSelection(mEditText.length());
        mTextView = (TextView) view.findViewById(R.id.tv_count);
        tvsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnBackClick(v);
            }
        });
        // The unit label is hidden first so that only the two numeric codes below make it visible
        // again.
        if (null != mUnit) {
            mUnit.setVisibility(View.GONE);
        }
        // Codes 1004 and 1005 are numeric entries shown with the unit label. Codes 1002 and 1003
        // are plain text, and any other code gets the generic title.
        if (requestCode == 1004) {
            ((TextView) view.findViewById(R.id.tvtitle)).setText("总流量");
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (null != mUnit) {
                mUnit.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 1005) {
            ((TextView) view.findViewById(R.id.tvtitle)).setText("已用流量");
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (null != mUnit) {
                mUnit.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 1002) {
            ((TextView) view.findViewById(R.id.tvtitle)).setText("昵称");
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (requestCode == 1003) {
            ((TextView) view.findViewById(R.id.tvtitle)).setText("个性签名");
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            ((TextView) view.findViewById(R.id.tvtitle)).setText("修改");
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        mBackView = view.findViewById(R.id.left_back_view);
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mRlTitle = (RelativeLayout) view.findViewById(R.id.rl_head_bg);
        FunctionUtil.setThemeColor(getActivity(), mRlTitle);
        setLeftCount();
    }

    @Override
    protected void initData() {
    }


    /**
     * Shared by the save view. The extras are added to the intent the activity was started with,
     * and that same intent becomes the result the caller reads.
     */
    public void onBtnBackClick(View v) {
        Bundle b = new Bundle();
        b.putString("newtext", mEditText.getText().toString());
        getActivity().setResult(Activity.RESULT_OK,
                getActivity().getIntent().putExtras(b));
        hideSoftKeyBoard();
        getActivity().finish();
    }

    /**
     * 设置剩余字数
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String inputText = mEditText.getText().toString();
            // An empty input hides save even when the starting text was non-empty, so a cleared
            // field cannot be submitted.
            if (FunctionUtil.isEmpty(inputText)) {
                tvsave.setVisibility(View.GONE);
            } else if (!inputText.equals(text)) {
                tvsave.setVisibility(View.VISIBLE);
            } else {
                tvsave.setVisibility(View.GONE);
            }

            setLeftCount();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * Both branches add one per char, so the result always equals c.length(). For example, "ab中"
     * gives 3. This matches how LengthFilter counts.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if (tmp > 0) {
                len++;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 刷新剩余输入字数
     */
    private void setLeftCount() {
        // Clamps at zero for a seeded text longer than the limit. For example, maxLength 10 with a
        // 12-char text shows 0 rather than -2.
        if (maxLength - getInputCount() < 0) {
            mTextView.setText(String.valueOf((long) 0));
        } else {
            mTextView.setText(String.valueOf((maxLength - getInputCount())));
        }
    }

    /**
     * 获取用户输入字数
     */
    private long getInputCount() {
        return calculateLength(mEditText.getText().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Closes the keyboard for whichever view currently holds focus before the activity finishes.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                .getWindowToken(), 0);
    }

}
