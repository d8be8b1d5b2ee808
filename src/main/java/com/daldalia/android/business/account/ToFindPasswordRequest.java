/*
 * Password recovery request; note that the phone number travels in loginToken.
 */
package com.daldalia.android.business.account;

public class ToFindPasswordRequest {
    // 手机号
    public String loginToken;
    // 短信验证码
    public String getCode;
}
