/*
 * Root of a tree: province entries carrying city lists, and operator entries carrying brand lists.
 */
package com.ry.zt.monitor.setting.bean;

import java.util.List;

public class MonitorCityBrandBean {

	/** 省份信息列表 */
	public List<ProvinceModel> cityTree; 

	/** 运营商及其品牌列表 */
	public List<OperatorModel> vendorBrands; 
}
