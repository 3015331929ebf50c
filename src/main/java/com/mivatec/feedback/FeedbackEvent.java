/*
 * Immutable event that carries an unread-message count, set in the constructor and only read back.
 */
package com.mivatec.feedback;

public class FeedbackEvent {
	
	private int unReadMsgNumber;

	public FeedbackEvent(int unReadMsgNumber) {
		this.unReadMsgNumber = unReadMsgNumber;
	}
	
	public int getUnReadMsgNumber() {
		return unReadMsgNumber;
	}

}
