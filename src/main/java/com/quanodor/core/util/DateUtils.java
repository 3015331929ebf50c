package com.quanodor.core.util;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private DateUtils() {
    }

    public static boolean isToday(Date date) {
        return date != null && dayDiff(date.getTime(), System.currentTimeMillis()) == 0;
    }

    /**
     * 刚刚 / n分钟前 / n小时前 / 昨天 HH:mm / yyyy-MM-dd HH:mm
     */
    public static String friendlyTime(long time) {
        String recent = recentTime(time);
        if (recent != null) {
            return recent;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 同 friendlyTime，更早的日期写作 M月d日（今年）或 yyyy年M月d日
     */
    public static String friendlyTimeChinese(long time) {
        String recent = recentTime(time);
        if (recent != null) {
            return recent;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? "M月d日" : "yyyy年M月d日";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String recentTime(long time) {
        long now = System.currentTimeMillis();
        long interval = now - time;
        int days = dayDiff(time, now);
        if (days == 0 && interval >= 0) {
            if (interval < MINUTE) {
                return "刚刚";
            }
            if (interval < HOUR) {
                return interval / MINUTE + "分钟前";
            }
            return interval / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        }
        return null;
    }

    /**
     * to 所在日期比 from 所在日期晚几天（按本地日历）
     */
    private static int dayDiff(long from, long to) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate a = Instant.ofEpochMilli(from).atZone(zone).toLocalDate();
        LocalDate b = Instant.ofEpochMilli(to).atZone(zone).toLocalDate();
        return (int) ChronoUnit.DAYS.between(a, b);
    }
}
