/*
 * Holds the implementations the host supplies for logic, common utilities, statistics, payment
 * callbacks and push, so library code can reach them through one object.
 */
package com.sdk;

import com.quanodor.core.common.analyze.IStatisticsTool;

public class FcLibTools {
	/**
	 * 主项目的接口
	 */
	private ILogicTool iLogicTool;
	
	/**
	 * 支付回调
	 */
	private IPayListener iPayListener;
	
	/**
	 * 公共工具
	 */
	private ICommonTool icommontool;
	
	/**
	 * 统计工具
	 */
	private IStatisticsTool iStatisticsTool;

	/**
	 * 推送工具
	 */
	private IPushTool iPushTool;
	
	/**
	 * toolInit sets only three of the five references; the pay listener and push tool need their
	 * own setters, and each getter returns null until its setter has run.
	 */
	public void toolInit(ILogicTool iLogicTool,ICommonTool iCommonTool,IStatisticsTool iStatisticsTool) {
		setILogicTool(iLogicTool);
		setIcommontool(iCommonTool);
		setIStatisticsTool(iStatisticsTool);
	}
	public IStatisticsTool getIStatisticsTool() {
		return iStatisticsTool;
	}
	public void setIStatisticsTool(IStatisticsTool iStatisticsTool) {
		this.iStatisticsTool = iStatisticsTool;
	}
	public ICommonTool getIcommontool() {
		return icommontool;
	}
	public void setIcommontool(ICommonTool icommontool) {
		this.icommontool = icommontool;
	}
	public ILogicTool getILogicTool() {
		return iLogicTool;
	}
	public void setILogicTool(ILogicTool iLogicTool) {
		this.iLogicTool = iLogicTool;
	}
	public IPayListener getiPayListener() {
		return iPayListener;
	}
	public void setiPayListener(IPayListener iPayListener) {
		this.iPayListener = iPayListener;
	}
	public void setiPushTool(IPushTool iPushTool) {
		this.iPushTool = iPushTool;
	}
	
}
