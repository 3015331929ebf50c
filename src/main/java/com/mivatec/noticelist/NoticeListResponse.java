/*
 * Holds a parsed notice-list reply: the shared status fields from BaseResponse, a time string and
 * a list of notices. Each notice carries display text, a click type with its parameters, and flags
 * for sharing and placement.
 */
package com.mivatec.noticelist;

import com.mivatec.common.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class NoticeListResponse extends BaseResponse{
	public List<NoticeResponse> data = new ArrayList<NoticeResponse>();
	public String time;
	public static class NoticeResponse {
		public int exerciseId;//ID
		public long startTime, endTime;
		public int limitType;
		public String cityId;  //指定城市
		public String params;// 跳转参数
		public int type;// 运营位的类型(1:H5页面 2:套餐详情 4:活动详情 10:分发中心)
		public String url;
		public String title;
		public int canShare = 0;// 是否可以分享(1可以; 其他不可以)
		public String appCode;
		public String describe;
		public String icon;
		public int isHomePage;//是否显示在首页
		public int isNotice;// 是否显示在消息盒子
	}

}
