package com.ry.zt.crackquery;

import android.graphics.Bitmap;

import com.quanodor.core.util.LogUtils;
import com.mivatec.account.api.AccountApi;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.query4others.Query4OthersApi;
import com.ry.zt.query4others.bean.FriendInfoResponse;

/**
 * SMS-only binding through AccountApi, with no captcha. The verify id from the last successful
 * code request is kept for the check that follows.
 */
public class AccountBinddingByCommon implements AccountBinddingInterface{
    private String verifyId,verifyIdFriend;

    @Override
    public void init() {

    }

    @Override
    public Bitmap refreshCaptcha() {
        return null;
    }

    @Override
    public boolean needCaptcha(BinddingMode mode, String mobile) {
        return false;
    }

    @Override
    public boolean sendSMS(String mobile) {
        // Cleared first so that a failed request does not leave an earlier id behind for
        // doBinddingBySms.
        verifyId = "";
        SmsCodeResponse smsCodeResponse = AccountApi.getInstance().verifyMobileSmsCode(true, mobile);
        LogUtils.w("XX", String.valueOf(smsCodeResponse));
        boolean isReqOK = (smsCodeResponse != null && "0000".equals(smsCodeResponse.getCode()));
        if (isReqOK) {
            verifyId = smsCodeResponse.getVerifyId();
        }
        return isReqOK;
    }

    @Override
    public BinddingMode[] getSupportMode() {
        return new BinddingMode[]{BinddingMode.SMS};
    }

    @Override
    public RegisterInfoResponse doBinddingBySms(final String mobile, String code, final String captcha) {
        FunctionUtil.checkVendor(mobile);
        // verifyId comes from the last sendSMS or sendSMSByVoice call; both write the same field.
        RegisterInfoResponse registerInfoResponse = AccountApi.getInstance().verifySmsCode(verifyId, "",
                mobile, code);
        if(registerInfoResponse==null||!"0000".equals(registerInfoResponse.getCode())){
            FunctionUtil.showErroToast(FlowCenterMgr.getAppContext(),registerInfoResponse,"身份验证失败");
        }
        return registerInfoResponse;
    }

    @Override
    public RegisterInfoResponse doBinddingByPassward(String mobile, String password, String captcha) {
        // Password binding is not offered here; getSupportMode lists SMS only.
        return null;
    }

    @Override
    public boolean sendSMSByVoice(String mobile) {
        // Sends the same request as sendSMS and keeps its verify id in the same field.
        verifyId = "";
        SmsCodeResponse smsCodeResponse = AccountApi.getInstance().verifyMobileSmsCode(true, mobile);
        boolean isReqOK = (smsCodeResponse != null && "0000".equals(smsCodeResponse.getCode()));
        if (isReqOK) {
            verifyId = smsCodeResponse.getVerifyId();
        }
        return isReqOK;
    }

    @Override
    public boolean supportVoiceCode() {
        return false;
    }

    @Override
    public boolean sendSMS4Friend(String mobile) {
        // Kept apart from verifyId so that a friend's code request does not replace the id used
        // for own binding.
        verifyIdFriend = "";
        SmsCodeResponse smsCodeResponse = Query4OthersApi.getvCode(mobile);
        boolean isReqOK = (smsCodeResponse != null && "0000".equals(smsCodeResponse.getCode()));
        if (isReqOK) {
            verifyIdFriend = smsCodeResponse.getVerifyId();
        }
        return isReqOK;
    }

    @Override
    public FriendInfoResponse doAuth4Other(final String name, final String mobile, String passwordOrCode, final String captcha, boolean isSms) {
        // The friend's SMS code is sent together with verifyIdFriend from sendSMS4Friend.
        FriendInfoResponse friendInfoResponse = Query4OthersApi.addFriend(mobile, name, verifyIdFriend, passwordOrCode);
        if(friendInfoResponse==null||!"0000".equals(friendInfoResponse.getCode())){
            FunctionUtil.showErroToast(FlowCenterMgr.getAppContext(),friendInfoResponse,"授权失败");
        }
        return  friendInfoResponse;
    }
    @Override
    public String getOperatorName() {
        return "其他";
    }
}
