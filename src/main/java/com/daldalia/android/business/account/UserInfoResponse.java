/*
 * User profile response: ids, phone, company, policy id and integer flags for company payment.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

public class UserInfoResponse extends ResponseData {
    public String uid;
    public String mobile;
    public int corpID;
    public int policyId;
    // 公司支付是否需要短信校验码(0 否，1 是)
    public int corpAccountSMSVerify;
    // 大于 0 可以使用公司支付(hCanUseCorpPay 为酒店)
    public int canUserCorpPay;
    public int hCanUseCorpPay;
}
