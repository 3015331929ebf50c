/*
 * Event wrapping a UserOverviewResponse along with an int source tag, both readable and
 * replaceable through accessors.
 */
package com.ry.weibo.event;

import com.ry.weibo.Bean.UserOverviewResponse;

public class UserOverviewEvent {

	public UserOverviewEvent(UserOverviewResponse userOverviewResponse) {
		this.userOverviewResponse = userOverviewResponse;
	}

	private UserOverviewResponse userOverviewResponse;
	/**
	 * Stays 0 unless setSource is called, since the constructor leaves it untouched.
	 */
	private int source = 0;

	public UserOverviewResponse getUserOverviewResponse() {
		return userOverviewResponse;
	}

	public void setUserOverviewResponse(UserOverviewResponse userOverviewResponse) {
		this.userOverviewResponse = userOverviewResponse;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
}
