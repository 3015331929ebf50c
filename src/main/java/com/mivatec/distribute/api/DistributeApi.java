/*
 * Fetches the server's module list for one or more regions, using a cached copy when it qualifies,
 * and publishes the outcome on EventBus. A single lazily created instance holds the parser that
 * turns response JSON into a ModuleListResponse. handleRequestModuleList runs on a background
 * thread, joins the regions, calls requestModuleList, and posts either its result or an
 * error-flagged empty response.
 */
package com.mivatec.distribute.api;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.distribute.bean.ModuleListResponse;

import de.greenrobot.event.EventBus;

/**
 * 动态数据
 * 
 */
public class DistributeApi extends BaseApi {
	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls still
	 * build one instance.
	 */
	private static DistributeApi mgr;

	public DistributeParaseHelper dParaseHelper = null;

	private DistributeApi() {
		dParaseHelper = new DistributeParaseHelper();
	}

	public static synchronized DistributeApi getInstance() {
		if (mgr == null)
			mgr = new DistributeApi();
		return mgr;
	}

	private ModuleListResponse requestModuleList(AccountInfo info,
			String regionName, float cachaetime) {
		// The cached copy is used only when it is non-empty, passes the base class freshness check
		// against cachaetime, and parses to a non-null map; otherwise the request goes to the
		// network.
		String cacheData = GetCacheData("MODULE_LIST_JSON");
		if (!FunctionUtil.isEmpty(cacheData)) {
			if (IsCacheDataAvailable(cachaetime, "MODULE_LIST_TIME",
					"MODULE_LIST_JSON")) {
				ModuleListResponse rp = dParaseHelper
						.paraseModuleListResponse(cacheData);
				if (rp != null && rp.getBeans() != null) {
					rp.setCache(true);
					return rp;
				}
			}
		}
		String url = KKServerUrl + "v1/private/" + getDeviceId()
				+ "/modulerule/getModuleList";

		HttpRequestParameters params = new HttpRequestParameters();
		params.addParameters("channel", GetAppChannel());
		params.addParameters("appVersion", getCurrentVersion());
		params.addParameters("appCode", GetAppUname());
		// Logged-in callers send their token and account fields; without an account, the SIM
		// provider code and IMSI are sent instead.
		if (info != null) {
			params.addParameters("accessToken", info.getAccessToken());
			params.addParameters("casId", info.getCasId());
			params.addParameters("belong", info.getBelong() + "");
			params.addParameters("operator", info.getOperators() + "");
		} else {
			params.addParameters("operator", PhoneUtil.getProvidersCode(mContext)+ "");
			params.addParameters("imsi", PhoneUtil.getImsi(mContext)+"");
		}
		params.addParameters("regionName", regionName);
		HttpGetRequest request = new HttpGetRequest(params, url);

		// This is a GET with a 10000 ms timeout, and the raw response string goes straight to the
		// parser.
		String response = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()+ request.getRequestBody(),
				10000);

		ModuleListResponse mlp = dParaseHelper
				.paraseModuleListResponse(response);
		if (mlp != null) {
			// Only a "0000" code with at least one region updates the shared
			// DistributeCenterMgr.mModuleList and overwrites the cache; any other parsed result is
			// still returned to the caller but is not cached.
			if ("0000".equals(mlp.getCode()) && mlp.getBeans() != null
					&& mlp.getBeans().size() > 0) {
				DistributeCenterMgr.mModuleList = mlp;
				SetCacheData("MODULE_LIST_TIME",
						"MODULE_LIST_JSON", response);
			}
		}
		return mlp;
	}

	public void handleRequestModuleList(final AccountInfo info,final float cachaetime,
			final String... regionNames) {
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				String nameStr = "";
				// Region names are joined with commas, so "home","share" becomes "home,share"; an
				// empty first name is replaced by the next one.
				for (String regionName : regionNames) {
					if (FunctionUtil.isEmpty(nameStr))
						nameStr = regionName;
					else
						nameStr = nameStr + "," + regionName;
				}

				ModuleListResponse mlr = requestModuleList(info, nameStr,cachaetime);
				if (mlr != null) {
					EventBus.getDefault().post(mlr);
				} else {
					ModuleListResponse errorResponse = new ModuleListResponse();
					errorResponse.setError(true);
					EventBus.getDefault().post(errorResponse);
				}
			}
		});

	}
}
