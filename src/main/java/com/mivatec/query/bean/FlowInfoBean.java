/*
 * Plain holder, not Serializable, of one flow-usage snapshot: used, remaining and total amounts,
 * daily increase, cap value, update time, level and notice text.
 */
package com.mivatec.query.bean;

public class FlowInfoBean {

	private double flow_used = 0.0; // 已经使用的流量
	private double flow_left = 0.0; // 剩余的流量

	private double dailyUsed = 0.0;//日环比增量 MByte
	private double overFlow = 0.0;//流量封顶流量值   MByte
	
	private double flow_total = 0.0; // 总共流量
	private long updateTime; // 数据更新时间
	private String leavel; // 等级
	private String notice; // 短信公告

	/**
	 * Leaves every double at 0.0, updateTime at 0 and both strings null.
	 */
	public FlowInfoBean() {
		super();
	}
	
	/**
	 * Argument order differs from field order: dailyUsed and overFlow come last, after notice, so
	 * positional calls must follow this list, not the field list.
	 */
	public FlowInfoBean(double flow_used,
			double flow_left, double flow_total, long updateTime,
			String leavel, String notice, double dailyUsed, double overFlow) {
		super();
		this.flow_used = flow_used;
		this.flow_left = flow_left;
		this.flow_total = flow_total;
		this.leavel = leavel;
		this.updateTime = updateTime;
		this.notice = notice;
		this.dailyUsed = dailyUsed;
		this.overFlow = overFlow;
	}

	/**
	 * Accessors use camel-case names, so as JavaBeans properties these fields appear as flowUsed,
	 * flowLeft and flowTotal.
	 */
	public double getFlowUsed() {
		return flow_used;
	}

	public void setFlowUsed(double flow_used) {
		this.flow_used = flow_used;
	}

	public double getFlowLeft() {
		return flow_left;
	}

	public void setFlowLeft(double flow_left) {
		this.flow_left = flow_left;
	}

	public double getFlowTotal() {
		return flow_total;
	}

	public void setFlowTotal(double flow_total) {
		this.flow_total = flow_total;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getLeavel() {
		return leavel;
	}

	public void setLeavel(String leavel) {
		this.leavel = leavel;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public double getOverFlow() {
		return overFlow;
	}

	public void setOverFlow(double overFlow) {
		this.overFlow = overFlow;
	}

	public double getDailyUsed() {
		return dailyUsed;
	}

	public void setDailyUsed(double dailyUsed) {
		this.dailyUsed = dailyUsed;
	}

}
