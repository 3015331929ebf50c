package com.ry.zt.crackquery;

import android.graphics.Bitmap;

import com.mivatec.account.bean.RegisterInfoResponse;
import com.ry.zt.query4others.bean.FriendInfoResponse;

/**
 * 按运营商校验号码（服务密码或短信验证码）的工具
 */
public interface AccountBinddingInterface {

    /**
     * 校验方式
     */
    enum BinddingMode {
        PASSWORD, SMS
    }

    void init();

    /**
     * 图片验证码，没有时为 null
     */
    Bitmap refreshCaptcha();

    boolean needCaptcha(BinddingMode mode, String mobile);

    BinddingMode[] getSupportMode();

    boolean sendSMS(String mobile);

    boolean sendSMSByVoice(String mobile);

    boolean sendSMS4Friend(String mobile);

    boolean supportVoiceCode();

    String getOperatorName();

    RegisterInfoResponse doBinddingBySms(String mobile, String code, String captcha);

    RegisterInfoResponse doBinddingByPassward(String mobile, String password, String captcha);

    FriendInfoResponse doAuth4Other(String name, String mobile, String passwordOrCode, String captcha, boolean isSms);
}
