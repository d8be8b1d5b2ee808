/*
 * Flight order submission body; passengers and approvers share the PersonModel type, and reasons
 * lists why the booked cabins break the travel policy named by policyId.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.business.account.PersonModel;

import java.util.ArrayList;

/**
 * 提交机票订单：所选舱位(去程在前)、乘机人、联系人、审批人、保险、配送、所依差标与违反差标的原因
 */
public class SaveOnlineOrderRequest {
    public ArrayList<FlightClassModel> flights;
    public ArrayList<PersonModel> passengers;
    public ArrayList<PersonModel> approvers;
    public String contactName;
    public String contactMobile;
    public boolean isForPublic;
    public int policyId;//检查所依的差标：为本人预订用本人的，为他人预订用出行人的
    public int insuranceCopies;
    public int deliveryType;
    public String deliveryAddress;
    public ArrayList<String> reasons;
}
