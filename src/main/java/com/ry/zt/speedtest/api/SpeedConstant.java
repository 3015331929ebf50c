/*
 * Constants for the speed test: the server base address, the module key, and the resource-list
 * address built from that base.
 */
package com.ry.zt.speedtest.api;

public class SpeedConstant {
	
	public static final  String WXCS_SERVER_URL  = "http://api.example";
	public static final String MODULE_TAG_SPEED_TEST = "speed_test";
	/**
	 * @desc 三网测速模块调用的资源列表文件
	 */
	public static final String TEL_SPEED_TEST = WXCS_SERVER_URL+"/WirelessSZ/fl/tf_speed.txt";
	
}
