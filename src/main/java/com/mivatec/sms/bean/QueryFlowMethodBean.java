/*
 * Holds the settings for one SMS-based query as six plain string fields with a getter and setter
 * each. No field is checked, converted or given a default, so each getter returns null until its
 * setter has been called.
 */
package com.mivatec.sms.bean;

public class QueryFlowMethodBean {

    /**
     * 短信内容
     */
    private String queryCommand;

    /**
     * 短信目标号码
     */
    private String querySmsTo;
    /**
     * 状态码
     */
    private String queryCode;

    /**
     * 超时时间
     */
    private String queryTimeOut;

    /**
     * 监听号码
     */
    private String querySmsListener;
    /**
     * 短信匹配正则
     */
    private String querySmsRegex;

    public String getQueryCommand() {
        return queryCommand;
    }

    public void setQueryCommand(String queryCommand) {
        this.queryCommand = queryCommand;
    }

    public String getQuerySmsTo() {
        return querySmsTo;
    }

    public void setQuerySmsTo(String querySmsTo) {
        this.querySmsTo = querySmsTo;
    }

    public String getQueryCode() {
        return queryCode;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    /**
     * The timeout is kept as text, so any caller that needs a number must parse it and handle null
     * or non-numeric values itself.
     */
    public String getQueryTimeOut() {
        return queryTimeOut;
    }

    public void setQueryTimeOut(String queryTimeOut) {
        this.queryTimeOut = queryTimeOut;
    }

    public String getQuerySmsListener() {
        return querySmsListener;
    }

    public void setQuerySmsListener(String querySmsListener) {
        this.querySmsListener = querySmsListener;
    }

    /**
     * The pattern is stored exactly as set, and nothing here checks that it is a valid regular
     * expression.
     */
    public String getQuerySmsRegex() {
        return querySmsRegex;
    }

    public void setQuerySmsRegex(String querySmsRegex) {
        this.querySmsRegex = querySmsRegex;
    }

}
