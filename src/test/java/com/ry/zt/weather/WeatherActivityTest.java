package com.ry.zt.weather;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.weather.WeatherManager;
import com.mivatec.wxcs.R;
import com.ry.zt.ZtTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /**
     * With a saved city and a recent location, the screen loads that city's weather: today and
     * the coming days.
     */
    @Test
    public void theSavedCityShowsTodayAndTheComingDays() {
        ZtTestEnv.start();
        WeatherManager.setCurrentCityId("101010100");
        WeatherManager.setWeatherLocationCacheTime(System.currentTimeMillis());

        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        LinearLayout future = activity.findViewById(R.id.future_weather_layout);
        ZtTestEnv.waitFor(() -> future.getChildCount() > 0);
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
        assertEquals("2~12", ((TextView) activity.findViewById(R.id.temperature)).getText().toString());
        assertEquals(3, future.getChildCount());
        assertEquals("101010100", WeatherManager.getCurrentCityId());
    }
}
