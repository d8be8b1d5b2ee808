/*
 * Serializable holder for one reminder item: modelType tags the kind, and the remaining fields
 * carry the message text, an order or an approval for that kind. Because it is Serializable, any
 * field that is non-null when the item is written must itself be serializable.
 */
package com.daldalia.android.user.model;

import java.io.Serializable;

import com.daldalia.android.business.account.ApprovalItemModel;
import com.daldalia.android.business.flight.FlightOrderModel;
import com.daldalia.android.business.hotel.HotelApprovalOnline;
import com.daldalia.android.business.hotel.HotelOrderModel;
import com.daldalia.android.business.taxi.TaxiOrderModel;

/**
 * 首页提醒的一项(按对象比较，不重写 equals)
 */
public class ScheduletemViewModel implements Serializable {
    /**
     * 1 推送消息，2 机票待支付，3 火车票待支付，4 酒店审批，5 机票审批，11 用车待支付，12 酒店待支付，13 酒店待担保
     */
    public int modelType;
    public String pushMsg;
    public ApprovalItemModel approvalItemModel;
    public HotelApprovalOnline approvalHotelItemModel;
    public HotelOrderModel hotelItemModel;
    public TaxiOrderModel taxiOrderModel;
    public FlightOrderModel flightOrderModel;
    public TrainOrderItemViewModel trainOrderItemModel;
    public long countDown;
}
