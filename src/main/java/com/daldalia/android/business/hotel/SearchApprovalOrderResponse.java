/*
 * Hotel approval search response holding a list of HotelApprovalOnline entries.
 */
package com.daldalia.android.business.hotel;

import java.util.List;

import com.daldalia.android.http.ResponseData;

public class SearchApprovalOrderResponse extends ResponseData {
    public List<HotelApprovalOnline> approvalList;
}
