/*
 * Serializable insurance line of an order: insurer name and policy number.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;

/**
 * 订单保险
 */
public class FlightOrderInsuranceModel implements Serializable {
    public String insOTAName;
    public String insuranceNo;
}
