package com.ry.jarloader;

import android.content.Context;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.api.AccountApi;
import com.mivatec.account.bean.MobileNumberResponse;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetUtilsByHttpClient;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.RSAUtil;
import com.garvinex.framework.network.HttpRequestParameters;

import java.util.Map;

import org.apache.http.HttpHost;

public class JarUtils implements JarUtilsInterface {

    @Override
    public String getDeviceId() {
        return BaseApi.getDeviceId();
    }

    @Override
    public boolean is3GNetwork(Context context) {
        return FunctionUtil.is3GNetwork(context);
    }

    @Override
    public String getImsi(Context context) {
        return PhoneUtil.getImsi(context);
    }

    @Override
    public String getSimSerialNumber(Context context) {
        return PhoneUtil.getSimSerialNumber(context);
    }

    @Override
    public int getProvidersCode(Context context) {
        return PhoneUtil.getProvidersCode(context);
    }

    @Override
    public void addMd5TkkParma(HttpRequestParameters parameters) {
        BaseApi.addMd5TkkParma(parameters);
    }

    @Override
    public String createPrivateRequestUrl(int requestType, String path, HttpRequestParameters parameters) {
        return BaseApi.createFullRequestUrl(requestType, path, parameters);
    }

    @Override
    public boolean isAccountLogined() {
        return AccountCenterMgr.getInstance().getAccountInfo() != null;
    }

    @Override
    public String getAccountOperatorCode() {
        if (!isAccountLogined()) {
            return "";
        }
        return AccountCenterMgr.getInstance().getAccountInfo().getOperators() + "";
    }

    @Override
    public String getAccountCasId() {
        if (!isAccountLogined()) {
            return "";
        }
        return AccountCenterMgr.getInstance().getAccountInfo().getCasId();
    }

    @Override
    public String getLocalIpAddress() {
        if (!isAccountLogined()) {
            return "";
        }
        return PhoneUtil.getLocalIpAddress();
    }

    @Override
    public String getAccountPhoneNumber() {
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            return "";
        }
        String phoneNumber = AccountCenterMgr.getInstance().getMobileNumber();
        if (FunctionUtil.isEmpty(phoneNumber)) {
            MobileNumberResponse mobileResponse = AccountApi.getInstance().getMobileNumber(AccountCenterMgr.getInstance().getAccountInfo().getAccessToken(),
                    AccountCenterMgr.getInstance().getAccountInfo().getCasId());
            if (mobileResponse != null && "0000".equals(mobileResponse.getCode())) {
                phoneNumber = mobileResponse.getMobileNumber();
                // 更新手机号
                if (FunctionUtil.isMobileNumber(phoneNumber)) {
                    AccountCenterMgr.getInstance().saveMobileNumber(phoneNumber);
                }
            }
        }
        return phoneNumber;
    }

    @Override
    public String encryptByCertificate(String encryptStr) {
        String resultStr = null;
        try {
            String publicKey = BaseApi.requestPublickey();
            if (!FunctionUtil.isEmpty(encryptStr)) {
                resultStr = RSAUtil.encryptByCertificate(encryptStr, publicKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    @Override
    public String getDatabyHttpWithTimeOut(String url, String hostName, String port, long reqTimeout, Map<String, String> mapParas) {
        HttpHost host = null;
        if (!FunctionUtil.isEmpty(hostName) && !FunctionUtil.isEmpty(port)) {
            try {
                host = new HttpHost(hostName, Integer.parseInt(port));
            } catch (Exception e) {

            }
        }
        return NetUtilsByHttpClient.getRequest(url, null, host, mapParas);
    }

}
