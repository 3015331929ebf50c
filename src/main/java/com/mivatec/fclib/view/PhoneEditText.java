/*
 * An AutoCompleteTextView for an 11-digit mobile number that rewrites its own text into 3-4-4
 * digit groups separated by spaces. The TextWatcher does the work. beforeTextChanged saves the
 * prior text in beforeText. onTextChanged skips text equal to lastTextValue, reports the number
 * without spaces to the Notifier, and when needed rebuilds the whole string and places the cursor.
 * The watcher detaches itself around its own setText so the rewrite is not formatted again. Every
 * constructor attaches the watcher and a 13-character length cap.
 */
package com.mivatec.fclib.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.mivatec.common.utils.FunctionUtil;

/**
 * 继承AutoCompleteTextView并自定义了TextWatcher来达到手机号码格式化，按3-4-4分段插入空格
 */
public class PhoneEditText extends AutoCompleteTextView {
    /**
     * The watcher reads the widget's current text rather than the s argument. It shares the
     * beforeText and lastTextValue fields across callbacks, so it relies on beforeTextChanged
     * running before onTextChanged for each edit.
     */
    private TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String text = getText().toString();
            // Empty text resets lastTextValue, tells the notifier and returns without formatting.
            if (FunctionUtil.isEmpty(text)) {
                lastTextValue = "";
                if (notifier != null) {
                    notifier.notify(getTextWithoutSpace());
                }
                return;
            }

            // Returning early on text equal to lastTextValue stops a second notification and
            // reformat of text already handled.
            if (getText() != null) {
                if (getText().toString().equals(lastTextValue)) return;
                lastTextValue = getText().toString();
            } else {
                lastTextValue = "";
            }

            // curcursor is the end of the inserted range. If it lies before the end of the text,
            // the edit was in the middle and always forces a full reformat. Edits at the end
            // reformat only when isNeedAddSpace returns true.
            int curcursor = start + count;
            boolean inMiddle = curcursor < text.length();

            if (notifier != null) {
                notifier.notify(getTextWithoutSpace());
            }

