/*
 * Realm-persisted city history entry. The public getters and setters go through the realmGet$ and
 * realmSet$ accessors instead of touching the fields directly. A Realm proxy that overrides those
 * accessors therefore reads and writes the stored object, while an unmanaged instance simply uses
 * its own fields.
 */
package com.daldalia.android.flight.model;

import io.realm.FlightCityRealmModelRealmProxyInterface;
import io.realm.RealmObject;

/**
 * 城市查询历史；isReturn 0 出发城市，1 到达城市
 */
public class FlightCityRealmModel extends RealmObject implements FlightCityRealmModelRealmProxyInterface {
    /**
     * autoId is set by callers through setAutoId; nothing here generates it.
     */
    private int autoId;
    private String cityId;
    private String cityName;
    private String enName;
    private int isReturn;

    public int getAutoId() {
        return realmGet$autoId();
    }

    public void setAutoId(int autoId) {
        realmSet$autoId(autoId);
    }

    public String getCityId() {
        return realmGet$cityId();
    }

    public void setCityId(String cityId) {
        realmSet$cityId(cityId);
    }

    public String getCityName() {
        return realmGet$cityName();
    }

    public void setCityName(String cityName) {
        realmSet$cityName(cityName);
    }

    public String getEnName() {
        return realmGet$enName();
    }

    public void setEnName(String enName) {
        realmSet$enName(enName);
    }

    /**
     * isReturn has a setter but no plain getter; it is read through realmGet$isReturn.
     */
    public void setIsReturn(int isReturn) {
        realmSet$isReturn(isReturn);
    }

    public int realmGet$autoId() {
        return autoId;
    }

    public void realmSet$autoId(int value) {
        autoId = value;
    }

    public String realmGet$cityId() {
        return cityId;
    }

    public void realmSet$cityId(String value) {
        cityId = value;
    }

    public String realmGet$cityName() {
        return cityName;
    }

    public void realmSet$cityName(String value) {
        cityName = value;
    }

    public String realmGet$enName() {
        return enName;
    }

    public void realmSet$enName(String value) {
        enName = value;
    }

    public int realmGet$isReturn() {
        return isReturn;
    }

    public void realmSet$isReturn(int value) {
        isReturn = value;
    }
}
