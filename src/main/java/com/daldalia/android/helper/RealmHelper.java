/*
 * Keeps the recent flight-city search history in Realm, as one list for departures and one for
 * arrivals, each ordered by an increasing autoId. Insert and read each open their own Realm
 * instance and close it before returning.
 */
package com.daldalia.android.helper;

import android.content.Context;

import com.daldalia.android.business.flight.FlightCityModel;
import com.daldalia.android.flight.model.FlightCityRealmModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * 机票城市查询历史；isReturn 0 为出发城市，1 为到达城市
 */
public class RealmHelper {

    private final Context context;

    public RealmHelper(Context context) {
        this.context = context;
    }

    /**
     * 同一城市只保留最近的一条
     */
    public void insertFlightCityHistory(FlightCityModel city, int isReturn) {
        Realm realm = Realm.getInstance(context);
        realm.beginTransaction();
        // Sorted descending, so index 0 holds the highest autoId across both lists. The new row
        // takes that value plus one, or 1 when the table is empty.
        RealmResults<FlightCityRealmModel> all = realm.where(FlightCityRealmModel.class).findAllSorted("autoId", false);
        int autoId = all.size() == 0 ? 1 : all.get(0).getAutoId() + 1;
        // Deleting the earlier row for this city and direction inside the same transaction keeps
        // one entry per city and moves it to the top.
        realm.where(FlightCityRealmModel.class).equalTo("cityId", city.code).equalTo("isReturn", isReturn).findAll().clear();
        FlightCityRealmModel model = realm.createObject(FlightCityRealmModel.class);
        model.setAutoId(autoId);
        model.setCityId(city.code);
        model.setCityName(city.name);
        model.setEnName(city.enName);
        model.setIsReturn(isReturn);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * 最近的在前
     */
    public ArrayList<FlightCityModel> getFlightCityHistory(int isReturn) {
        Realm realm = Realm.getInstance(context);
        ArrayList<FlightCityModel> list = new ArrayList<>();
        for (FlightCityRealmModel model : realm.where(FlightCityRealmModel.class)
                .equalTo("isReturn", isReturn).findAllSorted("autoId", false)) {
            // Rows are copied into plain FlightCityModel objects because Realm objects cannot be
            // read after the instance is closed below.
            FlightCityModel city = new FlightCityModel();
            city.code = model.getCityId();
            city.name = model.getCityName();
            city.enName = model.getEnName();
            list.add(city);
        }
        realm.close();
        return list;
    }
}
