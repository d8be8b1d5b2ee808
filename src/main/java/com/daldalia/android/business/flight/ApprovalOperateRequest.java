/*
 * Request to act on one approval: who acts, which approval, the operation and the rejection text.
 */
package com.daldalia.android.business.flight;

public class ApprovalOperateRequest {
    public String approvalPersonUID;
    public String approvalID;
    public int operationType;          // 1 通过，2 拒绝
    public String rejectReason;
    public String rejectRemark;
}
