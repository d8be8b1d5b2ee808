/*
 * An order inside an approval, with its fees as floats and its flights and customers; Java
 * serialization of it needs FlightInfoModel and CustomerModel to be serializable as well.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.business.flight.FlightInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ApprovalOrderItemModel implements Serializable {
    public String orderID;
    // 5 不显示审批按钮
    public int status;
    public float serverFee;
    public float sendTicketFee;
    public float insuranceFee;
    public float checkAmount;
    public ArrayList<FlightInfoModel> flightList;
    public ArrayList<CustomerModel> customerList;
}
