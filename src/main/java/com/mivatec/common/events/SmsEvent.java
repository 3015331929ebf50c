package com.mivatec.common.events;

/**
 * 短信事件
 */
public class SmsEvent {

    // IN 接收短信
    // OUT 发送短信
    public enum SmsType  {IN, OUT};
    // BROADCAST 广播接收
    // OBSERVER 监听短信
    public enum SmsGetter {
        OBSERVER, BROADCAST
    };

    public SmsType type;

    public SmsGetter getter;

    /**
     * addr and body start empty rather than null, but type and getter start null.
     */
    public String addr = "";

    public String body = "";

}
