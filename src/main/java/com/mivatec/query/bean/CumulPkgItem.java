/*
 * Serializable value holder for one cumulative usage record of a package. It keeps the used,
 * remaining and total amounts, the refresh period, the offer name, the validity range, a nested
 * tag list and a list of products. It only stores and returns what callers set. No field is
 * computed from another, so cumul_left is not kept equal to cumul_total minus cumul_aready here.
 */
package com.mivatec.query.bean;

import com.ry.zt.product.bean.ProductModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CumulPkgItem implements Serializable {
	/**
	 * Fixed stream version; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1564685335L;

	private String accu_name;// accu_name	变量显示名称
	/**
	 * The three amounts are independent doubles; for example, setting total to 100 and used to 30
	 * leaves cumul_left at 0.0 until it is set as well.
	 */
	private double cumul_aready;// cumul_aready 已用
	private double cumul_left;// cumul_left 	剩余
	private double cumul_total;// cumul_total 累积量
	private String unit_time;// unit_time	刷新周期/(MM：每月、 day：每天自然日 )
	private String offer_name;// offer_name	套餐名称
	private int valid_month;// valid_month	生效月数
	private String startTs;// startTs 生效日期
	private String endTs;// endTs	失效日期
	private int need_count;// need_count	月申请个数
	private int rangeType;// rangeType 0:当月 1:下月生效 2:当日
	private int flag1;// flag1 是否进入倒计时
	private int isMaster;// 区分优惠与流量 1：优惠 0：流量
	/**
	 * Declared without private, so classes in com.mivatec.query.bean can read and replace it
	 * directly, bypassing the setter; CumulPkgTag must be serializable for a filled list to
	 * serialize.
	 */
	ArrayList<CumulPkgTag> flowTagList;// 二级标签列表

	/**
	 * ProductModel must also be Serializable, or writing this item throws NotSerializableException
	 * once the list holds elements.
	 */
	private ArrayList<ProductModel> upShiftProductList;//可升档产品列表

	// 添加内部类型
	private int item_type = 0; // 展示item，流量/0；回赠/1；免费/2
	
	public int getRangeType() {
		return rangeType;
	}

	public void setRangeType(int rangeType) {
		this.rangeType = rangeType;
	}

	public int getIsMaster() {
		return isMaster;
	}

	public void setIsMaster(int isMaster) {
		this.isMaster = isMaster;
	}

	public ArrayList<CumulPkgTag> getFlowTagList() {
		return flowTagList;
	}

	public void setFlowTagList(ArrayList<CumulPkgTag> flowTagList) {
		this.flowTagList = flowTagList;
	}

	public String getAccu_name() {
		return accu_name;
	}

	public void setAccu_name(String accu_name) {
		this.accu_name = accu_name;
	}

	public double getCumul_aready() {
		return cumul_aready;
	}

	public void setCumul_aready(double cumul_aready) {
		this.cumul_aready = cumul_aready;
	}

	public double getCumul_left() {
		return cumul_left;
	}

	public void setCumul_left(double cumul_left) {
		this.cumul_left = cumul_left;
	}

	public double getCumul_total() {
		return cumul_total;
	}

	public void setCumul_total(double cumul_total) {
		this.cumul_total = cumul_total;
	}

	public String getUnit_time() {
		return unit_time;
	}

	public void setUnit_time(String unit_time) {
		this.unit_time = unit_time;
	}

	public String getOffer_name() {
		return offer_name;
	}

	public void setOffer_name(String offer_name) {
		this.offer_name = offer_name;
	}

	public int getValid_month() {
		return valid_month;
	}

	public void setValid_month(int valid_month) {
		this.valid_month = valid_month;
	}

	public String getStartTs() {
		return startTs;
	}

	public void setStartTs(String startTs) {
		this.startTs = startTs;
	}

	public String getEndTs() {
		return endTs;
	}

	public void setEndTs(String endTs) {
		this.endTs = endTs;
	}

	public int getNeed_count() {
		return need_count;
	}

	public void setNeed_count(int need_count) {
		this.need_count = need_count;
	}

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public int getFlag1() {
		return flag1;
	}

	public void setFlag1(int flag1) {
		this.flag1 = flag1;
	}

	/**
	 * Includes the tag list through its own toString, but omits rangeType, isMaster and
	 * upShiftProductList.
	 */
	@Override
	public String toString() {
		return "CumulPkgItem [accu_name=" + accu_name + ", cumul_aready="
				+ cumul_aready + ", cumul_left=" + cumul_left
				+ ", cumul_total=" + cumul_total + ", unit_time=" + unit_time
				+ ", offer_name=" + offer_name + ", valid_month="
				+ valid_month + ", startTs=" + startTs + ", endTs=" + endTs
				+ ", need_count=" + need_count + ", item_type=" + item_type
				+ ", flowTagList=" + flowTagList
				+ "flag1=" + flag1+"]";
	}

	public ArrayList<ProductModel> getUpShiftProductList() {
		return upShiftProductList;
	}

	/**
	 * Keeps the passed reference, null included; the getter returns that same list, so the caller
	 * and this item share it.
	 */
	public void setUpShiftProductList(ArrayList<ProductModel> upShiftProductList) {
		this.upShiftProductList = upShiftProductList;
	}
}
