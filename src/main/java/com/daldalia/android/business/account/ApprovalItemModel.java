/*
 * Approval record with the applicant, status codes, remarks and its orders. Being Serializable, it
 * needs every nested type, including ApprovalOrderItemModel, to be serializable too.
 */
package com.daldalia.android.business.account;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 审批单
 */
public class ApprovalItemModel implements Serializable {
    public String approvalID;
    // 0 待审批
    public int approvalStatus;
    // 申请方式：0 短信+邮件，1 短信，2 邮件
    public int applyApprovalType;
    public String applyUserName;
    public String applyTime;
    public String rejectReason;
    public String approvalRemark;
    public ArrayList<ApprovalOrderItemModel> approvalOrderList;
}
