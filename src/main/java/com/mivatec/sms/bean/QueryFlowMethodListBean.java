/*
 * Response bean carrying the list of SMS query methods; FcSmsService reads this list to pick the
 * command texts and recipient numbers it sends.
 */
package com.mivatec.sms.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.ArrayList;

/**
 * @description 按照流量查询方法的列表
 */
public class QueryFlowMethodListBean extends BaseResponse
{
	private ArrayList<QueryFlowMethodBean> queryFlowSmsCmdList;

	public ArrayList<QueryFlowMethodBean> getQueryFlowSmsCmdList()
	{
		return queryFlowSmsCmdList;
	}

	public void setQueryFlowSmsCmdList(ArrayList<QueryFlowMethodBean> queryFlowSmsCmdList)
	{
		this.queryFlowSmsCmdList = queryFlowSmsCmdList;
	}

}
