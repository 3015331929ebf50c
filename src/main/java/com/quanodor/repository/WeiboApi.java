/*
 * Client for the article service: list calls post a page request and parse the content array of
 * the JSON data into ArticleEntity lists for an IDataWeibo listener, save calls upload files with
 * form fields through OkhttpManager and report only success to an IWeiboSave callback, and the
 * attitude and delete calls post straight through to a caller-supplied ResponseResultCallback. The
 * list and action calls go through commonPostRequest with a relative path, while the uploads build
 * their full URL with getServerUrl. No state is held between calls; each request carries its own
 * listener.
 */
package com.quanodor.repository;

import android.util.ArrayMap;

import com.quanodor.config.AppConfig;
import com.quanodor.core.common.okhttp.BaseResponse;
import com.quanodor.core.common.okhttp.OkhttpManager;
import com.quanodor.core.common.okhttp.ResponseResultCallback;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.ArticleEntity;
import com.quanodor.repository.callback.IDataWeibo;
import com.quanodor.repository.callback.IWeiboSave;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微博接口
 */

public class WeiboApi extends BaseApi {
    public WeiboApi() {

    }


    @Override
    protected String getServerRoot() {
        return Command.ServerUrl_msg;
    }

    @Override
    protected String getApiVersion() {
        // Empty version string, unlike the v1 used by the wallpaper client.
        return "";
    }

    @Override
    protected Map<String, String> getCommonParam() {
        return null;
    }


