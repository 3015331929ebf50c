package com.mivatec.common.base.bean;

/**
 * Base response plus the server's RSA public key, which stays null until set.
 */
public class GetPublicKeyResponse extends BaseResponse {
    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
