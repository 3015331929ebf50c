/*
 * Callback that hands over a product's share model once it is available.
 */
package com.ixtaro.inter;

import com.ry.zt.product.bean.ProductShareModel;

public interface GetProductShareCallback {
	public void onGetShareInfo(ProductShareModel model);
}
