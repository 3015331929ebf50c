package com.mivatec.common.events;

/**
 * 圈子概况事件: source of the overview request and the unread message count (-1 when unknown).
 */
public class PYQuanEvent {

    public int source;

    public int msgCount;

    public PYQuanEvent(int source, int msgCount) {
        this.source = source;
        this.msgCount = msgCount;
    }
}
