package com.mivatec.account;

/**
 * 登录状态检测的监听，由 AccountCenterMgr.setICheckAccountListener 设置
 */
public interface ICheckAccountListener {
}
