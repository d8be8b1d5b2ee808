/*
 * Paged passenger search request: company id, page size and page number.
 */
package com.daldalia.android.business.account;

public class SearchPassengersRequest {
    public int corpId;
    public int pageSize;
    public int pageNumber;
}
