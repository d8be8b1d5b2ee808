package com.daldalia.android.business.account;

/**
 * 修改密码：uId(登录名，登录要求改密时) 或 GUID(找回密码后) 二选一
 */
public class ChangePasswordRequest {
    public String uId;
    public String GUID;
    public String password;
}
