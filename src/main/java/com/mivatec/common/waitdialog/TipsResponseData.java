/*
 * Response body that adds a list of TipsResponse entries to the BaseResponse fields; the list
 * stays null until set.
 */
package com.mivatec.common.waitdialog;

import com.mivatec.common.base.bean.BaseResponse;

import java.util.List;

public class TipsResponseData extends BaseResponse{
	private List<TipsResponse>   tipList = null;

	public List<TipsResponse> getTipList() {
		return tipList;
	}

	public void setTipList(List<TipsResponse> tipList) {
		this.tipList = tipList;
	}
	
	

}
