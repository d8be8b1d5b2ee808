/*
 * Request for a company policy by policyId, together with the isNeedCache flag.
 */
package com.daldalia.android.business.account;

public class CorpPolicyRequest {
    public boolean isNeedCache;
    public int policyId;
}
