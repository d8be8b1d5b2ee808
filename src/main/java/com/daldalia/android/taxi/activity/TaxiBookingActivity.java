/*
 * A titled screen whose body shows only the shared coming-soon text, filled in through the
 * PlainActivity hooks.
 */
package com.daldalia.android.taxi.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;

/**
 * 用车预订
 */
public class TaxiBookingActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.taxi_booking_title;
    }

    @Override
    protected String body() {
        return getString(R.string.plain_coming_soon);
    }
}
