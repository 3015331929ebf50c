package com.mivatec.weather;

/**
 * 未来几天的天气
 */
public class WeatherFutureBean {

    /**
     * yyyy-MM-dd
     */
    private String date;
    private String week;
    private String cTempMin;
    private String cTempMax;
    private String weatherDesc;
    private int weatherImageId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getcTempMin() {
        return cTempMin;
    }

    public void setcTempMin(String cTempMin) {
        this.cTempMin = cTempMin;
    }

    public String getcTempMax() {
        return cTempMax;
    }

    public void setcTempMax(String cTempMax) {
        this.cTempMax = cTempMax;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public int getWeatherImageId() {
        return weatherImageId;
    }

    public void setWeatherImageId(int weatherImageId) {
        this.weatherImageId = weatherImageId;
    }
}
