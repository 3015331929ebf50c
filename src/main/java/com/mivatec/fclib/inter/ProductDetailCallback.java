/*
 * Declares the success and failure callbacks for a single-product detail request: a ProductModel
 * or an error message.
 */
package com.mivatec.fclib.inter;

import com.ry.zt.product.bean.ProductModel;

/***
 * 产品单个产品的详情获取
 */
public interface ProductDetailCallback {
	 void onProductReady(ProductModel productModel);
	 void onProductFail(String errorMessage);
}
