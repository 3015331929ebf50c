package com.mivatec.bill;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.LogUtil;

/**
 * 把本地缓存的本账号流量账单上传到服务端
 */
public class FlowBillUpdateService extends IntentService {

    public FlowBillUpdateService() {
        super("FlowBillUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        String flowBillInfoStr = FSetSpref.getInstance().getSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL);
        if (accountInfo == null || TextUtils.isEmpty(flowBillInfoStr)) {
            return;
        }
        FlowBillInfo flowBillInfo = FlowBillInfo.parse(flowBillInfoStr);
        // 只上传本账号的账单
        if (flowBillInfo == null || !accountInfo.getCasId().equals(flowBillInfo.getCasId())) {
            return;
        }
        String result = FlowBillApiMgr.getInstance().uploadCurrentStatus(flowBillInfo.toString());
        LogUtil.e("zyf", "FlowBillUpdateService upload result: " + result);
    }
}
