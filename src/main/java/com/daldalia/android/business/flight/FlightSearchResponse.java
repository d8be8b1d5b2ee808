/*
 * Flight search response adding a list of FlightListModel entries to ResponseData.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.http.ResponseData;

import java.util.ArrayList;

public class FlightSearchResponse extends ResponseData {
    public ArrayList<FlightListModel> flights;
}
