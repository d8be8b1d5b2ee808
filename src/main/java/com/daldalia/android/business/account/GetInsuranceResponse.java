/*
 * Response type that adds a list of insurance entries to ResponseData.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

import java.util.ArrayList;

public class GetInsuranceResponse extends ResponseData {
    public ArrayList<GetInsuranceModel> insurances;
}
