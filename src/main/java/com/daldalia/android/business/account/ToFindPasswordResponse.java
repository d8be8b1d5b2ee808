/*
 * Password recovery response adding a single GUID string to ResponseData.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

public class ToFindPasswordResponse extends ResponseData {
    public String GUID;
}
