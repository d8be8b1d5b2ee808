/*
 * Serializable customer entry naming the person, the cost center and its leader.
 */
package com.daldalia.android.business.account;

import java.io.Serializable;

public class CustomerModel implements Serializable {
    public String customerName;
    public String costCenter;
    public String costCenterLeader;
}
