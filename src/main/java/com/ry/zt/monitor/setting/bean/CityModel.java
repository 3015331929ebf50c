/*
 * Two public string fields, no methods; instances fill ProvinceModel's childCityList.
 */
package com.ry.zt.monitor.setting.bean;

public class CityModel {

	public String id;

	public String name;
}
