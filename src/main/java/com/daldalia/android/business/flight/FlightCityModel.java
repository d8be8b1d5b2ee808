/*
 * Serializable city entry, a plain holder of three string fields.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;

/**
 * 机票城市：三字码、中文名、英文名
 */
public class FlightCityModel implements Serializable {
    public String code;
    public String name;
    public String enName;
}
