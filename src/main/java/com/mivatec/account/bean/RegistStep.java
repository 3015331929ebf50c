package com.mivatec.account.bean;

import java.util.HashMap;

/**
 * 自动注册的一个步骤（code 为步骤类型，上行短信步骤带 smsTo/delay/notice 参数）
 */
public class RegistStep {
    private String code;
    private HashMap<String, String> params;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
