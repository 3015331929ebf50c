package com.ry.zt.event;

/**
 * 底部tab切换
 */
public class HpTabChangedEvent {

	private String tabId;

	public HpTabChangedEvent(String tabId) {
		this.tabId = tabId;
	}
}
