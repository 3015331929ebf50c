package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.List;

/**
 * 流量产品分类标签列表（Gson）
 */
public class ZTProductClassesListJson extends BaseResponse {

	private List<ZTProductClasses> data;

	public List<ZTProductClasses> getData() {
		return data;
	}
}
