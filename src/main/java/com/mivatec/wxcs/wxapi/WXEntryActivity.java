/*
 * Handles WeChat's result after a login request. The IWXAPI built in onCreate hands each incoming
 * intent to onReq or onResp on this activity. A successful response carries an authorization code,
 * which feeds two flows that start together. One is AccountApi.authByWeixin, which gets this
 * activity as its IAccountAuth, and onAuth closes the loading dialog. The other is a chain of two
 * HTTPS GETs, first the code for an access_token and openid, then those two for the user profile.
 * Cancel, deny and any other error code show a toast where one is set and finish.
 */
package com.mivatec.wxcs.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.quanodor.core.common.okhttp.HttpResultCallback;
import com.quanodor.core.common.okhttp.OkhttpManager;
import com.quanodor.core.dialog.CustomWeiboDialogUtils;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.util.ToastUtils;
import com.quanodor.model.UserInfo;
import com.quanodor.repository.AccountApi;
import com.quanodor.repository.callback.IAccountAuth;
import com.mivatec.wxcs.FcConstant;
import com.mivatec.wxcs.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends             Activity implements IWXAPIEventHandler ,IAccountAuth{
    /**
     * Declared but not read anywhere in this class.
     */
    private static String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Holds only the most recent dialog from showLoadingDialog, which is the one
     * closeLoadingDialog dismisses.
     */
    private Dialog loadingDialog = null;
    private IWXAPI api;
    private AccountApi accountApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before handleIntent, because onNewIntent reuses this same instance.
        api = WXAPIFactory.createWXAPI(this, FcConstant.WX_APP_ID, false);
        try {
            Intent intent = getIntent();
            // Exceptions are printed and swallowed, so a bad intent leaves the activity open with
            // no result.
            api.handleIntent(intent, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent the activity was relaunched with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not processed; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                /**
                 *
                 *  登录成功
                 *  code;
                 *  state
                 *  lang
                 *  country
                 */
                String code = ((SendAuth.Resp) baseResp).code;
                LogUtils.w("XX"," errCode==="+baseResp.errCode);
                // With an empty code nothing runs and finish is not called on this path.
                if (!StringUtils.isEmpty(code)) {
                    // Created lazily once and reused if another successful response arrives.
                    if (accountApi == null) {
                        accountApi = new AccountApi(this);
                    }
                    showLoadingDialog("加载中...");
                   // Both flows start at once; either onAuth or a complete profile fetch in
                   // getUserInfo calls finish.
                   accountApi.authByWeixin(code,FcConstant.WX_APP_ID);
                   getAccessToken(code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                /**
                 * 用户点击取消并返回
                 */
                ToastUtils.showShort(R.string.errcode_cancel);
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                /**
                 * 用户拒绝了授权
                 */
                ToastUtils.showShort(R.string.errcode_deny);
                finish();
                break;
            // Any other error code closes without a toast.
            default:
                finish();
                break;
        }
    }

    @Override
    public void onAuth(boolean isSuccess, UserInfo userInfo) {
        // Dismisses the dialog opened in onResp before the toast, whichever way auth went.
        closeLoadingDialog();
        if (isSuccess) {
            ToastUtils.showShort(R.string.errcode_success);
            finish();
        } else {
            ToastUtils.showShort(R.string.errcode_failed);
            finish();
        }
    }

    public void showLoadingDialog(String msg) {
        // Each call makes a new dialog and overwrites the field, so an earlier one is no longer
        // tracked.
        loadingDialog = CustomWeiboDialogUtils.createLoadingDialog(this, msg);
        CustomWeiboDialogUtils.showDialog(loadingDialog);
    }

    public void closeLoadingDialog() {
        CustomWeiboDialogUtils.closeDialog(loadingDialog);
    }

    /**
     *通过code获取access_token
     * @param code
     */
    private void getAccessToken(String code) {
        StringBuffer loginUrl = new StringBuffer();
        // Query for the OAuth2 token endpoint: app id, secret, the code from onResp and grant_type
        // authorization_code.
        loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .append("appid=").append(FcConstant.WX_APP_ID)
                .append("&secret=").append("")
                .append("&code=").append(code)
                .append("&grant_type=authorization_code");
        LogUtils.e("XX","loginUrl requested");
        OkhttpManager.okHttpGet(loginUrl.toString(), new HttpResultCallback() {
            @Override
            public void onHttpResponse(boolean isSuccess, String res, String msg) {
                // A failed request shows a toast but does not finish the activity.
                if(!isSuccess){
                    ToastUtils.showShort(R.string.errcode_failed);
                    return;
                }
                LogUtils.e("XX","getAccessToken response received");
                try {
                    JSONObject json = new JSONObject(res);
                    // getString throws JSONException when a key is absent, for example an error
                    // body without access_token, so the chain stops in the catch block.
                    String access_token =  json.getString("access_token");
                    String openid =  json.getString("openid");
                    // The second request runs only after both token fields were read.
                    getUserInfo(access_token,openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 通过openId和access_token获取用户信息
     * @param access_token
     * @param openId
     */
    private void getUserInfo(String access_token, String openId) {
        StringBuffer loginUrl = new StringBuffer();
       loginUrl.append("https://api.weixin.qq.com/sns/userinfo?")
                .append("access_token=").append(access_token)
                .append("&openid=").append(openId);
        OkhttpManager.okHttpGet(loginUrl.toString(), new HttpResultCallback() {
            @Override
            public void onHttpResponse(boolean isSuccess, String res, String msg) {
                if (!isSuccess) {
                    ToastUtils.showShort(R.string.errcode_failed);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(res);
                    LogUtils.e("XX", "getUserInfo==" + json);
                    // Values are discarded; each getString only makes a missing key jump to the
                    // catch, which skips finish.
                    json.getString("openid");
                    json.getString("nickname");
                    json.getString("sex");
                    json.getString("city");
                    json.getString("province");
                    json.getString("country");
                    json.getString("headimgurl");
                    json.getString("unionid");
                    finish();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }
}
