/*
 * Plain data holder with five string fields covering temperature, car limit, weather description
 * and two URLs, each with a plain getter and setter. There is no validation or conversion: getters
 * return exactly what was set, or null.
 */
package com.bravanor.homeplus.sq.home.model;

public class Weather {

    private String temperature;
    
    private String carLimit;
    
    private String weatherDesc;
    
    /**
     * Both URLs are stored as given; nothing here joins them onto a root URL the way HomeFragment
     * does for banner images.
     */
    private String homeUrl;
    
    private String rightUrl;
    
    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCarLimit() {
        return carLimit;
    }

    public void setCarLimit(String carLimit) {
        this.carLimit = carLimit;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getRightUrl() {
        return rightUrl;
    }

    public void setRightUrl(String rightUrl) {
        this.rightUrl = rightUrl;
    }
    
}
