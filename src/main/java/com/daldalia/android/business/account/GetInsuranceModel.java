/*
 * Insurance entry carrying just the unit price of one policy copy.
 */
package com.daldalia.android.business.account;

public class GetInsuranceModel {
    // 每份保险单价(元)
    public int insOnePrice;
}
