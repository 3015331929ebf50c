package com.mivatec.flowAlert;

/**
 * 一个城市的基站系统识别码
 */
public class BaseStations {
	private String sid;

	public String getSid() {
		return sid;
	}
}
