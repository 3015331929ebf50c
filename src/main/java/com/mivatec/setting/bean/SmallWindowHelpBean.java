/*
 * Response that holds a string-to-string help map and a tms string on top of the base response
 * fields. Both are plain get/set properties with no checks.
 */
package com.mivatec.setting.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.HashMap;

public class SmallWindowHelpBean extends BaseResponse {

	private HashMap<String,String> helpMap;
	
	private String tms;

	public HashMap<String,String> getHelpMap() {
		return helpMap;
	}

	public void setHelpMap(HashMap<String,String> helpMap) {
		this.helpMap = helpMap;
	}

	public String getTms() {
		return tms;
	}

	public void setTms(String tms) {
		this.tms = tms;
	}

	
}
