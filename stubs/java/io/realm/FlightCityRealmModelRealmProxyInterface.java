// Stand-in for the Realm mobile database (io.realm): the accessor interface Realm generates for
// FlightCityRealmModel.
package io.realm;

public interface FlightCityRealmModelRealmProxyInterface {
    int realmGet$autoId();
    void realmSet$autoId(int value);
    String realmGet$cityId();
    void realmSet$cityId(String value);
    String realmGet$cityName();
    void realmSet$cityName(String value);
    String realmGet$enName();
    void realmSet$enName(String value);
    int realmGet$isReturn();
    void realmSet$isReturn(int value);
}
