/*
 * Requests goods data (categories, recommendations, banners, goods by category and search results)
 * through the inherited commonPostRequest. Each reply's JSON is parsed into model entity lists and
 * reported to the one listener given at construction. Each public method posts to its own path
 * with name/value strings and supplies an anonymous ResponseResultCallback. That callback builds a
 * list and casts the listener to the interface the path needs: IDataDiscover for categories,
 * recommendations and banners, IDataGoodsCate for category goods, IDataSearch for search. A
 * listener lacking that interface fails with ClassCastException only when the reply arrives. Every
 * paged call fixes the size at 10.
 */
package com.quanodor.repository;

import com.quanodor.core.common.okhttp.BaseResponse;
import com.quanodor.core.common.okhttp.ResponseResultCallback;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.GoodsBannerEntity;
import com.quanodor.model.GoodsCateEntity;
import com.quanodor.model.GoodsEntity;
import com.quanodor.repository.callback.IData;
import com.quanodor.repository.callback.IDataDiscover;
import com.quanodor.repository.callback.IDataGoodsCate;
import com.quanodor.repository.callback.IDataSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsApi extends BaseApi {
    /**
     * Shared by every request and cast per method, so one object can serve several methods only if
     * it implements each interface those methods cast to.
     */
    private IData listener;

    public GoodsApi(IData listener) {
        this.listener = listener;
    }

    /**
     * GoodsApi, MoudleApi and NewsApi override these same three hooks identically, with an empty
     * version and null common parameters, and differ only in the server root.
     */
    @Override
    protected String getServerRoot() {
        return Command.ServerUrl_goods;
    }

    @Override
    protected String getApiVersion() {
        return "";
    }

    @Override
    protected Map<String, String> getCommonParam() {
        return null;
    }

    /***
     * 获取分类列表
     */
    public void getCategoryList() {
        commonPostRequest(new
                                  ResponseResultCallback() {
                                      @Override
                                      public void onHttpResponse(boolean success, BaseResponse response, String message) {
                                          if (success) {
                                              JSONArray jsonArray = response.getJsonArrayData();
                                              // Stays null when the reply carries no data array,
                                              // so the listener can receive (true, null);
                                              // getBannerList differs by always passing a list on
                                              // success.
                                              List<GoodsCateEntity> list = null;
                                              if (jsonArray != null) {
                                                  list = new ArrayList<>();
                                                  for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                                      // optJSONObject returns null for an element that is
                                                      // not a JSON object, and that null goes to
                                                      // GoodsCateEntity.parase unchanged; entries keep the
                                                      // server's order.
                                                      list.add(GoodsCateEntity.parase(jsonArray.optJSONObject(i)));
                                                  }
                                              }
                                              ((IDataDiscover) listener).onGetCate(success, list);
                                          } else {
                                              ((IDataDiscover) listener).onGetCate(false, null);
                                          }
                                      }
                                  }, "/service/goods/category/list");
    }

    /***
     * 获取推荐列表
     */
    public void getRecommendList(String tempCode, String platformType, int page) {
        // Sends tempCode, platformType, page and a fixed size of 10, in that name/value order
        // after the path.
        commonPostRequest(new
                                  ResponseResultCallback() {
                                      @Override
                                      public void onHttpResponse(boolean success, BaseResponse response, String message) {
                                          if (success) {
                                              JSONObject jsonObject = response.getJsonData();
                                              List<GoodsEntity> list = null;
                                              // Shadows the method's tempCode parameter, so what
                                              // reaches onGetRecommend is the value read from the
                                              // reply, not the argument; optString yields an empty
                                              // string when the key is absent.
                                              String tempCode = "";
                                              // Three outcomes: a data object gives (true, list or
                                              // null, tempCode); success without a data object and
                                              // a failed request both give (false, null, "").
                                              if (jsonObject != null) {
                                                  tempCode = jsonObject.optString("tempCode");
                                                  JSONArray array = jsonObject.optJSONArray("content");
                                                  // A data object without a content array still
                                                  // reports success, with a null list but the reply's
                                                  // tempCode.
                                                  if (array != null) {
                                                      list = new ArrayList<>();
                                                      for (int i = 0, len = array.length(); i < len; i++) {
                                                          list.add(GoodsEntity.parase(array.optJSONObject(i)));
                                                      }
                                                  }
                                                  ((IDataDiscover) listener).onGetRecommend(success, list, tempCode);
                                              } else {
                                                  ((IDataDiscover) listener).onGetRecommend(false, null, "");
                                              }
                                          } else {
                                              ((IDataDiscover) listener).onGetRecommend(false, null, "");
                                          }
                                      }
                                  }, "/service/goods/recommend/list", "tempCode", tempCode, "platformType", platformType, "page", String.valueOf(page), "size", "10");
    }

    public void getBannerList() {
        commonPostRequest(new
                                  ResponseResultCallback() {
                                      @Override
                                      public void onHttpResponse(boolean success, BaseResponse response, String message) {
                                          if (success) {
                                              JSONArray jsonArray = response.getJsonArrayData();
                                              // Created before the null check, so a successful
                                              // reply always yields a non-null list, empty when
                                              // the data array is missing; only a failed request
                                              // passes null.
                                              List<GoodsBannerEntity> list = new ArrayList<>();
                                              if (jsonArray != null) {
                                                  for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                                      list.add(GoodsBannerEntity.parase(jsonArray.optJSONObject(i)));
                                                  }
                                              }
                                              ((IDataDiscover) listener).onGetBanner(success, list);
                                          } else {
                                              ((IDataDiscover) listener).onGetBanner(false, null);
                                          }
                                      }
                                  }, "/service/goods/banner/list");
    }

    /***
     * 根据分类id获取商品
     */
    public void getGoodsByCategory(String categoryId, int page) {
        // page is sent as the "page" parameter, and the id goes under the key "category". Page
        // size is fixed at 10.
        commonPostRequest(new
                                  ResponseResultCallback() {
                                      @Override
                                      public void onHttpResponse(boolean success, BaseResponse response, String message) {
                                          if (success) {
                                              // Success with no data object is reported as (false,
                                              // null), while an object with no content array gives
                                              // (true, null); otherwise one GoodsEntity per
                                              // element in server order.
                                              JSONObject jsonObject = response.getJsonData();
                                              List<GoodsEntity> list = null;
                                              if (jsonObject != null) {
                                                  JSONArray array = jsonObject.optJSONArray("content");
                                                  if (array != null) {
                                                      list = new ArrayList<>();
                                                      for (int i = 0, len = array.length(); i < len; i++) {
                                                          list.add(GoodsEntity.parase(array.optJSONObject(i)));
                                                      }
                                                  }
                                                  ((IDataGoodsCate) listener).onCateGoods(success, list);
                                              } else {
                                                  ((IDataGoodsCate) listener).onCateGoods(false, null);
                                              }
                                          } else {
                                              ((IDataGoodsCate) listener).onCateGoods(false, null);
                                          }
                                      }
                                  }, "/service/goods/listByCategory", "category", categoryId, "page", String.valueOf(page), "size", "10");
    }

    /***
     * 获取搜索结果
     */
    public void getSearchResult(String key, String platform, int page) {
        // platformType is whatever StringUtils.getFirstNoBlankString returns for the given
        // platform and a fixed comma-separated string; key and page go as given, with size fixed
        // at 10.
        commonPostRequest(new
                                  ResponseResultCallback() {
                                      @Override
                                      public void onHttpResponse(boolean success, BaseResponse response, String message) {
                                          if (success) {
                                              JSONObject jsonObject = response.getJsonData();
                                              List<GoodsEntity> list = null;
                                              // Follows the same three outcomes as
                                              // getGoodsByCategory, but reports them to
                                              // IDataSearch.onSearchResult, so the listener must
                                              // implement that interface for this call.
                                              if (jsonObject != null) {
                                                  JSONArray array = jsonObject.optJSONArray("content");
                                                  if (array != null) {
                                                      list = new ArrayList<>();
                                                      for (int i = 0, len = array.length(); i < len; i++) {
                                                          list.add(GoodsEntity.parase(array.optJSONObject(i)));
                                                      }
                                                  }
                                                  ((IDataSearch) listener).onSearchResult(success, list);
                                              } else {
                                                  ((IDataSearch) listener).onSearchResult(false, null);
                                              }
                                          } else {
                                              ((IDataSearch) listener).onSearchResult(false, null);
                                          }
                                      }
                                  }, "/service/goods/search", "key", key, "platformType", StringUtils.getFirstNoBlankString(platform, "TM,TB,JD,PDD"), "page", String.valueOf(page), "size", "10");
    }
}
