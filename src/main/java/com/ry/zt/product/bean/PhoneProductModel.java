package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.List;

/**
 * 指定号码的流量产品包
 */
public class PhoneProductModel extends BaseResponse {

	private String cityName;

	/**
	 * 运营商名称
	 */
	private String optName;

	private List<ProductModel> data;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public List<ProductModel> getData() {
		return data;
	}

	public void setData(List<ProductModel> data) {
		this.data = data;
	}
}
