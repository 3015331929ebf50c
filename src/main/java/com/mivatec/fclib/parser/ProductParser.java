/*
 * Turns server JSON response strings into product-related model objects. Most entry points first
 * copy the common envelope (code, msg, mustShow) and then skip the payload when the text of "data"
 * is empty or shorter than six characters. Otherwise each product object goes to getProductModel,
 * which fills a ProductModel field by field and hands order mode to parseOrderMode and coupons to
 * CouponDataParser. Exceptions are caught inside each method, so a caller may get a partly filled
 * bean, or null where a method returns null on failure. parseAppProductResponse also writes its
 * list into the shared AppProductManager instance.
 */
package com.mivatec.fclib.parser;

import android.text.TextUtils;

import com.mivatec.appProduct.AppProductManager;
import com.mivatec.appProduct.AppProductModel;
import com.mivatec.appProduct.AppProductResponse;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.ry.zt.coupon.api.CouponDataParser;
import com.ry.zt.coupon.bean.CouponItem;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.OrderMode;
import com.ry.zt.product.bean.PhoneProductModel;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ProductShareModel;
import com.ry.zt.product.bean.RecommendModel;
import com.ry.zt.product.bean.RecommendProductModel;
import com.ry.zt.product.bean.RegisterProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The static isJson inherited from BaseDataParaser is the gate used both for whole responses and
 * for nested strings; static and instance entry points share the same helpers.
 */
public class ProductParser extends BaseDataParaser {
	/**
	 * Returns null when isJson rejects the input; otherwise it returns a bean holding at least the
	 * envelope. "data" is expected to be an array of products, and entries for which
	 * getProductModel returns null are dropped. If any element throws, for example a non-object
	 * entry, the exception is swallowed before setData runs, so the bean comes back with no data
	 * list.
	 */
	public RegisterProductModel parseRegisterProductBean(String json) {
		RegisterProductModel bean = null;

		if (!isJson(json)) {
			return null;
		}
		try {
			bean = new RegisterProductModel();
			JSONObject jsonObj = new JSONObject(json);

			bean.setCode(jsonObj.optString("code"));
			bean.setMsg(jsonObj.optString("msg"));
			// A missing or non-numeric mustShow gives -1.
			bean.setMustShow(jsonObj.optInt("mustShow", -1));
			String data = jsonObj.optString("data", "");
			// The length check skips trivial payloads such as "[]", "{}" or "[{}]" (4 characters);
			// a missing key yields the "" default and also returns early.
			if (TextUtils.isEmpty(data) || data.length() < 6) {
				return bean;
			}
			// optJSONArray gives null when "data" is an object rather than an array, which leaves
			// data unset without an error.
			JSONArray array = jsonObj.optJSONArray("data");
			if ((array != null) && (array.length() > 0)) {
				List<ProductModel> datas = new ArrayList<ProductModel>();
				for (int i = 0; i < array.length(); i++) {
					ProductModel dataBean = getProductModel(array.getJSONObject(i));
					if (dataBean != null) {
						datas.add(dataBean);
					}
				}
				bean.setData(datas);
			}
		} catch (Exception e) {
		}
		return bean;

	}

	/**
	 * Expects "data" to be an object holding dataVersion and a "list" array of products. "data" is
	 * parsed again from its text, so an array payload throws and the envelope-only bean is
	 * returned.
	 */
	public static AllProductModel parseAllProductModel(String json) {
		AllProductModel bean = null;
		if (!isJson(json)) {
			return null;
		}
		try {
			bean = new AllProductModel();
			JSONObject jsonObj = new JSONObject(json);
			bean.setCode(jsonObj.optString("code"));
			bean.setMsg(jsonObj.optString("msg"));
			bean.setMustShow(jsonObj.optInt("mustShow", -1));
			String data = jsonObj.optString("data", "");
			if ((TextUtils.isEmpty(data)) || (data.length() < 6)) {
				return bean;
			}
			JSONObject dataObj = new JSONObject(data);
			// optLong yields 0 when dataVersion is missing or not numeric.
			bean.setDataVersion(dataObj.optLong("dataVersion"));
			String list = dataObj.optString("list");
			if ((TextUtils.isEmpty(list)) || (list.length() < 6)) {
				return bean;
			}
			// getJSONArray throws if "list" is not an array; the catch then returns the bean
			// without a list.
			JSONArray array = dataObj.getJSONArray("list");
			if ((array != null) && (array.length() > 0)) {
				List<ProductModel> datas = new ArrayList<ProductModel>();
				for (int i = 0; i < array.length(); i++) {
					ProductModel dataBean = getProductModel(array.getJSONObject(i));
					if (dataBean != null) {
						datas.add(dataBean);
					}
				}
				bean.setList(datas);
			}
		} catch (Exception e) {

		}

		return bean;
	}

