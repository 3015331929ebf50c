/*
 * Holds the weather service base URL and the preference keys for cached weather responses, their
 * timestamps, the location time and the selected city id and name.
 */
package com.mivatec.weather;

public class WeatherConstant {

    /**
     * Not final, so it can be reassigned at runtime; request paths are appended directly, so it
     * must end with a slash.
     */
    public static String WEATHER_SERVER_URL = "http://api.weather.example/";

    public static final String WEATHER_LOCATION = "weather_location";
    public static final String CURRENT_WEATHER_INFO_TIME = "GETWEATHER_LASTTIME";
    public static final String CURRENT_WEATHER_INFO = "CURRENTWEATHER";

    public static final String CURRENT_WEATHER_TOTALINFO_TIME = "GETWEATHER_TOTAL_LASTTIME";
    public static final String CURRENT_WEATHER_TOTALINFO = "CURRENTWEATHER_TOTAL";

    public static final String SAVE_AREA_ID = "CityID";
    public static final String SAVE_SELECT_AREA = "CityName";

}
