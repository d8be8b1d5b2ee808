/*
 * Serializable order aggregate holding lists of OrderFlightModel segments,
 * FlightOrderPassengerModel passengers, contacts, insurances, changes and refunds; the flight
 * types shown here are Serializable too, so an order can be passed whole between screens, and the
 * fields under the client-fill marker are display values derived after loading.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;
import java.util.ArrayList;

import com.daldalia.android.business.account.ContactModel;

/**
 * 机票订单：服务器字段 + 列表页填充的显示字段
 */
public class FlightOrderModel implements Serializable {
    public String id;
    /**
     * So statuses 0, 1 and 2 offer cancellation, only 3 offers refund or change, and other values
     * offer neither.
     */
    public int status;                 // <=2 可取消，3 可退改
    public String statusStr;
    public String orderSource;
    /**
     * The number inside the parentheses must be cut out and parsed as epoch milliseconds before it
     * can be shown.
     */
    public String createTime;          // "/Date(ms)/"
    public float amount;
    public String paySerialId;
    public String payString;
    public ArrayList<OrderFlightModel> flights;
    public ArrayList<FlightOrderPassengerModel> passengers;
    public ArrayList<ContactModel> contacts;
    // 审批
    public String oATravelApplyOrder;
    public String approvalUserName;
    public int approvalStatus;         // -1 无，0 待审批，1 通过，2 拒绝
    public String approvalTime;
    public String rejectReason;
    public String approvalRemark;
    // 费用
    public float checkAmount;
    public float insuranceFee;
    public float sendTicketFee;
    public float serverFee;
    public ArrayList<FlightOrderInsuranceModel> insurances;
    public String note;
    public String deliveryAddress;     // 配送地址
    public ArrayList<ChangeModel> changes;
    public ArrayList<RefundModel> refunds;
    public String travelReasonCode;
    public String travelReasonRemark;
    public String cancelTime;
    // 客户端填充
    public int airlogoResId;
    public String airLineName;
    public String takeOffDate;
    public String takeOffTime;
    public String arriveDate;
    public String arriveTime;
    public String dAirPortName;
    public String aAirPortName;
    public String orderDate;           // yyyy-MM-dd HH:mm:ss
    public long countDown;
    public String orderDateStr;
    public String className;
}
