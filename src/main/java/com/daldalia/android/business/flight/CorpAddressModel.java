/*
 * Company address entry: the company name and its address text.
 */
package com.daldalia.android.business.flight;

/**
 * 公司地址
 */
public class CorpAddressModel {
    public String corpName;
    public String address;
}
