package com.mivatec.common.config;

/**
 * 公共颜色
 */
public class FcColorConstant {
    public static final int COMMON_THEME_COLOR = 0xFF03A8F1;
}
