/*
 * Delivery options request keyed by the supplier type string oTAType.
 */
package com.daldalia.android.business.flight;

public class GetDeliveryTypesRequest {
    public String oTAType;
}
