/*
 * Declares the success and failure callbacks for a product-list request: the parsed ProductModel
 * list with its raw JSON, or an error message.
 */
package com.mivatec.fclib.inter;

import com.ry.zt.product.bean.ProductModel;

import java.util.List;

public interface ProductCallback {
	 void onProductListReady(List<ProductModel> listProduct,String resultJson);
	 void onProductListFail(String errorMessage);
}
