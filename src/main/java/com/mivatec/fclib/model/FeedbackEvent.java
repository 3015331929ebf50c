/*
 * Carries one unread-message count, fixed at construction and read back only through its getter.
 */
package com.mivatec.fclib.model;

/**
 * 意见反馈事件类
 *
 */

public class FeedbackEvent {
	
	/**未读消息的数目*/
	private int unReadMsgNumber;

	public FeedbackEvent(int unReadMsgNumber) {
		this.unReadMsgNumber = unReadMsgNumber;
	}
	
	public int getUnReadMsgNumber(){
		return unReadMsgNumber;
	}
}
