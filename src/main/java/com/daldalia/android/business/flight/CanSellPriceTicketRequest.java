/*
 * Price recheck request naming one flight segment, its cabin subclass and the quoted price.
 */
package com.daldalia.android.business.flight;

public class CanSellPriceTicketRequest {
    public String flight;
    public String takeOffDate;
    public String dPortCode;
    public String aPortCode;
    public String subClass;
    public float price;
}
