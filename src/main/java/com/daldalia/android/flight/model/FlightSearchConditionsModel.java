/*
 * Holds the route, dates and trip options of a flight search. FlightListFragment builds each leg's
 * request from the cities and dates, swapping the two cities and using backDate for the return
 * leg.
 */
package com.daldalia.android.flight.model;

import com.daldalia.android.business.flight.FlightCityModel;

import hirondelle.date4j.DateTime;

/**
 * 机票查询条件，全进程共用一个实例(见 FlightActivityModule)
 */
public class FlightSearchConditionsModel {
    public boolean isSingleTrip = true;
    public FlightCityModel departCity;
    public FlightCityModel arriveCity;
    public DateTime departDate;
    public DateTime backDate;

    public boolean isForPublic;//因公
    public boolean isForSelf;//为本人预订
    public boolean hasPolicy;//有差旅标准
    public String policyDesc;
    public int policyLowestPrice;
    public String isFltBooking;//差标：违规是否可预订 "T"
    public String isNeedFltRC;//"F" 不检查差标
    public String insurancePolicy;//"T" 显示保险
}
