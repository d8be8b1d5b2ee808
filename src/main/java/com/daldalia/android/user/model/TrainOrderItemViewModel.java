/*
 * Flat serializable record that merges a train order's fields with those of its first ticket. One
 * object can therefore be passed as the "data" extra to the train detail screen, which formats
 * train number, date, stations, times, seat, amount and id from it.
 */
package com.daldalia.android.user.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 火车票订单的显示数据(订单 + 第一张车票)
 */
public class TrainOrderItemViewModel implements Serializable {
    // 订单
    public String id;
    public int trainProvider;
    public String contactName;
    public String contactMobile;
    public int status;                 // 1 待支付
    public int payStatus;
    public String paySerialId;
    public String payString;
    /**
     * Money values are kept as strings and shown as given; nothing here parses them.
     */
    public String amount;
    public String corpServiceFee;
    public String serverFee;
    public String ExpensesType;
    public String createDate;          // yyyy-MM-dd HH:mm:ss
    public String createTime;
    public long countDown;
    public ArrayList<String> passengers;
    // 第一张车票
    public String seatName;
    public String trainNumber;
    public int ticketQuatity;
    public String ticketPrice;
    public String fromStation;
    public String toStation;
    public String rcCode;
    public String departDate;          // yyyy-MM-dd
    public String arriveDate;
    public String departTime;
    public String arriveTime;
}
