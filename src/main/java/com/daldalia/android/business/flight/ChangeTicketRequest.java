/*
 * Change request for chosen passengers of one order, with the wished date, time, airline, class
 * and a remark.
 */
package com.daldalia.android.business.flight;

public class ChangeTicketRequest {
    public String orderId;
    public int[] passengers;           // 乘机人 id
    public String expDate;             // yyyy-MM-dd
    public String expTime;
    public String expAirline;
    public String expClass;
    public String remark;
}
