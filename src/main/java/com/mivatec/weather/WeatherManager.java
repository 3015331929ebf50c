/*
 * Fetches weather from a remote HTTP service, caches the raw JSON in the shared preference store,
 * and turns it into beans for today and for the coming days, each with a drawable id for its icon.
 * The two lookup methods download a single-day response, cache it under one fixed key, parse it,
 * and then save the city name and id it reports, so getCurrentCityId returns the id from the last
 * successful lookup. checkTotalWeather returns a per-city full response from cache while the cache
 * is still valid and downloads it otherwise; callers can pass that string to the two parse
 * methods. Icons are chosen by keywords in the weather description, and at night drawables are
 * resolved by name at runtime.
 */
package com.mivatec.weather;

import android.text.TextUtils;
import android.util.Log;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherManager {

    public static String getCurrentCityId() {
        // Returns the id last written by setCurrentCityId, which both lookup methods call after a
        // successful parse.
        return FSetSpref.getInstance().getSaveString(WeatherConstant.SAVE_AREA_ID);
    }

    public static String getCurCityWeatherCache(String cityId) {
        // The key is the fixed prefix with the city id appended, so each city has its own entry:
        // for cityId "101" the key is "CURRENTWEATHER_TOTAL101".
        return FSetSpref.getInstance().getSaveString(WeatherConstant.CURRENT_WEATHER_TOTALINFO + cityId);
    }

    public static String getCurWeatherInfo() {
        // Returns the raw single-day JSON text last cached by a lookup method, not a parsed bean.
        return FSetSpref.getInstance().getSaveString(WeatherConstant.CURRENT_WEATHER_INFO);
    }

    public static long getWeatherLocationCacheTime() {
        // Reads the long stored under the location key; its unit is whatever the caller passed to
        // setWeatherLocationCacheTime.
        return FSetSpref.getInstance().getSaveLong(WeatherConstant.WEATHER_LOCATION);
    }

    public static void setWeatherLocationCacheTime(long time) {

        FSetSpref.getInstance().setSaveLong(WeatherConstant.WEATHER_LOCATION, time);
    }

    public static void setCurrentCity(String cityName) {
        FSetSpref.getInstance().setSaveString(WeatherConstant.SAVE_SELECT_AREA, cityName);
    }

    public static void setCurrentCityId(String cityId) {
        FSetSpref.getInstance().setSaveString(WeatherConstant.SAVE_AREA_ID, cityId);
    }

    /**
     * Downloads today's weather for a city id (mode=1) with a 10 second timeout. An empty
     * response, or one without the text "todayInfo", returns null before anything is cached or
     * parsed.
     */
    public static WeatherTodayBean checkCurrentWeatherByCityId(String cityId, boolean isDaytime) {
        // 取最新的温度和天气预报
        String cityWeather = NetworkUtilities.getDatabyHttpWithTimeOut(WeatherConstant.WEATHER_SERVER_URL
                + "city-weather/weather?cmd=weather.get.weather.info&cityid=" + cityId + "&mode=1",
                10000);
        if (FunctionUtil.isEmpty(cityWeather) || !cityWeather.contains("todayInfo")) {
            return null;
        }
        // The raw text is cached before it is parsed. A response that contains "todayInfo" but
        // does not parse is still stored, and the method then returns null.
        FSetSpref.getInstance().SetCacheData(WeatherConstant.CURRENT_WEATHER_INFO_TIME,
                WeatherConstant.CURRENT_WEATHER_INFO, cityWeather);
        WeatherTodayBean tempWeatherTodayBean = paraseTodayWeatherData(cityWeather, isDaytime);
        // Only a parsed bean updates the saved city. Fields missing from the response parse as
        // empty strings, and those are what get saved.
        if (tempWeatherTodayBean != null) {
            setCurrentCity(tempWeatherTodayBean.getCityName());
            setCurrentCityId(tempWeatherTodayBean.getCityId());
        }
        return tempWeatherTodayBean;

    }

    /**
     * Same flow as checkCurrentWeatherByCityId, but looks the city up by free-text address,
     * URL-encoded as UTF-8 so spaces and non-ASCII names survive in the query. Any exception, from
     * encoding, the request or parsing, ends in null.
     */
    public static WeatherTodayBean getWeatherByName(String name, boolean isDaytime) {

        try {

            Log.d("ZZZ", "getWeatherByName=-----------");
            // 取最新的温度和天气预报
            String cityWeather = NetworkUtilities.getDatabyHttpWithTimeOut(WeatherConstant.WEATHER_SERVER_URL
                    + "city-weather/weather?cmd=weather.get.local.weather.info&&address="
                    + URLEncoder.encode(name, "UTF-8"), 10000);
            if (FunctionUtil.isEmpty(cityWeather) || !cityWeather.contains("todayInfo")) {
                return null;
            }
            FSetSpref.getInstance().SetCacheData(WeatherConstant.CURRENT_WEATHER_INFO_TIME,
                    WeatherConstant.CURRENT_WEATHER_INFO, cityWeather);
            WeatherTodayBean tempWeatherTodayBean = paraseTodayWeatherData(cityWeather, isDaytime);
            if (tempWeatherTodayBean != null) {
                setCurrentCity(tempWeatherTodayBean.getCityName());
                setCurrentCityId(tempWeatherTodayBean.getCityId());
            }
            return tempWeatherTodayBean;
          
        } catch (Exception e) {
        }
        // Reached only when an exception was thrown above.
        return null;
    }

    // 全部天气信息，缓存有效时优先取缓存
    public static String checkTotalWeather(String cityId, float timeOutSetting) {

        String allWeatherCacheInfo = null;
        // The freshness check gets the caller's timeout, a time key that is the same for every
        // city, and a data key that includes this city's id.
        if (FSetSpref.getInstance().IsCacheDataAvailable(timeOutSetting, WeatherConstant.CURRENT_WEATHER_TOTALINFO_TIME,
                WeatherConstant.CURRENT_WEATHER_TOTALINFO + cityId)) {
            allWeatherCacheInfo = getCurCityWeatherCache(cityId);
        } else {
            // On a cache miss the full response (mode=0) is downloaded with the same 10 second
            // timeout.
            allWeatherCacheInfo = NetworkUtilities.getDatabyHttpWithTimeOut(WeatherConstant.WEATHER_SERVER_URL
                    + "city-weather/weather?cmd=weather.get.weather.info&cityid=" + cityId + "&mode=0",
                    10000);
            // Only a non-empty response that contains "todayInfo" is cached. Any other download
            // result is still returned to the caller unchanged.
            if (!FunctionUtil.isEmpty(allWeatherCacheInfo) && allWeatherCacheInfo.contains("todayInfo")) {
                FSetSpref.getInstance().SetCacheData(WeatherConstant.CURRENT_WEATHER_TOTALINFO_TIME,
                        WeatherConstant.CURRENT_WEATHER_TOTALINFO + cityId, allWeatherCacheInfo);
            } 
        }
        return allWeatherCacheInfo;
    }

    /**
     * Builds one bean per element of the "otherInfo" array, in array order. Each element needs
     * weatherDate, week, cTempMin, cTempMax and weatherDesc, because getString throws on a missing
     * key; the catch then ends the loop, and the list keeps the beans built before that element.
     * The result is an empty list, never null, when the text does not parse or has no "otherInfo"
     * array.
     */
    public static List<WeatherFutureBean> paraseFutureWeatherData(String resData, boolean isDaytime) {
        List<WeatherFutureBean> futureListWeather = new ArrayList<WeatherFutureBean>();
        WeatherFutureBean weatherFutureBean = null;
        try {
            JSONObject object = new JSONObject(resData);
            JSONArray futureInfoArray = object.getJSONArray("otherInfo");
            for (int i = 0; i < futureInfoArray.length(); i++) {
                weatherFutureBean = new WeatherFutureBean();
                weatherFutureBean.setDate(futureInfoArray.getJSONObject(i).getString("weatherDate"));
                weatherFutureBean.setWeek(futureInfoArray.getJSONObject(i).getString("week"));
                weatherFutureBean.setcTempMin(futureInfoArray.getJSONObject(i).getString("cTempMin"));
                weatherFutureBean.setcTempMax(futureInfoArray.getJSONObject(i).getString("cTempMax"));
                weatherFutureBean.setWeatherDesc(futureInfoArray.getJSONObject(i).getString("weatherDesc"));
                weatherFutureBean.setWeatherImageId(getWeatherImageId(
                        futureInfoArray.getJSONObject(i).getString("weatherDesc"), isDaytime));
                futureListWeather.add(weatherFutureBean);
            }
        } catch (Exception e) {
        }
        return futureListWeather;
    }

    /**
     * Unlike the future-day parser, every field here is optional and a missing key becomes an
     * empty string. Returns null only when the text is not a JSON object or has no "todayInfo"
     * object.
     */
    public static WeatherTodayBean paraseTodayWeatherData(String resData, boolean isDaytime) {

        try {
            JSONObject object = new JSONObject(resData);
            JSONObject todayInfo = object.getJSONObject("todayInfo");
            WeatherTodayBean tempTodayBean = new WeatherTodayBean();
            tempTodayBean.setCityId((todayInfo.has("cityId")) ? todayInfo.getString("cityId") : "");
            tempTodayBean.setCityName((todayInfo.has("cityName")) ? todayInfo.getString("cityName") : "");
            tempTodayBean.setDate((todayInfo.has("weatherDate")) ? todayInfo.getString("weatherDate") : "");
            tempTodayBean.setWeek((todayInfo.has("week")) ? todayInfo.getString("week") : "");
            tempTodayBean.setcTempMax((todayInfo.has("cTempMax")) ? todayInfo.getString("cTempMax") : "");
            tempTodayBean.setcTempMin((todayInfo.has("cTempMin")) ? todayInfo.getString("cTempMin") : "");
            tempTodayBean.setWeatherDesc((todayInfo.has("weatherDesc")) ? todayInfo.getString("weatherDesc") : "");
            // With no description the icon falls back to fc_widget_w1 by day and to 0 at night.
            tempTodayBean.setWeatherImageId((todayInfo.has("weatherDesc")) ? getWeatherImageId(
                    todayInfo.getString("weatherDesc"), isDaytime) : isDaytime ? R.drawable.fc_widget_w1 : 0);
            tempTodayBean.setWindDirection((todayInfo.has("windDirection")) ? todayInfo.getString("windDirection")
                    : "");
            tempTodayBean.setWindPower((todayInfo.has("windPower")) ? todayInfo.getString("windPower") : "");
            tempTodayBean.setAirQualityDesc((todayInfo.has("airQualityDesc")) ? todayInfo.getString("airQualityDesc")
                    : "");
            tempTodayBean.setPm2D5((todayInfo.has("pm2D5")) ? todayInfo.getString("pm2D5") : "");

            tempTodayBean.setUpdateTime((todayInfo.has("updateTime")) ? todayInfo.getString("updateTime") : "");
            return tempTodayBean;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Tests keywords in a fixed order and the first matching branch wins: 晴 (clear), then 雨
     * (rain), 雪 (snow), 冰 or 雹 (ice or hail), 多云 (cloudy), 阴 (overcast). A description that
     * matches none keeps fc_widget_w2. By day this returns a compiled drawable id; at night it
     * looks up the same number under an fc_w prefix by name, which yields 0 if no such drawable
     * exists. weatherDesc must be non-null.
     */
    public static int getWeatherImageId(String weatherDesc, boolean isDaytime) {
        int imageId = R.drawable.fc_widget_w2;
        // Any text containing 晴 lands here even if it also names rain or snow. For example, 晴转小雨
        // gets w3 from this branch rather than w8 from the rain branch.
        if (weatherDesc.contains("晴")) {
            if (weatherDesc.contains("云")) {
                imageId = isDaytime ? R.drawable.fc_widget_w2 : getResIdByName("fc_w2");
            } else if (weatherDesc.contains("阴")) {
                imageId = isDaytime ? R.drawable.fc_widget_w2 : getResIdByName("fc_w2");
            } else if (weatherDesc.contains("雨")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w3 : getResIdByName("fc_w3");
            } else if (weatherDesc.contains("雪")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w13 : getResIdByName("fc_w13");
            } else {
                imageId = (isDaytime) ? R.drawable.fc_widget_w0 : getResIdByName("fc_w0");
            }
        } else if (weatherDesc.contains("雨")) {
            // Thunder and snow are tested before 中雨 and 大雨. So 雷阵雨 gives w4, 雨夹雪 gives w6, and
            // plain 小雨 falls through to w8.
            if (weatherDesc.contains("雷")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w4 : getResIdByName("fc_w4");
            } else if (weatherDesc.contains("雪")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w6 : getResIdByName("fc_w6");
            } else if (weatherDesc.contains("中雨")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w9 : getResIdByName("fc_w9");
            } else if (weatherDesc.contains("大雨")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w10 : getResIdByName("fc_w10");
            } else {
                imageId = (isDaytime) ? R.drawable.fc_widget_w8 : getResIdByName("fc_w8");
            }
        } else if (weatherDesc.contains("雪")) {

            // 暴雪 contains none of 小雪, 中雪 or 大雪, so it reaches its own test. Other snow text such
            // as 阵雪 gets w18.
            if (weatherDesc.contains("小雪")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w14 : getResIdByName("fc_w14");
            } else if (weatherDesc.contains("中雪")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w15 : getResIdByName("fc_w15");
            } else if (weatherDesc.contains("大雪")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w16 : getResIdByName("fc_w16");
            } else if (weatherDesc.contains("暴雪")) {
                imageId = (isDaytime) ? R.drawable.fc_widget_w17 : getResIdByName("fc_w17");
            } else {
                imageId = (isDaytime) ? R.drawable.fc_widget_w18 : getResIdByName("fc_w18");
            }

        } else if (weatherDesc.contains("冰") || weatherDesc.contains("雹")) {
            imageId = (isDaytime) ? R.drawable.fc_widget_w19 : getResIdByName("fc_w19");
        } else if (weatherDesc.contains("多云")) {
             // Reached only when no 晴, 雨, 雪, 冰 or 雹 appears earlier in the text, so 多云转晴 is
             // handled by the first branch instead.
             imageId = (isDaytime) ? R.drawable.fc_widget_w5 : getResIdByName("fc_w5");
        } else if (weatherDesc.contains("阴")) {
            imageId = isDaytime ? R.drawable.fc_widget_w20 : getResIdByName("fc_w20");
        }

        return imageId;
    }

    /**
     * Resolves a drawable in this app's package by name through Resources.getIdentifier, which
     * returns 0 when nothing matches. An empty name returns 0 without a lookup. FlowCenterMgr must
     * already hold an application context.
     */
    private static int getResIdByName(String resName) {
        if (TextUtils.isEmpty(resName))
            return 0;
        int id = FlowCenterMgr.instance().getAppContext().getResources()
                .getIdentifier(FlowCenterMgr.instance().getAppContext().getPackageName() + ":drawable/" + resName, null, null);
        if (id > 0) {
            return id;
        }
        return 0;
    }
}
