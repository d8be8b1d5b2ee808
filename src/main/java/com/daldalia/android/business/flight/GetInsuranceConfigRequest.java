/*
 * Insurance config request type; it declares no fields at all.
 */
package com.daldalia.android.business.flight;

public class GetInsuranceConfigRequest {
}
