/*
 * Request payload holding only the company id, in the field CorpID.
 */
package com.daldalia.android.business.account;

public class GetContactRequest {
    public int CorpID;
}
