/*
 * Plain page with the hotel search title whose body is only the coming-soon text; it sends no
 * request.
 */
package com.daldalia.android.hotel.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;

/**
 * 酒店查询
 */
public class HotelSearchActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.hotel_search_title;
    }

    @Override
    protected String body() {
        return getString(R.string.plain_coming_soon);
    }
}
