/*
 * Generic order callback whose payload is an untyped Object.
 */
package com.ixtaro.inter;

/**
 * 
 * 订单回调类
 * 
 *
 */
public interface OrderPkgCommonListener {
	public void OnOrderCommon(Object object);
}
