/*
 * Declares the train order list call: a multipart POST whose part Json carries the request, to a
 * path relative to the base address given by HttpClient.create.
 */
package com.daldalia.android.http;

import com.daldalia.android.business.train.GetTrainOrdersRequest;
import com.daldalia.android.business.train.GetTrainOrdersResponse;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface TrainService {
    // 火车票订单列表
    String API_TRAIN_ORDERS = "train_1_1/GetOrders/api/";

    @Multipart
    @POST(API_TRAIN_ORDERS)
    Observable<GetTrainOrdersResponse> queryTrainOrders(@Part("Json") GetTrainOrdersRequest requestEntity);
}
