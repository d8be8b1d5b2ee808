/*
 * Declares the taxi partner's order list call. When built with createTaxi, the relative path
 * resolves under TAXI_URL, and the request travels as the multipart part Json.
 */
package com.daldalia.android.http;

import com.daldalia.android.business.taxi.OrderListRequest;
import com.daldalia.android.business.taxi.OrderListResponse;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 用车合作方接口(HttpClient.createTaxi)
 */
public interface TaxiService {
    // 用车订单列表
    String API_TAXI_ORDER_LIST = "order/list";

    @Multipart
    @POST(API_TAXI_ORDER_LIST)
    Observable<OrderListResponse> queryTaxiOrderList(@Part("Json") OrderListRequest requestEntity);
}
