package com.ry.zt.event;

/**
 * 点击当前已选中的底部tab
 */
public class HpCurrentTabClickEvent {

	private String tabId;

	public HpCurrentTabClickEvent(String tabId) {
		this.tabId = tabId;
	}

	public String getTabId() {
		return tabId;
	}
}
