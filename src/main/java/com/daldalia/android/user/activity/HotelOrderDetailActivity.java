/*
 * Shows one hotel order as plain text: a fixed title resource, and a body that formats the fields
 * of the "data" extra into the plain_hotel_order template.
 */
package com.daldalia.android.user.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.hotel.HotelOrderModel;

/**
 * 酒店订单详情
 */
public class HotelOrderDetailActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.hotel_order_detail_title;
    }

    @Override
    protected String body() {
        // The caller must put a HotelOrderModel under "data"; the cast and every field read assume
        // it is present.
        HotelOrderModel m = (HotelOrderModel) getIntent().getSerializableExtra("data");
        return getString(R.string.plain_hotel_order, m.hotelName, m.roomTypeName, m.roomNumber,
                m.comeDate, m.leaveDate, m.amount, m.servicePrice, m.orderID);
    }
}
