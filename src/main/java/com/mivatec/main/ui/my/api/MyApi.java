/*
 * Sends the "my" module's profile and account requests to the server and hands every result to
 * subscribers on the default EventBus instead of returning it. The profile calls build parameters
 * under a device-specific path, run the request through HttpRequestHelper and parse the reply with
 * the shared MyDataParaseHelper. A reply with code "0000" is cached as the raw body under
 * "fc_user_person_info" with a time key, and getUserInfo reads that same cache before going to the
 * network. The two static methods run on ThreadFactory's pool: one reads unread push messages from
 * a local database, the other fetches account info synchronously with a timeout.
 */
package com.mivatec.main.ui.my.api;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.db.FinalDb;
import com.mivatec.common.network.HttpPostFileRequest;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.ui.my.bean.AccountInfoResponse;
import com.mivatec.fclib.model.UserInfoResponse;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.ry.weibo.event.UserInfoEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * @desc 我的模块接口
 * 
 */
public class MyApi extends BaseApi
{

	// 单例
	private static MyApi mInstance;

	// 数据解析Helper
	private MyDataParaseHelper dParaseHelper = null;

	// 构造函数
	private MyApi()
	{
		// One parser instance is created here and shared by every request callback of this
		// singleton.
		dParaseHelper = new MyDataParaseHelper();
	}

	// 获取实例
	public static MyApi getInstance()
	{
		// Created lazily on the first call; later calls return the same object.
		if (mInstance == null)
		{
			mInstance = new MyApi();
		}
		return mInstance;
	}

