/*
 * User info request type; it declares no fields and extends nothing.
 */
package com.daldalia.android.business.account;

public class UserInfoRequest {
}
