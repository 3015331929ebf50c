package com.ry.weibo.Bean;

import java.util.ArrayList;

/**
 * Barrage lines newer than the asked time; showTime is the newest one's time, to ask from next.
 */
public class BarragesBean {

    private long showTime;
    private ArrayList<WeiboNoticeItem> barrages;

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public ArrayList<WeiboNoticeItem> getBarrages() {
        return barrages;
    }

    public void setBarrages(ArrayList<WeiboNoticeItem> barrages) {
        this.barrages = barrages;
    }
}
