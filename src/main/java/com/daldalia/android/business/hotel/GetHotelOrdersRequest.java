/*
 * Paged hotel order request: status filter, page number and page size.
 */
package com.daldalia.android.business.hotel;

public class GetHotelOrdersRequest {
    public int status;                 // 0 全部
    public int page;
    public int pageSize;
}
