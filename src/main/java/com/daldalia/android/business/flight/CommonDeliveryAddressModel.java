/*
 * Saved postal address: receiver name, mobile number and address text.
 */
package com.daldalia.android.business.flight;

/**
 * 常用邮寄地址
 */
public class CommonDeliveryAddressModel {
    public String receiver;
    public String mobile;
    public String address;
}
