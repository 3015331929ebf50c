package com.quanodor.core.util;

/**
 * 一次 HTTP 请求的状态码和响应内容
 */
public class HttpResult {
    private final int code;
    private final String content;

    public HttpResult(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
