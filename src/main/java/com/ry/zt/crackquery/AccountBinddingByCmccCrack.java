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

import org.json.JSONObject;

/**
 * Binding by password or SMS through CMCCServiceApi. A login that passes is followed by the
 * account binding request.
 */
public class AccountBinddingByCmccCrack implements AccountBinddingInterface {
    private boolean initFinished = false;
    public AccountBinddingByCmccCrack(){
        // init runs on the thread pool so construction does not block. initFinished marks its end.
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    public void init() {
        CMCCServiceApi.initCMCC();
        initFinished = true;
    }

    @Override
    public Bitmap refreshCaptcha() {
        long start = System.currentTimeMillis();
        long timeouLimit = 2000;
        // Waits for init for at most 2000 ms, checking every 200 ms. After that the captcha is
        // requested whether or not init has finished.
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
        return CMCCServiceApi.getCMCCVcode();
    }

    @Override
    public boolean sendSMS(String mobile) {
        return CMCCServiceApi.sendSms(mobile);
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
    public RegisterInfoResponse doBinddingByPassward(final String mobile, String password, final String captcha) {
        return doLogin(mobile,password,captcha,false);
    }

    /**
     * Shared by the SMS and password paths. isSms tells login4CMCC which of the two passwordOrCode
     * holds.
     */
    private RegisterInfoResponse doLogin(final String mobile, String passwordOrCode, final String captcha,boolean isSms){
        String result = CMCCServiceApi.login4CMCC(mobile,passwordOrCode,captcha,isSms);
        RegisterInfoResponse bindAddAccountResponse;
        String errorMsg = "";
        // An empty result gets the generic message here, then fails to parse below. It ends in the
        // catch with no toast.
        if(FunctionUtil.isEmpty(result)){
            errorMsg = "身份验证失败";
        }
        try{
            JSONObject dataJSONObject = new JSONObject(result);
            String resultCode = dataJSONObject.optString("resultCode");
            // resultCode "1" marks a failed login, shown with its resultMsg, or with the generic
            // message if resultMsg is empty. Any other code, including a missing one, counts as
            // success.
            if("1".equals(resultCode)){
                if(FunctionUtil.isEmpty(dataJSONObject.optString("resultMsg"))){
                    errorMsg = "身份验证失败";
                }else {
                    errorMsg = dataJSONObject.optString("resultMsg");
                }
            }
            if(!FunctionUtil.isEmpty(errorMsg)){
                final String erroMsgFinal = errorMsg;
                // The toast is posted through FlowCenterMgr's handler rather than shown on the
                // calling thread.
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
                bindAddAccountResponse = AccountApi.getInstance().autoBindingByMobileRecCode(mobile, "80003", true);
            }
        }catch (Exception e){
            // A result that is not JSON also gives code 0001, with the message set so far. That
            // message is empty for a non-empty result that cannot be parsed.
            bindAddAccountResponse = new RegisterInfoResponse();
            bindAddAccountResponse.setCode("0001");
            bindAddAccountResponse.setMsg(errorMsg);
        }
        return bindAddAccountResponse;
    }

    @Override
    public boolean sendSMSByVoice(String mobile) {
        return false;
    }

    @Override
    public boolean sendSMS4Friend(String mobile) {
        return sendSMS(mobile);
    }

    /**
     * Uses the same login and result rules as doLogin, but on success it adds mobile as a friend
     * under name instead of binding.
     */
    @Override
    public FriendInfoResponse doAuth4Other(String name, final String mobile, String passwordOrCode, final String captcha, boolean isSms) {
        String result = CMCCServiceApi.login4CMCC(mobile,passwordOrCode,captcha,isSms);
        FriendInfoResponse friendInfoResponse = null;
        String errorMsg = "";
        if(FunctionUtil.isEmpty(result)){
            errorMsg = "身份验证失败";
        }
        try{
            JSONObject dataJSONObject = new JSONObject(result);
            String resultCode = dataJSONObject.optString("resultCode");
            if("1".equals(resultCode)){
                if(FunctionUtil.isEmpty(dataJSONObject.optString("resultMsg"))){
                    errorMsg = "身份验证失败";
                }else {
                    errorMsg = dataJSONObject.optString("resultMsg");
                }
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
        }catch (Exception e){
        }
        // A parse error leaves friendInfoResponse null. showErroToast then gets null and the
        // fallback text, and null is returned.
        if(friendInfoResponse==null||!"0000".equals(friendInfoResponse.getCode())){
            FunctionUtil.showErroToast(FlowCenterMgr.getAppContext(),friendInfoResponse,"授权失败");
        }
        return friendInfoResponse;
    }

    @Override
    public String getOperatorName() {
        return "移动";
    }

    @Override
    public boolean needCaptcha(BinddingMode mode, String mobile) {
        // A captcha is always asked for with this operator.
        return true;
    }

    @Override
    public boolean supportVoiceCode() {
        return false;
    }
}
