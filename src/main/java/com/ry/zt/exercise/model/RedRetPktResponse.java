/*
 * A serializable red packet result with a result code and message, the title and description, the
 * packet type, the activity id, a background image, and a list of RedPacket items. It has the same
 * fields and accessors as CheckExerciseResponse except for the recommendation. Setters store
 * references unchanged, so the list is shared with the caller.
 */
package com.ry.zt.exercise.model;

import com.mivatec.common.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class RedRetPktResponse extends BaseResponse implements Serializable {
    /**
     * Matches CheckExerciseResponse's number. Changing it breaks the reading of older serialized
     * data.
     */
    private static final long serialVersionUID = 19694L;
    /**
     * 返回结果
     */
    private int result;
    /**
     * 错误信息
     */
    private String resultMsg;
    /**
     * 标题
     */
    private String tile;
    /**
     * 描述
     */
    private String describe;
    /**
     * 红包类型
     */
    private int pktType;
    /**
     * 活动编号
     */
    private int activityId;
    /**
     * 背景图
     */
    private String backImg;
    /**
     * 红包列表
     */
    private ArrayList<RedPacket> redPacketList;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getTile() {
        return tile;
    }

    public void setTile(String tile) {
        this.tile = tile;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getPktType() {
        return pktType;
    }

    public void setPktType(int pktType) {
        this.pktType = pktType;
    }

    /**
     * Returns the stored list directly, or null if none was set.
     */
    public ArrayList<RedPacket> getRedPacketList() {
        return redPacketList;
    }

    public void setRedPacketList(ArrayList<RedPacket> redPacketList) {
        this.redPacketList = redPacketList;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }
}
