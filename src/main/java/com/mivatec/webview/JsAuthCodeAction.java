package com.mivatec.webview;

import com.quanodor.core.util.Md5Utils;

/**
 * 给网页的免密登录码：casid、时间戳和签名，签名是按名字排序的参数串的md5
 */
public class JsAuthCodeAction {

    /**
     * @return casid|timestamp|md5("accessToken=..&casId=..&timestamp=..")
     */
    public String getSingCodeActionTkk(String casId, String accessToken) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = Md5Utils.get("accessToken=" + accessToken + "&casId=" + casId + "&timestamp=" + timestamp);
        return casId + "|" + timestamp + "|" + sign;
    }
}
