/*
 * Response with nothing beyond what it inherits from ResponseData.
 */
package com.daldalia.android.business.account;

import com.daldalia.android.http.ResponseData;

public class ApplyCorpAccountResponse extends ResponseData {
}
