/*
 * Callback for the home product module, giving either the loaded products together with a file
 * path or a failure message.
 */
package com.ixtaro.inter;

import com.ry.zt.product.bean.ProductModel;

import java.util.List;

/**
 * 
 * 商品首页模块：数据结果获取的接口方法
 * 
 *
 */
public interface ProductCallback {
	public abstract void onProductListReady(List<ProductModel> products, String filePath);
	public abstract void onProductListFail(String msg);

}
