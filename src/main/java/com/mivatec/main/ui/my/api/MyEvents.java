package com.mivatec.main.ui.my.api;

import com.mivatec.main.ui.my.bean.RedPktNumResponse;
import com.mivatec.fclib.model.UserInfoResponse;

/**
 * @desc 我的信息接口回调
 */
public class MyEvents
{

	/**
	 * @desc 检查未读红包数
	 * @param responseModel
	 */
	public void onCheckRedPackageNum(RedPktNumResponse responseModel)
	{
	}

	/**
	 * @desc 修改用户信息接口回调
	 * @param responseModel
	 */
	public void OnUploadUserInfo(UserInfoResponse responseModel)
	{
	}

	/**
	 * @desc 获取用户信息接口回调
	 * @param responseModel
	 */
	public void OnGetUserInfo(UserInfoResponse responseModel)
	{
	}

}
