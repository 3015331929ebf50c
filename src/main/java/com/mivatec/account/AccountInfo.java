package com.mivatec.account;

import java.io.Serializable;

/**
 * 当前登录用户信息，由 AccountCenterMgr 保存和读取
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String casId;
    private String accessToken;
    private String nickName;
    private long belong;
    private int operators;
    private int userLevel;
    private String provinceShortName;

    /**
     * 未登录时的空账号
     */
    public AccountInfo() {
    }

    public AccountInfo(String casId, String accessToken, String nickName, long belong,
                       int operators, int userLevel, String provinceShortName) {
        setAccountInfo(casId, accessToken, nickName, belong, operators, userLevel, provinceShortName);
    }

    public void setAccountInfo(String casId, String accessToken, String nickName, long belong,
                               int operators, int userLevel, String provinceShortName) {
        this.casId = casId;
        this.accessToken = accessToken;
        this.nickName = nickName;
        this.belong = belong;
        this.operators = operators;
        this.userLevel = userLevel;
        this.provinceShortName = provinceShortName;
    }

    public String getCasId() {
        return casId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public long getBelong() {
        return belong;
    }

    public int getOperators() {
        return operators;
    }

    public String getProvinceShortName() {
        return provinceShortName;
    }
}
