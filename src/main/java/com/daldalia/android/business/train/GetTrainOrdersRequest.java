/*
 * Paged train order request; apart from page and pageSize, every filter is a string.
 */
package com.daldalia.android.business.train;

public class GetTrainOrdersRequest {
    public int page;
    public int pageSize;
    public String startDate;
    public String endDate;
    public String Id;
    public String payStatus;
    public String status;
}
