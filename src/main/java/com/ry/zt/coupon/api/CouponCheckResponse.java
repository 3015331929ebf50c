package com.ry.zt.coupon.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券检查结果：type 1 礼包（giftIds），2 待领取券，3 已有券，4 单张券（couponIds）
 */
public class CouponCheckResponse {

    private int type;
    private List<String> couponIds = new ArrayList<String>();
    private List<String> giftIds = new ArrayList<String>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getCouponIds() {
        return couponIds;
    }

    public void addCouponId(String couponId) {
        couponIds.add(couponId);
    }

    public List<String> getGiftIds() {
        return giftIds;
    }

    public void addGiftId(String giftId) {
        giftIds.add(giftId);
    }
}
