/*
 * Train order with contact, status and payment fields, money values kept as strings, a creation
 * time in /Date(ms)/ form, its tickets, and passengers as plain strings.
 */
package com.daldalia.android.business.train;

import java.util.ArrayList;
import java.util.List;

/**
 * 火车票订单
 */
public class TrainOrderItemModel {
    public String Id;
    public int trainProvider;
    public String contactName;
    public String contactMobile;
    public int status;                 // 1 待支付
    public int payStatus;
    public String paySerialId;
    public String payString;
    public String amount;
    public String corpServiceFee;
    public String serverFee;
    public String expensesType;
    public String createTime;          // "/Date(ms)/"
    public List<TrainOrderTicketModel> tickets;
    public ArrayList<String> passengers;
}
