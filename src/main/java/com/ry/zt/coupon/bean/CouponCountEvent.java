package com.ry.zt.coupon.bean;

/**
 * 可用优惠券数量变化
 */
public class CouponCountEvent {

    private int count;

    public CouponCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
