/*
 * Response body that carries the list of client config entries returned by the server, on top of
 * the shared base response fields.
 */
package com.mivatec.setting.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.ArrayList;

/**
 * 类描述：服务端配置总表信息<br>
 */
public class ClientConfigResponse extends BaseResponse{

	private ArrayList<ClientConfigBean> configList;

	public ArrayList<ClientConfigBean> getConfigList() {
		return configList;
	}

	public void setConfigList(ArrayList<ClientConfigBean> configList) {
		this.configList = configList;
	}

}
