/*
 * Approval search request: approver uid, status string and business type.
 */
package com.daldalia.android.business.flight;

public class ApprovalSearchRequest {
    public String approvalPersonUID;
    public String approvalStatus;      // "0" 待审批
    public int businessType;
}
