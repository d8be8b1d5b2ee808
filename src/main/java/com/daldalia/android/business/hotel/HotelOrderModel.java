/*
 * Serializable hotel order: status code, order time, a canPay flag, hotel and room details, stay
 * dates as yyyy-MM-dd strings, amount, service price and payment fields.
 */
package com.daldalia.android.business.hotel;

import java.io.Serializable;

/**
 * 酒店订单
 */
public class HotelOrderModel implements Serializable {
    public String orderID;
    public int status;                 // 1-13，6/12 待支付，13 待担保
    public String orderDate;           // yyyy-MM-dd HH:mm:ss
    public boolean canPay;
    public String hotelName;
    public String roomTypeName;
    public int roomNumber;
    public String comeDate;            // yyyy-MM-dd
    public String leaveDate;
    public float amount;
    public float servicePrice;
    public String paySerialId;
    public String payString;
}
