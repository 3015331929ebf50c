/*
 * One province entry for MonitorCityBrandBean.cityTree, with six extra string fields and a
 * CityModel list.
 */
package com.ry.zt.monitor.setting.bean;

import java.util.List;

public class ProvinceModel {

	public String name;

	public String provinceId;

	public String ct_sms;

	public String cu_sms;

	public String cm_sms;

	public String ct_api;

	public String cu_api;

	public String cm_api;

	/**
	 * Not initialised here, so it stays null until a caller assigns a list.
	 */
	public List<CityModel> childCityList;
}
