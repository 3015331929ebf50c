package com.mivatec.datacollector.model;

/**
 * 基站信息
 */
public class BaseStationInfo {
	public String sid;// 系统识别码
	public String cid;// 小区识别码
}
