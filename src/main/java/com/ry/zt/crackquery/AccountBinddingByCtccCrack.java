package com.ry.zt.crackquery;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.mivatec.account.api.AccountApi;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.query4others.Query4OthersApi;
import com.ry.zt.query4others.bean.FriendInfoResponse;

/**
 * Binding by password or SMS through CTCCServiceApi. A login whose text contains result=10000 is
 * followed by the binding request.
 */
public class AccountBinddingByCtccCrack implements AccountBinddingInterface {
    private boolean initFinished = false;
    public AccountBinddingByCtccCrack(){
        // init runs on the thread pool; initFinished is set when it returns.
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    public void init() {
        CTCCServiceApi.initCUCC();
        initFinished = true;
    }

    @Override
    public boolean needCaptcha(BinddingMode mode, String mobile) {
        // Only this method waits for init, for at most 2000 ms in 200 ms steps. refreshCaptcha,
        // sendSMS and the logins do not wait.
        long start = System.currentTimeMillis();
        long timeouLimit = 2000;
        while (!initFinished&&(System.currentTimeMillis()-start)<timeouLimit){
            try{
                Thread.sleep(200);
            }catch (Exception e){
                //若休眠异常,尝试下一次循环
            }
            if (initFinished){
                break;
            }
        }
        return CTCCServiceApi.isNeedVcode(mobile);
    }

    @Override
    public Bitmap refreshCaptcha() {
        return CTCCServiceApi.getVcode();
    }

    @Override
    public BinddingMode[] getSupportMode() {
        return new BinddingMode[]{BinddingMode.PASSWORD,BinddingMode.SMS};
    }

    @Override
    public RegisterInfoResponse doBinddingBySms(String mobile, String code, final String captcha) {
        return doLogin(mobile,code,captcha,true);
    }

    @Override
    public RegisterInfoResponse doBinddingByPassward(String mobile, String password, final String captcha) {
        return doLogin(mobile,password,captcha,false);
    }

    @Override
    public boolean sendSMSByVoice(String mobile) {
        return false;
    }

    @Override
    public boolean supportVoiceCode() {
        return false;
    }

    @Override
    public boolean sendSMS(String mobile) {
        return CTCCServiceApi.sendSms(mobile);
    }

    private RegisterInfoResponse doLogin(final String mobile, String passwordOrCode, final String captcha,boolean isSms){
        String result;
        // isSms picks the SMS-code login; otherwise passwordOrCode is the service password.
        if(isSms){
            result = CTCCServiceApi.doLogin4SmsSting(mobile,passwordOrCode,captcha);
        }else {
            result = CTCCServiceApi.doLogin4String(mobile,passwordOrCode,captcha);
        }
        RegisterInfoResponse bindAddAccountResponse;
        String errorMsg = "";
        // Success only when the text contains result=10000. Anything else becomes code 0001 with
        // the generic message and a posted toast.
        if(FunctionUtil.isEmpty(result)||!result.contains("result=10000")){
            errorMsg = "身份验证失败";
        }
        if(!FunctionUtil.isEmpty(errorMsg)){
            final String erroMsgFinal = errorMsg;
            FlowCenterMgr.instance().mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FlowCenterMgr.getAppContext(),erroMsgFinal,Toast.LENGTH_LONG).show();
                }
            });
            bindAddAccountResponse = new RegisterInfoResponse();
            bindAddAccountResponse.setCode("0001");
            bindAddAccountResponse.setMsg(errorMsg);
        }else {
            bindAddAccountResponse = AccountApi.getInstance().autoBindingByMobileRecCode(mobile, "90003", true);
        }
        return bindAddAccountResponse;
    }
    @Override
    public boolean sendSMS4Friend(String mobile) {
        return sendSMS(mobile);
    }

    /**
     * Uses the same login rule; on success it adds mobile as a friend under name, with an empty
     * verify id and code.
     */
    @Override
    public FriendInfoResponse doAuth4Other(String name, final String mobile, String passwordOrCode, final String captcha, boolean isSms) {
        String result;
        if(isSms){
            result = CTCCServiceApi.doLogin4SmsSting(mobile,passwordOrCode,captcha);
        }else {
            result = CTCCServiceApi.doLogin4String(mobile,passwordOrCode,captcha);
        }
        FriendInfoResponse friendInfoResponse;
        String errorMsg = "";
        if(FunctionUtil.isEmpty(result)||!result.contains("result=10000")){
            errorMsg = "身份验证失败";
        }
        if(!FunctionUtil.isEmpty(errorMsg)){
            final String erroMsgFinal = errorMsg;
            FlowCenterMgr.instance().mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FlowCenterMgr.getAppContext(),erroMsgFinal,Toast.LENGTH_LONG).show();
                }
            });
            friendInfoResponse = new FriendInfoResponse();
            friendInfoResponse.setCode("0001");
            friendInfoResponse.setMsg(errorMsg);
        }else {
            friendInfoResponse = Query4OthersApi.addFriend(mobile, name, "", "");
        }
        // A login failure also reaches this check because its code is 0001, so a second message is
        // shown.
        if(friendInfoResponse==null||!"0000".equals(friendInfoResponse.getCode())){
            FunctionUtil.showErroToast(FlowCenterMgr.getAppContext(),friendInfoResponse,"授权失败");
        }
        return friendInfoResponse;
    }

    @Override
    public String getOperatorName() {
        return "电信";
    }
}
