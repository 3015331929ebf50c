/*
 * Public-field result of a simple order check: allowed flag, message, operator and city names.
 */
package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;

public class ProductSimspleCheckOrderBean extends BaseResponse {

	public boolean canOrder = false;
	public String msg = null;
	public String operatorName = null;
	public String cityName = null;
}
