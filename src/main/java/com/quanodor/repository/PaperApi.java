/*
 * Wraps the wallpaper server's read requests: each public method issues a GET through
 * commonGetRequest with a path plus name/value query strings, parses the JSON array in the
 * response into model objects, and hands the list to the single IData listener given to the
 * constructor. The listener is cast to a narrower callback per method, IDataExplore for categories
 * and recommendations and IDataPaperCate for category pages, so the object passed in must
 * implement whichever interface the called methods report to.
 */
package com.quanodor.repository;

import com.quanodor.core.common.okhttp.BaseResponse;
import com.quanodor.core.common.okhttp.ResponseResultCallback;
import com.quanodor.model.PaperCateEntity;
import com.quanodor.model.PaperEntity;
import com.quanodor.repository.callback.IData;
import com.quanodor.repository.callback.IDataExplore;
import com.quanodor.repository.callback.IDataPaperCate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PaperApi extends BaseApi {
    /**
     * Shared by all three requests; the casts in the callbacks throw ClassCastException if it
     * lacks the interface that request reports to.
     */
    private IData iexplore;

    public PaperApi(IData iexplore) {
        this.iexplore = iexplore;
    }

    @Override
    protected String getServerRoot() {
        return Command.ServerUrl_paper;
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }

    @Override
    protected Map<String, String> getCommonParam() {
        return null;
    }


    /**
     * 获取壁纸分类
     */
    public void getCategoryList() {
        commonGetRequest(new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean result, BaseResponse response, String msg) {
                if (result) {
                    List<PaperCateEntity> papers = null;
                    JSONArray jsonArray = response.getJsonArrayData();
                    // A successful response without an array still reports true, but with a null
                    // list rather than an empty one, so listeners must check for null.
                    if (jsonArray != null) {
                        papers = new ArrayList<>();
                        // len is read once; optJSONObject yields null for a non-object element,
                        // and that null is passed to parase as is.
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            papers.add(PaperCateEntity.parase(jsonArray.optJSONObject(i)));
                        }
                    }
                    ((IDataExplore) iexplore).onGetCate(result, papers);
                } else {
                    ((IDataExplore) iexplore).onGetCate(false, null);
                }
            }
        }, "/categories/app/listAll");
    }

    /**
     * Always asks for page 0 with 50 items, so only the first fifty recommendations are fetched.
     */
    public void getRecommendList() {
        commonGetRequest(new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean result, BaseResponse response, String msg) {
                if (result) {
                    List<PaperEntity> papers = null;
                    JSONArray jsonArray = response.getJsonArrayData();
                    if (jsonArray != null) {
                        papers = new ArrayList<>();
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            papers.add(PaperEntity.parase(jsonArray.optJSONObject(i)));
                        }
                    }
                    ((IDataExplore) iexplore).onGetRecommend(result, papers);
                } else {
                    ((IDataExplore) iexplore).onGetRecommend(false, null);
                }
            }
        }, "/recommend/phone/list", "size", "50", "page", "0");
    }

    /**
     * pageIndex is sent as given and the page size is fixed at 10; for example
     * getPaperByCategory("7", 2) queries categoryId=7, pageIndex=2, pageSize=10, and the result
     * reaches onCatePapers with the same null-versus-empty rules as the other requests.
     */
    public void getPaperByCategory(String category, int pageIndex) {
        commonGetRequest(new ResponseResultCallback() {
            @Override
            public void onHttpResponse(boolean result, BaseResponse response, String msg) {
                if (result) {
                    List<PaperEntity> papers = null;
                    JSONArray jsonArray = response.getJsonArrayData();
                    if (jsonArray != null) {
                        papers = new ArrayList<>();
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            papers.add(PaperEntity.parase(jsonArray.optJSONObject(i)));
                        }
                    }
                    ((IDataPaperCate) iexplore).onCatePapers(result, papers);
                } else {
                    ((IDataPaperCate) iexplore).onCatePapers(false, null);
                }
            }
        }, "/wallpaper/listPage", "categoryId", category, "pageIndex", String.valueOf(pageIndex), "pageSize", "10");
    }
}
