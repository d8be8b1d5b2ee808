/*
 * Change-rule request identifying one fare by airline, flight, subclass, date and airport codes.
 */
package com.daldalia.android.business.flight;

public class GetAPIChangeRuleRequest {
    public String airlineCode;
    public String flight;
    public String subClass;
    public String takeOffDate;
    public String dPortCode;
    public String aPortCode;
}