            boolean needAddSpace = false;
            if (!inMiddle) {
                needAddSpace = isNeedAddSpace(text, beforeText);
            }
            if (inMiddle || needAddSpace) {
                StringBuilder output = new StringBuilder();
                String source = text.toString();

                // Spaces are stripped and reinserted. The first pass takes up to three digits and
                // jumps i to 3; each later pass adds a space and up to four digits. For
                // 13812345678 the passes start at i=0, 3 and 7, giving 138 1234 5678; for 1381 the
                // result is 138 1.
                String tempSource = source.replace(" ", "");
                for (int i = 0; i < tempSource.length(); i++) {
                    if (i == 0) {
                        output.append(tempSource.length() > 3 ? tempSource
                                .substring(0, 3) : tempSource);
                        i += 2;
                    } else if (i > 0) {
                        output.append(" ");
                        if (i + 4 <= tempSource.length()) {
                            output.append(tempSource.substring(i, i + 4));
                        } else {
                            output.append(tempSource.substring(i,
                                    tempSource.length()));
                        }
                        i += 3;
                    }
                }

                // Removed so that setText does not call onTextChanged again; it is added back once
                // the cursor is placed.
                removeTextChangedListener(watcher);
                setText(output);
                // Only a middle edit of at most one character tries to keep the cursor near the
                // edit; pastes and edits at the end put it after the last character.
                if (inMiddle && count <= 1) {
                    if (inMiddle) {
                        if (count == 0) {
                            // s.charAt(start) just removed from the str
                            if (isNeedSpace(start - before + 1)) {
                                if (start - before > 0)
                                    setSelection(start - before);
                                else
                                    setSelection(0);
                            } else {
                                if (start - before + 1 > output.length())
                                    setSelection(output.length());
                                else
                                    setSelection(Math.max(0, start - before + 1));
                            }
                        } else {
                            // s.charAt(start+count-1) is the new adding char in
                            // s
                            if (isNeedSpace(start - before + count)) {
                                if (curcursor - before + 1 < output.length())
                                    setSelection(curcursor - before + 1);
                                else
                                    setSelection(output.length());
                            } else {
                                setSelection(Math.max(0, curcursor - before));
                            }
                        }
                    }
                } else {
                    setSelection(output.length());
                }

                addTextChangedListener(watcher);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            if (getText() != null) {
                beforeText = getText().toString();
            } else {
                beforeText = "";
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * isNeedAddSpace compares its digit count with the new text to detect multi-character inserts.
     */
    private String beforeText;
    /**
     * Reset to empty when the field is cleared, so typing the same text again is not skipped.
     */
    private String lastTextValue;
    private Notifier notifier;

    public PhoneEditText(Context context) {
        this(context, null);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(watcher);
        // 限制只能输入11位长度的号码，此处13包含了两个空格
        InputFilter keyFilter = new InputFilter.LengthFilter(13);
        setFilters(new InputFilter[]{keyFilter});
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(watcher);
        InputFilter keyFilter = new InputFilter.LengthFilter(13);
        setFilters(new InputFilter[]{keyFilter});
    }

    /**
     * 设置号码变化回调，回调参数为去掉空格的号码
     *
     */
    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    public String getTextWithoutSpace() {
        return super.getText().toString().replace(" ", "");
    }

    /**
     * Inserts a space before the characters at index 3 and 7, so 13812345678 becomes 138 1234
     * 5678. The setText call then passes through the attached watcher. Empty or null input leaves
     * the field unchanged.
     */
    public void setPhone11(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String text = "";
        for (int i = 0; i < phone.length(); i++) {
            if (i == 3 || i == 7) {
                text += " ";
            }
            text = text + phone.charAt(i);
        }
        setText(text);
    }

    /**
     * 每四位需要插入一个空格，插入后的下标移动
     *
     * @param idx 当前文本输入框光标位置
     * @return
     */
    private boolean isNeedSpace(int idx) {
        // True for 4 and for every index one less than a multiple of five (9, 14, ...); smaller
        // indexes never get a space.
        if (idx < 4)
            return false;
        else if (idx == 4)
            return true;
        else
            return (idx + 1) % 5 == 0;
    }

    /**
     * 检查是否需要插入空格(由于在输入11位手机号码时，会有两种场景:1)从键盘直接输入，2)粘贴)
     * <p/>
     * 1) 当长度等于4 或者 等于每增加4位时,我们需要插入的 2)由于字符串将插入多个字符，此时只在前5位和前8位插入空格
     *
     * @param text
     * @param beforeText
     * @return
     */
    private boolean isNeedAddSpace(String text, String beforeText) {
        // A reformat is triggered by any of these: length 4, 9, 14 and so on; a digit count
        // differing from beforeText by more than one, as when pasting 13812345678 into an empty
        // field; no space at index 8 once the text has 10 characters; or no space at index 3 once
        // it has 5.
        boolean needAddSpace = false;
        int length = text.length();
        if (length >= 4 && (length == 4 || (length + 1) % 5 == 0)) {
            needAddSpace = true;
        }

        //插入多个字符
        if (Math.abs(text.replaceAll(" ", "").length() - beforeText.replaceAll(" ", "").length()) > 1) {
            return true;
        }

        //长度超过10位的时候，只判断第三个和第8个位置是否有空格
        if (text.length() >= 10) {
            if (text.charAt(8) != ' ') {
                return true;
            }
            if (text.charAt(3) != ' ') {
                return true;
            }
            String temp = text.replace(" ", "");
            if (temp.replace(" ", "").contains(" ")) {
                return true;
            }
        }

        if (text.length() >= 5) {
            if (text.charAt(3) != ' ') {
                return true;
            }
            String temp = text.replace(" ", "");
            if (temp.contains(" ")) {
                return true;
            }
        }
        return needAddSpace;
    }

    public static interface Notifier {
        public void notify(String minusFormatPhone);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

    }


}
