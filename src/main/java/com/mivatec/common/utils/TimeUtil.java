/*
 * Date and time helpers built on android.text.format.Time in the device's current timezone, except
 * getTodayTime, which is fixed to "GMT+8". They build date strings, test whether now falls at a
 * month, day or hour boundary, and compute target instants and the gaps from a given time to them.
 */
package com.mivatec.common.utils;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.DecimalFormat;

public class TimeUtil {

	public static String getFormatedTime(long times) {

		Time t = new Time(Time.getCurrentTimezone());
		t.set(times);

		// Time.month is 0-based, hence the +1; nothing is padded, so 5 March 09:07:03 gives "3-5
		// 9:7:3".
		int month = t.month + 1;
		int day = t.monthDay;
		int hour = t.hour;
		int min = t.minute;
		int sec = t.second;

		return month + "-" + day + " " + hour + ":" + min + ":" + sec;
	}

	public static String getCurTimeStr() {

		Time t = getCurrentTime();

		int month = t.month + 1;
		int day = t.monthDay;
		int hour = t.hour;
		int min = t.minute;
		int sec = t.second;

		return month + "-" + day + " " + hour + ":" + min + ":" + sec;
	}

	public static boolean isMonthStart() {

		Time t = getCurrentTime();

		int day = t.monthDay;
		int hour = t.hour;
		int min = t.minute;

		return day == 1 && hour == 0 && min == 0;

	}

	/**
	 * Unlike the no-argument form, this checks only the day, not 00:00.
	 */
	public static boolean isMonthStart(long times) {
		Time t = new Time(Time.getCurrentTimezone());
		t.set(times);

		int day = t.monthDay;

		return day == 1;

	}

	public static boolean isMonthEnd() {
		Time t = getCurrentTime();

		int day = t.monthDay;

		return day == t.getActualMaximum(Time.MONTH_DAY);

	}

	public static boolean isTodayStart() {
		Time t = getCurrentTime();

		int hour = t.hour;
		int min = t.minute;

		return hour == 0 && min == 0;
	}

	public static boolean isTodayEnd() {
		Time t = getCurrentTime();

		int hour = t.hour;
		int min = t.minute;

		// The window wraps midnight: 23:31–23:59 or 00:00–00:19.
		return (hour == 23 && min > 30) || (hour == 0 && min < 20);
	}

	public static boolean isCurrentHourEnd() {

		Time t = getCurrentTime();

		int min = t.minute;

		return min > 50;

	}

	public static int getCurMonthMaxDay() {

		Time t = getCurrentTime();

		return t.getActualMaximum(Time.MONTH_DAY);

	}

	public static long getCurDay0Millis() {

		Time t = new Time(Time.getCurrentTimezone());

		Time curTime = getCurrentTime();

		// Setting only the date leaves the time at 00:00, so the result is today's midnight.
		t.set(curTime.monthDay, curTime.month, curTime.year);

		return t.toMillis(true);

	}

	public static int getCurrentHour() {

		Time t = getCurrentTime();

		return t.hour;

	}

	public static Time getCurrentTime() {
		Time t = new Time(Time.getCurrentTimezone());
		t.set(System.currentTimeMillis());
		return t;
	}

	public static Time getYesterDayTime() {

		Time yesterDay = new Time(Time.getCurrentTimezone());
		// This is exactly 24 hours back, not a calendar day, so it differs across a DST change.
		yesterDay.set(System.currentTimeMillis() - 24 * 3600 * 1000);

		return yesterDay;
	}

	public static boolean isCurrentHourStart() {
		Time t = getCurrentTime();

		int min = t.minute;

		return min == 0;
	}

	/**
	 * Returns the next hh:55 with the seconds kept: 10:20:30 steps forward a minute at a time to
	 * 10:55:30, while 10:57 first jumps 50 minutes to 11:47 and then steps to 11:55.
	 */
	public static long roundToLastMin() {

		Time t = getCurrentTime();

		if (t.minute >= 55) {
			t.set(System.currentTimeMillis() + 3000 * 1000);
		}

		while (true) {
			if (!(t.minute < 55)) {
				break;
			}
			t.set(t.toMillis(true) + 1 * 60 * 1000);
		}

		return t.toMillis(true);

	}

