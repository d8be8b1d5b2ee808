package com.daldalia.android.helper;

import android.content.Context;

import com.daldalia.android.R;

/**
 * 用车订单状态
 */
public class TaxiHelper {

    public static String getOrderStatus(int status, Context context) {
        switch (status) {
            case 35:
                return context.getString(R.string.taxi_status_accepted);
            case 43:
                return context.getString(R.string.wait_pay);
            case 51:
                return context.getString(R.string.taxi_status_finished);
            default:
                return "";
        }
    }
}
