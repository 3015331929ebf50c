/*
 * Holds the parsed querySign reply: the sign counts, the remaining count, a memo string and the
 * current month's check-in entries. CheckInApiMgr fills it and hands it to its sync listener.
 */
package com.ry.zt.checkin;

import java.util.ArrayList;

public class CheckInInfo {

    private int signCount;

    private int signActivityCount;

    private int leftAppleQuantity;//剩余国币数

    private String memo;

    /**
     * This starts as an empty list, so the getter returns null only if the setter was given null.
     */
    private ArrayList<String> curMonthCheckInArray = new ArrayList<String>();

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getLeftAppleQuantity() {
        return leftAppleQuantity;
    }

    public void setLeftAppleQuantity(int leftAppleQuantity) {
        this.leftAppleQuantity = leftAppleQuantity;
    }

    public ArrayList<String> getCurMonthCheckInArray() {
        return curMonthCheckInArray;
    }

    public void setCurMonthCheckInArray(ArrayList<String> curMonthCheckInArray) {
        this.curMonthCheckInArray = curMonthCheckInArray;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignActivityCount() {
        return signActivityCount;
    }

    public void setSignActivityCount(int signActivityCount) {
        this.signActivityCount = signActivityCount;
    }
}
