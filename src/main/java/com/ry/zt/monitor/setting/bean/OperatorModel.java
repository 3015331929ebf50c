/*
 * One operator entry for MonitorCityBrandBean.vendorBrands, with its own list of BrandModel
 * entries.
 */
package com.ry.zt.monitor.setting.bean;

import java.util.List;

public class OperatorModel {

	public String vendorId;

	public String name;

	public List<BrandModel> brands;
}
