/*
 * Mutable event holding one LotteryResponse, given in the constructor and read or replaced through
 * its getter and setter.
 */
package com.ry.weibo.event;

import com.ry.weibo.Bean.LotteryResponse;

public class LotteryEvent {
	
	public LotteryEvent(LotteryResponse lotteryResponse) {
		this.lotteryResponse = lotteryResponse;
	}
	private LotteryResponse lotteryResponse;
	public LotteryResponse getLotteryResponse() {
		return lotteryResponse;
	}
	public void setLotteryResponse(LotteryResponse lotteryResponse) {
		this.lotteryResponse = lotteryResponse;
	}
	

}
