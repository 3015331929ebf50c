/*
 * Pairs an ArticleEntity with two display strings, a leading number and its trailing text,
 * computed once from the publish time in the constructor. Later changes to the entity's time do
 * not refresh them; only the setters do.
 */
package com.quanodor.model;

import com.quanodor.core.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class SelfArticalEntityVo {
    private ArticleEntity entity;
    private String timeHead;
    private String timeBody;

    public SelfArticalEntityVo(ArticleEntity entity) {
        this.entity = entity;
        createDayStr(entity.getPublishTime());
    }

    public ArticleEntity getEntity() {
        return entity;
    }

    public String getTimeHead() {
        return timeHead;
    }

    public SelfArticalEntityVo setTimeHead(String timeHead) {
        this.timeHead = timeHead;
        return this;
    }

    public String getTimeBody() {
        return timeBody;
    }

    public SelfArticalEntityVo setTimeBody(String timeBody) {
        this.timeBody = timeBody;
        return this;
    }

    private void createDayStr(long publishTime) {
        // A zero or negative time leaves timeHead and timeBody null.
        if (publishTime <= 0) {
            return;
        }
        Date publishDate = new Date(publishTime);
        long now = System.currentTimeMillis();
        if (DateUtils.isToday(publishDate)) {
            long interval = now - publishTime;
            // Integer division truncates, so 59 minutes gives hours 0 and goes to the minutes
            // branch, while 150 minutes gives "2" with 小时前.
            int hours = (int) (interval / 3600000L);
            if (hours == 0) {
                // The max keeps the count at 1 or more, so a post 20 seconds old reads "1" with
                // 分钟前.
                timeHead = String.valueOf(Math.max(interval / 60000L, 1L));
                timeBody = "分钟前";
            } else {
                timeHead = String.valueOf(hours);
                timeBody = "小时前";
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(publishTime);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1; Calendar.getInstance uses the default
            // time zone.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Integer.toString(year)).append("-");
            stringBuilder.append(month < 10 ? ("0" + month) : Integer.toString(month));
            // For an older post from day 7 of month 3, timeBody is the year followed by "-03" and
            // timeHead is "07".
            timeBody = stringBuilder.toString();
            timeHead = day < 10 ? "0" + day : Integer.toString(day);
        }
    }


}
