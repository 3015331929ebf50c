package com.ry.zt.exercise.model;

import java.io.Serializable;

/**
 * 红包
 */
public class RedPacket implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pktImg;
    private String pktName;
    private int pktType;
    /**
     * 红包对应的流量商品
     */
    private long productId;

    public void setPktImg(String pktImg) {
        this.pktImg = pktImg;
    }

    public String getPktName() {
        return pktName;
    }

    public void setPktName(String pktName) {
        this.pktName = pktName;
    }

    public void setPktType(int pktType) {
        this.pktType = pktType;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
