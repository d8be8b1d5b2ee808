/*
 * A single eagerly created instance whose public fields can be reassigned at runtime.
 * HttpClient.createTaxi adds a trailing slash to TAXI_URL and uses URL as is.
 */
package com.daldalia.android.helper;

/**
 * 服务器地址，UrlSettingActivity 运行时可修改；http 层每次请求时读取。
 */
public class URLHelper {
    private static final URLHelper instance = new URLHelper();

    public String URL = "http://backend.example/api/";
    public String TAXI_URL = "http://taxi.partner.example/api-general";
    public String TAXI_SERCRET = "<taxi-production-secret>";

    public static URLHelper getInstance() {
        return instance;
    }
}
