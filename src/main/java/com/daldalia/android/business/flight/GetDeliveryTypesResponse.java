/*
 * Everything the delivery step needs in one response: option list, saved addresses, pickup
 * address, company address, and the postal fee as a double.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 配送方式、常用地址、自取地址、公司地址和邮寄费
 */
public class GetDeliveryTypesResponse extends ResponseData {
    public ArrayList<DeliveryModel> deliveryTypes;
    public ArrayList<CommonDeliveryAddressModel> commonAddresses;
    public ZQAddressModel zqAddress;
    public CorpAddressModel corpAddress;
    public double mailFee;
}
