/*
 * Train order list response holding TrainOrderItemModel entries in items.
 */
package com.daldalia.android.business.train;

import java.util.List;

import com.daldalia.android.http.ResponseData;

public class GetTrainOrdersResponse extends ResponseData {
    public List<TrainOrderItemModel> items;
}
