/*
 * Shows a taxi order's route as text: the order's status plus start and destination coordinates
 * read from the launching intent.
 */
package com.daldalia.android.taxi.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.taxi.TaxiOrderModel;
import com.daldalia.android.helper.TaxiHelper;

/**
 * 用车行程
 */
public class TaxiRouteActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.taxi_route_title;
    }

    @Override
    protected String body() {
        // The taxiOrderModel extra must be present, as its OrderStatus is read directly.
        TaxiOrderModel m = (TaxiOrderModel) getIntent().getSerializableExtra("taxiOrderModel");
        // Coordinate extras absent from the intent format as 0.
        return getString(R.string.plain_taxi_route, TaxiHelper.getOrderStatus(m.OrderStatus, this),
                getIntent().getDoubleExtra("start_lat", 0), getIntent().getDoubleExtra("start_lang", 0),
                getIntent().getDoubleExtra("dest_lat", 0), getIntent().getDoubleExtra("dest_lang", 0));
    }
}
