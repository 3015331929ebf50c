/*
 * Carries a request to switch to the tab with a given id, with an optional animation flag.
 */
package com.ry.zt.event;

public class HpChangeTabRequestEvent {

	private String targeTabId;
	private boolean needAnimation;//是否需要动画

	/**
	 * Leaves needAnimation false until setNeedAnimation is called.
	 */
	public HpChangeTabRequestEvent(String targeTabId) {
		this.targeTabId = targeTabId;
	}
	
	public String getTargeTabId() {
		return targeTabId;
	}

	public void setTargeTabId(String targeTabId) {
		this.targeTabId = targeTabId;
	}

	public boolean isNeedAnimation() {
		return needAnimation;
	}

	public void setNeedAnimation(boolean needAnimation) {
		this.needAnimation = needAnimation;
	}
	
	
}
