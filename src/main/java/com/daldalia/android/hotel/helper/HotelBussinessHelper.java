/*
 * Each method builds a fresh HotelService proxy on the current backend base address and wraps the
 * call with HttpClient.request. Subscribers then get results on the main thread, with any failure
 * or non-zero code delivered as RequestErrorThrowable.
 */
package com.daldalia.android.hotel.helper;

import com.daldalia.android.business.hotel.GetHotelOrdersRequest;
import com.daldalia.android.business.hotel.GetHotelOrdersResponse;
import com.daldalia.android.business.hotel.SearchApprovalOrderRequest;
import com.daldalia.android.business.hotel.SearchApprovalOrderResponse;
import com.daldalia.android.http.HotelService;
import com.daldalia.android.http.HttpClient;

import rx.Observable;

/**
 * 酒店接口
 */
public class HotelBussinessHelper {

    public static Observable<GetHotelOrdersResponse> getHotelOrders(GetHotelOrdersRequest request) {
        return HttpClient.request(HttpClient.create(HotelService.class).getHotelOrders(request));
    }

    public static Observable<SearchApprovalOrderResponse> searchApprovalOrder(SearchApprovalOrderRequest request) {
        return HttpClient.request(HttpClient.create(HotelService.class).searchApprovalOrder(request));
    }
}
