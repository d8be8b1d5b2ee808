/*
 * Serializable passenger of an order; id is the integer that ChangeTicketRequest and
 * SaveApplyRefundRequest list in passengers.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;

/**
 * 订单乘机人
 */
public class FlightOrderPassengerModel implements Serializable {
    public int id;
    public String orderID;
    public String passengerName;
    public String cardTypeName;        // "0" 为身份证
    public String cardTypeNumber;
    public String customizeItem1;      // 成本中心
    public int status;                 // 9、10 不能退票
}
