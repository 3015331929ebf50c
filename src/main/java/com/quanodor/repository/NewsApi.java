/*
 * Fetches news lists and news categories from Command.ServerUrl_msg and parses the JSON into
 * NewsEntity and NewsCateEntity lists. The results go to one listener, cast to INewsExplore. Both
 * getNewsList overloads post to the same path and share one parsing rule, the second adding a
 * categoryId parameter. Categories come from a separate path whose data is a bare array rather
 * than an object with a content field.
 */
package com.quanodor.repository;

import com.quanodor.core.common.okhttp.BaseResponse;
import com.quanodor.core.common.okhttp.ResponseResultCallback;
import com.quanodor.core.util.LogUtils;
import com.quanodor.model.NewsCateEntity;
import com.quanodor.model.NewsEntity;
import com.quanodor.repository.callback.IData;
import com.quanodor.repository.callback.INewsExplore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsApi extends BaseApi {

    /**
     * Must implement INewsExplore: each callback casts it, so any other type fails with
     * ClassCastException when a reply arrives.
     */
    private IData iNewsApi;

    public NewsApi(IData iNewsApi) {
        this.iNewsApi = iNewsApi;
    }

    @Override
    protected String getServerRoot() {
        return Command.ServerUrl_msg;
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
     * 获取新闻列表
     */
    public void getNewsList(int page) {
        // A failed request, like missing data, reports (false, null). Page size is fixed at 10.
        commonPostRequest(new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean success, BaseResponse response, String message) {
                if (success) {
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject != null) {
                        // Only a data object holding a content array counts; an empty array still
                        // yields (true, empty list), one NewsEntity per element in server order.
                        JSONArray array = jsonObject.optJSONArray("content");
                        if (array != null) {
                            List<NewsEntity> list = new ArrayList<>();
                            if (array != null) {
                                for (int i = 0, len = array.length(); i < len; i++) {
                                    list.add(NewsEntity.parase(array.optJSONObject(i)));
                                }
                            }
                            ((INewsExplore) iNewsApi).onNewsList(success, list);
                            return;
                        }
                    }
                }
                ((INewsExplore) iNewsApi).onNewsList(false, null);
            }
        }, "/service/news/list", "page", String.valueOf(page), "size", "10");
    }

    /**
     * NewsDataLoader uses this overload; the outcomes match the one-argument version, (true, list)
     * only when the data object has a content array and (false, null) otherwise.
     */
    public void getNewsList(int page, String categoryId) {
        commonPostRequest(new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean success, BaseResponse response, String message) {
                if (success) {
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject != null) {
                        JSONArray array = jsonObject.optJSONArray("content");
                        if (array != null) {
                            List<NewsEntity> list = new ArrayList<>();
                            if (array != null) {
                                for (int i = 0, len = array.length(); i < len; i++) {
                                    list.add(NewsEntity.parase(array.optJSONObject(i)));
                                }
                            }
                            ((INewsExplore) iNewsApi).onNewsList(success, list);
                            return;
                        }
                    }
                }
                ((INewsExplore) iNewsApi).onNewsList(false, null);
            }
        }, "/service/news/list", "categoryId", categoryId, "page", String.valueOf(page), "size", "10");
    }

    /***
     * 获取消息分类
     */
    public void getNewsCate() {
        commonPostRequest(new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean success, BaseResponse response, String message) {
                if (success) {
                    // Created before the array check, so on success the list is never null, just
                    // empty when the data array is missing; only a failed request sends (false,
                    // null).
                    List<NewsCateEntity> list = new ArrayList<>();
                    JSONArray array = response.getJsonArrayData();
                    LogUtils.w("XX", "commonPostRequest===" + array);
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; i++) {
                            // optJSONObject yields null for a non-object element, which is passed
                            // to NewsCateEntity.parase unchanged.
                            list.add(NewsCateEntity.parase(array.optJSONObject(i)));
                        }
                    }
                    ((INewsExplore) iNewsApi).onNewsCate(success, list);
                } else {
                    ((INewsExplore) iNewsApi).onNewsCate(false, null);
                }
            }
        }, "/service/app/category/list");
    }
}
