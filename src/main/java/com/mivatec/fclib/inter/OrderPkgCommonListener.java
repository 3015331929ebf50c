/*
 * Declares a general-purpose order callback that takes a single untyped Object result.
 */
package com.mivatec.fclib.inter;

public interface OrderPkgCommonListener {
	void OnOrderCommon(Object object);
}
