package com.mivatec.bill;

/**
 * 流量账单工具
 */
public class CommonUtils {

    /**
     * 账单月份，如 2024 年 3 月为 "202403"
     */
    public static String getFlowBillFormatDate(int year, int month) {
        return String.format("%04d%02d", year, month);
    }
}
