/*
 * Event holding two ints, a list position and an alreadyGetPrize value, both set by the
 * constructor and changeable through setters.
 */
package com.ry.weibo.event;

public class WeiboGuaGuaKaEvent {
	public WeiboGuaGuaKaEvent(int listIndex, int alreadyGetPrize) {
		this.listIndex = listIndex;
		this.alreadyGetPrize = alreadyGetPrize;
	}
	/**
	 * 列表中的元素的位置
	 */
	private int listIndex;
	private int alreadyGetPrize;
	public int getListIndex() {
		return listIndex;
	}
	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}
	public int getAlreadyGetPrize() {
		return alreadyGetPrize;
	}
	public void setAlreadyGetPrize(int alreadyGetPrize) {
		this.alreadyGetPrize = alreadyGetPrize;
	}
}
