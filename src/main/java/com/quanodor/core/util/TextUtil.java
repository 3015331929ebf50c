package com.quanodor.core.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * 文字样式
 */
public class TextUtil {

    private TextUtil() {
    }

    /**
     * 在 text 前加上按 proportion 缩放的 before，例如 "￥" + "29.9"
     */
    public static SpannableString relativeSizeSpannableStrBefore(String text, String before, float proportion) {
        SpannableString span = new SpannableString(before + text);
        span.setSpan(new RelativeSizeSpan(proportion), 0, before.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * text 原大小，后面接按 proportion 缩放的 after
     */
    public static SpannableString relativeSizeSpannableString(String text, String after, float proportion) {
        SpannableString span = new SpannableString(text + after);
        span.setSpan(new RelativeSizeSpan(proportion), text.length(), text.length() + after.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
