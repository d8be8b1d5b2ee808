/*
 * Loads flight status for the id in the intent extra with a single
 * FlightBussinessHelper.flightDynamic request and shows one two-line row per flight. The list's
 * empty view also acts as the status label. It keeps its layout text while loading, shows the
 * empty-list text after a successful load and shows an error message on failure.
 */
package com.daldalia.android.flight.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.android.BaseActivity;
import com.daldalia.android.R;
import com.daldalia.android.business.flight.FlightDynamicRequest;
import com.daldalia.android.business.flight.FlightDynamicResponse;
import com.daldalia.android.flight.helper.FlightBussinessHelper;
import com.daldalia.android.rx.RequestErrorThrowable;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 航班动态：按 extra "id" 查询关注的航班并逐条列出
 */
public class FlightDynamicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_dynamic_activity);
        setUpToolbar();
        getSupportActionBar().setTitle(R.string.flight_dynamic_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListView listView = (ListView) findViewById(R.id.flight_dynamic_list);
        final TextView emptyView = (TextView) findViewById(R.id.flight_dynamic_empty);
        // The empty view stays visible while the list has no adapter or no items, so it covers the
        // loading, empty and error states.
        listView.setEmptyView(emptyView);

        FlightDynamicRequest request = new FlightDynamicRequest();
        request.id = getIntent().getStringExtra("id");
        FlightBussinessHelper.flightDynamic(request).subscribe(new Action1<FlightDynamicResponse>() {
            @Override
            public void call(FlightDynamicResponse response) {
                ArrayList<String> items = new ArrayList<>();
                // A null flights list is treated as no flights, which leaves the list empty and
                // the empty view showing.
                if (response.flights != null) {
                    for (FlightDynamicResponse.VarFlight flight : response.flights) {
                        // Each row has two lines: flight number and route, then take-off to
                        // arrival time and status.
                        items.add(flight.flightNo + "  " + flight.dCityName + " - " + flight.aCityName + "\n"
                                + flight.takeOffTime + " - " + flight.arriveTime + "  " + flight.status);
                    }
                }
                // Set only after a successful load, so the empty text appears only when the server
                // returned no flights.
                emptyView.setText(R.string.flight_dynamic_empty);
                listView.setAdapter(new ArrayAdapter<>(FlightDynamicActivity.this,
                        android.R.layout.simple_list_item_1, items));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only a RequestErrorThrowable message is shown; other errors, and empty messages,
                // fall back to loading_data_failed.
                String msg = throwable instanceof RequestErrorThrowable ? throwable.getMessage() : null;
                emptyView.setText(TextUtils.isEmpty(msg) ? getString(R.string.loading_data_failed) : msg);
            }
        });
    }
}
