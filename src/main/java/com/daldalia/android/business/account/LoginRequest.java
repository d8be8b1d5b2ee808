/*
 * Login request carrying a user name and a password as plain strings.
 */
package com.daldalia.android.business.account;

public class LoginRequest {
    public String userName;
    public String password;
}
