/*
 * Holds a parsed system protocol reply: code, msg and mustShow from BaseResponse, plus three
 * protocol URLs and a version filled from the nested data object.
 */
package com.mivatec.agreement.bean;

import com.mivatec.common.network.BaseResponse;

public class SystemProtocolResponse extends BaseResponse {

    private String userProtocolUrl;
    private String privateProtocolUrl;
    private String simpleProtocolUrl;
    private String version;

    /**
     * True only when code is exactly "0000"; the "" the parser sets for a missing code, or a code
     * never set, gives false.
     */
    public boolean isSuccess() {
        return "0000".equals(this.getCode());
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public String getPrivateProtocolUrl() {
        return privateProtocolUrl;
    }

    public void setPrivateProtocolUrl(String privateProtocolUrl) {
        this.privateProtocolUrl = privateProtocolUrl;
    }

    public String getSimpleProtocolUrl() {
        return simpleProtocolUrl;
    }

    public void setSimpleProtocolUrl(String simpleProtocolUrl) {
        this.simpleProtocolUrl = simpleProtocolUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
