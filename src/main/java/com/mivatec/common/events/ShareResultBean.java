/*
 * Result of a share action: a success flag plus a message.
 */
package com.mivatec.common.events;

/**
 * 分享平台的结果
 */
public class ShareResultBean {

    public String msg;

    public boolean isOk;
}
