/*
 * Sends taxi order-list queries through the client built by HttpClient.createTaxi, wrapped by
 * HttpClient.request.
 */
package com.daldalia.android.taxi.help;

import com.daldalia.android.business.taxi.OrderListRequest;
import com.daldalia.android.business.taxi.OrderListResponse;
import com.daldalia.android.http.HttpClient;
import com.daldalia.android.http.TaxiService;

import rx.Observable;

/**
 * 用车接口，请求合作方服务器
 */
public class TaxiBusinessHelper {
    // 合作方分配的 appkey，参与 sig 签名
    public static final String APP_KEY = "APP_KEY_PLACEHOLDER";

    public static Observable<OrderListResponse> queryTaxiOrderList(OrderListRequest request) {
        // The key is written into the caller's request object before the call is built, so the
        // request passed in is changed.
        request.appkey = APP_KEY;
        return HttpClient.request(HttpClient.createTaxi(TaxiService.class).queryTaxiOrderList(request));
    }
}
