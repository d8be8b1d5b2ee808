/*
 * Serializable hotel approval entry: approval id, applicant name, hotel name.
 */
package com.daldalia.android.business.hotel;

import java.io.Serializable;

/**
 * 酒店审批单
 */
public class HotelApprovalOnline implements Serializable {
    public String approvalID;
    public String applyUserName;
    public String hotelName;
}
