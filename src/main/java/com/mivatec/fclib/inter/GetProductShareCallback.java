/*
 * Declares the callback that receives a ProductShareModel when share information for a product is
 * available.
 */
package com.mivatec.fclib.inter;

import com.ry.zt.product.bean.ProductShareModel;

public interface GetProductShareCallback {
    void onGetShareInfo(ProductShareModel productShareModel);
}
