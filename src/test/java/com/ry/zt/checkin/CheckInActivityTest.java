package com.ry.zt.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mivatec.common.utils.DateUtils;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.R;
import com.ry.zt.ZtTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

    @Before
    public void setUp() {
        ZtTestEnv.start();
        ZtTestEnv.signIn();
    }

    /**
     * The calendar starts on the first day's weekday; signing in adds a coin, marks today, and a
     * second tap is refused on the phone.
     */
    @Test
    public void signingInMarksTodayOnTheCalendarAndAddsACoin() {
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        TextView coins = activity.findViewById(R.id.mAppleNumbersTv);
        ZtTestEnv.waitFor(() -> coins.getText().toString().startsWith("果币"));
        assertEquals("果币：120个", coins.getText().toString());

        Calendar first = Calendar.getInstance();
        int today = first.get(Calendar.DATE);
        first.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
        GridView month = activity.findViewById(R.id.mMonthGridView);
        assertEquals(blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH), month.getAdapter().getCount());
        View todayCell = month.getAdapter().getView(blanks + today - 1, null, month);
        assertEquals(String.valueOf(today), ((TextView) todayCell.findViewById(R.id.mDateTv)).getText().toString());
        assertEquals(View.INVISIBLE, todayCell.findViewById(R.id.mSelectedView).getVisibility());

        Button sign = activity.findViewById(R.id.mCheckInBtn);
        sign.performClick();
        ZtTestEnv.waitFor(() -> "已签到".equals(sign.getText().toString()));
        assertEquals("已签到", sign.getText().toString());
        assertEquals("果币：121个", coins.getText().toString());
        todayCell = month.getAdapter().getView(blanks + today - 1, null, month);
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.mSelectedView).getVisibility());
        assertTrue(StandInServer.start().state().object("extra").getAsJsonObject("signIns").getAsJsonArray("C1001")
                .toString().contains(DateUtils.getFormattedCheckInDate(System.currentTimeMillis())));

        sign.performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("您今日已经签到了"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
