package com.mivatec.flowAlert;

import java.util.List;

/**
 * 基站表(assets/ctcc_sid.txt)
 */
public class BaseStations4ProvinceJson {
	private List<BaseStations4Province> data;

	public List<BaseStations4Province> getData() {
		return data;
	}
}
