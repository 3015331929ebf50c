package com.mivatec.flowAlert;

import java.util.List;

/**
 * 一个省份的基站
 */
public class BaseStations4Province {
	private String provinceName;
	private List<BaseStations> citys;

	public String getProvinceName() {
		return provinceName;
	}

	public List<BaseStations> getCitys() {
		return citys;
	}
}
