package com.mivatec.common.base.bean;

/**
 * 找人代付的分享信息（insteadPayOrder 的返回），通过 EventBus 发出
 */
public class ShareBean extends BaseResponse {
    private String orderId;
    private String shareUrl;
    private String subject;
    private String body;
    private String img;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
