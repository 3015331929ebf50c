/*
 * Holds the outcome of one mobile data-usage query as a serializable bean that FlowDataParaser
 * fills from a JSON reply. Two shapes come out of that parser: when the reply code is "0002" only
 * the query-command list (plus the inherited code and message fields) is set. Otherwise the usage
 * figures, display strings, unlimited-plan flag and package item list are set. Fields not present
 * in the reply keep their defaults here: zero numbers, null strings and lists, and "A" for the
 * level. Accessors do no validation or copying.
 */
package com.mivatec.query.bean;

import com.mivatec.common.network.BaseResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.ry.zt.query4others.bean.FriendInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询流量的返回数据
 */
public class CurrAcuResponse extends BaseResponse implements Serializable {
    /**
     * Fixed explicitly so serialized instances still deserialize after compatible edits to the
     * field list.
     */
    private static final long serialVersionUID = 132423422L;

    private double alreadyAll;// 已用流量
    private double leftAll;// 剩余流量
    private double totalAll;// 总流量
    /**
     * The parser falls back to the same "A" when newLevel is missing, so an absent key and an
     * unparsed bean read alike.
     */
    private String newlevel = "A";// 套餐状态
    private String newNotice;
    /**
     * Copied from the top-level "time" key, unlike queryTime, which comes from inside the data
     * object.
     */
    private long time;// 查询时间

    private double dailyUsed = 0;// 当日使用
    private double overFlow = 0;// 当月超后用多少
    private double overCost = 0;// 当月超后多少费用
    /**
     * Kept as an int flag rather than a boolean; the parser stores whatever integer arrives,
     * defaulting to 0.
     */
    private int hasDetail = 0;// 1有详单、0没有
    private String flowSizeLeftStr ;// 文字提示：剩余流量
    private String flowSizeStr ;// 文字提示：总份量
    private String flowSizeUsedStr ;// 文字提示：已用流量
    private String dailyUsedStr ;// 当日使用流量
    private String overFlowStr ;// 超出流量
    private String overCostStr ;// 超出费用
    private String memo ;// 文字段落提示
    /**
     * Not read from the JSON reply; it stays false unless a caller sets it.
     */
    private boolean isRefresh = false;
    private long secondLeft;// 剩余的秒数
    /**
     * Read from data.queryTime in the parser, so it stays 0 on command-list replies.
     */
    private long queryTime;//查询完成时间
    /**
     * Stays null, not empty, when the reply has no flowItemList or an empty one, so callers must
     * null-check.
     */
    private ArrayList<CumulPkgItem> cumulItems;// 存储多条套餐免流信息
    /**
     * Populated only for replies whose code is "0002"; null for ordinary usage results.
     */
    private ArrayList<QueryFlowMethodBean> queryFlowCmdList;// 存储多条查询指令
    /**
     * Not filled by the JSON parser; it remains null unless set directly.
     */
    private FriendInfo friendInfo;// 存储亲友的详细信息
    
    /**
     * Int flag taken from data.isUnlimited, defaulting to 0 when the key is absent.
     */
    private int isUnlimited = 0;// 是否是无限套餐，1是，0不是
    private String unlimitedMsg ;// 无限套餐信息
    
    

    public long getSecondLeft() {
        return secondLeft;
    }

    public void setSecondLeft(long secondLeft) {
        this.secondLeft = secondLeft;
    }

    public String getFlowSizeStr() {
        return flowSizeStr;
    }

    public void setFlowSizeStr(String flowSizeStr) {
        this.flowSizeStr = flowSizeStr;
    }

    public String getFlowSizeLeftStr() {
        return flowSizeLeftStr;
    }

    public void setFlowSizeLeftStr(String flowSizeLeftStr) {
        this.flowSizeLeftStr = flowSizeLeftStr;
    }

    public String getFlowSizeUsedStr() {
        return flowSizeUsedStr;
    }

    public void setFlowSizeUsedStr(String flowSizeUsedStr) {
        this.flowSizeUsedStr = flowSizeUsedStr;
    }

    public String getDailyUsedStr() {
        return dailyUsedStr;
    }

    public void setDailyUsedStr(String dailyUsedStr) {
        this.dailyUsedStr = dailyUsedStr;
    }

    public String getOverFlowStr() {
        return overFlowStr;
    }

    public void setOverFlowStr(String overFlowStr) {
        this.overFlowStr = overFlowStr;
    }

    public String getOverCostStr() {
        return overCostStr;
    }

    public void setOverCostStr(String overCostStr) {
        this.overCostStr = overCostStr;
    }

    public double getDailyUsed() {
        return dailyUsed;
    }

    public void setDailyUsed(double dailyUsed) {
        this.dailyUsed = dailyUsed;
    }

    public double getOverFlow() {
        return overFlow;
    }

    public void setOverFlow(double overFlow) {
        this.overFlow = overFlow;
    }

    public double getOverCost() {
        return overCost;
    }

    public void setOverCost(double overCost) {
        this.overCost = overCost;
    }

    public double getAlreadyAll() {
        return alreadyAll;
    }

    public void setAlreadyAll(double alreadyAll) {
        this.alreadyAll = alreadyAll;
    }

    public double getLeftAll() {
        return leftAll;
    }

    public void setLeftAll(double leftAll) {
        this.leftAll = leftAll;
    }

    public double getTotalAll() {
        return totalAll;
    }

    public void setTotalAll(double totalAll) {
        this.totalAll = totalAll;
    }

    public ArrayList<CumulPkgItem> getCumulItems() {
        return cumulItems;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * this bean.
     */
    public void setCumulItems(ArrayList<CumulPkgItem> cumulItems) {
        this.cumulItems = cumulItems;
    }

    public int getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(int hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getNewlevel() {
        return newlevel;
    }

    public void setNewlevel(String newlevel) {
        this.newlevel = newlevel;
    }

    public String getNewNotice() {
        return newNotice;
    }

    public void setNewNotice(String newNotice) {
        this.newNotice = newNotice;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * The getter is named isRefresh, following the JavaBean convention for boolean properties.
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public ArrayList<QueryFlowMethodBean> getQueryFlowCmdList() {
        return queryFlowCmdList;
    }

    /**
     * Like setCumulItems, keeps the given list reference rather than a copy.
     */
    public void setQueryFlowCmdList(ArrayList<QueryFlowMethodBean> queryFlowCmdList) {
        this.queryFlowCmdList = queryFlowCmdList;
    }

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

	public int getIsUnlimited() {
		return isUnlimited;
	}

	public void setIsUnlimited(int isUnlimited) {
		this.isUnlimited = isUnlimited;
	}

	public String getUnlimitedMsg() {
		return unlimitedMsg;
	}

	public void setUnlimitedMsg(String unlimitedMsg) {
		this.unlimitedMsg = unlimitedMsg;
	}
    
    

}
