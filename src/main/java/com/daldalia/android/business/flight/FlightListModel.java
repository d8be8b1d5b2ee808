/*
 * One flight in a search result, with times, airports, supplier type and its cabin list;
 * subClasses starts as an empty list so cabins can be appended at once, and stopFlightInfo wraps a
 * single stop city.
 */
package com.daldalia.android.business.flight;

import java.util.ArrayList;

/**
 * 航班列表中的一个航班(含各舱位)
 */
public class FlightListModel {
    public String airlineCode;
    public String flight;//航班号，如 CA1501
    public String craftType;//机型代码
    public String airCraftTypeString;//由 DBHelper 填写
    public String airTypeNameString;
    public String flyTime;//飞行时长文字
    public String takeOffDate;//yyyy-MM-dd
    public String takeOffTime;//HH:mm
    public String arriveTime;//HH:mm
    /**
     * Example: a 08:30 takeoff gives 8 × 60 + 30 = 510.
     */
    public int takeOffTimeMinute;//起飞时间距当天零点的分钟数
    public String dPortCode;
    public String aPortCode;
    public String dPortBuilding;
    public String aPortBuilding;
    public String dAirportShortName;
    public String aAirportShortName;
    public String OTAType;//供应商类型
    public int quantity;
    public ArrayList<FlightClassModel> subClasses = new ArrayList<FlightClassModel>();
    public StopFlightInfo stopFlightInfo;//经停，无经停为 null

    /**
     * The stop city is read as stopFlightInfo.stopItem.city; each level is a reference that may be
     * null.
     */
    public static class StopFlightInfo {
        public StopItem stopItem;
    }

    public static class StopItem {
        public String city;
    }
}
