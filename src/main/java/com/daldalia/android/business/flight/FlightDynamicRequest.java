/*
 * Flight status request carrying a single id string and nothing else.
 */
package com.daldalia.android.business.flight;

public class FlightDynamicRequest {
    public String id;//关注航班的用户
}
