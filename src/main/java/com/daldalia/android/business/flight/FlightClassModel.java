package com.daldalia.android.business.flight;

/**
 * 舱位：价格、折扣、余票；flight 等四项由详情页从航班复制过来
 */
public class FlightClassModel {
    public float adultPrice;
    public float adultTax;
    public float serverFee;
    public float discount;//10 为全价，8.5 即 85 折
    public String flightClass;//舱位名，如 经济舱
    public String subClass;//舱位代码，如 Y
    public int quantity;
    public String changeRuleText;//已取得的退改签文字
    public String flight;
    public String takeOffDate;
    public String dPortCode;
    public String aPortCode;
}
