/*
 * Shows one car order as plain text, formatting the "data" extra's status, start and destination
 * addresses and driver into the plain_taxi_order template.
 */
package com.daldalia.android.user.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.taxi.TaxiOrderModel;
import com.daldalia.android.helper.TaxiHelper;

/**
 * 用车订单详情
 */
public class TaxiOrderDetailActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.taxi_order_detail_title;
    }

    @Override
    protected String body() {
        TaxiOrderModel m = (TaxiOrderModel) getIntent().getSerializableExtra("data");
        // The status code and both addresses go through TaxiHelper before formatting, and a null
        // driver name is shown as the "none" string.
        return getString(R.string.plain_taxi_order, TaxiHelper.getOrderStatus(m.OrderStatus, this),
                TaxiHelper.decode(m.StartAddr), TaxiHelper.decode(m.DestAddr), m.DriverName == null ? getString(R.string.none) : m.DriverName);
    }
}
