/*
 * Builds one list of mixed items for picking a flight city. It starts with a history header plus
 * the saved cities for the chosen direction, added only when history exists. Then comes an
 * all-cities header and every city parsed from the flight_cities string array. The adapter
 * disables and colours the header rows and shows city rows in English or Chinese. Clicking a city
 * returns it to the caller as the "city" extra with RESULT_OK, then finishes the activity.
 */
package com.daldalia.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.android.business.flight.FlightCityModel;
import com.daldalia.android.helper.CommonHelper;
import com.daldalia.android.helper.RealmHelper;

import java.util.ArrayList;

/**
 * 城市选择：上面是查询历史，下面是全部城市；选中的 FlightCityModel 放在结果 Intent 的 "city" 中，取消时不返回数据
 */
public class CityListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_layout);
        setUpToolbar();
        // true 为到达城市一栏
        boolean isSelectBackCity = getIntent().getBooleanExtra("isSelectBackCity", false);
        // The same flag picks both the title and the history slot, so arrival and departure
        // histories stay separate.
        getSupportActionBar().setTitle(isSelectBackCity ? R.string.select_arrive_city : R.string.select_depart_city);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Holds Strings for section headers and FlightCityModel objects for selectable rows; the
        // adapter tells them apart with instanceof.
        ArrayList<Object> items = new ArrayList<>();
        // Slot 1 is used for arrival and 0 for departure; an empty result skips the history header
        // entirely.
        ArrayList<FlightCityModel> history = new RealmHelper(this).getFlightCityHistory(isSelectBackCity ? 1 : 0);
        if (!history.isEmpty()) {
            items.add(getString(R.string.city_history));
            items.addAll(history);
        }
        items.add(getString(R.string.city_all));
        // 每项为 "三字码,中文名,英文名"
        for (String item : getResources().getStringArray(R.array.flight_cities)) {
            // Each entry needs at least three comma-separated parts or parts[2] throws; for
            // example "AAA,甲,Alpha" gives code AAA, name 甲, enName Alpha.
            String[] parts = item.split(",");
            FlightCityModel city = new FlightCityModel();
            city.code = parts[0];
            city.name = parts[1];
            city.enName = parts[2];
            items.add(city);
        }

        // Read once when the screen is created and captured by the adapter for every row.
        final boolean isEnglish = CommonHelper.isEnlishLanuage(getApplicationContext());
        ListView listView = (ListView) findViewById(R.id.city_list);
        listView.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                // Header strings are disabled, so they cannot be clicked, which keeps the cast in
                // onItemClick valid.
                return getItem(position) instanceof FlightCityModel;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds; the base adapter
                // already set the text from toString, which is replaced below only for cities.
                TextView view = (TextView) super.getView(position, convertView, parent);
                Object item = getItem(position);
                if (item instanceof FlightCityModel) {
                    FlightCityModel city = (FlightCityModel) item;
                    view.setText(isEnglish ? city.enName : city.name);
                    // The colour is set in both branches because convertView may be recycled from
                    // the other row type.
                    view.setTextColor(0xFF333333);
                } else {
                    // 分组标题
                    view.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                }
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Only city rows reach here since headers are disabled; putting the model as an
                // extra requires FlightCityModel to be Serializable or Parcelable.
                data.putExtra("city", (FlightCityModel) parent.getItemAtPosition(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
