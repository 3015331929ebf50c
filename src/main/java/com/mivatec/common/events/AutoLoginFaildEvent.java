package com.mivatec.common.events;

/**
 *
 * 自动登录失败事件
 */
public class AutoLoginFaildEvent {

}
