/*
 * Paged approval search for hotel orders by approver uid and status.
 */
package com.daldalia.android.business.hotel;

public class SearchApprovalOrderRequest {
    public String approvalPersonUID;
    public int pageIndex;
    public int pageSize;
    public int approvalStatus;
}