	/**
	 * @desc 上传用户信息
	 * @param accessToken
	 * @param casId
	 * @param userSign
	 * @param userNickName
	 * @param gender
	 * @param icoPath
	 * @param birthDay
	 */
	public void uploadUserInfo(String accessToken, String casId, String userSign, String userNickName, String gender, String icoPath, String birthDay)
	{
		// KKServerUrl and getDeviceId come from BaseApi, so the path is server base +
		// "v1/private/" + device id + "/user/uploadUserInfo".
		String url = KKServerUrl + ("v1/private/" + getDeviceId()) + "/user/uploadUserInfo";
		HttpRequestParameters params = new HttpRequestParameters();
		// Kept apart from params because text fields end up in the URL query while only this set
		// is sent as the file part of the POST.
		HttpRequestParameters fileparams = new HttpRequestParameters();
		params.addParameters("accessToken", accessToken);
		params.addParameters("casId", casId);
		try
		{
			// Empty fields are left out, so the server receives only what the caller passed; the
			// sign and nickname are URL-encoded as UTF-8, a charset Java always supports.
			if (!FunctionUtil.isEmpty(userSign))
			{
				params.addParameters("userSign", URLEncoder.encode(userSign, "UTF-8"));
			}
			if (!FunctionUtil.isEmpty(userNickName))
			{
				params.addParameters("userNickName", URLEncoder.encode(userNickName, "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// 修改了性别
		if (!FunctionUtil.isEmpty(gender))
		{
			params.addParameters("gender", gender);
		}
		if (!FunctionUtil.isEmpty(birthDay))
		{
			params.addParameters("birthDay", birthDay);
		}
		// Called only after every optional text field has been added, and before params are
		// serialised into the GET request below.
		addMd5TkkParma(params);

		// The GET request is only used to turn params into a full query URL (base URL plus body);
		// that URL is then the target of the multipart POST.
		HttpGetRequest getRequest = new HttpGetRequest(params, url);
		String requestUrl = getRequest.getRequestUrl() + getRequest.getRequestBody();

		// 更换了头像
		if (!FunctionUtil.isEmpty(icoPath))
		{
			// With an empty icoPath fileparams stays empty and the POST carries no file, as
			// happens for the sign and nickname shortcuts below.
			fileparams.addParameters("file_path", icoPath);
		}

		HttpPostFileRequest postFileRequest = new HttpPostFileRequest(fileparams, requestUrl);
		LogUtil.e("zyf", "uploadDeviceInfo请求URL=" + url);
		HttpRequestHelper mHttpRequestHelper = new HttpRequestHelper(postFileRequest);
		mHttpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener()
		{
			@Override
			public void httprequestException(HttpResponseResultModel resultModel)
			{
				// A failed request still produces an event: a blank UserInfoResponse is posted so
				// subscribers are not left waiting.
				UserInfoResponse responseModel = new UserInfoResponse();
				EventBus.getDefault().post(responseModel);
				LogUtil.e("zyf", "uploadDeviceInfo,网络请求失败:" + resultModel.getException());
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean islocalData)
			{
				LogUtil.e("zyf", "uploadDeviceInfo,响应内容:" + resultModel.getResult());
				UserInfoResponse responseModel = null;
				if (resultModel != null)
				{
					String result = resultModel.getResult();
					// The parser returns null for non-JSON text; only a "0000" reply overwrites
					// the cached body and its time key, so the cache always holds the last
					// successful reply.
					responseModel = dParaseHelper.paraseUserInfoResponse(result);
					// 返回成功状态码，存缓存
					if (responseModel != null && "0000".equals(responseModel.getCode()))
					{
						// 存缓存
						SetCacheData("fc_user_person_info_time", "fc_user_person_info", result);
					}
				}
				// A null parse is replaced with a blank model so both posts below always have an
				// object.
				if (responseModel == null)
				{
					responseModel = new UserInfoResponse();
				}
				// Two events follow each completed request: the full model, then a UserInfoEvent
				// carrying only icon and nickname, sent even when parsing failed and those values
				// are blank.
				EventBus.getDefault().post(responseModel);
				// 用户头像、昵称修改时通知
				EventBus.getDefault().post(new UserInfoEvent(responseModel.getIco(), responseModel.getUserNickName()));
			}
		});
		mHttpRequestHelper.startHttpRequest(false);

	}

	/**
	 * @desc 修改签名
	 * @param accessToken
	 * @param casId
	 * @param userSign
	 */
	public void uploadUserSign(String accessToken, String casId, String userSign)
	{
		// Passing "" for the other fields makes uploadUserInfo skip them, so only the sign is sent
		// and no file is attached.
		uploadUserInfo(accessToken, casId, userSign, "", "", "", "");
	}

	/**
	 * @desc 修改昵称
	 * @param accessToken
	 * @param casId
	 * @param userNickName
	 */
	public void uploadUserNickName(String accessToken, String casId, String userNickName)
	{
		uploadUserInfo(accessToken, casId, "", userNickName, "", "", "");
	}

	/**
	 * @desc 获取用户信息
	 * @param accessToken
	 * @param casId
	 * @param cMinutes
	 */
	public void getUserInfo(String accessToken, String casId, float cMinutes)
	{
		// 优先读取缓存
		String sdata = GetCacheData("fc_user_person_info");
		// The cached body goes through the same parser as a network reply; an empty cache parses
		// to null and falls through to the request.
		UserInfoResponse responseModel = dParaseHelper.paraseUserInfoResponse(sdata);
		// A cached success is posted at once even if it is stale, so subscribers may get two
		// UserInfoResponse events: cached first, fresh later.
		if (responseModel != null && "0000".equals(responseModel.getCode()))
		{
			// EventBus发消息
			EventBus.getDefault().post(responseModel);
			// A cMinutes of 0 or less never returns early, forcing a network refresh after the
			// cached post; a positive value returns only when IsCacheDataAvailable reports the
			// cache as still within that many minutes.
			if (cMinutes > 0 && IsCacheDataAvailable(cMinutes, "fc_user_person_info_time", "fc_user_person_info"))
			{
				return;
			}
		}
		// 没有缓存、缓存过期则请求接口
		String url = KKServerUrl + ("v1/private/" + getDeviceId()) + "/user/getUserInfo";

		HttpRequestParameters params = new HttpRequestParameters();
		params.addParameters("accessToken", accessToken);
		params.addParameters("casId", casId);
		addMd5TkkParma(params);

		HttpGetRequest getRequest = new HttpGetRequest(params, url);
		LogUtil.i("ZZZ", "request=" + getRequest.getRequestUrl());
		HttpRequestHelper mHttpRequestHelper = new HttpRequestHelper(getRequest);
		mHttpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener()
		{
			@Override
			public void httprequestException(HttpResponseResultModel resultModel)
			{
				// On failure the cached reply is posted again if there is one, else a blank model;
				// no UserInfoEvent is sent on this path.
				String sData = GetCacheData("fc_user_person_info");
				UserInfoResponse responseModel = dParaseHelper.paraseUserInfoResponse(sData);
				if (responseModel == null)
				{
					responseModel = new UserInfoResponse();
				}
				EventBus.getDefault().post(responseModel);
				LogUtil.i("ZZZ", "OnGetUserInfo,网络请求失败:" + resultModel.getException());
			}

			@Override
			public void httprequestCompleted(HttpResponseResultModel resultModel, boolean islocalData)
			{
				LogUtil.e("zyf", "getUserInfo:" + resultModel.getResult());
				UserInfoResponse responseModel = null;
				if (resultModel != null)
				{
					String result = resultModel.getResult();
					responseModel = dParaseHelper.paraseUserInfoResponse(result);
					// 返回成功状态码，存缓存
					if (responseModel != null && "0000".equals(responseModel.getCode()))
					{
						// The mobile number is handed to AccountCenterMgr only when
						// FunctionUtil.isMobileNumber accepts it, and only for "0000" replies.
						String mobile = responseModel.getMobile();
						if (FunctionUtil.isMobileNumber(mobile))
						{
							AccountCenterMgr.getInstance().saveMobileNumber(mobile);
						}

						// 存缓存
						SetCacheData("fc_user_person_info_time", "fc_user_person_info", result);
					}
				}
				if (responseModel == null)
				{
					responseModel = new UserInfoResponse();
				}
				EventBus.getDefault().post(responseModel);
				// 用户头像、昵称修改时通知
				EventBus.getDefault().post(new UserInfoEvent(responseModel.getIco(), responseModel.getUserNickName()));
			}
		});
		mHttpRequestHelper.startHttpRequest(false);
	}

	/**
	 * @desc 检查是否有未读消息
	 */
	public static void checkHasUnreadMessage()
	{
		// The database read runs on a pool thread, so the list is posted from that thread rather
		// than the caller's.
		ThreadFactory.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Rows of PushMessage in "pushDB.db" with statu=0 are selected; the list is posted
				// whatever it holds.
				List<PushMessage> list = FinalDb.create(FlowCenterMgr.getAppContext(), "pushDB.db").findAllByWhere(PushMessage.class, "statu=0");
				EventBus.getDefault().post(list);
			}
		});
	}

	/**
	 * @desc 获取用户帐号中心信息
	 * @param accessToken
	 * @param casId
	 * @param lastTime
	 */
	public static void getUserAccountInfo(final String accessToken, final String casId, final long lastTime)
	{
		ThreadFactory.getThreadPool().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// This endpoint uses the "v9/private/" prefix, unlike the "v1" profile calls
				// above.
				String url = KKServerUrl + ("v9/private/" + getDeviceId()) + "/user/couponExpire";

				HttpRequestParameters params = new HttpRequestParameters();
				params.addParameters("accessToken", accessToken);
				params.addParameters("casId", casId);
				// Any lastTime of -1 or below omits the parameter; 0 is still sent.
				if (lastTime > -1)
				{
					params.addParameters("lastTime", lastTime + "");
				}
				addMd5TkkParma(params);

				HttpGetRequest getRequest = new HttpGetRequest(params, url);
				// Blocking call on the pool thread with a timeout of 10 * 1000 = 10000 ms.
				String result = NetworkUtilities.getDatabyHttpWithTimeOut(getRequest.getRequestUrl() + getRequest.getRequestBody(), 10 * 1000);
				AccountInfoResponse responseModel = null;
				// An empty reply becomes an error model built with true; a non-empty reply is
				// parsed, and only a non-error one is saved under the key "couponExpire" through
				// FSetSpref.
				if (!FunctionUtil.isEmpty(result))
				{
					responseModel = new AccountInfoResponse(result);
					// 请求成功
					if (!responseModel.isError())
					{
						FSetSpref.getInstance().setSaveString("couponExpire", result);
					}
				}
				else
				{
					responseModel = new AccountInfoResponse(true);
				}
				// Each call posts exactly one AccountInfoResponse, success or error.
				EventBus.getDefault().post(responseModel);
			}

		});
	}
}
