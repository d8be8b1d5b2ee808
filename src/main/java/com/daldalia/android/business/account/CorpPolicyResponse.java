package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

/**
 * 公司差旅政策；"T"/"F" 表示是/否
 */
public class CorpPolicyResponse extends ResponseData {
    public String policyName;
    // 是否可以预订机票
    public String isFltBooking;
    // 是否需要检查机票政策，"F" 不检查
    public String isNeedFltRC;
    // "T" 显示保险
    public String insuranceRc;
    // 需提前预订的天数
    public int advanceDays;
    // 可高于最低价的金额
    public int lowPriceFloat;
    // 最高折扣(折，10 为全价)
    public float maxDiscount;
}
