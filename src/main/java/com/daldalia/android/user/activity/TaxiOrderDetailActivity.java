package com.daldalia.android.user.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.taxi.TaxiOrderModel;
import com.daldalia.android.helper.TaxiHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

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
        return getString(R.string.plain_taxi_order, TaxiHelper.getOrderStatus(m.OrderStatus, this),
                decode(m.StartAddr), decode(m.DestAddr), m.DriverName == null ? getString(R.string.none) : m.DriverName);
    }

    // 地址为 URL 编码
    private String decode(String text) {
        try {
            return text == null ? "" : URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
