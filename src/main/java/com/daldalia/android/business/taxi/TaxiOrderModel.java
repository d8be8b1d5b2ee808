/*
 * Serializable taxi order using the partner's capitalised field names: order type and status,
 * timestamps, start and end coordinates and addresses, driver and car details, products, fees as
 * strings, and a payment URL.
 */
package com.daldalia.android.business.taxi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用车订单(合作方字段名)
 */
public class TaxiOrderModel implements Serializable {
    public int OrderType;              // 2 预约
    public int OrderStatus;
    public String CreateTime;          // "/Date(ms)/"
    public String OrderTime;
    public double StartLat;
    public double StartLng;
    public double DestLat;
    public double DestLng;
    /**
     * Decode it with a URL decoder before showing it as text.
     */
    public String StartAddr;           // URL 编码
    public String DestAddr;
    public String DriverName;
    public String DriverPhone;
    public String CarModel;
    public String CarPlateId;
    public String CarColor;
    public ArrayList<ZcProduct> zcProducts;
    public String PayFee;
    public String MinEstimateFee;
    public String alipayUrl;

    public static class ZcProduct implements Serializable {
        public String Name;
    }
}
