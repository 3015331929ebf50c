package com.ry.zt.widget.bean;

/**
 * 选择框的一项：编码和名称
 */
public class MonitorSelectBean {
	public String code;
	public String name;
}
