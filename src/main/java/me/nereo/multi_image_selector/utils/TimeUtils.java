package me.nereo.multi_image_selector.utils;

/**
 * 倒计时显示: splits a number of seconds into two-digit hours, minutes and seconds.
 */
public class TimeUtils {

    public static String formatSecondToHour(long second) {
        return twoDigits(second / 3600);
    }

    public static String formatSecondToMinute(long second) {
        return twoDigits(second % 3600 / 60);
    }

    public static String formatSecondToSecond(long second) {
        return twoDigits(second % 60);
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : "" + value;
    }
}
