/*
 * Serializable flight segment of an order: carrier, cabin, airports and times, price and tax, the
 * three reason codes for broken travel rules, and the refund and change rule texts.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;

/**
 * 订单中的一段航班
 */
public class OrderFlightModel implements Serializable {
    public String airLineCode;
    public String flight;
    public String flightClass;         // Y F C
    public String subClass;
    /**
     * Example: rate 8.5 means 85% of the full fare, while rate 10 is the full fare.
     */
    public float rate;                 // 折扣(折，10 为全价)
    public String dPortName;
    public String aPortName;
    public String dCityName;
    public String aCityName;
    public String departAirportBuilding;
    public String arriveAirportBuilding;
    public String takeOffTime;         // yyyy-MM-dd HH:mm
    public String arriveTime;
    public String adtk;                // 支付期限 "/Date(ms)/"
    public float price;
    public float tax;
    public String rCofDaysCode;        // 违反提前天数的原因
    public String rCofPriceCode;       // 未订最低价的原因
    public String rCofRateCode;        // 超折扣的原因
    public String refund;              // 退票规定
    public String changeRule;          // 退改签规定
}
