/*
 * Fetches the notice list for an account, turns the JSON reply into a NoticeListResponse, and
 * opens the screen a tapped notice points to. requestNoticeList sends an asynchronous GET and
 * posts the outcome, success or failure, as a NoticeListResponse on the default EventBus, so
 * callers subscribe there instead of getting a return value. parseNoticeResponse keeps no state.
 * handleNoticeClick picks a destination from each notice's type code. One lazily created instance
 * is shared through getInstance.
 */
package com.mivatec.noticelist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.noticelist.NoticeListResponse.NoticeResponse;
import com.mivatec.webview.WebViewManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeMgr extends BaseApi {

	private static NoticeMgr mMgr = null;

	private NoticeMgr() {

	}

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static NoticeMgr getInstance() {
		if (mMgr == null) {
			mMgr = new NoticeMgr();
		}
		return mMgr;
	}

	/**
	 * Does nothing and posts nothing when accountInfo is null. The device id goes into the URL
	 * path; account id, token, belong and operator are sent as request parameters, with the
	 * numbers turned into decimal text.
	 */
	public void requestNoticeList(AccountInfo accountInfo) {
		if (null == accountInfo) {
			return ;
		}
		String casId = accountInfo.getCasId();
		String accessToken = accountInfo.getAccessToken();
		long belong = accountInfo.getBelong();
		int operator = accountInfo.getOperators();
		String requestUrl = KKServerUrl + "v2/private/" + AccountApi.getDeviceId() + "/activity/getNoticeList";
		HttpRequestParameters params = new HttpRequestParameters();
		params.addParameters("casId", casId);
		params.addParameters("accessToken", accessToken);
		params.addParameters("belong", belong + "");
		params.addParameters("operator", operator + "");
		addMd5TkkParma(params);

		HttpGetRequest request = new HttpGetRequest(params, requestUrl);
		HttpRequestHelper httpHelper = new HttpRequestHelper(request);
		httpHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

			@Override
			public void httprequestException(HttpResponseResultModel responseModel) {
				// A failure is still posted as an event: an empty response flagged as an error,
				// with an empty data list.
				NoticeListResponse response = new NoticeListResponse();
				response.setError(true);
				EventBus.getDefault().post(response);
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel responseModel, boolean isCache) {

				// isCache is not checked, so the body is always parsed.
				String result = responseModel.getResult();
				NoticeListResponse response = parseNoticeResponse(result);
				EventBus.getDefault().post(response);

			}
		});
		httpHelper.startHttpRequest(false);
	}

	/**
	 * Always returns a new response, never null. Text that is not JSON gives an empty response. A
	 * parse exception sets the error flag and keeps whatever fields were already set.
	 */
	public NoticeListResponse parseNoticeResponse(String result) {
		NoticeListResponse response = new NoticeListResponse();
		if (!FunctionUtil.isJson(result)) {
			response.setError(false);
		} else {
			try {
				JSONObject obj = new JSONObject(result);
                response.setCode(obj.optString("code"));
                response.setMsg(obj.optString("msg"));
                // mustShow falls back to -1 when the key is missing or not a number.
                response.setMustShow(obj.optInt("mustShow", -1));

                String strData = obj.optString("data");
				// data is read as raw text first. Text shorter than six characters, such as "[]"
				// or the empty string from a missing key, skips the list, so data stays empty and
				// time stays unset.
				if (!TextUtils.isEmpty(strData) && strData.length() >= 6) {
					response.time = obj.optString("time");
					// When data is not an array, time is still set but the list stays empty.
					JSONArray arrData = obj.optJSONArray("data");
					List<NoticeResponse> noticeList = new ArrayList<NoticeResponse>();
					if (arrData != null) {
						JSONObject noticeObj;
						NoticeResponse noticeItem;
						for (int i = 0; i < arrData.length(); i++) {
							// getJSONObject throws on an element that is not an object. The catch
							// then flags an error, and items read so far are lost, because the
							// list is attached only after the loop.
							noticeObj = arrData.getJSONObject(i);
							noticeItem = new NoticeResponse();
							noticeItem.title = noticeObj.optString("title");
							noticeItem.params = noticeObj.optString("params");
							noticeItem.type = noticeObj.optInt("type");
							noticeItem.url = noticeObj.optString("url");
							noticeItem.canShare = noticeObj.optInt("canShare"); // 是否可以直接分享
							noticeItem.describe = noticeObj.optString("describe");
							noticeItem.appCode = noticeObj.optString("appCode");
							// The server's id key fills exerciseId, and its cityName key fills
							// cityId.
							noticeItem.exerciseId = noticeObj.optInt("id");
							noticeItem.cityId = noticeObj.optString("cityName");
							noticeItem.endTime = noticeObj.optLong("endTime");
							noticeItem.startTime = noticeObj.optLong("startTime");
							noticeItem.isHomePage = noticeObj.optInt("isHomePage");
							noticeItem.isNotice = noticeObj.optInt("isNotice");
							noticeItem.limitType = noticeObj.optInt("limitType");//投放策略
							noticeItem.icon = noticeObj.optString("icon");
							noticeList.add(noticeItem);
						}
						response.data = noticeList;
					}
				}

			} catch (Exception exception) {
                response.setError(true);
				response.setError(true);
			}
		}
		return response;
	}

    /**
     * Null input does nothing. Otherwise it first reports a click event named from the id and
     * title (id 7 titled Sale gives notices_7Sale), then acts on the type; type 3 and unknown
     * types open nothing.
     */
    public void handleNoticeClick(Context context,NoticeListResponse.NoticeResponse noticeResponse) {
        if(noticeResponse == null) return;

        String eventName = "notices_" + noticeResponse.exerciseId+noticeResponse.title;
        UMengTools.uDistributeClickAction(context,eventName);

        // Type 1 opens the url in the web view. When canShare is 1, the description and icon are
        // added as share extras.
        if (1 == noticeResponse.type) {
            Intent intent = WebViewManager.getWebAtyIntent(context, noticeResponse.url, 14);
            if (1 == noticeResponse.canShare) {
                intent.putExtra("param_share_info", noticeResponse.describe);
                intent.putExtra("param_share_img", noticeResponse.icon);
            }
            context.startActivity(intent);
        } else if (2 == noticeResponse.type) {
            // Type 2 opens product details. JSON params must carry a non-empty productId; params
            // that are not JSON are used whole as the product id. Empty params or a JSON error
            // open nothing.
            String params = noticeResponse.params;
            if (FunctionUtil.isEmpty(params)) {
                return;
            }
            try {
                boolean isJson = FunctionUtil.isJson(params);
                if (isJson) {
                    JSONObject jsonObject = new JSONObject(params);
                    String productId = jsonObject.optString("productId");
                    jsonObject.optString("classId");
                    if(!FunctionUtil.isEmpty(productId)){
                        ProductListDetailActivity.startActivity(context,productId,14);
                    }
                }else {
                    ProductListDetailActivity.startActivity(context,params,14);
                }

            } catch (Exception e) {
            }
        }else if(3 == noticeResponse.type){
            // 类型3不做处理
        }else if(4 == noticeResponse.type){
            // Type 4 opens the exercise page inside the container activity, passing the id as text
            // and the type as "4".
            Intent intent = new Intent(context, SimpleContainerActivity.class);
            intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.EXERCISE.getValue());
            intent.putExtra("EID", noticeResponse.exerciseId + "");
            intent.putExtra("ETYPE", "4");

            context.startActivity(intent);
        }else if(10 == noticeResponse.type) {

            // Type 10 reads key and param from JSON params; params that are not JSON leave both
            // empty. If key is empty, param is used as the app code. Nothing opens when the
            // distribute centre returns no intent.
            String appCode = "";
            String param1 = "";
            String params = noticeResponse.params;
            if (FunctionUtil.isJson(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    appCode = jsonObject.optString("key","");
                    param1 = jsonObject.optString("param","");
                } catch (Exception e) {
                }
            }
            if(FunctionUtil.isEmpty(appCode)){
                appCode = param1;
            }
            Intent distributeIntent =  DistributeCenterMgr.getInstance().filterModuleActionIntent(context, appCode, param1, 10);
            if(distributeIntent != null) {
                context.startActivity(distributeIntent);
            }
        }
    }

}