    /**
     * 获取文章列表
     *
     * @param listener
     */
    public void getArticleList(int page, IDataWeibo listener) {
        // Posts page as given with a fixed size of 10, e.g. page 2 sends page=2, size=10.
        commonPostRequest(new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean result, BaseResponse response, String message) {
                // A failed request is reported as false with a null list.
                if (result) {
                    // Success needs a true result, a JSON object body and a content array inside
                    // it; a missing body or array is reported the same way as a failed request.
                    JSONObject data = response.getJsonData();
                    if (data != null) {
                        JSONArray array = data.optJSONArray("content");
                        if (array != null) {
                            List<ArticleEntity> entities = new ArrayList<>();
                            if (array != null) {
                                for (int i = 0, len = array.length(); i < len; i++) {
                                    // Each element is parsed even if it is not an object, so
                                    // parase may receive null.
                                    ArticleEntity entity = ArticleEntity.parase(array.optJSONObject(i));
                                    entities.add(entity);
                                }
                            }
                            // The early return keeps the fallback failure call below from also
                            // firing.
                            listener.onArticleList(result, entities);
                            return;
                        }
                    }
                }
                listener.onArticleList(false, null);
            }
        }, "/service/app/article/list", "page", String.valueOf(page), "size", "10");
    }


    /**
     * 保存文章
     */
    public void saveVideoArticle(File videoFile, File coverPic,
                                 String categoryIds, String title, String content, IWeiboSave saveCallback) {

        // A null from getExtraCommonParam is replaced by a fresh map holding just the three form
        // fields; the puts overwrite any same-named entries it supplied.
        Map<String, String> paramMap = getExtraCommonParam();
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("categoryIds", categoryIds);
        paramMap.put("title", title);
        paramMap.put("content", content);

        // Capacity 2 fits the video and the optional cover; the video part is always added, while
        // coverPic is left out when null.
        Map<String, File> fileMap = new ArrayMap<>(2);
        fileMap.put("video", videoFile);
        if (coverPic != null) {
            fileMap.put("coverPic", coverPic);
        }

        OkhttpManager.okHttpUploadMapFile(getServerUrl("/api/user/article/save"), fileMap, "file/*", paramMap, new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean result, BaseResponse response, String message) {
                if (result) {
                    JSONObject data = response.getJsonData();
                    if (data != null) {
                        LogUtils.w("XX", "saveArticle--" + data);
                    }
                }
                saveCallback.onSaveResult(result);
            }
        });

    }

    /**
     * 保存多图文章
     */
    public void saveImagesArticle(List<File> files,
                                  String categoryIds, String title, String content, IWeiboSave saveCallback) {

        Map<String, String> paramMap = getExtraCommonParam();
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("categoryIds", categoryIds);
        paramMap.put("title", title);
        paramMap.put("content", content);

        LogUtils.w("XX",getServerUrl("/api/user/article/save")+"\n"+paramMap);

        OkhttpManager.okHttpUploadListFile(getServerUrl("/api/user/article/save"), paramMap, files, "images", "image/*", new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean result, BaseResponse response, String message) {
                if (result) {
                    JSONObject data = response.getJsonData();
                    if (data != null) {
                        LogUtils.w("XX", "saveImagesArticle--" + data);
                    }
                }
                saveCallback.onSaveResult(result);
            }
        });
    }


    /**
     * 保存分享的数据
     */
    public void saveShareImagesArticle(List<File> files,
                                       String categoryIds, String title, String content, String url, IWeiboSave saveCallback) {

        Map<String, String> paramMap = getExtraCommonParam();
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("categoryIds", categoryIds);
        paramMap.put("title", title);
        paramMap.put("content", content);
        // url is sent only when isHttpUrl accepts it; otherwise the share is saved without a link.
        if (StringUtils.isHttpUrl(url)) {
            paramMap.put("url", url);
        }

        LogUtils.w("XX",getServerUrl("/api/user/article/save")+"\n"+paramMap);

        OkhttpManager.okHttpUploadListFile(getServerUrl("/api/user/article/save"), paramMap, files, "images", "image/*", new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean result, BaseResponse response, String message) {
                if (result) {
                    JSONObject data = response.getJsonData();
                    if (data != null) {
                        LogUtils.w("XX", "saveImagesArticle--" + data);
                    }
                }
                saveCallback.onSaveResult(result);
            }
        });
    }

    /**
     * 获取本人文章列表
     *
     * @param listener
     */
    public void getSelfArticleList(String state, int page, IDataWeibo listener) {
        // Same parsing and success rules as getArticleList, but against the user's own list with
        // an extra state filter.
        commonPostRequest(new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean result, BaseResponse response, String message) {
                if (result) {
                    JSONObject data = response.getJsonData();
                    if (data != null) {
                        JSONArray array = data.optJSONArray("content");
                        if (array != null) {
                            List<ArticleEntity> entities = new ArrayList<>();
                            if (array != null) {
                                for (int i = 0, len = array.length(); i < len; i++) {
                                    ArticleEntity entity = ArticleEntity.parase(array.optJSONObject(i));
                                    entities.add(entity);
                                }
                            }
                            listener.onArticleList(result, entities);
                            return;
                        }
                    }
                }
                listener.onArticleList(false, null);
            }
        }, "/api/user/article/list", "state", state, "page", String.valueOf(page), "size", "10");
    }

    /**
     * 对文章表态（需登录）
     * sourceId文章id
     */
    public void attitudeArtical(long sourceId, int optType, ResponseResultCallback callback) {
        // When not logged in the method returns before any request, so the callback is never
        // invoked and the caller gets no reply at all.
        if (!AppConfig.isLogin()) {
            return;
        }
        // sourceType is fixed to article; sourceId and optType are sent as decimal strings.
        commonPostRequest(callback,
                "/api/user/attitude",
                "sourceId", String.valueOf(sourceId),
                "optType", String.valueOf(optType),
                "sourceType", "article"
        );
    }

    /**
     * 删除
     *
     * @param articleId
     */
    public void deleteArtical(long articleId, ResponseResultCallback callback) {
        // No login check here, unlike attitudeArtical; the callback receives the raw response.
        commonPostRequest(callback,
                "/api/user/article/remove",
                "articleId", String.valueOf(articleId)
        );
    }
}
