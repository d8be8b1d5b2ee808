/*
 * Request payload holding only a company id, here spelled corpId.
 */
package com.daldalia.android.business.account;

public class GetCorpCostRequest {
    public int corpId;
}
