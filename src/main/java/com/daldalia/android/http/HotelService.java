/*
 * Declares the hotel order list and hotel approval search calls. Each sends a multipart POST whose
 * part Json carries the request, to a path relative to the backend base address.
 */
package com.daldalia.android.http;

import com.daldalia.android.business.hotel.GetHotelOrdersRequest;
import com.daldalia.android.business.hotel.GetHotelOrdersResponse;
import com.daldalia.android.business.hotel.SearchApprovalOrderRequest;
import com.daldalia.android.business.hotel.SearchApprovalOrderResponse;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface HotelService {
    // 酒店订单列表
    String API_HOTEL_ORDERS = "hotel_1_1/GetOrders/api/";
    // 酒店审批单
    String API_HOTEL_SEARCH_APPROVAL_ORDER = "hotel_1_1/SearchApprovalOrder/api/";

    @Multipart
    @POST(API_HOTEL_ORDERS)
    Observable<GetHotelOrdersResponse> getHotelOrders(@Part("Json") GetHotelOrdersRequest requestEntity);

    /**
     * Called through HotelBussinessHelper.searchApprovalOrder, which adds threading and error
     * mapping.
     */
    @Multipart
    @POST(API_HOTEL_SEARCH_APPROVAL_ORDER)
    Observable<SearchApprovalOrderResponse> searchApprovalOrder(@Part("Json") SearchApprovalOrderRequest requestEntity);
}
