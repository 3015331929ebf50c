/*
 * Singleton facade over ProductApi that picks which product query to run from the phone number and
 * login state. It narrows full product lists down to requested IDs, either from cached JSON or
 * from a network fetch. Results go back only through the caller's callbacks. Other calls are
 * forwarded after a login check, and some of them return without invoking any callback when no
 * account is given.
 */
package com.mivatec.fclib.manager;

import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.appProduct.AppProductCallback;
import com.mivatec.appProduct.AppProductResponse;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.api.ProductApi;
import com.mivatec.fclib.inter.CheckModeListener;
import com.mivatec.fclib.inter.GetProductShareCallback;
import com.mivatec.fclib.inter.ProductCallback;
import com.mivatec.fclib.inter.ProductDetailCallback;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.fclib.parser.ProductParser;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.ProductModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品接口管理类
 * 
 */
public class ProductManager {

	/**
	 * Created lazily inside the synchronized getInstance and kept for the life of the process.
	 */
	private static ProductManager productManager;
	private ProductApi productApi;

	private ProductManager() {
		productApi = ProductApi.getInstance();
	}

	public static synchronized ProductManager getInstance() {
		if (productManager == null) {
			productManager = new ProductManager();
		}
		return productManager;
	}

	/**
	 * 获取流量包列表
	 * 
	 * @param accountInfo
	 *            账户信息
	 * @param productids
	 *            产品编码，逗号分隔
	 * @param cacheTime
	 *            缓存时间
	 * @param phone
	 *            充值的手机号
	 * @param productCallback
	 *            回调函数
	 */
	public void getProductList(final AccountInfo accountInfo, final String productids, final float cacheTime,
			final String phone, final ProductCallback productCallback) {
		// An empty number, or one shorter than 7 characters, loads the registered-product list
		// whatever the account state. The 7-digit check runs before the 11-digit one.
		if (TextUtils.isEmpty(phone) || (phone.length() < 7)) {
			productApi.getRegisterFlowProduct(cacheTime, productCallback);
		} else if (FunctionUtil.isMobileNumber7(phone)) {// 若号码为7位,加载归属地运营商产品
			// 传入的是7位手机号码，要加载该7位号码对应的产品列表
			productApi.getFlowProductByMobile(accountInfo, phone, productCallback);
		} else if (FunctionUtil.isMobileNumber(phone)) { // 若号码为11位,加载此号码产品
			// When logged in, the account's own number is fetched asynchronously. The same number
			// loads the user's products (filtered by IDs when given), a different number loads
			// that number's products, and null data falls back to the registered list.
			if (accountInfo != null) {
				AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {

					@Override
					public void onDataReady(Object data) {
						if (data != null) {
							// Only the fetched number is trimmed; the passed phone must already
							// match exactly.
							String nativeMobile = data.toString().trim();
							if (phone.equals(nativeMobile)) {
								if (!TextUtils.isEmpty(productids)) {
									getProductListForIdArray(accountInfo, productids, cacheTime, productCallback);
								} else {
									// 获取用户全部的产品列表
									productApi.getAllFlowProduct(accountInfo, 0L, cacheTime, productCallback);
								}
							} else { // 传入的是非本机号码，要加载该号码对应的产品列表
								productApi.getFlowProductByMobile(accountInfo, phone, productCallback);
							}
						} else {
							productApi.getRegisterFlowProduct(cacheTime, productCallback);
						}
					}
				});
			} else {
				// 未登录时按传入的号码加载产品列表
				productApi.getFlowProductByMobile(accountInfo, phone, productCallback);
			}

		} else {
			// 大于7位自动就当做7位处理
			if (phone.length() > 7) {
				// A number longer than 7 that passes neither check, for example a 10-digit one, is
				// cut to its first 7 characters. A 7-character number that fails isMobileNumber7
				// reports failure with an empty message.
				productApi.getFlowProductByMobile(accountInfo, phone.substring(0, 7), productCallback);
			} else {
				// 不等于11位也不是7位的号码传进来，剔除了，不做处理
				productCallback.onProductListFail("");
			}
		}
	}

	/**
	 * 根据id数组获取产品列表
	 * 
	 * @param accountInfo
	 *            账户信息
	 * @param productids
	 *            产品编码，逗号分隔
	 * @param cacheTime
	 *            缓存时间
	 * @param productCallback
	 *            回调函数
	 */
	public void getProductListForIdArray(final AccountInfo accountInfo, final String productids, float cacheTime,
			final ProductCallback productCallback) {
		// Needs a logged-in account and fails at once without touching cache or network.
		if (accountInfo == null) {
			productCallback.onProductListFail("根据id数组获取产品列表时，账户未登录");
			return;
		}
		// When the cache for the full list is still valid for cacheTime, it parses the stored JSON
		// locally instead of calling the network.
		if (BaseApi.IsCacheDataAvailable(cacheTime, "FLOW_PRODUCT_BY_ALL_TIME", "FLOW_PRODUCT_BY_ALL_JSON")) {
			String json = BaseApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
			AllProductModel allModel = ProductParser.parseAllProductModel(json);
			// Stays null when the cached model has no products, so the callback receives a null
			// list rather than a failure.
			List<ProductModel> list = null;
			if (FunctionUtil.isEmpty(productids)) {
				productCallback.onProductListFail("传入的产品列表少于一个");
			} else {
				// 接收产品ID列表数组来生成产品列表
				String[] idArrayString = productids.split(",");
				if (allModel != null && allModel.getList() != null && allModel.getList().size() > 0) {
					list = new ArrayList<>();
					// The output follows the order of the requested IDs, not catalogue order. For
					// "12, 7", product 12 comes before product 7, with spaces trimmed. Each ID
					// adds at most its first match, unknown IDs are skipped, and a repeated ID
					// adds the same product again.
					for (int i = 0; i < idArrayString.length; i++) {
						for (ProductModel mProductModel : allModel.getList()) {
							// Products with a null ID are never matched.
							if (mProductModel.getProductId() != null && !FunctionUtil.isEmpty(mProductModel.getProductId() + "")) {
								if (mProductModel.getProductId().toString().contentEquals(idArrayString[i].trim())) {
									list.add(mProductModel);
									break;
								}
							}
						}
					}
				}
				// The label is the province short name plus the account's operator text; the
				// network branch uses the operatorName from its callback instead.
				productCallback.onProductListReady(list, accountInfo.getProvinceShortName()
						+ ProductFilter.operatorToString(accountInfo.getOperators()));
			}
		} else {
			// 获取用户全部的产品列表并过滤
			productApi.getAllFlowProduct(accountInfo, 0L, cacheTime, new ProductCallback() {

				@Override
				public void onProductListReady(List<ProductModel> productList, String operatorName) {
					if (FunctionUtil.isEmpty(productids)) {
						productCallback.onProductListFail("传入的产品列表少于一个");
					} else {
						// 接收产品ID列表数组来生成产品列表
						String[] idArrayString = productids.split(",");
						List<ProductModel> list = null;
						if (productList != null && productList.size() > 0) {
							list = new ArrayList<>();
							for (int i = 0; i < idArrayString.length; i++) {
								for (ProductModel mProductModel : productList) {
									if (mProductModel.getProductId() != null && !FunctionUtil.isEmpty(mProductModel.getProductId() + "")) {
										if (mProductModel.getProductId().toString().contentEquals(idArrayString[i].trim())) {
											list.add(mProductModel);
											break;
										}
									}
								}
							}
						}
						productCallback.onProductListReady(list, accountInfo.getProvinceShortName()
								+ operatorName);
					}
				}

				@Override
				public void onProductListFail(String errorMessage) {
					productCallback.onProductListFail(errorMessage);
				}
			});
		}
	}
	
	/**
	 * 检查产品的充值模式
	 * 
	 * @param mobile
	 *            用户手机号
	 * @param resultListener
	 *            结果回调
	 */
	public void checkOrderMode(String productId, int sourceType, String mobile, int orderType,
			CheckModeListener resultListener) {
		// Empty strings are sent when no account is logged in, so the request still goes out.
		String casId = "";
		String accessToken = "";
		if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
			casId = AccountCenterMgr.getInstance().getAccountInfo().getCasId();
			accessToken = AccountCenterMgr.getInstance().getAccountInfo().getAccessToken();
		}
		// A null productId is sent as the text "null".
		productApi.checkOrderMode(casId, accessToken, productId + "", sourceType, mobile, orderType, resultListener);
	}

	/**
	 * 获取产品详情
	 * 
	 * @param accountInfo
	 *            账户信息
	 * @param productid
	 *            产品编号
	 * @param isCheck
	 *            is_check 参数
	 * @param sourceType
	 *            来源类型
	 * @param productCallback
	 *            回调函数
	 */
	public void getFlowProductByProductId(AccountInfo accountInfo, String productid, int isCheck, int sourceType,
			String phone, int orderType, ProductDetailCallback productCallback) {
		// Returns without calling the callback when not logged in.
		if (accountInfo == null) {
			return;
		}
		productApi.getFlowProductByProductId(accountInfo, productid, isCheck, sourceType, phone, orderType,
				productCallback);
	}

	/**
	 * 获取应用端产品列表
	 * 
	 * @param accountInfo
	 * @param appProductCallback
	 */
	public void getAppProductList(AccountInfo accountInfo, AppProductCallback appProductCallback) {
		// When not logged in, it reports failure to the callback if there is one, and also posts
		// an AppProductResponse with code "8080" so EventBus subscribers are told as well.
		if (accountInfo == null) {
			if (appProductCallback != null) {
				appProductCallback.onProductListFail("账户未登录.");
			}
			AppProductResponse appResponse = new AppProductResponse();
			appResponse.setCode("8080");
			EventBus.getDefault().post(appResponse);
			return;
		}

		productApi.getAppProductList(accountInfo, appProductCallback);
	}

	/**
	 * 获取产品分享信息
	 * @param accountInfo
	 * @param productid
	 * @param productCallback
	 */
	public void getProductShareInfo(AccountInfo accountInfo, String productid, GetProductShareCallback productCallback) {
		// Returns without calling the callback when not logged in.
		if (accountInfo == null) {
			return;
		}
		productApi.getProductShareInfo(accountInfo,productid, productCallback);
	}
}
