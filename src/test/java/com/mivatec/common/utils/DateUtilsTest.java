package com.mivatec.common.utils;

import static org.junit.Assert.assertEquals;

import com.ry.zt.checkin.CheckInItem;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest {

    @Test
    public void checkInDateMatchesTheCalendarCellOfTheSameDay() {
        Calendar day = Calendar.getInstance();
        day.set(2016, Calendar.MARCH, 7, 9, 30);
        CheckInItem cell = new CheckInItem();
        cell.setDayOfMonth(7);
        cell.setDateStr(2016, 3);

        assertEquals(cell.getDateStr(), DateUtils.getFormattedCheckInDate(day.getTimeInMillis()));
        assertEquals(29, DateUtils.getDays(2016, 2));
        assertEquals(31, DateUtils.getDays(2016, 12));
    }
}
