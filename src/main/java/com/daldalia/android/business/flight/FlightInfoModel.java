/*
 * Serializable flight summary for an approval form; all fourteen fields are Strings, amount,
 * discount and fee included, so any arithmetic on them needs parsing first.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;

/**
 * 审批单中的航班
 */
public class FlightInfoModel implements Serializable {
    public String amount;
    public String airLineName;
    public String flightNumber;
    public String spaceType;
    public String discount;
    public String fee;                 // 机建燃油
    public String depatureAirportShortName;
    public String depatureDate;        // MM/dd
    public String depatureTime;
    public String arriveAirportShortName;
    public String arriveTime;
    public String discountPolicy;
    public String lowestPricePolicy;
    public String advanceReservationPolicy;
}
