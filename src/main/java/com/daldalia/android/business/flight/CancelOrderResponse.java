/*
 * Cancellation response with an integer success flag and an error message string.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.http.ResponseData;

public class CancelOrderResponse extends ResponseData {
    public int isSuccess;              // 1 成功
    public String cancelError;
}
