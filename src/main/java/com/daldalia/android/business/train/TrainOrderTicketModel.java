/*
 * One ticket in a train order: train number, seat name, quantity, unit price as a string,
 * stations, reason code, and /Date(ms)/ dates with HH:mm times beside them.
 */
package com.daldalia.android.business.train;

/**
 * 火车票订单中的车票
 */
public class TrainOrderTicketModel {
    public String trainNumber;
    public String orgSeatName;
    public int ticketQuatity;
    public String ticketOrgUnitPrice;
    public String fromStation;
    public String toStation;
    public String rcCode;
    public String departDate;          // "/Date(ms)/"
    public String arriveDate;
    public String departTime;          // HH:mm
    public String arriveTime;
}
