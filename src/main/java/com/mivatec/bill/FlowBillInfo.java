/*
 * Stores one card's data-usage record for a year and month: total and used traffic, an open
 * counter and a per-day alert flag list. It converts the record to and from JSON text. The
 * casId/year/month constructor sizes the flag list to the month's day count, and parse rebuilds a
 * record from the string that toString writes.
 */
package com.mivatec.bill;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowBillInfo {

    public static String CACHE_NAME_FLOW_BILL = "cache_flow_bill";

    private String casId; //卡id
    private int year; //年
    private int month; //月

    private double totalFlow; //流量总量
    private double usedFlow; //使用流量
    /**
     * The stored value is overwritten whenever getAlertCount recounts the flags, so the flag list,
     * not this field, decides the count.
     */
    private int alertCount; //记录告急次数

    /**
     * When built by the constructor this holds one entry per day of the month, and true marks an
     * alert day.
     */
    private ArrayList<Boolean> alertArray; //本月每天是否告急

    private int openCount; //记录打开次数

    /**
     * Leaves alertArray null; parse fills it in, and getAlertCount returns 0 while it is null.
     */
    public FlowBillInfo() {

    }

    public FlowBillInfo(String casId,int year, int month) {
        this.casId = casId;
        this.year = year;
        this.month = month;
        this.totalFlow = 0;
        this.usedFlow = 0;
        this.alertCount = 0;
        this.openCount = 0;

        alertArray = new ArrayList<Boolean>();
        // For February of a leap year this adds 29 false entries, and for April it adds 30.
        for (int i = 0; i < getMonthDays(this.year, this.month); i++) {
            alertArray.add(false);
        }
    }

    /**
     * Any exception while reading makes this return null instead of a partial record.
     */
    public static FlowBillInfo parse(String result) {
        try {
            JSONObject root = new JSONObject(result);
            FlowBillInfo bill = new FlowBillInfo();

            bill.setCasId(root.optString("casId"));
            // Missing numeric keys read as 0 for the ints, and optDouble gives NaN for a missing
            // double.
            bill.setYear(root.optInt("year"));
            bill.setMonth(root.optInt("month"));
            bill.setTotalFlow(root.optDouble("totalFlow"));
            bill.setUsedFlow(root.optDouble("usedFlow"));
            // This value is kept only until getAlertCount recomputes it from the flag list.
            bill.setAlertCount(root.optInt("alertCount"));
            bill.setOpenCount(root.optInt("openCount"));

            ArrayList<Boolean> array = new ArrayList<Boolean>();
            JSONArray jsonArray = root.optJSONArray("alertArray");
            // A missing or empty array still yields an empty list, never null.
            if (jsonArray != null && jsonArray.length() > 0) {
                int s = jsonArray.length();
                for (int i = 0; i < s; i++) {
                    // An entry that cannot be read as a boolean throws, and the catch then turns
                    // the whole parse into null.
                    array.add(Boolean.valueOf(jsonArray.getBoolean(i)));
                }
            }
            bill.setAlertArray(array);
            return bill;
        } catch (Exception ev) {

        }
        return null;
    }

    /**
     * Writes the same keys that parse reads. alertCount goes through getAlertCount, so it always
     * matches the flags written beside it.
     */
    public String toString() {
        try {
            JSONObject root = new JSONObject();
            root.put("casId", casId);
            root.put("year", year);
            root.put("month", month);
            root.put("totalFlow", totalFlow);
            root.put("usedFlow", usedFlow);
            root.put("alertCount", getAlertCount());
            root.put("openCount", openCount);
            JSONArray array = new JSONArray();
            for (int i = 0; i < alertArray.size(); i++) {
                array.put(i, alertArray.get(i));
            }
            root.put("alertArray", array);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 当前月天数，二月按平年28、闰年29计算
     */
    private int getMonthDays(int year, int month) {
        // A month outside 1..12 falls through to 30 days.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            return 31;
        } else if (month == 2) {
            if (isLeapYear(year)) {
                return 29;
            } else {
                return 28;
            }
        }
        return 30;
    }

    //判断是否为闰年
    private boolean isLeapYear(int year){
        // A year divisible by 100 is a leap year only if it is also divisible by 400: 100 is not a
        // leap year, and 400 is.
        if((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)){
            return true;
        }else{
            return false;
        }
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public double getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(double totalFlow) {
        this.totalFlow = totalFlow;
    }

    public double getUsedFlow() {
        return usedFlow;
    }

    public void setUsedFlow(double usedFlow) {
        this.usedFlow = usedFlow;
    }

    /**
     * Counts the true flags on every call and stores the result in alertCount; for example, flags
     * true, false, true give 2.
     */
    public int getAlertCount() {
        if (alertArray == null) {
            return 0;
        }

        alertCount = 0;

        for (int i = 0; i < alertArray.size(); i++) {
            if (alertArray.get(i).booleanValue()) {
                alertCount++;
            }
        }

        return alertCount;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    public ArrayList<Boolean> getAlertArray() {
        return alertArray;
    }

    public void setAlertArray(ArrayList<Boolean> alertArray) {
        this.alertArray = alertArray;
    }

    public String getCasId() {
        return casId;
    }

    public void setCasId(String casId) {
        this.casId = casId;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }
}
