package com.ry.zt.crackquery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.main.FlowCenterMgr;

/**
 * <p>
 * Description： 反编译电信查询服务类对外的接口
 * </p>
 *
 */
public class CTCCServiceApi {
    //COOKIE SP名
    public static final String SP_NAME_COOKIE = "CUCC_COOKIE";
    private static String mSmsToken = "";
    private static String mCaptchaToken = "";
    private static String mAutoLoginCode = "";
    /**
     * The user agent is read from saved settings under "agent". The default keeps its surrounding
     * double quotes as part of the text.
     */
    private static String agent = FSetSpref.getInstance().getSaveString("agent",
            "\"Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1\"");

    public static void initCUCC() {
    }

    /**
     * Always false, so AccountBinddingByCtccCrack never asks for a captcha.
     */
    public static boolean isNeedVcode(String mobile) {
        return false;
    }


    public static Bitmap getVcode() {
        return null;
    }

    public static boolean sendSms(String mobile) {
       return false;
    }


    /**
     * Always "", so SMS logins fail the result=10000 check.
     */
    public static String doLogin4SmsSting(String mobile, String tokenStr, String vCode) {
        return "";
    }

    public static boolean doLogin4Sms(final String mobile, final String vCode,
                                      final String captcha) {

        return false;
    }

    public static boolean doLogin(final String mobile,
                                  final String servicePwd, final String vCode) {

        return false;
    }

    /**
     * Returns null while the SMS variant returns ""; callers must treat both as a failed login.
     */
    public static String doLogin4String(final String mobile, final String servicePwd, final String vCode) {
        return null;
    }

    public static String queryFlow() {
       return "";
    }


    public static String autoQueryFlow(final String mobile, final String local_mobile) {
       return "";
    }

    /**
     * Same as CMCCServiceApi.clear, but for the file named SP_NAME_COOKIE here.
     */
    public static void clear() {
        Context context = FlowCenterMgr.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_NAME_COOKIE, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().commit();
        }
    }

}
