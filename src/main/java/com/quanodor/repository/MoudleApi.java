/*
 * Fetches the menu module list from Command.ServerUrl_menu and keeps the latest JSON reply in
 * SpUtils storage under one key. getCacheModuleList can then return it later without a request.
 * getModuleList updates that cache on each reply it gets and notifies the IDataModule listener
 * only when asked.
 */
package com.quanodor.repository;

import com.quanodor.core.common.okhttp.BaseResponse;
import com.quanodor.core.common.okhttp.ResponseResultCallback;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.repository.callback.IData;
import com.quanodor.repository.callback.IDataModule;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoudleApi extends BaseApi {
    private static final String MOUDLE_CACHE_JSON = "MOUDLE_CACHE_JSON";

    /**
     * Cast to IDataModule only when needCallback is true, so it may be null, or of another type,
     * for calls made without a callback.
     */
    private IData iApi;

    public MoudleApi(IData iApi) {
        this.iApi = iApi;
    }

    @Override
    protected String getServerRoot() {
        return Command.ServerUrl_menu;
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
     * @param needCallback    是否需要回调
     */
    public void getModuleList(boolean needCallback) {
        commonPostRequest(new
                                  ResponseResultCallback() {
                                      @Override
                                      public void onHttpResponse(boolean success, BaseResponse response, String message) {
                                          if (success) {
                                              JSONObject jsonObject = response.getJsonData();
                                              if (jsonObject != null) {
                                                  // A reply with a data object overwrites the cache
                                                  // and reports (true, object). A successful reply
                                                  // without one stores an empty string, then falls
                                                  // through to report (false, null). A failed request
                                                  // leaves the cache as it was.
                                                  SpUtils.getInstance().addOrUpdateText(MOUDLE_CACHE_JSON, jsonObject.toString());
                                                  if (needCallback && iApi != null) {
                                                      ((IDataModule) iApi).onResult(success, jsonObject);
                                                  }
                                                  return;
                                              } else {
                                                  SpUtils.getInstance().addOrUpdateText(MOUDLE_CACHE_JSON, "");
                                              }
                                          }
                                          if (needCallback && iApi != null) {
                                              ((IDataModule) iApi).onResult(false, null);
                                          }
                                      }
                                  }, "/service/app/menu/list");
    }

    /***
     * 获取缓存的模块
     */
    public static JSONObject getCacheModuleList() {
        String jsonStr = SpUtils.getInstance().findStringByKey(MOUDLE_CACHE_JSON);
        JSONObject jsonObject = null;
        try {
            // Returns null when the stored text is rejected by StringUtils.isJson or fails to
            // parse; being static, it needs no MoudleApi instance.
            if (StringUtils.isJson(jsonStr)) {
                jsonObject = new JSONObject(jsonStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
