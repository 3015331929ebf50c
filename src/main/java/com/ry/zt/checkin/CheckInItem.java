/*
 * Describes one calendar cell: its day of the month, whether that day is checked in, and a date
 * string. CheckInAdapter treats a day of -1 as an empty placeholder cell.
 */
package com.ry.zt.checkin;

public class CheckInItem {

    private int dayOfMonth;
    private boolean isCheckIn;
    private String dateStr;//yyyy-MM-dd

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        isCheckIn = checkIn;
    }

    public String getDateStr() {
        return dateStr;
    }

    /**
     * This reads the current dayOfMonth, so setDayOfMonth must be called first; month 3 and day 7
     * become "03" and "07", while 12 and 25 stay as they are.
     */
    public void setDateStr(int year,int month) {
        dateStr = year+"-";
        if(month<10){
            dateStr += "0"+month+"-";

        }else{
            dateStr += month+"-";
        }
        if(dayOfMonth<10){
            dateStr += "0"+dayOfMonth;
        }else{
            dateStr += dayOfMonth;
        }
    }
}
