/*
 * Pairs a ponstion int with a deleted flag, both public and set by the constructor.
 */
package com.ry.weibo.Bean;

public class WeiboChangeBean {
    public WeiboChangeBean(int ponstion, boolean isDeleted) {
        this.ponstion = ponstion;
        this.isDeleted = isDeleted;
    }
    public int ponstion;
    public boolean isDeleted;
}
