/*
 * Passes the train order query to TrainService unchanged. The client comes from HttpClient.create
 * rather than the taxi client, and HttpClient.request wraps the call into the returned Observable.
 */
package com.daldalia.android.train.help;

import com.daldalia.android.business.train.GetTrainOrdersRequest;
import com.daldalia.android.business.train.GetTrainOrdersResponse;
import com.daldalia.android.http.HttpClient;
import com.daldalia.android.http.TrainService;

import rx.Observable;

/**
 * 火车票接口
 */
public class TrainBusinessHelper {

    public static Observable<GetTrainOrdersResponse> queryTrainOrders(GetTrainOrdersRequest request) {
        return HttpClient.request(HttpClient.create(TrainService.class).queryTrainOrders(request));
    }
}
