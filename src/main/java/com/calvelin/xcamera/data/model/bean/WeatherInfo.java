package com.calvelin.xcamera.data.model.bean;

/**
 * Every value is held as a string, exactly as the source supplied it.
 */
public class WeatherInfo {
    public String weather; //天气
    public String temperature; //温度
    public String humidity; //湿度
    public String windpower; //风速
    public String aqiLevel; //空气质量等级
    public String winddirection; //风向

    public String pressure;  //气压

    public String apparentTemperature;  //体感温度
    public String aqi;  //空气质量指数
    public String alertInfo;  //预警信息

}
