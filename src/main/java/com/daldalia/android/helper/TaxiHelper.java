/*
 * Maps taxi order status codes to display strings and decodes URL-encoded addresses for display.
 */
package com.daldalia.android.helper;

import android.content.Context;

import com.daldalia.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 用车订单状态与地址
 */
public class TaxiHelper {

    public static String getOrderStatus(int status, Context context) {
        // Only three status values have text; any other status shows as an empty string.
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

    // 地址为 URL 编码
    public static String decode(String text) {
        try {
            // Null gives an empty string, and URLDecoder also turns '+' into a space. If the
            // charset is rejected, the raw text is returned.
            return text == null ? "" : URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
