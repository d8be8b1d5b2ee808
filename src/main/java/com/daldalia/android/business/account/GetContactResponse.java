/*
 * Response type that adds a list of ContactModel entries to ResponseData.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

import java.util.ArrayList;

public class GetContactResponse extends ResponseData {
    public ArrayList<ContactModel> contacts;
}
