/*
 * Insurance config response type that adds no fields to ResponseData.
 */
package com.daldalia.android.business.flight;

import com.daldalia.android.http.ResponseData;

public class GetInsuranceConfigResponse extends ResponseData {
}
