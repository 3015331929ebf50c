/*
 * Runs one flow query at a time as a chain of steps: an optional cache read, then the direct API
 * query. If the server answers "0002" with a command list, each command is tried in order until
 * one succeeds. isQueryFlow, accFlow and queryFlowCmdList are shared across the recursive
 * handlerCurStep calls, and the final step posts accFlow on EventBus and clears isQueryFlow.
 */
package com.mivatec.query.engine;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class QueryFlowEngine {
	/**
	 * Filled from a "0002" reply and consumed front to back by getQueryStep.
	 */
	private ArrayList<QueryFlowMethodBean> queryFlowCmdList = null;
	
	/**
	 * Defaults are accessSource 30, sourceType 1 and cachehour 0. As an inner class, it needs an
	 * engine instance to create.
	 */
	public class QueryFlowConfing{
		int accessSource = 30;
		int sourceType = 1;
		float cachehour = 0;
		public QueryFlowConfing createDefaultConfig(){
			return new QueryFlowConfing();
		}
	}
	
	/**
	 * Cleared only in handlerCurStep's final branch, so later calls return at once until the
	 * current chain ends.
	 */
	boolean isQueryFlow = false;
	CurrAcuResponse accFlow = null;
	
	public void startQueryFlow(final AccountInfo mAccInfo,final QueryFlowConfing config) {
		if (config == null) throw new NullPointerException("QueryFlowConfing is null");
		if (!isQueryFlow) {
			isQueryFlow = true;
		} else {
			LogUtil.i("ZZ", "有一条查询请求在处理中...");
			return;
		}
		accFlow = null;
		
		long startTime = FSetSpref.getInstance().getSaveLong("flow_info_time");
		long endTime = System.currentTimeMillis();
		
		// The cache is consulted only for sourceType 0. If its timestamp is in a different month
		// from now, the cache pair is cleared before it is read back.
		if(config.sourceType==0){
			if (BaseApi.IsCacheDataAvailable(config.cachehour, "flow_info_time",
					"flow_info_json")) {
				if (!FunctionUtil.isSameMonth(startTime, endTime)) {
					BaseApi.ClearCacheData("flow_info_time",
							"flow_info_json");

				}
				String cacheStr = BaseApi.GetCacheData("flow_info_json");
				accFlow = FlowDataParaser.paraseFlowData(cacheStr);
			}
		}
		
        if (accFlow == null) accFlow = QueryFlowApi.queryFlowInfoWithApi(mAccInfo.getCasId(), mAccInfo.getAccessToken(), ""+config.accessSource, config.sourceType);
        // Only "0002" with a non-empty list starts the step chain. Any other reply, including a
        // failure code, is posted as it is.
        if(accFlow!=null && !"0000".equals(accFlow.getCode())){
        	if("0002".equals(accFlow.getCode())){
        		queryFlowCmdList = accFlow.getQueryFlowCmdList();
        		if(queryFlowCmdList!=null && queryFlowCmdList.size()>0){
        			handlerCurStep(mAccInfo,config,getQueryStep());
        			return;
        		}
        	}
        }
        
        handlerCurStep(mAccInfo, config, null);
	}

	/**
	 * Recurses once per step. Query code "90001" runs queryFlowByCrack_DX, while other codes are
	 * skipped. For example, with [x, 90001] where 90001 fails, the list empties and the original
	 * "0002" response is posted.
	 */
	private void handlerCurStep(final AccountInfo mAccInfo,final QueryFlowConfing config,QueryFlowMethodBean queryFlowBean) {
		if (queryFlowBean != null) {
			String qId = queryFlowBean.getQueryCode();
			if ("90001".equals(qId)) {
				final CurrAcuResponse tempResp = QueryFlowApi.queryFlowByCrack_DX(mAccInfo.getCasId(),
						mAccInfo.getAccessToken(),
						"" + config.accessSource, config.sourceType);
				
				if(tempResp!=null && "0000".equals(tempResp.getCode())){
					accFlow = tempResp;
					handlerCurStep(mAccInfo, config, null);
					return ;
				}
				// 处理失败跳转
				handlerCurStep(mAccInfo, config, getQueryStep());
			} else {
				handlerCurStep(mAccInfo, config, getQueryStep());
			}
		} else {
			// 所有步骤完成
			if (accFlow == null) {
				accFlow = new CurrAcuResponse();
				accFlow.setError(true);
			}
			isQueryFlow = false;
			EventBus.getDefault().post(accFlow);
		}
	}
	

	/**
	 * Removes and returns the first step, or returns null when the list is null or empty, which
	 * ends the chain.
	 */
	private QueryFlowMethodBean getQueryStep() {
		if (queryFlowCmdList != null&& queryFlowCmdList.size() > 0) {
			// 取list里头的第一步
			return queryFlowCmdList.remove(0);
		}
		return null;
	}
}
