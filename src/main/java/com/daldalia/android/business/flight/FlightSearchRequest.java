/*
 * Flight search request: departure and arrival city codes plus a date.
 */
package com.daldalia.android.business.flight;

public class FlightSearchRequest {
    public String departCityCode;
    public String arriveCityCode;
    public String date;//yyyy-MM-dd
}
