package com.garvinex.framework.recommendmgr.bean;

public class InstallbackBean {

	private String ticket;
	private String deviceid;
	private String appcode;
	private String applyid;
	private int isemulator;
	private String timespan;
	private String applymd5;
	
	private String appversion;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}
	
	public int getIsemulator() {
		return isemulator;
	}

	public void setIsemulator(int isemulator) {
		this.isemulator = isemulator;
	}

	public String getTimespan() {
		return timespan;
	}

	public void setTimespan(String timespan) {
		this.timespan = timespan;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getApplymd5() {
		return applymd5;
	}

	public void setApplymd5(String applymd5) {
		this.applymd5 = applymd5;
	}
	
}
