/*
 * Taxi order list response; orders are read through the two-level path zcOrderListModel.items.
 */
package com.daldalia.android.business.taxi;

import java.util.List;

import com.daldalia.android.http.ResponseData;

public class OrderListResponse extends ResponseData {
    public ZcOrderListModel zcOrderListModel;

    public static class ZcOrderListModel {
        public List<TaxiOrderModel> items;
    }
}
