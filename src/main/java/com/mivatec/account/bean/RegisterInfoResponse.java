/*
 * Carries the result of an account reply. It holds either the account fields filled from a "0000"
 * data object or the list of registration steps read for code "0002". AccountParaseHelper fills
 * it, and parseAndSaveUserInfo copies its account fields into AccountCenterMgr.
 */
package com.mivatec.account.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.ArrayList;

public class RegisterInfoResponse extends BaseResponse {

    private String casId;
    private String nickName;
    private String accessToken;
    private long belong;
    /**
     * Starts at -1, but the account-field parser stores 0 through optInt when the key is absent.
     * So -1 remains only on responses that parser never filled.
     */
    private int operators = -1;
    private int userLevel;
    private String provinceShortName;
    /**
     * Stays null unless the reply code was "0002" and data held a JSON array.
     */
    private ArrayList<RegistStep> steps = null;

    public String getCasId() {
        return casId;
    }

    public void setCasId(String casId) {
        this.casId = casId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getBelong() {
        return belong;
    }

    public void setBelong(long belong) {
        this.belong = belong;
    }

    public int getOperators() {
        return operators;
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public ArrayList<RegistStep> getSteps(){
        return this.steps;
    }

    public void setSteps(ArrayList<RegistStep> steps){
        this.steps = steps;
    }

    public String getProvinceShortName() {
        return provinceShortName;
    }

    public void setProvinceShortName(String provinceShortName) {
        this.provinceShortName = provinceShortName;
    }
}
