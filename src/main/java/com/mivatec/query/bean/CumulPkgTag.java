package com.mivatec.query.bean;

import java.io.Serializable;

/**
 * 流量池标签
 */
public class CumulPkgTag implements Serializable {
	private static final long serialVersionUID = 1L;

	public String memo;// 说明
	public String name;// 标签文字
	public int type;// 标签类型
}
