package com.ry.weibo.Bean;

/**
 * The running lottery period: its id, the pool so far, and the milliseconds left until it draws.
 */
public class LotteryItem {

    private String periodId;
    private String total;
    private long time;

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
