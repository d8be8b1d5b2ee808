/*
 * Order list response whose orders sit one level down, in orderData.orderLists; either reference
 * may be null.
 */
package com.daldalia.android.business.flight;

import java.util.ArrayList;

import com.daldalia.android.http.ResponseData;

public class GetFlightOrderListResponse extends ResponseData {
    public OrderData orderData;

    public static class OrderData {
        public ArrayList<FlightOrderModel> orderLists;
    }
}
