/*
 * Paged flight order list request; pageIndex and pageCount select the page, while status and
 * isNotTravel filter it.
 */
package com.daldalia.android.business.flight;

public class GetFlightOrderListRequest {
    public String uId;
    public int corpId;
    public int pageIndex;
    public int pageCount;
    public String status;              // "1" 待支付，null 全部
    public boolean isNotTravel;
}
