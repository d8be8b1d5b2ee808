/*
 * Shows one train order as plain text, filling the plain_train_order template from the
 * TrainOrderItemViewModel passed as "data".
 */
package com.daldalia.android.user.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;
import com.daldalia.android.user.model.TrainOrderItemViewModel;

/**
 * 火车票订单详情
 */
public class TrainOrderDetailActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.train_order_detail_title;
    }

    @Override
    protected String body() {
        TrainOrderItemViewModel m = (TrainOrderItemViewModel) getIntent().getSerializableExtra("data");
        // The arguments follow the template's order: train number, date, departure station and
        // time, arrival station and time, seat, amount, id.
        return getString(R.string.plain_train_order, m.trainNumber, m.departDate, m.fromStation, m.departTime,
                m.toStation, m.arriveTime, m.seatName, m.amount, m.id);
    }
}
