/*
 * Reject-reason response: a plain list of reason strings to choose from.
 */
package com.daldalia.android.business.flight;

import java.util.ArrayList;

import com.daldalia.android.http.ResponseData;

public class GetRejectReasonResponse extends ResponseData {
    public ArrayList<String> reasons;
}
