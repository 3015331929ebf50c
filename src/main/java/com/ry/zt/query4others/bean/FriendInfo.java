/*
 * Groups one friend's identity and request token as plain string fields, each with a getter and
 * setter, and implements Serializable so instances can pass through Java object serialization.
 */
package com.ry.zt.query4others.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * renaming fields breaks reading older serialized data.
 */
public class FriendInfo implements Serializable {

    private String fcasId;  //手机端登录的casid
    private String fnickName;  //昵称
    private String fmobile;   //手机号码
    private String ftoken;  // 查询到的casid在request时所对应token

    public String getFtoken() {
        return ftoken;
    }

    public void setFtoken(String ftoken) {
        this.ftoken = ftoken;
    }

    public String getFcasId() {
        return fcasId;
    }

    public void setFcasId(String fcasId) {
        this.fcasId = fcasId;
    }

    public String getFnickName() {
        return fnickName;
    }

    public void setFnickName(String fnickName) {
        this.fnickName = fnickName;
    }

    public String getFmobile() {
        return fmobile;
    }

    public void setFmobile(String fmobile) {
        this.fmobile = fmobile;
    }
}
