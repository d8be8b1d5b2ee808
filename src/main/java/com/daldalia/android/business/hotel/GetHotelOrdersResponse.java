/*
 * Hotel order list response; the orders arrive in the field named data.
 */
package com.daldalia.android.business.hotel;

import java.util.ArrayList;

import com.daldalia.android.http.ResponseData;

public class GetHotelOrdersResponse extends ResponseData {
    public ArrayList<HotelOrderModel> data;
}