	/**
	 * Every top-level key is read with an opt accessor, so missing keys take defaults: 0 for
	 * numbers, "" for strings, NaN for optDouble, false for optBoolean. The method returns null
	 * only when something throws, e.g. a null dataObj or a regionType that is not array text.
	 */
	public static ProductModel getProductModel(JSONObject dataObj) {
		try {
			ProductModel dataBean = new ProductModel();
			dataBean.setProductId(dataObj.optLong("productId"));
			dataBean.setDisplayName(dataObj.optString("displayName"));
			dataBean.setFee(dataObj.optDouble("fee"));
			dataBean.setOldFee(dataObj.optDouble("oldFee"));
			// The -1 default keeps a missing tagType distinct from an explicit 0.
			dataBean.setTagType(dataObj.optInt("tagType", -1));
			dataBean.setTagFee(dataObj.optInt("tagFee"));
			dataBean.setImg(dataObj.optString("img"));
			dataBean.setFlowSize(dataObj.optInt("flowSize", 0));
			dataBean.setInventoryCount(dataObj.optInt("inventoryCount"));
			dataBean.setDescribe(dataObj.optString("describe"));
			dataBean.setMemo(dataObj.optString("memo"));
			dataBean.setOrderAgreement(dataObj.optString("orderAgreement"));
			dataBean.setSpecialTip(dataObj.optString("specialTip"));
			dataBean.setSpecialNote(dataObj.optString("specialNote"));
			dataBean.setIsInsteadPay(dataObj.optInt("isInsteadPay", 0));
			dataBean.setAvailableCouponDes(dataObj.optString("availableCouponDes"));
			dataBean.setGiveCouponDes(dataObj.optString("giveCouponDes"));
			dataBean.setHotFlag(dataObj.optInt("hotFlag"));
			// optString returns a nested object's JSON text, so payDesc is read whether it arrives
			// as an object or as a string containing one, provided isJson accepts it.
			String payDesc = dataObj.optString("payDesc");
			if (isJson(payDesc)) {
				JSONObject payDescObj = new JSONObject(payDesc);
				dataBean.setPayInfo(payDescObj.optString("payInfo"));
				dataBean.setPayImg(payDescObj.optString("payImg"));
			}

			dataBean.setFlowType(dataObj.optString("flowType"));
			JSONArray paymentList = dataObj.optJSONArray("paymentList");
			if ((paymentList != null) && (paymentList.length() > 0)) {
				// Each entry maps its "key" to its "name"; a repeated key keeps the later name,
				// and entries that isJson rejects are skipped. The map is set whenever the array
				// is non-empty, even if no entry was usable.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				for (int i = 0; i < paymentList.length(); i++) {
					String paymentObjString = paymentList.optString(i);
					if (isJson(paymentObjString)) {
						JSONObject paymentObj = new JSONObject(paymentObjString);
						hashMap.put(paymentObj.optString("key"), paymentObj.optString("name"));
					}

				}
				dataBean.setPaymentList(hashMap);
			}

			dataBean.setOperators(dataObj.optInt("operators"));
			dataBean.setTagNet(dataObj.optString("tagNet"));

			String smsDesc = dataObj.optString("smsDesc");
			if (isJson(smsDesc)) {
				JSONObject smsDescObj = new JSONObject(smsDesc);
				dataBean.setSmsTo(smsDescObj.optString("smsTo"));
				dataBean.setSmsContent(smsDescObj.optString("smsContent"));
				dataBean.setSmsListen(smsDescObj.optString("smsListen"));
				dataBean.setSmsTimeout(smsDescObj.optString("timeout"));
				dataBean.setSmsRegex(smsDescObj.optString("smsRegex"));
			}

			String regionType = dataObj.optString("regionType");
			// Any non-empty regionType text is parsed as a JSON array; text that is not an array
			// makes the constructor throw, and the whole product then becomes null. Empty elements
			// are left out of the list.
			if (!FunctionUtil.isEmpty(regionType)) {
				JSONArray regionTypeArray = new JSONArray(regionType);
				ArrayList<String> region = new ArrayList<String>();
				for (int i = 0; i < regionTypeArray.length(); i++) {
					if (!FunctionUtil.isEmpty(regionTypeArray.optString(i))) {
						region.add(regionTypeArray.optString(i));
					}
				}
				dataBean.setRegionTypeList(region);
			}

			dataBean.setCanBackFlow(dataObj.optInt("canBackFlow"));
			String debrisUseMaxCount = dataObj.optString("debrisUseMaxCount");
			// A value of exactly "0" is stored as "", so zero and a missing key look the same to
			// callers: "0" becomes "", "5" stays "5", absent stays "". The same mapping applies to
			// the five debris values below.
			dataBean.setDebrisUseMaxCount(debrisUseMaxCount.equals("0") ? "" : debrisUseMaxCount);
			String debrisUseMaxFee = dataObj.optString("debrisUseMaxFee");
			dataBean.setDebrisUseMaxFee(debrisUseMaxFee.equals("0") ? "" : debrisUseMaxFee);
			String debrisGetMaxCount = dataObj.optString("debrisGetMaxCount");
			dataBean.setDebrisGetMaxCount(debrisGetMaxCount.equals("0") ? "" : debrisGetMaxCount);

			String debrisUseCount = dataObj.optString("debrisUseCount");
			dataBean.setDebrisUseCount(debrisUseCount.equals("0") ? "" : debrisUseCount);
			String debrisUseFee = dataObj.optString("debrisUseFee");
			dataBean.setDebrisUseFee(debrisUseFee.equals("0") ? "" : debrisUseFee);
			String debrisGetCount = dataObj.optString("debrisGetCount");
			dataBean.setDebrisGetCount(debrisGetCount.equals("0") ? "" : debrisGetCount);

			dataBean.setTypeDesc(dataObj.optString("typeDesc"));
			dataBean.setRegionTypeTmp(dataObj.optString("regionTypeTmp"));

			dataBean.setIsDirectional(dataObj.optInt("isDirectional"));
			dataBean.setReturnBean(dataObj.optString("returnBean"));
			JSONArray tagLabelArray = dataObj.optJSONArray("tagLabel");
			if (tagLabelArray != null && tagLabelArray.length() > 0) {
				List<String> tagLabel = new ArrayList<String>();
				for (int i = 0; i < tagLabelArray.length(); i++) {
					if (!FunctionUtil.isEmpty(tagLabelArray.optString(i))) {
						tagLabel.add(tagLabelArray.optString(i));
					}
				}
				dataBean.setTagLabel(tagLabel);
			}

			dataBean.setHot(dataObj.optBoolean("hot"));
			dataBean.setImgDetail(dataObj.optString("imgDetail"));

			dataBean.setMonthOrderCount(dataObj.optInt("monthOrderCount"));

			JSONArray classIdListArray = dataObj.optJSONArray("classIdList");
			if (classIdListArray != null && classIdListArray.length() > 0) {
				List<Long> classIdList = new ArrayList<Long>();
				// Every element is kept; optLong turns a non-numeric entry into 0, so the list
				// length always equals the array length.
				for (int i = 0; i < classIdListArray.length(); i++) {
					classIdList.add(classIdListArray.optLong(i));
				}
				dataBean.setClassIdList(classIdList);
			}

			// optJSONObject is null when orderMode is missing or not an object, and parseOrderMode
			// then returns null.
			JSONObject orderModeObject = dataObj.optJSONObject("orderMode");

			dataBean.setOrderMode(parseOrderMode(orderModeObject));

			JSONArray couponListArray = dataObj.optJSONArray("couponList");
			if (couponListArray != null && couponListArray.length() > 0) {
				List<CouponItem> couponList = new ArrayList<CouponItem>();
				// Coupon entries are accepted as objects or as JSON strings, just like payDesc;
				// entries isJson rejects are skipped.
				for (int i = 0; i < couponListArray.length(); i++) {
					String couponString = couponListArray.optString(i);
					if (isJson(couponString)) {
						JSONObject couponObject = new JSONObject(couponString);
						couponList.add(CouponDataParser.parse(couponObject));
					}
				}

				dataBean.setCouponList(couponList);
			}

			JSONObject defaultCouponObject = dataObj.optJSONObject("defaultCoupon");
			// Unlike couponList, defaultCoupon must be a real object; a string holding JSON yields
			// null here and is ignored.
			if (defaultCouponObject != null) {
				dataBean.setDefaultCoupon(CouponDataParser.parse(defaultCouponObject));
			}
			
			dataBean.setCouponValueName(dataObj.optString("couponValueName"));
			dataBean.setCouponType(dataObj.optInt("couponType"));
			dataBean.setCouponValue(dataObj.optString("couponValue"));
			dataBean.setNoLimit(dataObj.optString("noLimit"));
			dataBean.setInsteadPayUrl(dataObj.optString("insteadPayUrl"));
			dataBean.setInsteadPayTitle(dataObj.optString("insteadPayTitle"));
			dataBean.setInsteadPayContent(dataObj.optString("insteadPayContent"));
			dataBean.setNeedConfirm(dataObj.optString("needConfirm"));

			

			return dataBean;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Returns null for null input; otherwise copies four fields with opt defaults, so it never
	 * throws on missing keys.
	 */
	private static OrderMode parseOrderMode(JSONObject orderModeObject) {
		if (orderModeObject == null) {
			return null;
		}

		OrderMode orderMode = new OrderMode();
		orderMode.setMode(orderModeObject.optString("mode"));
		orderMode.setRealInventoryCount(orderModeObject.optInt("realInventoryCount"));
		orderMode.setInventoryNotice(orderModeObject.optString("inventoryNotice"));
		orderMode.setNotice(orderModeObject.optString("notice"));

		return orderMode;

	}

	/**
	 * Expects "data" to be an object with cityName, operatorName (stored through setOptName) and a
	 * productList array. A non-object "data" leaves those fields unset, and any failing product
	 * entry leaves the whole list unset.
	 */
	public PhoneProductModel parsePhoneProductModel(String json) {
		PhoneProductModel bean = null;
		if (!isJson(json)) {
			return null;
		}
		try {
			bean = new PhoneProductModel();
			JSONObject jsonObj = new JSONObject(json);
			bean.setCode(jsonObj.optString("code"));
			bean.setMsg(jsonObj.optString("msg"));
			bean.setMustShow(jsonObj.optInt("mustShow", -1));
			String data = jsonObj.optString("data", "");
			if ((TextUtils.isEmpty(data)) || (data.length() < 6)) {
				return bean;
			}
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if (dataObj != null) {
				bean.setCityName(dataObj.optString("cityName"));
				bean.setOptName(dataObj.optString("operatorName"));
				JSONArray array = dataObj.optJSONArray("productList");
				if ((array != null) && (array.length() > 0)) {
					List<ProductModel> datas = new ArrayList<ProductModel>();
					for (int i = 0; i < array.length(); i++) {
						ProductModel dataBean = getProductModel(array.getJSONObject(i));
						if (dataBean != null) {
							datas.add(dataBean);
						}
					}
					bean.setData(datas);
				}
			}

		} catch (Exception e) {

		}

		return bean;
	}

	/**
	 * Succeeds only when code is "0000" and "data" passes the length check; otherwise the envelope
	 * bean is returned with its error flag set.
	 */
	public ProductModel parseProductSingleModleBean(String json) {
		ProductModel bean = null;
		if (!isJson(json)) {
			return null;
		}
		try {
			bean = new ProductModel();
			JSONObject jsonObj = new JSONObject(json);

			bean.setCode(jsonObj.optString("code"));
			bean.setMsg(jsonObj.optString("msg"));
			bean.setMustShow(jsonObj.optInt("mustShow", -1));

			JSONObject dataObj = null;
			String data = jsonObj.optString("data", "");
			boolean success = "0000".equals(bean.getCode());
			if (TextUtils.isEmpty(data) || data.length() < 6 || !success) {

				bean.setError(true);
			} else {
				dataObj = jsonObj.optJSONObject("data");
				// The envelope bean is replaced by getProductModel's result, so code, msg and
				// mustShow are not carried into the returned object. If "data" is not an object,
				// getProductModel receives null and the method returns null.
				bean = getProductModel(dataObj);
			}

		} catch (Exception e) {

		}

		return bean;
	}

	/**
	 * Has no isJson gate, so unparsable input is caught and yields null. "data" is an object whose
	 * keys each map to an order-mode entry, collected into a map under the same key.
	 */
	static public V3CheckOrderModeResponse parseV3CheckOrderMode(String json) {
		try {
			V3CheckOrderModeResponse response = new V3CheckOrderModeResponse();
			JSONObject obj = new JSONObject(json);
			response.setCode(obj.has("code") ? obj.getString("code") : "");
			response.setMsg(obj.has("msg") ? obj.getString("msg") : "");
			response.setMustShow(obj.optInt("mustShow", -1));
			String data = obj.optString("data", "");
			if (TextUtils.isEmpty(data) || data.length() < 6) {
				return response;
			}
			JSONObject dataObj = obj.optJSONObject("data");
			if (dataObj != null) {
				Iterator<String> keys = dataObj.keys();
				Map<String, CheckOrderModeResponse> responseMap = new HashMap<String, CheckOrderModeResponse>();
				while (keys.hasNext()) {
					String key = keys.next();
					CheckOrderModeResponse dataResponse = new CheckOrderModeResponse();
					JSONObject dataObject = dataObj.getJSONObject(key);
					dataResponse.setInventoryNotice(dataObject.optString("inventoryNotice"));
					dataResponse.setMode(dataObject.optString("mode"));
					// notice is read with getString, so an entry without it throws and the whole
					// result becomes null, as does any value that is not an object.
					dataResponse.setNotice(dataObject.getString("notice"));
					dataResponse.setRealInventoryCount(dataObject.optInt("realInventoryCount"));
					responseMap.put(key, dataResponse);
				}
				response.setMap(responseMap);
			}
			return response;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Every array element yields a RecommendModel, with isCheck defaulting to true and checkType
	 * stored as the pre-validate type. The nested product is parsed only when its text is at least
	 * six characters long.
	 */
	public RecommendProductModel parseRecommendProductModel(String json) {
		RecommendProductModel bean = null;
		if (!isJson(json)) {
			return null;
		}
		try {
			bean = new RecommendProductModel();
			JSONObject jsonObj = new JSONObject(json);
			bean.setCode(jsonObj.optString("code"));
			bean.setMsg(jsonObj.optString("msg"));
			bean.setMustShow(jsonObj.optInt("mustShow", -1));
			String data = jsonObj.optString("data", "");
			if ((TextUtils.isEmpty(data)) || (data.length() < 6)) {
				return bean;
			}
			JSONArray array = jsonObj.getJSONArray("data");
			if ((array != null) && (array.length() > 0)) {
				List<RecommendModel> datas = new ArrayList<RecommendModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject dataObj = array.getJSONObject(i);
					RecommendModel dataBean = new RecommendModel();
					dataBean.setRecNo(dataObj.optString("recNo"));
					dataBean.setRecType(dataObj.optInt("recType"));
					dataBean.setCheck(dataObj.optBoolean("isCheck", true));
					dataBean.setPreValidateType(dataObj.optString("checkType"));
					dataBean.setProductId(dataObj.optLong("productId"));
					String product = dataObj.optString("product");
					if (!TextUtils.isEmpty(product) && product.length() >= 6) {
						// getJSONObject throws if product is present but not an object; the
						// exception leaves the entire recommendation list unset, not just this
						// entry.
						ProductModel productModel = getProductModel(dataObj.getJSONObject("product"));
						if (productModel != null) {
							dataBean.setProduct(productModel);
						}
					}
					dataBean.setExpirTime(dataObj.optString("expirTime"));
					dataBean.setMemo(dataObj.optString("memo"));
					datas.add(dataBean);
				}
				bean.setData(datas);
			}
		} catch (Exception e) {

		}

		return bean;
	}

	/**
	 * Skips the six-character check and reads "data" directly as an array. Unlike the other
	 * parsers, it logs exceptions and returns null instead of a partial bean.
	 */
	public AppProductResponse parseAppProductResponse(String json) {
		if (!isJson(json)) {
			return null;
		}
		AppProductResponse response = null;
		try {
			JSONObject responseObject = new JSONObject(json);
			response = new AppProductResponse();
			response.setCode(responseObject.optString("code"));
			response.setMsg(responseObject.optString("msg"));
			response.setMustShow(responseObject.optInt("mustShow", -1));

			JSONArray dataArray = responseObject.optJSONArray("data");

			if (dataArray != null && dataArray.length() > 0) {
				ArrayList<AppProductModel> appProductModelList = new ArrayList<AppProductModel>();

				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject productObject = dataArray.getJSONObject(i);

					AppProductModel productModel = new AppProductModel();
					
					productModel.setPkg(productObject.optString("pkg"));
					productModel.setAppName(productObject.optString("appname"));
					productModel.setProductId(productObject.optString("productId"));
					productModel.setDisplayName(productObject.optString("displayName"));
					productModel.setFee(productObject.optDouble("fee"));
					productModel.setFlowSize(productObject.optInt("flowSize"));

					appProductModelList.add(productModel);

				}

				response.setAppProductModelList(appProductModelList);

					// Runs only for a non-empty array, so a response with an empty or missing list
					// leaves the previously shared list in AppProductManager untouched, while a
					// successful parse replaces it.
					AppProductManager.getInstance().setAppProductModelList(appProductModelList);

			}

		} catch (Exception e) {
			LogUtil.e("zyf", "appProduct parse exception: " + e.toString());
			return null;
		}
		return response;
	}

	/**
	 * The length check comes before the "0000" check, so a short payload returns early whatever
	 * the code is; a non-success code returns only the envelope.
	 */
	public ProductShareModel parseProductShare(String json) {
		ProductShareModel bean = null;
		if (!isJson(json)) {
			return null;
		}
		try {
			bean = new ProductShareModel();
			JSONObject jsonObj = new JSONObject(json);
			bean.setCode(jsonObj.optString("code"));
			bean.setMsg(jsonObj.optString("msg"));
			bean.setMustShow(jsonObj.optInt("mustShow", -1));

			String data = jsonObj.optString("data", "");
			if (TextUtils.isEmpty(data) || data.length() < 6) {
				return bean;
			}
			boolean success = "0000".equals(bean.getCode());
			if (!success) {
				return bean;
			}
			// If "data" is an array, dataObj is null and the next call throws; the catch then
			// returns the envelope-only bean.
			JSONObject dataObj = jsonObj.optJSONObject("data");
			bean.setContent(dataObj.optString("content"));
			bean.setTitle(dataObj.optString("title"));
			bean.setImg(dataObj.optString("img"));
			bean.setUrl(dataObj.optString("url"));

		} catch (Exception e) {
		}
		return bean;
	}

}
