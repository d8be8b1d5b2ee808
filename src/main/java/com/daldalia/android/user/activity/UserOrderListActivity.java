/*
 * Plain screen titled with the all-orders string whose body is only the fixed no-more-orders
 * message.
 */
package com.daldalia.android.user.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;

/**
 * 全部订单
 */
public class UserOrderListActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.all_order_title;
    }

    @Override
    protected String body() {
        return getString(R.string.plain_no_more_orders);
    }
}