	public static int getCurrentDay() {

		Time t = getCurrentTime();

		return t.monthDay;
	}

	public static int getCurrentMonth() {
		Time t = getCurrentTime();

		return t.month + 1;
	}

	public static String getRealDateStr(long times) {
		Time t = new Time(Time.getCurrentTimezone());
		t.set(times);

		int hour = t.hour;

		// Hours 0–7 count as the previous day, so 03:00 on the 4th gives the 3rd's date.
		if (hour >= 0 && hour < 8) {
			t.set(times - 24 * 3600 * 1000);
		}

		DecimalFormat df = new DecimalFormat("00");

		return t.year + "-" + df.format((t.month + 1)) + "-" + df.format(t.monthDay);
	}

	public static long getDayStartMillis(long times) {

		Time t = new Time(Time.getCurrentTimezone());
		// Adding a day and then zeroing the time gives the next day's midnight, not this day's.
		t.set(times + 24 * 3600 * 1000);

		t.set(0, 0, 0, t.monthDay, t.month, t.year);

		return t.toMillis(true);
	}

	public static long get0TimeGap(long times) {
		// The gap therefore runs to 00:01 of the following day.
		return getDayStartMillis(times) + 1 * 60 * 1000 - times;
	}

	public static long getNightStartTimeGap(long times) {
		return getNightStartMillis(times) - times;
	}

	public static long getNightFinishTimeGap(long times) {
		return getNightFinishMillis(times) - times;
	}

	public static long getNightFinishMillis(long times) {

		// The base day is today, not the day of times; if times is past 07:00 today, 07:00
		// tomorrow is used.
		Time t = getCurrentTime();

		t.set(0, 0, 7, t.monthDay, t.month, t.year);

		if (times > t.toMillis(true)) {
			t.set(t.toMillis(true) + 24 * 3600 * 1000);
		}

		return t.toMillis(true);

	}

	public static long getNightStartMillis(long times) {

		Time t = getCurrentTime();

		// Works as getNightFinishMillis does, but for 23:00 today or tomorrow.
		t.set(0, 0, 23, t.monthDay, t.month, t.year);

		if (times > t.toMillis(true)) {
			t.set(t.toMillis(true) + 24 * 3600 * 1000);
		}

		return t.toMillis(true);

	}

	public static long getHourStartMillis(long times) {

		Time t = new Time(Time.getCurrentTimezone());
		// Adding an hour and then zeroing the minutes and seconds gives the start of the next
		// hour, so 10:20 gives 11:00.
		t.set(times + 60 * 60 * 1000);

		t.set(0, 0, t.hour, t.monthDay, t.month, t.year);

		return t.toMillis(true);

	}

	public static String getDateStr(long curMills) {
		Time t = new Time(Time.getCurrentTimezone());
		t.set(curMills);

		DecimalFormat df = new DecimalFormat("00");
		return t.year + "-" + df.format(t.month + 1) + "-" + df.format(t.monthDay);
	}

	public static String getDateStr(int year, int month, int monthDay) {

		DecimalFormat df = new DecimalFormat("00");
		return year + "-" + df.format(month) + "-" + df.format(monthDay);

	}

	// 截取2014-09-04返回4
	public static String getMonthDay(String queryKey) {
		if (TextUtils.isEmpty(queryKey))
			return "?";
		// Integer.valueOf drops a leading zero; input with fewer than two '-' throws
		// ArrayIndexOutOfBoundsException, and a non-numeric third part throws
		// NumberFormatException.
		return Integer.valueOf(queryKey.split("[-]")[2]) + "";

	}

	public static String getCurrentMonthStr() {

		Time t = TimeUtil.getCurrentTime();
		return t.year + "-" + (t.month + 1);

	}

	public static Time getTodayTime() {
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		return t;

	}

	public static String getTodayKey() {

		Time t = TimeUtil.getTodayTime();
		// Unlike getDateStr, the month stays 0-based and nothing is padded, so September 4 gives
		// "…-8-4".
		return t.year + "-" + t.month + "-" + t.monthDay;
	}

}
