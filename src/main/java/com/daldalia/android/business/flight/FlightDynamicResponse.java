/*
 * Flight status response: a list of VarFlight rows, each holding a flight number, city names,
 * planned times and a status text.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.http.ResponseData;

import java.util.ArrayList;

public class FlightDynamicResponse extends ResponseData {
    public ArrayList<VarFlight> flights;

    /**
     * 一条航班动态
     */
    public static class VarFlight {
        public String flightNo;
        public String dCityName;
        public String aCityName;
        public String takeOffTime;//计划起飞 HH:mm
        public String arriveTime;//计划到达 HH:mm
        public String status;//如 计划、起飞、到达、延误
    }
}
