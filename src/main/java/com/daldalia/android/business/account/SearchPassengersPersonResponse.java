/*
 * Paged search response: one page of people plus the total page count.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

import java.util.ArrayList;

public class SearchPassengersPersonResponse extends ResponseData {
    public ArrayList<PersonModel> results;
    public int totalPages;
}
