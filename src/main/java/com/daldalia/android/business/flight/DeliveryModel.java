package com.daldalia.android.business.flight;

/**
 * 配送方式
 */
public class DeliveryModel {
    public int deliveryType;//1 不需要行程单，2 邮寄，3 自取
    public String deliveryName;
}
