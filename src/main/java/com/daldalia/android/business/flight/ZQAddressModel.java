/*
 * Self pickup address with its address text and a telephone.
 */
package com.daldalia.android.business.flight;

/**
 * 自取地址
 */
public class ZQAddressModel {
    public String address;
    public String telephone;
}
