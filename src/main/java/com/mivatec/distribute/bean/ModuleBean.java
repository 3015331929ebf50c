package com.mivatec.distribute.bean;

import com.mivatec.common.utils.FunctionUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 服务端配置的功能模块
 */
public class ModuleBean {

	private String code;

	private String detail;

	private String icon;

	private String name;

	private int order;

	/**
	 * 截止时间，毫秒数或 yyyy-MM-dd HH:mm:ss，空为不限
	 */
	private String endtime;

	/**
	 * 跳转参数，datamall:// 链接或模块值
	 */
	private String param;

	/**
	 * 有 code 且未过截止时间的模块才可用
	 */
	public boolean isValid() {
		if (FunctionUtil.isEmpty(code)) {
			return false;
		}
		if (FunctionUtil.isEmpty(endtime)) {
			return true;
		}
		long end;
		try {
			if (endtime.matches("\\d+")) {
				end = Long.parseLong(endtime);
			} else {
				end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endtime).getTime();
			}
		} catch (Exception e) {
			return false;
		}
		return end > System.currentTimeMillis();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
