/*
 * Builds and sends the request for resource groups: the positions are joined into one
 * comma-separated value, and either the account's credentials or, without an account, the device's
 * operator code and IMSI are added. The response body is returned as a string.
 */
package com.ry.zt.resource;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.main.FlowCenterMgr;

public class ResourceApi extends BaseApi {
    public String getResourList(String... positions) {
        // Null or no positions returns null without sending a request.
        if (positions == null || positions.length == 0)
            return null;
        StringBuffer sb = new StringBuffer();
        // For example, positions "home" and "welcome" join to "home,welcome".
        for (String p : positions) {
            sb.append(p);
            if (!p.equals(positions[positions.length - 1])) {
                sb.append(",");
            }
        }

        HttpRequestParameters params = new HttpRequestParameters();
        params.addParameters("positions", sb.toString());

        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo != null) {
            params.addParameters("accessToken", accountInfo.getAccessToken());
            params.addParameters("casId", accountInfo.getCasId());
            params.addParameters("belong", accountInfo.getBelong() + "");
            params.addParameters("operator", accountInfo.getOperators() + "");
        } else {
            params.addParameters("operator", PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()) + "");
            params.addParameters("imsi", PhoneUtil.getImsi(FlowCenterMgr.getAppContext()) + "");
        }
        // Runs after every other parameter is added, so the URL below is built from the complete
        // set.
        addMd5TkkParma(params);
        String url = createFullRequestUrl(7, "cms/getResourceList", params);
        return NetworkUtilities.getDatabyHttpWithTimeOut(url, 10 * 1000);
    }

}
