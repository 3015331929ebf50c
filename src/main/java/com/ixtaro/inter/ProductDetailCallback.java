/*
 * Product-detail callback, giving either the loaded product model or a failure message.
 */
package com.ixtaro.inter;

import com.ry.zt.product.bean.ProductModel;

/**
 * 
 * 商品详情：回调类
 * 
 *
 */
public interface ProductDetailCallback {
	public abstract void onProductReady(ProductModel productModel);
	public abstract void onProductFail(String msg);
}
