package com.daldalia.android.business.account;

public class CheckCanPayRequest {
    public String payString;
    // PayManager.ORDER_TYPE_*：0 机票，1 酒店，2 火车
    public int orderType;
}
