package com.mivatec.weather;

/**
 * 当天天气
 */
public class WeatherTodayBean {

    private String cityId;
    private String cityName;
    private String date;
    private String week;
    private String cTempMax;
    private String cTempMin;
    private String weatherDesc;
    private int weatherImageId;
    private String windDirection;
    private String windPower;
    private String airQualityDesc;
    private String pm2D5;
    private String updateTime;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getcTempMax() {
        return cTempMax;
    }

    public void setcTempMax(String cTempMax) {
        this.cTempMax = cTempMax;
    }

    public String getcTempMin() {
        return cTempMin;
    }

    public void setcTempMin(String cTempMin) {
        this.cTempMin = cTempMin;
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

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getAirQualityDesc() {
        return airQualityDesc;
    }

    public void setAirQualityDesc(String airQualityDesc) {
        this.airQualityDesc = airQualityDesc;
    }

    public String getPm2D5() {
        return pm2D5;
    }

    public void setPm2D5(String pm2D5) {
        this.pm2D5 = pm2D5;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
