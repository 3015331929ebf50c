package com.quanodor.core.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().equals(b.toString());
    }

    /**
     * 返回第一个非空白的字符串，全部为空白时返回 ""
     */
    public static String getFirstNoBlankString(String... strs) {
        if (strs != null) {
            for (String s : strs) {
                if (s != null && s.trim().length() > 0) {
                    return s;
                }
            }
        }
        return "";
    }

    /**
     * 金额保留两位小数并去掉末尾的 0，例如 49.900000000000006 -> "49.9"，30.0 -> "30"
     */
    public static String formatMoney(double money) {
        return new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean isJson(String s) {
        if (isEmpty(s)) {
            return false;
        }
        String str = s.trim();
        try {
            if (str.startsWith("{")) {
                new JSONObject(str);
                return true;
            }
            if (str.startsWith("[")) {
                new JSONArray(str);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
