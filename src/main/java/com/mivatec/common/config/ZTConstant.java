package com.mivatec.common.config;

/**
 * 公共配置
 */
public class ZTConstant {

    public static boolean DEBUG_MODE = false;

    /**
     * 小米MIUI版本号的系统属性
     */
    public static final String XIAOMI_MIUI_VERSION = "ro.miui.ui.version.name";

    // 协议、帮助等页面
    public static String zt_agreement = "http://wap.portal.example/activity/info?k=zt_agreement";
    public static String zt_privacypolicy = "http://wap.portal.example/activity/info?k=zt_privacypolicy";
    public static String zt_simple_protocoal_two = "http://wap.portal.example/activity/info?k=zt_simple_protocoal_two";
    public static String zt_contactus = "http://wap.portal.example/activity/info?k=zt_contactus";
    public static String zt_user_help = "https://wap.portal.example/activity/info?k=xinshoubangzhu";
    public static String zt_third_sdk = "http://wap.portal.example/activity/info?k=zt_third_sdk";
}
