/*
 * Result of the payment check: whether the order can be paid and whether company payment may be
 * used.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

public class CheckCanPayResponse extends ResponseData {
    public boolean canPay;
    public boolean canUseCorpPay;
    // 不能支付时的原因
    public String errorMsg;
}
