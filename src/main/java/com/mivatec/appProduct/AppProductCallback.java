/*
 * Reports a product-list outcome: the response on success, an error string on failure.
 */
package com.mivatec.appProduct;

public interface AppProductCallback {

    public void onProductListReady(AppProductResponse response);

    public void onProductListFail(String err);


}
