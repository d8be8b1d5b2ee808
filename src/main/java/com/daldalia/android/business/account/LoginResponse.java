/*
 * Login response that adds only the token string to ResponseData.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

public class LoginResponse extends ResponseData {
    // 登录令牌，之后的请求放在 "Token" 头里
    public String token;
}
