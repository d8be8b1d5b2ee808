/*
 * Shows a hotel order summary as a plain titled page, filling the plain_hotel_order format string
 * from intent extras.
 */
package com.daldalia.android.hotel.activity;

import android.content.Intent;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;

/**
 * 酒店担保
 */
public class HotelGuaranteeActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.hotel_guarantee_title;
    }

    @Override
    protected String body() {
        Intent i = getIntent();
        // Arguments follow the format string's placeholder order. Missing extras show as null text
        // or 0.
        return getString(R.string.plain_hotel_order, i.getStringExtra("hotelName"), i.getStringExtra("roomType"),
                i.getIntExtra("roomNumber", 0), i.getStringExtra("comeDate"), i.getStringExtra("leaveDate"),
                i.getFloatExtra("amount", 0), i.getFloatExtra("servicePrice", 0), i.getStringExtra("orderID"));
    }
}
