/*
 * Request for a company account payment, holding the pay string, the encrypted password, a code
 * and costID as public fields.
 */
package com.daldalia.android.business.account;

public class ApplyCorpAccountRequest {
    public String payString;
    // AES 加密后的支付密码
    public String password;
    public String code;
    public String costID;
}
