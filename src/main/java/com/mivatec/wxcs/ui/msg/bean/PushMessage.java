package com.mivatec.wxcs.ui.msg.bean;

import java.io.Serializable;

/**
 * 推送消息，存于 pushDB.db 的 PushMessage 表（FinalDb），id 为自增主键
 */
public class PushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String msgId = "";
    private String appcode = "";
    private String msgBody = "";
    private String msgsubject = "";
    private long time;
    private String pushTime = "";
    private String alert = "";
    private String cmd = "";
    private String endTime = "";
    private String title = "";
    private String url = "";
    private String para = "";
    private String imageUrl = "";
    private String isSave = "";
    private String isCover = "";
    private String isNeedLogin = "";
    private int statu;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgsubject() {
        return msgsubject;
    }

    public void setMsgsubject(String msgsubject) {
        this.msgsubject = msgsubject;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsSave() {
        return isSave;
    }

    public void setIsSave(String isSave) {
        this.isSave = isSave;
    }

    public String getIsCover() {
        return isCover;
    }

    public void setIsCover(String isCover) {
        this.isCover = isCover;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public void setIsNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }
}
