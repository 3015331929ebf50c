package com.mivatec.wxcs.push;

/**
 * 收到新的推送消息时通过EventBus发出
 */
public class EventNewMessage {
}
