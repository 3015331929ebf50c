/*
 * Event payload telling listeners whether a bind or an unbind happened and, optionally, what
 * triggered it.
 */
package com.mivatec.common.events;

/**
 * 绑定
 * 解绑
 */
public class BindCancelEventBusBean {

    /**
     * 绑定来源：订单
     */
    public static final int BINDSOURCE_ORDER = 1;
    /**
     * 绑定来源：自动
     */
    public static final int BINDSOURCE_AUTO = 2;

    private boolean isBind;  //true:绑定	false：解绑
    /**
     * Meant to hold BINDSOURCE_ORDER or BINDSOURCE_AUTO; it stays 0 when built with the
     * no-argument or the one-argument constructor.
     */
    private int bindSource;



    public BindCancelEventBusBean() {}
    public BindCancelEventBusBean(boolean isBind){
        this.isBind=isBind;
    }

    public BindCancelEventBusBean(boolean isBind, int bindSource) {
        this.isBind = isBind;
        this.bindSource = bindSource;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    public int getBindSource() {
        return bindSource;
    }

    public void setBindSource(int bindSource) {
        this.bindSource = bindSource;
    }
}
