package com.ry.zt.product.bean;

import java.util.List;

/**
 * 流量产品分类标签（Gson）
 */
public class ZTProductClasses {

	private Long classId;

	private List<Long> productIds;

	public Long getClassId() {
		return classId;
	}

	public List<Long> getProductIds() {
		return productIds;
	}
}
