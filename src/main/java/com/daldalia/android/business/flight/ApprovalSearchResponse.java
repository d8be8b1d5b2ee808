/*
 * Approval search response adding a list of ApprovalItemModel from the account package.
 */
package com.daldalia.android.business.flight;

import java.util.List;

import com.daldalia.android.business.account.ApprovalItemModel;
import com.daldalia.android.http.ResponseData;

public class ApprovalSearchResponse extends ResponseData {
    public List<ApprovalItemModel> approvalList;
}
