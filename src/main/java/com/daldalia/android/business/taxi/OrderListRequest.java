/*
 * Taxi order list request: customer phone, pay-status filter, paging, and the appkey and sig
 * strings.
 */
package com.daldalia.android.business.taxi;

public class OrderListRequest {
    public String appkey;              // TaxiBusinessHelper 填写
    public String tpCustomerPhone;
    public int orderPayStatus;         // 0 全部，1 已接单，3 待支付
    public int pageIndex;
    public int pageSize;
    public String sig;
}
