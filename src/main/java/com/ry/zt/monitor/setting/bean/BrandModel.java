/*
 * Two public string fields, no methods; instances fill OperatorModel's brands list.
 */
package com.ry.zt.monitor.setting.bean;

public class BrandModel {

	public String brandCode;

	public String brandName;
}
