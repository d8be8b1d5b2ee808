/*
 * Serializable refund detail holding only a passenger name, PName.
 */
package com.daldalia.android.business.flight;

import java.io.Serializable;

public class RefundItem implements Serializable {
    public String PName;
}
